/*
 * Looks up every view field of Location_record in the given root and sends clicks on go_back,
 * distribution and timelay to its single onViewClicked method, which switches on the view id. The
 * one-argument constructor uses the activity window's decor view as that root. unbind nulls the
 * fields, removes the three listeners and can succeed only once.
 */
package com.example.administrator.bangya.SignIn;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.example.administrator.bangya.R;

public class Location_record_ViewBinding implements Unbinder {
  private Location_record target;

  /**
   * The three clickable views are kept so unbind can detach their listeners.
   */
  private View goBackView;
  private View distributionView;
  private View timelayView;

  public Location_record_ViewBinding(Location_record target) {
    this(target, target.getWindow().getDecorView());
  }

  public Location_record_ViewBinding(final Location_record target, View source) {
    this.target = target;

    // findRequiredView throws, naming the field in its message, if the id is not in the layout, so
    // every view below must exist in activity_location_record.
    target.userinfoStatusBarView = Utils.findRequiredView(source, R.id.userinfo_status_bar_view, "field 'userinfoStatusBarView'");
    View view;
    view = Utils.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onViewClicked'");
    target.goBack = Utils.castView(view, R.id.go_back, "field 'goBack'", LinearLayout.class);
    goBackView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a double tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", ConstraintLayout.class);
    target.bmapView = Utils.findRequiredViewAsType(source, R.id.bmapView, "field 'bmapView'", MapView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.distribution, "field 'distribution' and method 'onViewClicked'");
    target.distribution = Utils.castView(view, R.id.distribution, "field 'distribution'", TextView.class);
    distributionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.butmaplay = Utils.findRequiredViewAsType(source, R.id.butmaplay, "field 'butmaplay'", ConstraintLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.timelay, "field 'timelay' and method 'onViewClicked'");
    target.timelay = Utils.castView(view, R.id.timelay, "field 'timelay'", ConstraintLayout.class);
    timelayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.regReqCodeGifView = Utils.findRequiredViewAsType(source, R.id.reg_req_code_gif_view, "field 'regReqCodeGifView'", ProgressBar.class);
    target.timelayout = Utils.findRequiredViewAsType(source, R.id.timelayout, "field 'timelayout'", ConstraintLayout.class);
    target.nolocitionimage = Utils.findRequiredViewAsType(source, R.id.nolocitionimage, "field 'nolocitionimage'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    Location_record target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userinfoStatusBarView = null;
    target.goBack = null;
    target.title = null;
    target.bmapView = null;
    target.count = null;
    target.distribution = null;
    target.time = null;
    target.butmaplay = null;
    target.recyclerView = null;
    target.timelay = null;
    target.regReqCodeGifView = null;
    target.timelayout = null;
    target.nolocitionimage = null;

    // Removing the listeners ensures the views no longer call back into the released activity.
    goBackView.setOnClickListener(null);
    goBackView = null;
    distributionView.setOnClickListener(null);
    distributionView = null;
    timelayView.setOnClickListener(null);
    timelayView = null;
  }
}
