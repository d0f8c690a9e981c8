/*
 * Shows a work order's attachment files as an expandable list with four groups, filled from the
 * static docx, pptx, xlsx and pdf lists on WorkOrderEnclosure in that order. onCreateView inflates
 * the layout and stores the root view and inflater, then initData builds the group list and
 * initView hands it, with the inflater, to a MyExpandableListView adapter. initView needs both
 * stored fields, so it must run after them.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.MyExpandableListView;
import com.example.administrator.bangya.work.Activity.WorkOrderEnclosure;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;

import java.util.ArrayList;
import java.util.List;

public class FileFragment extends Fragment {

    private ExpandableListView expandableListView;
    View view;
    LayoutInflater layoutinflater;
    List<List<WorkFIle>> ss = new ArrayList<List<WorkFIle>>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_file, container, false);
        view=parent;
        this.layoutinflater=inflater;
        initData();
        initView();
        return parent;
    }
    private void initData() {
        // Clearing first means a re-created view rebuilds the four groups rather than adding four
        // more on top of the old ones.
        ss.clear();
        ss.add(WorkOrderEnclosure.docx);
        ss.add(WorkOrderEnclosure.pptx);
        ss.add(WorkOrderEnclosure.xlsx);
        ss.add(WorkOrderEnclosure.pdf);
    }
    private void initView() {
        expandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
        MyExpandableListView adapter=new MyExpandableListView(layoutinflater,getContext(),ss);
        expandableListView.setAdapter(adapter);
    }
}
