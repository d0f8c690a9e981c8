/*
 * Connects ServiceTemplateActivity to its layout. The constructor finds each bound view in the
 * given tree, casts it to the field's type and stores it, and wires the goback view's click to
 * onViewClicked. unbind reverses all of this exactly once.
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

public class ServiceTemplateActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a second unbind finds it null and throws.
   */
  private ServiceTemplateActivity target;

  /**
   * Held so unbind can detach the click listener from the goback view.
   */
  private View view7f09037e;

  public ServiceTemplateActivity_ViewBinding(ServiceTemplateActivity target) {
    // With only the activity, views are searched under its window's decor view, so this must run
    // after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public ServiceTemplateActivity_ViewBinding(final ServiceTemplateActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", RelativeLayout.class);
    target.go = Utils.findRequiredViewAsType(source, R.id.go, "field 'go'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.goback, "field 'goback' and method 'onViewClicked'");
    target.goback = Utils.castView(view, R.id.goback, "field 'goback'", RelativeLayout.class);
    view7f09037e = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so
    // rapid taps call onViewClicked once.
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
    ServiceTemplateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBar = null;
    target.go = null;
    target.goback = null;
    target.title = null;
    target.listview = null;
    target.progressBar = null;

    // Removing the listener stops the view from keeping a reference to the old activity.
    view7f09037e.setOnClickListener(null);
    view7f09037e = null;
  }
}
