/*
 * Binds the NoticList screen's views to its fields and routes clicks on the back button to
 * target.onViewClicked(). The constructor looks up each id under a root view and fails with an
 * exception if any required view is missing or has the wrong type. unbind() clears the same fields
 * and detaches the click listener, and may run only once per binding.
 */
package com.example.administrator.bangya.notice;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;
import com.yan.pullrefreshlayout.PullRefreshLayout;

public class NoticList_ViewBinding implements Unbinder {
  private NoticList target;

  /**
   * Kept so that unbind() can remove the click listener it installed on this view.
   */
  private View goBackView;

  public NoticList_ViewBinding(NoticList target) {
    // Uses the window's decor view as the lookup root, so an id anywhere in the activity's layout
    // is found.
    this(target, target.getWindow().getDecorView());
  }

  public NoticList_ViewBinding(final NoticList target, View source) {
    this.target = target;

    target.userinfoStatusBarView = Utils.findRequiredView(source, R.id.userinfo_status_bar_view, "field 'userinfoStatusBarView'");
    target.detailBackImage = Utils.findRequiredViewAsType(source, R.id.detail_back_image, "field 'detailBackImage'", ImageView.class);
    // Found first as a plain View because it serves both the goBack field and the click handler.
    // castView then checks that it is a LinearLayout.
    View view = Utils.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onViewClicked'");
    target.goBack = Utils.castView(view, R.id.go_back, "field 'goBack'", LinearLayout.class);
    goBackView = view;
    // The debouncing listener stops a fast double tap from calling onViewClicked() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", ConstraintLayout.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.unread_call_recycler, "field 'recycler'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.unread_call_refresh, "field 'refresh'", PullRefreshLayout.class);
  }

  @Override
  public void unbind() {
    NoticList target = this.target;
    // target is set to null below, so a second unbind() call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userinfoStatusBarView = null;
    target.detailBackImage = null;
    target.goBack = null;
    target.title = null;
    target.recycler = null;
    target.refresh = null;

    // Removing the listener drops the anonymous class's reference to the old target.
    goBackView.setOnClickListener(null);
    goBackView = null;
  }
}
