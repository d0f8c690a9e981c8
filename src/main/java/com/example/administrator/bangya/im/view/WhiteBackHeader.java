/*
 * A header for a pull container that mirrors the footer: initView binds the status text, arrow and
 * progress views from the layout given by contentView and installs a gray ProgressDrawable. The
 * PullRefreshView callbacks move through idle, triggered, holding and finished states. Each state
 * changes the text, the arrow's rotation and which of the arrow or progress image is visible.
 * setRefreshError marks a failure, and onPullFinish keeps that text rather than overwriting it
 * with the completion text. The image setters drop the default drawable, which switches the
 * start/stop calls to plain view rotation.
 */
package com.example.administrator.bangya.im.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;

import java.util.Date;

public class WhiteBackHeader extends PullRefreshView {

    protected ImageView mArrowView;
    protected ImageView mProgressView;

    protected TextView mHeaderText;

    protected PathsDrawable mArrowDrawable;
    protected ProgressDrawable mProgressDrawable;
    private Date mLastTime;

    public WhiteBackHeader(Context context) {
        super(context);
    }

    public WhiteBackHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WhiteBackHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * With mProgressDrawable null, onPullHolding spins the view and onPullFinish rotates it back.
     * mProgressView must already be bound by initView.
     */
    public WhiteBackHeader setProgressBitmap(Bitmap bitmap) {
        mProgressDrawable = null;
        mProgressView.setImageBitmap(bitmap);
        return this;
    }

    public WhiteBackHeader setProgressDrawable(Drawable drawable) {
        mProgressDrawable = null;
        mProgressView.setImageDrawable(drawable);
        return this;
    }

    public WhiteBackHeader setProgressResource(int resId) {
        mProgressDrawable = null;
        mProgressView.setImageResource(resId);
        return this;
    }

    /**
     * mArrowView itself is rotated by the callbacks, so a replacement image gets the same
     * animation.
     */
    public WhiteBackHeader setArrowBitmap(Bitmap bitmap) {
        mArrowDrawable = null;
        mArrowView.setImageBitmap(bitmap);
        return this;
    }

    public WhiteBackHeader setArrowDrawable(Drawable drawable) {
        mArrowDrawable = null;
        mArrowView.setImageDrawable(drawable);
        return this;
    }

    public WhiteBackHeader setArrowResource(int resId) {
        mArrowDrawable = null;
        mArrowView.setImageResource(resId);
        return this;
    }

    /**
     * This casts to ConstraintLayout.LayoutParams, so the text's parent must be a
     * ConstraintLayout.
     */
    public void setBottomMargin(int bottom) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mHeaderText.getLayoutParams();
        params.bottomMargin = bottom;
        mHeaderText.setLayoutParams(params);
    }

    @Override
    protected void initView() {
        mHeaderText = findViewById(R.id.refreshing_state);
        mProgressView = findViewById(R.id.refreshing_progress);
        mArrowView =  findViewById(R.id.refreshing_arrow);

        mHeaderText.setText(MyApplication.getContext().getString(R.string.xialakeyishuaxin));
        // A linear interpolator makes the fallback spin even: 36000 degrees over 100000 ms is one
        // turn per second for 100 seconds.
        mProgressView.animate().setInterpolator(new LinearInterpolator());
        mHeaderText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorFF666666));

        // The editor preview shows the refreshing state. At runtime the progress is hidden until
        // holding.
        if (isInEditMode()) {
            mArrowView.setVisibility(GONE);
            mHeaderText.setText(MyApplication.getContext().getString(R.string.zhengzaishuaxin));
        }  else {
            mProgressView.setVisibility(GONE);
        }
        // Unlike the footer, the arrow here keeps its default 0-degree rotation as the idle pose.
        mProgressDrawable = new ProgressDrawable();
        mProgressDrawable.setColor(ContextCompat.getColor(getContext(), R.color.colorFF666666));
        mProgressView.setImageDrawable(mProgressDrawable);
        mProgressDrawable.setColor(ContextCompat.getColor(getContext(), R.color.colorFF666666));
    }

    @Override
    public void onPullChange(float percent) {
        super.onPullChange(percent);
    }

    @Override
    public void onPullHoldTrigger() {
        super.onPullHoldTrigger();
        mHeaderText.setText(MyApplication.getContext().getString(R.string.fangkaishuaxin));
        // The arrow flips to 180 once the pull passes the trigger point.
        mArrowView.animate().rotation(180);
    }

    @Override
    public void onPullHoldUnTrigger() {
        super.onPullHoldUnTrigger();
        mHeaderText.setText(MyApplication.getContext().getString(R.string.xialakeyishuaxin));
        // This restores arrow visibility and hides progress, which onPullReset relies on after a
        // refresh.
        mArrowView.setVisibility(VISIBLE);
        mProgressView.setVisibility(GONE);
        mArrowView.animate().rotation(0);
    }

    @Override
    public void onPullHolding() {
        super.onPullHolding();
        mHeaderText.setText(MyApplication.getContext().getString(R.string.zhengzaishuaxin));
        mProgressView.setVisibility(VISIBLE);
        mArrowView.setVisibility(GONE);
        if (mProgressDrawable != null) {
            mProgressDrawable.start();
        } else {
            mProgressView.animate().rotation(36000).setDuration(100000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mProgressDrawable != null) {
            mProgressDrawable.stop();
        }
    }


    public void setRefreshError() {
        // onPullFinish compares the current text with this same string, so calling this before
        // finish keeps the failure message.
        mHeaderText.setText(MyApplication.getContext().getString(R.string.shuaxinshibai));
    }

    @Override
    public void onPullFinish(boolean changed) {
        super.onPullFinish(changed);
        if (mProgressDrawable != null) {
            mProgressDrawable.stop();
        } else {
            // The new rotation target replaces the long spin and returns the view to 0 over 300
            // ms.
            mProgressView.animate().rotation(0).setDuration(300);
        }
        if (!mHeaderText.getText().toString().equals(MyApplication.getContext().getString(R.string.shuaxinshibai))) {
            mHeaderText.setText(MyApplication.getContext().getString(R.string.shuaxinwancheng));
        }
        mProgressView.setVisibility(GONE);
    }

    @Override
    public void onPullReset() {
        super.onPullReset();
        // Reset goes back through the un-trigger path to show the idle text and arrow again.
        onPullHoldUnTrigger();
    }

    @Override
    protected int contentView() {
        // This layout must define the refreshing_state, refreshing_progress and refreshing_arrow
        // ids that initView looks up.
        return R.layout.white_header_layout;
    }
}
