/*
 * Binds Invitation's annotated view fields to views found by ID, connects the back button to
 * onViewClicked, and clears everything again in unbind. The one-argument constructor searches from
 * the activity's decor view. findRequiredView fails if an ID is missing, and the cast variants
 * also check the view type. unbind can run only once, because it nulls target first and a second
 * call throws IllegalStateException.
 */
package com.example.administrator.bangya.im.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;
import com.yan.pullrefreshlayout.PullRefreshLayout;

public class Invitation_ViewBinding implements Unbinder {
  private Invitation target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View activityTransferBackView;

  public Invitation_ViewBinding(Invitation target) {
    this(target, target.getWindow().getDecorView());
  }

  public Invitation_ViewBinding(final Invitation target, View source) {
    this.target = target;

    View view;
    target.transferStatusBarView = Utils.findRequiredView(source, R.id.transfer_status_bar_view, "field 'transferStatusBarView'");
    view = Utils.findRequiredView(source, R.id.activity_transfer_back, "field 'activityTransferBack' and method 'onViewClicked'");
    target.activityTransferBack = Utils.castView(view, R.id.activity_transfer_back, "field 'activityTransferBack'", LinearLayout.class);
    activityTransferBackView = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so a double tap calls finish only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.transferTitle = Utils.findRequiredViewAsType(source, R.id.transfer_title, "field 'transferTitle'", ConstraintLayout.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.transfer_list, "field 'recycler'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.transfer_list_refresh, "field 'refresh'", PullRefreshLayout.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    Invitation target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated unbind fails at the check above.
    this.target = null;

    target.transferStatusBarView = null;
    target.activityTransferBack = null;
    target.transferTitle = null;
    target.recycler = null;
    target.refresh = null;
    target.text = null;

    activityTransferBackView.setOnClickListener(null);
    activityTransferBackView = null;
  }
}
