/*
 * Callback a host calls to forward the back key to a fragment.
 */
package com.example.administrator.bangya.work.Interface;

/**
 * 返回键按下时通知附件大图页面里的Fragment
 */
public interface OnBackPressedFragment {
    void onBackPressed();
}
