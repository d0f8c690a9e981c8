/*
 * Serves a fixed array of fragments to a pager by index, with titles from a parallel list; item
 * ids are the positions, since getItemId is not overridden.
 */
package com.example.administrator.bangya.workorder;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * A fixed set of pages: page i is fragments[i], titled titles.get(i).
 */
public class WorkorderViewpage_adapter extends FragmentPagerAdapter {
    private List<String> titles;
    private Fragment[] fragments;

    public WorkorderViewpage_adapter(FragmentManager fm, List<String> titles, Fragment[] fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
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
        // titles needs at least as many entries as there are fragments, or this lookup throws for
        // the later pages.
        return titles.get(position);
    }
}
