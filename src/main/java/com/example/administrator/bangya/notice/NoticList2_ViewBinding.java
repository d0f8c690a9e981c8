/*
 * Points NoticList2's bound fields at views found under a source view, which defaults to the
 * window's decor view, and sends taps on go_back through a debouncing listener to onViewClicked.
 * unbind clears those fields and the listener, and it may run only once: a second call throws
 * IllegalStateException.
 */
package com.example.administrator.bangya.notice;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;
import com.yan.pullrefreshlayout.PullRefreshLayout;

public class NoticList2_ViewBinding implements Unbinder {
  private NoticList2 target;

  /**
   * Kept so that unbind can remove the click listener from the go_back view.
   */
  private View view7f090379;

  public NoticList2_ViewBinding(NoticList2 target) {
    this(target, target.getWindow().getDecorView());
  }

  public NoticList2_ViewBinding(final NoticList2 target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, so an id missing from the layout makes binding fail.
    target.userinfoStatusBarView = Utils.findRequiredView(source, R.id.userinfo_status_bar_view, "field 'userinfoStatusBarView'");
    view = Utils.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onViewClicked'");
    target.goBack = Utils.castView(view, R.id.go_back, "field 'goBack'", RelativeLayout.class);
    view7f090379 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.stock_recycler, "field 'recycler'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.stock_refresh, "field 'refresh'", PullRefreshLayout.class);
  }

  @Override
  public void unbind() {
    NoticList2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userinfoStatusBarView = null;
    target.goBack = null;
    target.title = null;
    target.recycler = null;
    target.refresh = null;

    view7f090379.setOnClickListener(null);
    view7f090379 = null;
  }
}
