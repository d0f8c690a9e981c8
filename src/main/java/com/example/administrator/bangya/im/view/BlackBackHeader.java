package com.example.administrator.bangya.im.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * 深色背景上的下拉刷新头：与 WhiteBackHeader 相同，文字和进度为白色
 */
public class BlackBackHeader extends WhiteBackHeader {

    public BlackBackHeader(Context context) {
        super(context);
    }

    public BlackBackHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        super.initView();
        mHeaderText.setTextColor(Color.WHITE);
        mProgressDrawable.setColor(Color.WHITE);
    }
}
