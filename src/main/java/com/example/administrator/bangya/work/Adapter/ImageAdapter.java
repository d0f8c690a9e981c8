package com.example.administrator.bangya.work.Adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.example.administrator.bangya.work.Fragment.ImageenlargeFragment;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;

import java.util.List;

/**
 * 附件大图翻页: 第i页是fragments.get(i), 显示workimage.get(i)。两个列表由页面同步增删。
 */
public class ImageAdapter extends FragmentStatePagerAdapter {
    private List<WorkFIle> workimage;
    private List<ImageenlargeFragment> fragments;

    public ImageAdapter(FragmentManager fm, List<WorkFIle> workimage, List<ImageenlargeFragment> fragments) {
        super(fm);
        this.workimage = workimage;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        ImageenlargeFragment fragment = fragments.get(i);
        // 页面在onViewCreated里读取"WorkFIle"参数
        if (fragment.getArguments() == null) {
            Bundle args = new Bundle();
            args.putSerializable("WorkFIle", workimage.get(i));
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    // 删除图片后所有页面重建
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
