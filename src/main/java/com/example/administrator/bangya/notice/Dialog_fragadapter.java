/*
 * Pager adapter that builds one Dialog_frag for each NoticeInfo, passing its title, postDatetime,
 * text, contentUrl and serviceName, and uses each title as the page title. The list is kept as
 * given, so its current size is the page count.
 */
package com.example.administrator.bangya.notice;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.modlue.visittask_modlue.visittask.yingyong.NoticeInfo;

import java.util.List;

public class Dialog_fragadapter extends FragmentPagerAdapter {

    private List<NoticeInfo> list;

    public  Dialog_fragadapter(FragmentManager fm, List<NoticeInfo>  list) {
        super(fm);
        this.list=list;
    }

    @NonNull
    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).title;
    }

    @Override
    public Fragment getItem(int i) {

        // A new fragment is built on each call; FragmentPagerAdapter calls getItem only when the
        // manager has no fragment for that position yet.
        Fragment fragment = null;
        fragment =Dialog_frag.newInstance(list.get(i).title,list.get(i).postDatetime,list.
                get(i).text,list.get(i).contentUrl,list.get(i).serviceName);
        return fragment;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) { // left empty so pages are never destroyed
    }

}
