package com.example.administrator.bangya.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.yan.pullrefreshlayout.PullRefreshLayout;

/**
 * Base of the pull-to-refresh / load-more header and footer views: inflates the contentView() layout, then calls initView(),
 * and gets the PullRefreshLayout callbacks as the pull goes on (subclasses override the ones they need)
 */
public abstract class PullRefreshView extends FrameLayout implements PullRefreshLayout.OnPullListener {

    public PullRefreshView(Context context) {
        this(context, null);
    }

    public PullRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(contentView(), this, true);
        initView();
    }

    protected abstract int contentView();

    protected abstract void initView();

    @Override
    public void onPullChange(float percent) {
    }

    @Override
    public void onPullHoldTrigger() {
    }

    @Override
    public void onPullHoldUnTrigger() {
    }

    @Override
    public void onPullHolding() {
    }

    @Override
    public void onPullFinish(boolean flag) {
    }

    @Override
    public void onPullReset() {
    }
}
