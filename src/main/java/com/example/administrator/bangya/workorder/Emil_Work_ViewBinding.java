/*
 * Binds Emil_Work's seven view fields, including the WebView, progress bar and pull-refresh
 * layout, by id from a root view, and routes debounced clicks on goback to onViewClicked. unbind
 * clears those fields and the goback listener once; a second call throws IllegalStateException.
 */
package com.example.administrator.bangya.workorder;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;
import com.yan.pullrefreshlayout.PullRefreshLayout;

public class Emil_Work_ViewBinding implements Unbinder {
  private Emil_Work target;

  /**
   * Keeps the goback view so unbind can remove its click listener after the activity's field is
   * nulled.
   */
  private View gobackView;

  public Emil_Work_ViewBinding(Emil_Work target) {
    // The decor view is the lookup root, so the activity must call setContentView before binding.
    this(target, target.getWindow().getDecorView());
  }

  public Emil_Work_ViewBinding(final Emil_Work target, View source) {
    this.target = target;

    target.go = Utils.findRequiredViewAsType(source, R.id.go, "field 'go'", ImageView.class);
    View view;
    // Found once and used twice: it is cast into the goback field and also receives the click
    // listener.
    view = Utils.findRequiredView(source, R.id.goback, "field 'goback' and method 'onViewClicked'");
    target.goback = Utils.castView(view, R.id.goback, "field 'goback'", RelativeLayout.class);
    gobackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.richDetailTitle = Utils.findRequiredViewAsType(source, R.id.rich_detail_title, "field 'richDetailTitle'", ConstraintLayout.class);
    // Throws if the id is missing or the view is not a WebView, so a mismatched layout fails here
    // rather than in settingWebView.
    target.mwebView = Utils.findRequiredViewAsType(source, R.id.rich_text_webview, "field 'mwebView'", WebView.class);
    target.urlClickOverScrooll = Utils.findRequiredViewAsType(source, R.id.url_click_over_scrooll, "field 'urlClickOverScrooll'", PullRefreshLayout.class);
    target.richPbProgress = Utils.findRequiredViewAsType(source, R.id.rich_pb_progress, "field 'richPbProgress'", ProgressBar.class);
    // statusBar is a plain View field, so it is looked up without a type cast.
    target.statusBar = Utils.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
  }

  @Override
  public void unbind() {
    Emil_Work target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first, so a repeated unbind fails the check above.
    this.target = null;

    target.go = null;
    target.goback = null;
    target.richDetailTitle = null;
    target.mwebView = null;
    target.urlClickOverScrooll = null;
    target.richPbProgress = null;
    target.statusBar = null;

    // Removing the listener stops a late click from reaching the activity after unbinding.
    gobackView.setOnClickListener(null);
    gobackView = null;
  }
}
