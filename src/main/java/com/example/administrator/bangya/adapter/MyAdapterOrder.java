/*
 * Feeds a ViewPager one BlankFragment per work-order category, built from the category's rId, its
 * position and its name, which is also the tab title. ref() swaps the category list and asks the
 * pager to refresh. destroyItem is left empty so pages are not torn down when they scroll out of
 * range.
 */
package com.example.administrator.bangya.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.administrator.bangya.workorder_nav_fragment.BlankFragment;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderClassfiy;

import java.util.List;

public class MyAdapterOrder extends FragmentPagerAdapter {
 private List<WorkOrderClassfiy> list;
    public MyAdapterOrder(FragmentManager fm,List<WorkOrderClassfiy> list) {
        super(fm);
        this.list=list;
    }
public void ref(List<WorkOrderClassfiy> list){
        this.list = list;
  notifyDataSetChanged();
}
    @Override
    public Fragment getItem(int i) {
        // FragmentPagerAdapter calls this only when the manager holds no fragment for the
        // position, so each page is normally created once.
        return BlankFragment.newInstance(list.get(i).rId,i,list.get(i).name);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    //ViewPage每个tab方法
    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).name;
    }

    // 不销毁页面
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }
}
