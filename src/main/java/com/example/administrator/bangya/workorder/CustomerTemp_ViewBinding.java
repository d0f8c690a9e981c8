/*
 * Binds CustomerTemp's status bar, go, goback, title and listview fields by id from a root view,
 * and routes debounced goback clicks to onViewClicked. unbind nulls those fields and detaches the
 * listener, and it throws if called a second time.
 */
package com.example.administrator.bangya.workorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class CustomerTemp_ViewBinding implements Unbinder {
  private CustomerTemp target;

  /**
   * Holds the goback view separately so its listener can still be removed once target.goback is
   * nulled.
   */
  private View gobackView;

  public CustomerTemp_ViewBinding(CustomerTemp target) {
    // Uses the window's decor view as the lookup root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public CustomerTemp_ViewBinding(final CustomerTemp target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, so a layout change
    // fails at bind time rather than later.
    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", RelativeLayout.class);
    target.go = Utils.findRequiredViewAsType(source, R.id.go, "field 'go'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.goback, "field 'goback' and method 'onViewClicked'");
    target.goback = Utils.castView(view, R.id.goback, "field 'goback'", RelativeLayout.class);
    gobackView = view;
    // Rapid repeat taps are filtered, so onViewClicked, which finishes the activity, runs once per
    // burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", ConstraintLayout.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
  }

  @Override
  public void unbind() {
    CustomerTemp target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind fails the check above.
    this.target = null;

    target.statusBar = null;
    target.go = null;
    target.goback = null;
    target.title = null;
    target.listview = null;

    // Detaching the listener stops clicks from reaching the activity after unbinding.
    gobackView.setOnClickListener(null);
    gobackView = null;
  }
}
