/*
 * ButterKnife binding for NoticInfo. The constructor assigns each of its eight view fields from
 * the source view, casting all but userinfoStatusBarView to their declared types, and routes
 * clicks on go_back to onViewClicked through a debouncing listener. unbind nulls every field and
 * detaches that listener. A second call to unbind throws IllegalStateException because target is
 * already null.
 */
package com.example.administrator.bangya.notice;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;
import com.yan.pullrefreshlayout.PullRefreshLayout;

public class NoticInfo_ViewBinding implements Unbinder {
  private NoticInfo target;

  private View view7f090379;

  public NoticInfo_ViewBinding(NoticInfo target) {
    // Searches the ids under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public NoticInfo_ViewBinding(final NoticInfo target, View source) {
    this.target = target;

    View view;
    // A plain View lookup with no cast, matching the View-typed field.
    target.userinfoStatusBarView = Utils.findRequiredView(source, R.id.userinfo_status_bar_view, "field 'userinfoStatusBarView'");
    target.detailBackImage = Utils.findRequiredViewAsType(source, R.id.detail_back_image, "field 'detailBackImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onViewClicked'");
    target.goBack = Utils.castView(view, R.id.go_back, "field 'goBack'", LinearLayout.class);
    // Held only so unbind can clear its listener.
    view7f090379 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", ConstraintLayout.class);
    target.mwebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mwebView'", WebView.class);
    target.richPbProgress = Utils.findRequiredViewAsType(source, R.id.rich_pb_progress, "field 'richPbProgress'", ProgressBar.class);
    target.urlClickOverScrooll = Utils.findRequiredViewAsType(source, R.id.url_click_over_scrooll, "field 'urlClickOverScrooll'", PullRefreshLayout.class);
    target.neirong = Utils.findRequiredViewAsType(source, R.id.neirong, "field 'neirong'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    NoticInfo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind fails at the check above.
    this.target = null;

    target.userinfoStatusBarView = null;
    target.detailBackImage = null;
    target.goBack = null;
    target.title = null;
    target.mwebView = null;
    target.richPbProgress = null;
    target.urlClickOverScrooll = null;
    target.neirong = null;

    // The only listener set here, so it is the only one to detach.
    view7f090379.setOnClickListener(null);
    view7f090379 = null;
  }
}
