/*
 * A footer for a pull container that shows an arrow, a progress image and a status text, driven by
 * the PullRefreshView callbacks. initView binds the three views from the layout that contentView
 * names and puts a gray ProgressDrawable in the progress view. Pulling past the trigger point
 * turns the arrow, and holding swaps the arrow for the progress image and starts it. onPullFinish
 * stops the progress and shows the completion text unless setRefreshError set the failure text
 * first. The image setters clear the matching drawable field, so later callbacks spin the
 * ImageView instead of starting the drawable.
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

public class WhiteBackFooter extends PullRefreshView {

    protected ImageView mArrowView;
    protected ImageView mProgressView;

    protected TextView mHeaderText;

    protected PathsDrawable mArrowDrawable;
    protected ProgressDrawable mProgressDrawable;
    private Date mLastTime;

    public WhiteBackFooter(Context context) {
        super(context);
    }

    public WhiteBackFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WhiteBackFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Clearing mProgressDrawable makes onPullHolding and onPullFinish rotate mProgressView instead
     * of calling start/stop. Like every setter here, this dereferences a view field, so it only
     * works after initView has bound the views.
     */
    public WhiteBackFooter setProgressBitmap(Bitmap bitmap) {
        mProgressDrawable = null;
        mProgressView.setImageBitmap(bitmap);
        return this;
    }

    public WhiteBackFooter setProgressDrawable(Drawable drawable) {
        mProgressDrawable = null;
        mProgressView.setImageDrawable(drawable);
        return this;
    }

    public WhiteBackFooter setProgressResource(int resId) {
        mProgressDrawable = null;
        mProgressView.setImageResource(resId);
        return this;
    }

    /**
     * The arrow callbacks rotate mArrowView itself, so any image set here turns the same way as
     * the default.
     */
    public WhiteBackFooter setArrowBitmap(Bitmap bitmap) {
        mArrowDrawable = null;
        mArrowView.setImageBitmap(bitmap);
        return this;
    }

    public WhiteBackFooter setArrowDrawable(Drawable drawable) {
        mArrowDrawable = null;
        mArrowView.setImageDrawable(drawable);
        return this;
    }

    public WhiteBackFooter setArrowResource(int resId) {
        mArrowDrawable = null;
        mArrowView.setImageResource(resId);
        return this;
    }

    @Override
    protected void initView() {
        mHeaderText = findViewById(R.id.loading_state);
        mProgressView = findViewById(R.id.loading_progress);
        mArrowView = findViewById(R.id.loading_arrow);

        mHeaderText.setText(MyApplication.getContext().getString(R.string.shagnlajiazaigengduo));

        // A linear interpolator keeps the fallback spin in onPullHolding steady: 36000 degrees
        // over 100000 ms is 100 turns, one per second.
        mProgressView.animate().setInterpolator(new LinearInterpolator());
        mHeaderText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorFF666666));

        // The editor preview shows the loading state. At runtime the progress stays hidden until
        // onPullHolding.
        if (isInEditMode()) {
            mArrowView.setVisibility(GONE);
            mHeaderText.setText(MyApplication.getContext().getString(R.string.zhengzaijiazai));
        } else {
            mProgressView.setVisibility(GONE);
        }
        // In the footer the arrow rests at 180 degrees. onPullHoldTrigger turns it to 0, and
        // onPullHoldUnTrigger turns it back.
        mArrowView.setRotation(180);
        mProgressDrawable = new ProgressDrawable();
        mProgressDrawable.setColor(ContextCompat.getColor(getContext(), R.color.colorFF666666));
        mProgressView.setImageDrawable(mProgressDrawable);
        mProgressDrawable.setColor(ContextCompat.getColor(getContext(), R.color.colorFF666666));
    }

    /**
     * The cast requires mHeaderText to sit directly in a ConstraintLayout. Setting the params
     * again makes the new margin take effect.
     */
    public void setTopMargin(int top) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mHeaderText.getLayoutParams();
        params.topMargin = top;
        mHeaderText.setLayoutParams(params);
    }

    @Override
    public void onPullChange(float percent) {
        super.onPullChange(percent);
    }

    @Override
    public void onPullHoldTrigger() {
        super.onPullHoldTrigger();
        mHeaderText.setText(MyApplication.getContext().getString(R.string.fangkaijiazai));
        // The arrow animates to 0 to show that releasing now will start loading.
        mArrowView.animate().rotation(0);
    }

    @Override
    public void onPullHoldUnTrigger() {
        super.onPullHoldUnTrigger();
        mHeaderText.setText(MyApplication.getContext().getString(R.string.shagnlajiazaigengduo));
        // Besides undoing the trigger, this shows the arrow and hides the progress, so onPullReset
        // can use it to restore the idle look after a load.
        mArrowView.setVisibility(VISIBLE);
        mProgressView.setVisibility(GONE);
        mArrowView.animate().rotation(180);
    }

    @Override
    public void onPullHolding() {
        super.onPullHolding();
        mHeaderText.setText(MyApplication.getContext().getString(R.string.zhengzaijiazai));
        mProgressView.setVisibility(VISIBLE);
        mArrowView.setVisibility(GONE);
        // The default drawable animates itself. After a setter has replaced it, the view is spun
        // instead.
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
        // This text survives onPullFinish, which leaves it in place, so it must be set before the
        // finish callback.
        mHeaderText.setText(MyApplication.getContext().getString(R.string.sr_load_failed));
    }

    @Override
    public void onPullFinish(boolean changed) {
        super.onPullFinish(changed);
        if (mProgressDrawable != null) {
            mProgressDrawable.stop();
        } else {
            // A new rotation target takes over from the long fallback spin and settles the view
            // within 300 ms.
            mProgressView.animate().rotation(180).setDuration(300);
        }
        // Only the failure text is kept. Any other text is replaced by the completion text.
        if (!mHeaderText.getText().toString().equals(MyApplication.getContext().getString(R.string.sr_load_failed))) {
            mHeaderText.setText(MyApplication.getContext().getString(R.string.sr_load_complete));
        }
        mProgressView.setVisibility(GONE);
    }

    @Override
    public void onPullReset() {
        super.onPullReset();
        // Reset reuses the un-trigger path to restore the idle text, the arrow and the hidden
        // progress.
        onPullHoldUnTrigger();
    }

    @Override
    protected int contentView() {
        // initView looks up R.id.loading_state, loading_progress and loading_arrow, so this layout
        // must contain them.
        return R.layout.white_footer_layout;
    }
}
