/*
 * Connects SfevFormActivity's annotated fields to the views with matching ids under a source view,
 * and sends back-button clicks to onViewClicked. The constructor fills the fields; unbind clears
 * them and the click listener and may run only once.
 */
package com.example.administrator.bangya.workorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class SfevFormActivity_ViewBinding implements Unbinder {
  private SfevFormActivity target;

  private View gobackView;

  public SfevFormActivity_ViewBinding(SfevFormActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  public SfevFormActivity_ViewBinding(final SfevFormActivity target, View source) {
    this.target = target;

    View view;
    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", RelativeLayout.class);
    target.go = Utils.findRequiredViewAsType(source, R.id.go, "field 'go'", ImageView.class);
    // Required lookup: a missing id throws instead of leaving the field null. The view is kept so
    // unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.goback, "field 'goback' and method 'onViewClicked'");
    target.goback = Utils.castView(view, R.id.goback, "field 'goback'", RelativeLayout.class);
    gobackView = view;
    // DebouncingOnClickListener drops a click that follows another too closely.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.title1 = Utils.findRequiredViewAsType(source, R.id.title1, "field 'title1'", RelativeLayout.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.workorderlayout, "field 'linearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SfevFormActivity target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBar = null;
    target.go = null;
    target.goback = null;
    target.title1 = null;
    target.linearLayout = null;

    gobackView.setOnClickListener(null);
    gobackView = null;
  }
}
