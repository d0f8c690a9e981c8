/*
 * Connects SetImOnlinStatus to its layout. The constructor finds each view by id, casts it into
 * the target's annotated fields and routes clicks on the back layout to onViewClicked. unbind
 * undoes this by clearing the fields and the click listener, and it may be called only once.
 */
package com.example.administrator.bangya.im.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class SetImOnlinStatus_ViewBinding implements Unbinder {
  private SetImOnlinStatus target;

  private View activityCallBackView;

  public SetImOnlinStatus_ViewBinding(SetImOnlinStatus target) {
    // When only the activity is given, views are looked up from its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SetImOnlinStatus_ViewBinding(final SetImOnlinStatus target, View source) {
    this.target = target;

    // findRequiredView throws if the id is missing, and the description string names the field in
    // the error.
    target.callsettingStatusBarView = Utils.findRequiredView(source, R.id.callsetting_status_bar_view, "field 'callsettingStatusBarView'");
    View view;
    view = Utils.findRequiredView(source, R.id.activity_call_back, "field 'activityCallBack' and method 'onViewClicked'");
    target.activityCallBack = Utils.castView(view, R.id.activity_call_back, "field 'activityCallBack'", LinearLayout.class);
    activityCallBackView = view;
    // DebouncingOnClickListener drops repeat clicks that come in quick succession, so a double tap
    // does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    target.settingTitle = Utils.findRequiredViewAsType(source, R.id.setting_title, "field 'settingTitle'", RelativeLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    SetImOnlinStatus target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.callsettingStatusBarView = null;
    target.activityCallBack = null;
    target.textView = null;
    target.settingTitle = null;
    target.listView = null;

    // Detaching the listener drops its captured reference to the activity.
    activityCallBackView.setOnClickListener(null);
    activityCallBackView = null;
  }
}
