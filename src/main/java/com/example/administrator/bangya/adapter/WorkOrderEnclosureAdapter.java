package com.example.administrator.bangya.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 工单附件页的两页(图片、其他附件), 标题按下标对应
 */
public class WorkOrderEnclosureAdapter extends FragmentPagerAdapter {
    private Fragment[] fragments;
    private List<String> titles;

    public WorkOrderEnclosureAdapter(FragmentManager fm, Fragment[] fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments[i];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
