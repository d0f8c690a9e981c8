package com.example.administrator.bangya.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.yan.pullrefreshlayout.PullRefreshLayout;

/**
 * 下拉刷新 / 上拉加载的头尾视图基类：加载 contentView() 布局后调用 initView()，
 * 随拉动收到 PullRefreshLayout 的回调（子类覆盖需要的回调）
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
