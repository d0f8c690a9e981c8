/*
 * Binds CustomerTemplateActivity's annotated view fields and its back-button click, the binding
 * used by ButterKnife.bind in that activity. The constructor finds each view by id under a root
 * view, failing when one is missing or of the wrong type, and routes clicks on goback to
 * onViewClicked. unbind clears those fields and the listener and may run only once.
 */
package com.example.administrator.bangya.callcenter.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class CustomerTemplateActivity_ViewBinding implements Unbinder {
  private CustomerTemplateActivity target;

  private View gobackView;

  public CustomerTemplateActivity_ViewBinding(CustomerTemplateActivity target) {
    // Uses the window's decor view as root, so views are looked up across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public CustomerTemplateActivity_ViewBinding(final CustomerTemplateActivity target, View source) {
    this.target = target;

    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", RelativeLayout.class);
    target.go = Utils.findRequiredViewAsType(source, R.id.go, "field 'go'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.goback, "field 'goback' and method 'onViewClicked'");
    target.goback = Utils.castView(view, R.id.goback, "field 'goback'", RelativeLayout.class);
    gobackView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", ConstraintLayout.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.template_progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CustomerTemplateActivity target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBar = null;
    target.go = null;
    target.goback = null;
    target.title = null;
    target.listview = null;
    target.progressBar = null;

    // Removing the listener drops its reference to the activity.
    gobackView.setOnClickListener(null);
    gobackView = null;
  }
}
