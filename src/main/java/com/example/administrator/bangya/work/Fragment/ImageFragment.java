/*
 * Shows the static list WorkOrderEnclosure.workimage in a four-column grid and shows the hint view
 * only while that list is empty. Files leave the list in two ways: through queding, which
 * TintDialog calls back after a confirmation, and through an EventBus IMAGEDELETE event. Each
 * removed file is reported to the host activity through GoBackinfo. setread must run before
 * onCreateView, because the adapter copies the isread and system flags when initView builds it.
 * EventBus registration begins in onCreateView and ends in onDestroy.
 */
package com.example.administrator.bangya.work.Fragment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkOrderMyRectAdapter;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.work.Activity.Choose_a_picture;
import com.example.administrator.bangya.work.Activity.WorkOrderEnclosure;
import com.example.administrator.bangya.work.Interface.onRecyclerViewItemLongClickListener;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.modlue.visittask_modlue.visittask.ImageSelecteddelt;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.king.photo.util.Bimp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageFragment extends Fragment implements FujiandeleteCall{

    private  View view;
    private RecyclerView recyclerView;

    WorkOrderMyRectAdapter adapter;
    private List<Bitmap> bits = new ArrayList<>();
    private GoBackinfo goBackinfo;
    private boolean isread;
    private boolean system;
    private View bottom;
    private View deletelay;
    private View dowanlond;
    private int position;
    private int count=1 ;
    private View tishi;
    private AlertDialog dialog;
    private TintDialog tintDialog;
    private TextView t2;






    /**
     * Removes each currently selected file that is still in the shared list and reports it to the
     * host; selected files that are not in the list are ignored. The selection is then cleared, so
     * the next confirmation starts empty.
     */
    @Override
    public void queding() {
        List<WorkFIle> right = ImageSelecteddelt.getInstance().getmSelectImages();
        for (int i=0;i<right.size();i++){
            if (WorkOrderEnclosure.workimage.contains(right.get(i))){
                WorkOrderEnclosure.workimage.remove(right.get(i));
                goBackinfo.showMessage(right.get(i));
            }
        }
        ImageSelecteddelt.getInstance().cler();
        adapter.refs(WorkOrderEnclosure.workimage);
        // Raises the shared modified flag on WorkOrderInfo_company after any confirmation, even
        // one that removed nothing.
        WorkOrderInfo_company.modify=true;
        getTishi();



    }


    /**
     * The host activity implements this and receives every file this fragment removes.
     */
    public interface GoBackinfo{
        void showMessage(WorkFIle workFile);}
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        System.out.println("LeftFragment--->onAttach");

        // The cast makes it a requirement that the hosting activity implements GoBackinfo; any
        // other activity throws ClassCastException here.
        this.goBackinfo = (GoBackinfo) activity;


    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        com.king.photo.util.Res.init(getContext());
     view = inflater.inflate(R.layout.fragment_image,container,false);

        tintDialog = new TintDialog(getActivity());
        tintDialog.setFujiandeleteCall(this);
        // EventBus throws if the same subscriber registers twice, so the check keeps a recreated
        // view from failing here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initView();





    return view;
    }





    private void initView() {
        tishi = view.findViewById(R.id.tishi);
        recyclerView=view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),4));
        bottom = view.findViewById(R.id.bottom_layout);
        deletelay = view.findViewById(R.id.delete_layout);
        dowanlond = view.findViewById(R.id.download_layout);


        // The adapter is given the same static list object that the deletion paths change, so refs
        // after a removal redraws from that list.
        adapter = new WorkOrderMyRectAdapter(WorkOrderEnclosure.workimage,getActivity(),isread,false,system,false);
        adapter.setOnItemClickListener(new onRecyclerViewItemLongClickListener() {
            @Override
            public void onItemLongClick(View v, int tag) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Choose_a_picture.class);
                intent.putExtra("isread",isread);
                intent.putExtra("system",system);
                // A long press opens Choose_a_picture with the grid as the shared element
                // "shareNames"; the pressed index is not passed, only the two flags.
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity(), recyclerView,"shareNames").toBundle());



            }

            @Override
            public void onItemClick(View v, int tag) {

            }
        });
        recyclerView.setAdapter(adapter);
        getTishi();
















    }

    /**
     * Before onCreateView the adapter is null and the call does nothing, including the hint
     * update.
     */
    public void ref(List<WorkFIle> products) {
        if (adapter!=null){
        adapter.ref(products);
        getTishi();}

    }


    public void  setread(boolean read,boolean ste){
        this.isread=read;
        this.system=ste;
    }


    public void getTishi() {
        if (WorkOrderEnclosure.workimage.size() > 0) {
            tishi.setVisibility(View.GONE);
        } else {
            tishi.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Noticenworkorder noticenworkorder) {
        if (noticenworkorder.getType() == Noticenworkorder.IMAGEDELETE) {

            // The loop returns after the first file whose uri matches, so removing inside the loop
            // never skips an entry; later duplicates stay.
            for (int i = 0;i<WorkOrderEnclosure.workimage.size();i++){
                if (noticenworkorder.getWorkFIle().uri.equals(WorkOrderEnclosure.workimage.get(i).uri)){
                    WorkOrderEnclosure.workimage.remove(i);
                    adapter.refs(WorkOrderEnclosure.workimage);
                    getTishi();
                    goBackinfo.showMessage(noticenworkorder.getWorkFIle());
                    return;
                }
            }

        }else
        if (noticenworkorder.getType() == Noticenworkorder.IMAGEDELETEWOEK) {
            goBackinfo.showMessage(noticenworkorder.getWorkFIle());
            adapter.notifyDataSetChanged();
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the static selection buffer of the photo picker library when the fragment is
        // destroyed.
        Bimp.tempSelectBitmap.clear();
        EventBus.getDefault().unregister(this);
    }
}
