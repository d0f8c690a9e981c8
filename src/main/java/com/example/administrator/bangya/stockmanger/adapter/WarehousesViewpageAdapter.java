/*
 * Pager of PersonalFragment pages. The count and titles come from the titles list, and getItem
 * maps position 0 to state "2" and every other position to "1".
 */
package com.example.administrator.bangya.stockmanger.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.administrator.bangya.stockmanger.fragment.PersonalFragment;

import java.util.List;

/**
 * 个人库存办理的两页：待办理（wms_state 2，其总数显示在标题上）和已办理（wms_state 1）
 */
public class WarehousesViewpageAdapter extends FragmentPagerAdapter {
    private final List<String> titles;

    public WarehousesViewpageAdapter(FragmentManager fm, List<String> titles) {
        // Only the visible page is resumed, while the other page stays at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment, and FragmentPagerAdapter calls this only when no
        // fragment exists yet for that position.
        return PersonalFragment.newInstance(position == 0 ? "2" : "1");
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
