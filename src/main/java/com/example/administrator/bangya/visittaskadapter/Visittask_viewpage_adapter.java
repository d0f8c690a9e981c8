package com.example.administrator.bangya.visittaskadapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.administrator.bangya.visittask_fragment.VisitTask_yipaifa_fragment;
import com.example.administrator.bangya.visittask_fragment.Visittask_Daichuli_fragment;

/**
 * The two visit-task pages: 0 to do, 1 dispatched
 */
public class Visittask_viewpage_adapter extends FragmentPagerAdapter {

    public Visittask_viewpage_adapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        return i == 0 ? new Visittask_Daichuli_fragment() : new VisitTask_yipaifa_fragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
