/*
 * Reports a tapped control inside a recording row, along with that row's position.
 */
package com.example.administrator.bangya.callcenter.callback;

import android.view.View;

/**
 * 录音条目里控件的点击
 */
public interface OnItemViewClickListener {
    void onItemViewClick(View view, int position);
}
