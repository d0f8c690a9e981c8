/*
 * Hands the inflater, container and saved state from onCreateView straight to onInitializeView, so
 * each subclass builds and returns its own root view there.
 */
package com.example.administrator.bangya.im.widgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 聊天模块 Fragment 的基类：界面由子类的 onInitializeView 创建
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onInitializeView(inflater, container, savedInstanceState);
    }

    protected abstract View onInitializeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
