/*
 * Connects the view fields of External_targets to the views found by id in a source view and sends
 * clicks on goback and shaixuanlay to its onViewClicked. unbind undoes this: it clears the fields
 * and removes both click listeners.
 */
package com.example.administrator.bangya.work.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;
import com.yan.pullrefreshlayout.PullRefreshLayout;

public class External_targets_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which makes a second unbind call throw.
     */
    private External_targets target;

    /**
     * The two clickable views are kept so that unbind can remove their listeners.
     */
    private View view7f09037e;

    private View view7f09078e;

    /**
     * Looks up views in the window's decor view, so this must run after setContentView.
     */
    public External_targets_ViewBinding(External_targets target) {
        this(target, target.getWindow().getDecorView());
    }

    public External_targets_ViewBinding(final External_targets target, View source) {
        this.target = target;

        // Each required lookup fails at once if the id is missing or the view has a different
        // type.
        target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
        target.go = Utils.findRequiredViewAsType(source, R.id.go, "field 'go'", ImageView.class);
        View view = Utils.findRequiredView(source, R.id.goback, "field 'goback' and method 'onViewClicked'");
        target.goback = Utils.castView(view, R.id.goback, "field 'goback'", RelativeLayout.class);
        view7f09037e = view;
        // The debouncing listener ignores a click that comes right after another.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.gengduo = Utils.findRequiredViewAsType(source, R.id.gengduo, "field 'gengduo'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
        target.shaixuan = Utils.findRequiredViewAsType(source, R.id.shaixuan, "field 'shaixuan'", ImageView.class);
        target.shaixuantext = Utils.findRequiredViewAsType(source, R.id.shaixuantext, "field 'shaixuantext'", TextView.class);
        View view1 = Utils.findRequiredView(source, R.id.shaixuanlay, "field 'shaixuanlay' and method 'onViewClicked'");
        target.shaixuanlay = Utils.castView(view1, R.id.shaixuanlay, "field 'shaixuanlay'", ConstraintLayout.class);
        view7f09078e = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.stockRecycler = Utils.findRequiredViewAsType(source, R.id.stock_recycler, "field 'stockRecycler'", ListView.class);
        target.stockRefresh = Utils.findRequiredViewAsType(source, R.id.stock_refresh, "field 'stockRefresh'", PullRefreshLayout.class);
        target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        External_targets target = this.target;
        // Fields are cleared before the listeners are removed; after this, the activity must not
        // touch its bound views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title2 = null;
        target.go = null;
        target.goback = null;
        target.gengduo = null;
        target.title = null;
        target.shaixuan = null;
        target.shaixuantext = null;
        target.shaixuanlay = null;
        target.stockRecycler = null;
        target.stockRefresh = null;
        target.statusBar = null;

        view7f09037e.setOnClickListener(null);
        view7f09037e = null;
        view7f09078e.setOnClickListener(null);
        view7f09078e = null;
    }
}
