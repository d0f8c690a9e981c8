/*
 * Reuses the parent header and only recolours its text and progress drawable white in initView.
 */
package com.example.administrator.bangya.im.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Pull-to-refresh header for dark backgrounds: like WhiteBackHeader, with white text and progress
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
        // The parent's setup runs first, so the white set below is the last colour this method
        // applies.
        super.initView();
        mHeaderText.setTextColor(Color.WHITE);
        mProgressDrawable.setColor(Color.WHITE);
    }
}
