/*
 * Connects an External_webview to its layout. Each field is looked up by id under the given root
 * view, and a missing view or one of the wrong type makes the lookup throw with the quoted field
 * text. The back control gets a debounced click listener that calls onViewClicked. unbind nulls
 * the fields and removes that listener, and calling it a second time throws IllegalStateException.
 */
package com.example.administrator.bangya.work.Activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class External_webview_ViewBinding implements Unbinder {
  private External_webview target;

  private View activityCallBackView;

  public External_webview_ViewBinding(External_webview target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public External_webview_ViewBinding(final External_webview target, View source) {
    this.target = target;

    target.callsettingStatusBarView = Utils.findRequiredView(source, R.id.callsetting_status_bar_view, "field 'callsettingStatusBarView'");
    View view;
    view = Utils.findRequiredView(source, R.id.activity_call_back, "field 'activityCallBack' and method 'onViewClicked'");
    target.activityCallBack = Utils.castView(view, R.id.activity_call_back, "field 'activityCallBack'", LinearLayout.class);
    // The view is kept so that unbind can remove its click listener later.
    activityCallBackView = view;
    // The debouncing listener drops a tap that arrives before the previous one has been handled,
    // so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    target.settingTitle = Utils.findRequiredViewAsType(source, R.id.setting_title, "field 'settingTitle'", RelativeLayout.class);
    target.mwebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mwebView'", WebView.class);
    target.richPbProgress = Utils.findRequiredViewAsType(source, R.id.rich_pb_progress, "field 'richPbProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    External_webview target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated unbind fails at the null check above.
    this.target = null;

    target.callsettingStatusBarView = null;
    target.activityCallBack = null;
    target.textView = null;
    target.settingTitle = null;
    target.mwebView = null;
    target.richPbProgress = null;

    activityCallBackView.setOnClickListener(null);
    activityCallBackView = null;
  }
}
