/*
 * Single callback fired when the floating call window is tapped; it carries no data.
 */
package com.example.administrator.bangya.callcenter.callback;

/**
 * 点击通话悬浮窗
 */
public interface OnCallSuspensionClickListener {
    void onCallClick();
}
