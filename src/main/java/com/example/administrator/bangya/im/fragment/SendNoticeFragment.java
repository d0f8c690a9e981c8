/*
 * Shows the send-notice screen by inflating its layout with no parent; the fragment keeps no state
 * and attaches no listeners.
 */
package com.example.administrator.bangya.im.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.example.administrator.bangya.R;

public class SendNoticeFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.send_notice_layout, null);
        return view;
    }
}
