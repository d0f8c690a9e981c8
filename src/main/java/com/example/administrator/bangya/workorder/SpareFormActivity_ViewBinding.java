/*
 * Binds SpareFormActivity's view fields to views found by id under a source view and wires five of
 * them to the activity's click handler. Every lookup is required, so a layout missing any of these
 * ids throws during construction. All five listeners pass the clicked view to the same
 * onViewClicked(View), so the activity must tell them apart by the view it receives. The clickable
 * views are also kept in this object's own fields, so unbind can remove their listeners after
 * clearing the activity's fields. unbind works once and throws if called again.
 */
package com.example.administrator.bangya.workorder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class SpareFormActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which marks the bindings as cleared.
   */
  private SpareFormActivity target;

  /**
   * The five views below hold click listeners and are kept only so that unbind can detach them.
   */
  private View reutrnworkorderView;

  private View shaixuanlayView;

  private View sousuoView;

  private View cancelView;

  private View sousuoqueedingView;

  public SpareFormActivity_ViewBinding(SpareFormActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  public SpareFormActivity_ViewBinding(final SpareFormActivity target, View source) {
    this.target = target;

    View view;
    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", RelativeLayout.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
    target.go = Utils.findRequiredViewAsType(source, R.id.go, "field 'go'", ImageView.class);
    // Found once as a plain View and then cast, so one lookup serves both the typed field and the
    // listener.
    view = Utils.findRequiredView(source, R.id.reutrnworkorder, "field 'reutrnworkorder' and method 'onViewClicked'");
    target.reutrnworkorder = Utils.castView(view, R.id.reutrnworkorder, "field 'reutrnworkorder'", RelativeLayout.class);
    reutrnworkorderView = view;
    // The debounced listener ignores a click that comes too soon after another. It passes the
    // clicked view on, so the shared handler can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
    target.shaixuan = Utils.findRequiredViewAsType(source, R.id.shaixuan, "field 'shaixuan'", ImageView.class);
    target.shaixuantext = Utils.findRequiredViewAsType(source, R.id.shaixuantext, "field 'shaixuantext'", TextView.class);
    view = Utils.findRequiredView(source, R.id.shaixuanlay, "field 'shaixuanlay' and method 'onViewClicked'");
    target.shaixuanlay = Utils.castView(view, R.id.shaixuanlay, "field 'shaixuanlay'", RelativeLayout.class);
    shaixuanlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.workSpareinfo = Utils.findRequiredViewAsType(source, R.id.work_spareinfo, "field 'workSpareinfo'", PullToRefreshListView.class);
    // Bound as a plain View with no cast, so any view type with this id fits.
    target.backtouming = Utils.findRequiredView(source, R.id.backtouming, "field 'backtouming'");
    // The EditText sousuo also reports its clicks to the shared handler.
    view = Utils.findRequiredView(source, R.id.sousuo, "field 'sousuo' and method 'onViewClicked'");
    target.sousuo = Utils.castView(view, R.id.sousuo, "field 'sousuo'", EditText.class);
    sousuoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClicked'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", RelativeLayout.class);
    target.sousuokuang = Utils.findRequiredViewAsType(source, R.id.sousuokuang, "field 'sousuokuang'", RelativeLayout.class);
    target.fangdajing = Utils.findRequiredViewAsType(source, R.id.fangdajing, "field 'fangdajing'", LinearLayout.class);
    // Its kept view is stored under the field name sousuoqueedingView, which unbind uses.
    view = Utils.findRequiredView(source, R.id.sousuoqueding, "field 'sousuoqueding' and method 'onViewClicked'");
    target.sousuoqueding = Utils.castView(view, R.id.sousuoqueding, "field 'sousuoqueding'", TextView.class);
    sousuoqueedingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.regReqCodeGifView = Utils.findRequiredViewAsType(source, R.id.reg_req_code_gif_view, "field 'regReqCodeGifView'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SpareFormActivity target = this.target;
    // Blocks a second call, which would otherwise try to clear the fields of a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBar = null;
    target.title2 = null;
    target.go = null;
    target.reutrnworkorder = null;
    target.title = null;
    target.shaixuan = null;
    target.shaixuantext = null;
    target.shaixuanlay = null;
    target.workSpareinfo = null;
    target.backtouming = null;
    target.sousuo = null;
    target.cancel = null;
    target.search = null;
    target.sousuokuang = null;
    target.fangdajing = null;
    target.sousuoqueding = null;
    target.regReqCodeGifView = null;

    // Listeners are removed through the views this object kept, after the activity's fields are
    // already null.
    reutrnworkorderView.setOnClickListener(null);
    reutrnworkorderView = null;
    shaixuanlayView.setOnClickListener(null);
    shaixuanlayView = null;
    sousuoView.setOnClickListener(null);
    sousuoView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    sousuoqueedingView.setOnClickListener(null);
    sousuoqueedingView = null;
  }
}
