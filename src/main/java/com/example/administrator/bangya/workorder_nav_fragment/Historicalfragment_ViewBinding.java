/*
 * Binds the three view fields of Historicalfragment by id from the inflated layout, and fails if a
 * required view is missing or has the wrong type. unbind sets those fields back to null and drops
 * its own reference to the fragment, so it can run only once.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class Historicalfragment_ViewBinding implements Unbinder {
  private Historicalfragment target;

  public Historicalfragment_ViewBinding(Historicalfragment target, View source) {
    this.target = target;

    target.listview = Utils.findRequiredViewAsType(source, R.id.work_daichuli, "field 'listview'", PullToRefreshListView.class);
    target.workPro = Utils.findRequiredViewAsType(source, R.id.work_pro, "field 'workPro'", ProgressBar.class);
    target.tishi = Utils.findRequiredView(source, R.id.tishi, "field 'tishi'");
  }

  @Override
  public void unbind() {
    Historicalfragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;
    target.workPro = null;
    target.tishi = null;
  }
}
