/*
 * Binds the fragment's three annotated views from the inflated layout by id, and sets them back to
 * null on unbind. target is cleared on the first unbind, so a second call throws
 * IllegalStateException.
 */
package com.example.administrator.bangya.stockmanger.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;
import com.yan.pullrefreshlayout.PullRefreshLayout;

public class PersonalFragment_ViewBinding implements Unbinder {
    private PersonalFragment target;

    public PersonalFragment_ViewBinding(PersonalFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with the given field description if the id is missing from
        // the layout or the view has another type.
        target.stockRecycler = Utils.findRequiredViewAsType(source, R.id.stock_recycler, "field 'stockRecycler'", RecyclerView.class);
        target.stockRefresh = Utils.findRequiredViewAsType(source, R.id.stock_refresh, "field 'stockRefresh'", PullRefreshLayout.class);
        target.tishi = Utils.findRequiredViewAsType(source, R.id.tishi, "field 'tishi'", TextView.class);
    }

    @Override
    public void unbind() {
        PersonalFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.stockRecycler = null;
        target.stockRefresh = null;
        target.tishi = null;
    }
}
