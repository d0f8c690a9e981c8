/*
 * ButterKnife-style binding for DiglogActivity. The constructor finds button1, button2, delete and
 * viewPage in the source view, assigns them to the activity's fields, and routes taps on the first
 * three to onViewClicked through DebouncingOnClickListener. unbind reverses this: it nulls the
 * activity's fields and its own view references and removes the click listeners. A second unbind
 * throws.
 */
package com.example.administrator.bangya.notice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.NoScrollViewPager;

public class DiglogActivity_ViewBinding implements Unbinder {
    private DiglogActivity target;

    private View viewButton1;
    private View viewButton2;
    private View viewDelete;

    @UiThread
    public DiglogActivity_ViewBinding(DiglogActivity target) {
        // The one-argument form searches the whole window, starting from its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DiglogActivity_ViewBinding(final DiglogActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with the given description when the id is missing, so a layout
        // without button1 fails at bind time rather than on first use.
        view = Utils.findRequiredView(source, R.id.button1, "field 'button1' and method 'onViewClicked'");
        target.button1 = Utils.castView(view, R.id.button1, "field 'button1'", TextView.class);
        viewButton1 = view;
        // The debouncing listener keeps a burst of rapid taps from calling onViewClicked several
        // times in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.button2, "field 'button2' and method 'onViewClicked'");
        target.button2 = Utils.castView(view, R.id.button2, "field 'button2'", TextView.class);
        viewButton2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'onViewClicked'");
        target.delete = Utils.castView(view, R.id.delete, "field 'delete'", ImageView.class);
        viewDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // viewPage has no click binding, so it is found and cast in a single step.
        target.viewPage = Utils.findRequiredViewAsType(source, R.id.viewPage, "field 'viewPage'", NoScrollViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DiglogActivity target = this.target;
        // A null target marks an instance that has already been unbound.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.button1 = null;
        target.button2 = null;
        target.delete = null;
        target.viewPage = null;

        // Clears the listeners on the held views so they no longer reach the activity after
        // unbinding.
        viewButton1.setOnClickListener(null);
        viewButton1 = null;
        viewButton2.setOnClickListener(null);
        viewButton2 = null;
        viewDelete.setOnClickListener(null);
        viewDelete = null;
    }
}
