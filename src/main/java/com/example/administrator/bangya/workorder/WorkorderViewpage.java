/*
 * Keeps two lists. fragments holds the pages shown now; all holds every page ever seen, in order
 * of arrival, and a page's index there is its stable item id. removeFragment stashes a title by
 * fragment and insertFragment restores it. getItemPosition returns POSITION_NONE for hidden pages,
 * so the pager drops them after notifyDataSetChanged.
 */
package com.example.administrator.bangya.workorder;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 详情页的几页(标题和页面按下标对应), 可以把某一页隐藏(removeFragment)再放回(insertFragment)。
 * 页面的id用它第一次出现时的序号, 隐藏再放回后仍是原来的页面对象。
 */
public class WorkorderViewpage extends FragmentPagerAdapter {
    private List<String> titles;
    private List<Fragment> fragments;
    private List<Fragment> all;
    private Map<Fragment, String> removedTitles = new HashMap<>();

    public WorkorderViewpage(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        // The caller's lists are used and changed in place; titles and fragments must stay
        // index-aligned for getPageTitle.
        this.titles = titles;
        this.fragments = fragments;
        all = new ArrayList<>(fragments);
    }

    public void removeFragment(Fragment fragment) {
        int i = fragments.indexOf(fragment);
        if (i >= 0) {
            fragments.remove(i);
            removedTitles.put(fragment, titles.remove(i));
            notifyDataSetChanged();
        }
    }

    public void insertFragment(int position, Fragment fragment) {
        if (!fragments.contains(fragment)) {
            // A fragment new to the adapter gets the next id; e.g. with three initial pages it
            // gets id 3.
            if (!all.contains(fragment)) {
                all.add(fragment);
            }
            // position must be from 0 to the current count, or add throws
            // IndexOutOfBoundsException.
            fragments.add(position, fragment);
            String title = removedTitles.remove(fragment);
            // A fragment that was never removed gets an empty title.
            titles.add(position, title == null ? "" : title);
            notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public long getItemId(int position) {
        // Example: pages A, B, C have ids 0, 1, 2; after A is hidden, B sits at position 0 but
        // keeps id 1, so FragmentPagerAdapter reuses B's fragment and not A's.
        return all.indexOf(fragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int i = fragments.indexOf(object);
        return i >= 0 ? i : POSITION_NONE;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
