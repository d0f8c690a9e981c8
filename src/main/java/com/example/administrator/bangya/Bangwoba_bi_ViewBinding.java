/*
 * Binds Bangwoba_bi's annotated fields to views in its layout and routes clicks on goback and
 * guanbi to onViewClicked, following the ButterKnife pattern that ButterKnife.bind finds by the
 * _ViewBinding class name. The constructor fills every field and keeps the two clickable views.
 * unbind clears them all once and detaches the listeners, throwing if called a second time.
 */
package com.example.administrator.bangya;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Bangwoba_bi_ViewBinding implements Unbinder {
  private Bangwoba_bi target;

  private View gobackView;

  private View guanbiView;

  @UiThread
  public Bangwoba_bi_ViewBinding(Bangwoba_bi target) {
    // Looks up views from the window's decor view, so it must run after setContentView has built
    // the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Bangwoba_bi_ViewBinding(final Bangwoba_bi target, View source) {
    this.target = target;

    View view;
    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", RelativeLayout.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
    target.reutrnworkorder = Utils.findRequiredViewAsType(source, R.id.reutrnworkorder, "field 'reutrnworkorder'", TextView.class);
    // findRequiredView throws when the id is absent, naming the field and method in the message;
    // castView checks the type before the field is set.
    view = Utils.findRequiredView(source, R.id.goback, "field 'goback' and method 'onViewClicked'");
    target.goback = Utils.castView(view, R.id.goback, "field 'goback'", RelativeLayout.class);
    gobackView = view;
    // DebouncingOnClickListener collapses rapid repeated taps into one call of onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guanbi, "field 'guanbi' and method 'onViewClicked'");
    target.guanbi = Utils.castView(view, R.id.guanbi, "field 'guanbi'", TextView.class);
    guanbiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.richDetailTitle = Utils.findRequiredViewAsType(source, R.id.rich_detail_title, "field 'richDetailTitle'", ConstraintLayout.class);
    target.mwebView = Utils.findRequiredViewAsType(source, R.id.rich_text_webview, "field 'mwebView'", WebView.class);
    target.richPbProgress = Utils.findRequiredViewAsType(source, R.id.rich_pb_progress, "field 'richPbProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Bangwoba_bi target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind hits the check above instead of nulling the fields again.
    this.target = null;

    target.statusBar = null;
    target.titleText = null;
    target.reutrnworkorder = null;
    target.goback = null;
    target.guanbi = null;
    target.richDetailTitle = null;
    target.mwebView = null;
    target.richPbProgress = null;

    // Dropping the listeners removes the views' reference to the activity held through them.
    gobackView.setOnClickListener(null);
    gobackView = null;
    guanbiView.setOnClickListener(null);
    guanbiView = null;
  }
}
