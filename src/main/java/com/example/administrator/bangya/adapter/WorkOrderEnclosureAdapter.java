package com.example.administrator.bangya.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.example.administrator.bangya.workorder.WorkorderViewpage_adapter;

import java.util.List;

/**
 * The two pages of the ticket attachment screen (images, other attachments), titled by index.
 */
public class WorkOrderEnclosureAdapter extends WorkorderViewpage_adapter {

    public WorkOrderEnclosureAdapter(FragmentManager fm, Fragment[] fragments, List<String> titles) {
        super(fm, titles, fragments);
    }
}
