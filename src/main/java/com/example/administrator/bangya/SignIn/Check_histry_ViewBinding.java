/*
 * Connects Check_histry's annotated fields to the views with matching IDs inside a source view,
 * and ButterKnife's required lookups throw when any view is absent. The one-argument constructor
 * uses the activity window's decor view as the source. go_back and timelay get debounced click
 * listeners that pass the clicked view to onViewClicked. unbind nulls every bound field and
 * detaches both listeners, and a second unbind throws because target is already null.
 */
package com.example.administrator.bangya.SignIn;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.example.administrator.bangya.R;

public class Check_histry_ViewBinding implements Unbinder {
  private Check_histry target;

  /**
   * Kept so that unbind can remove the listener set on this view.
   */
  private View goBackView;

  private View timelayView;

  public Check_histry_ViewBinding(Check_histry target) {
    this(target, target.getWindow().getDecorView());
  }

  public Check_histry_ViewBinding(final Check_histry target, View source) {
    this.target = target;

    target.userinfoStatusBarView = Utils.findRequiredView(source, R.id.userinfo_status_bar_view, "field 'userinfoStatusBarView'");
    View view;
    // The description names both the field and the click method, and ButterKnife puts it in the
    // exception message if the view is missing.
    view = Utils.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onViewClicked'");
    target.goBack = Utils.castView(view, R.id.go_back, "field 'goBack'", LinearLayout.class);
    goBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", ConstraintLayout.class);
    target.bmapView = Utils.findRequiredViewAsType(source, R.id.bmapView, "field 'bmapView'", MapView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.timelay, "field 'timelay' and method 'onViewClicked'");
    target.timelay = Utils.castView(view, R.id.timelay, "field 'timelay'", ConstraintLayout.class);
    timelayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.butmaplay = Utils.findRequiredViewAsType(source, R.id.butmaplay, "field 'butmaplay'", ConstraintLayout.class);
    target.regReqCodeGifView = Utils.findRequiredViewAsType(source, R.id.reg_req_code_gif_view, "field 'regReqCodeGifView'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    Check_histry target = this.target;
    // Clearing target first means the method can succeed only once per binding; later calls stop
    // at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userinfoStatusBarView = null;
    target.goBack = null;
    target.title = null;
    target.bmapView = null;
    target.count = null;
    target.time = null;
    target.timelay = null;
    target.butmaplay = null;
    target.regReqCodeGifView = null;

    // Listeners are removed so that the views stop holding the anonymous classes that reference
    // the activity.
    goBackView.setOnClickListener(null);
    goBackView = null;
    timelayView.setOnClickListener(null);
    timelayView = null;
  }
}
