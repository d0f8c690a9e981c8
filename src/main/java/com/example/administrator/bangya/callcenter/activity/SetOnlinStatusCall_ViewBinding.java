/*
 * Connects SetOnlinStatusCall to its layout. The constructor looks up the status bar view, back
 * button, title text, title bar and list by id, and wires the back button's click to
 * onViewClicked; unbind clears them once. The progress bar and cover view are not bound here.
 */
package com.example.administrator.bangya.callcenter.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class SetOnlinStatusCall_ViewBinding implements Unbinder {
  private SetOnlinStatusCall target;

  /**
   * Held so unbind can remove the back button's click listener.
   */
  private View view7f090076;

  public SetOnlinStatusCall_ViewBinding(SetOnlinStatusCall target) {
    // Searches under the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SetOnlinStatusCall_ViewBinding(final SetOnlinStatusCall target, View source) {
    this.target = target;

    View view;
    // Required lookups throw, naming the field, if an id is missing or the view has the wrong
    // type.
    target.callsettingStatusBarView = Utils.findRequiredView(source, R.id.callsetting_status_bar_view, "field 'callsettingStatusBarView'");
    view = Utils.findRequiredView(source, R.id.activity_call_back, "field 'activityCallBack' and method 'onViewClicked'");
    target.activityCallBack = Utils.castView(view, R.id.activity_call_back, "field 'activityCallBack'", LinearLayout.class);
    view7f090076 = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so
    // rapid taps finish the screen once.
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
    SetOnlinStatusCall target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.callsettingStatusBarView = null;
    target.activityCallBack = null;
    target.textView = null;
    target.settingTitle = null;
    target.listView = null;

    view7f090076.setOnClickListener(null);
    view7f090076 = null;
  }
}
