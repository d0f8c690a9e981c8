/*
 * Binds the views of the SetTicketStatus screen to its fields and wires the back-row click to its
 * onViewClicked handler. The constructor looks up each view by id, failing on a missing or wrongly
 * typed view, and keeps the clickable view so unbind can detach its listener later.
 */
package com.example.administrator.bangya.work.Activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class SetTicketStatus_ViewBinding implements Unbinder {
  private SetTicketStatus target;

  private View activityCallBackView;

  /**
   * Without an explicit root, views are searched under the window's decor view, so this must run
   * after setContentView.
   */
  public SetTicketStatus_ViewBinding(SetTicketStatus target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetTicketStatus_ViewBinding(final SetTicketStatus target, View source) {
    this.target = target;

    target.callsettingStatusBarView = Utils.findRequiredView(source, R.id.callsetting_status_bar_view, "field 'callsettingStatusBarView'");
    View view;
    view = Utils.findRequiredView(source, R.id.activity_call_back, "field 'activityCallBack' and method 'onViewClicked'");
    target.activityCallBack = Utils.castView(view, R.id.activity_call_back, "field 'activityCallBack'", LinearLayout.class);
    activityCallBackView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so onViewClicked is
    // not run twice by a double tap.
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
    SetTicketStatus target = this.target;
    // A second unbind throws, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.callsettingStatusBarView = null;
    target.activityCallBack = null;
    target.textView = null;
    target.settingTitle = null;
    target.listView = null;

    // Removing the listener drops the anonymous class's reference to the old target so the
    // activity can be released.
    activityCallBackView.setOnClickListener(null);
    activityCallBackView = null;
  }
}
