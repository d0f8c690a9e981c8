/*
 * Binds the NewWorkFrom activity's layout: each required view is looked up by id from the given
 * root and stored in the matching activity field. Five views, bianjilay, tianjialay, tijiaolay,
 * shezhi and reutrnworkorder, get debouncing click listeners that all call the activity's single
 * onViewClicked. Each of these clickable views is also kept in a private field here so that unbind
 * can detach its listener later. unbind nulls the activity's fields and removes the five
 * listeners, and it may run only once.
 */
package com.example.administrator.bangya.workorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class NewWorkFrom_ViewBinding implements Unbinder {
  private NewWorkFrom target;

  /**
   * These references are held only for unbind. For reutrnworkorder this is the sole reference,
   * because the activity has no field for that view.
   */
  private View bianjilayView;

  private View tianjialayView;

  private View tijiaolayView;

  private View shezhiView;

  private View reutrnworkorderView;

  public NewWorkFrom_ViewBinding(NewWorkFrom target) {
    // Roots the lookups at the decor view, covering the activity's full view tree.
    this(target, target.getWindow().getDecorView());
  }

  public NewWorkFrom_ViewBinding(final NewWorkFrom target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another class makes this throw, and the quoted text names what
    // failed.
    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", RelativeLayout.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
    target.go = Utils.findRequiredViewAsType(source, R.id.go, "field 'go'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
    // The listView field maps to the work_spareinfo id, so the names differ; search by id when
    // changing the layout.
    target.listView = Utils.findRequiredViewAsType(source, R.id.work_spareinfo, "field 'listView'", ListView.class);
    target.bianji = Utils.findRequiredViewAsType(source, R.id.bianji, "field 'bianji'", ImageView.class);
    target.bianjitext = Utils.findRequiredViewAsType(source, R.id.bianjitext, "field 'bianjitext'", TextView.class);
    // bianjilay is both a field and a click source, which is why it has a combined message and is
    // cast after the untyped lookup.
    view = Utils.findRequiredView(source, R.id.bianjilay, "field 'bianjilay' and method 'onViewClicked'");
    target.bianjilay = Utils.castView(view, R.id.bianjilay, "field 'bianjilay'", RelativeLayout.class);
    bianjilayView = view;
    // All five listeners call the same target.onViewClicked, so that method has to branch on the
    // view's id; debouncing ignores rapid repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tianjia = Utils.findRequiredViewAsType(source, R.id.tianjia, "field 'tianjia'", ImageView.class);
    target.tianjiatext = Utils.findRequiredViewAsType(source, R.id.tianjiatext, "field 'tianjiatext'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tianjialay, "field 'tianjialay' and method 'onViewClicked'");
    target.tianjialay = Utils.castView(view, R.id.tianjialay, "field 'tianjialay'", RelativeLayout.class);
    tianjialayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tijiao = Utils.findRequiredViewAsType(source, R.id.tijiao, "field 'tijiao'", ImageView.class);
    target.tijiaotext = Utils.findRequiredViewAsType(source, R.id.tijiaotext, "field 'tijiaotext'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tijiaolay, "field 'tijiaolay' and method 'onViewClicked'");
    target.tijiaolay = Utils.castView(view, R.id.tijiaolay, "field 'tijiaolay'", RelativeLayout.class);
    tijiaolayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.setimage = Utils.findRequiredViewAsType(source, R.id.setimage, "field 'setimage'", ImageView.class);
    target.settext = Utils.findRequiredViewAsType(source, R.id.settext, "field 'settext'", TextView.class);
    view = Utils.findRequiredView(source, R.id.shezhi, "field 'shezhi' and method 'onViewClicked'");
    target.shezhi = Utils.castView(view, R.id.shezhi, "field 'shezhi'", RelativeLayout.class);
    shezhiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.caozuo = Utils.findRequiredViewAsType(source, R.id.caozuo, "field 'caozuo'", LinearLayout.class);
    // Bound as a ProgressBar; the view under reg_req_code_gif_view must be that class or a
    // subclass, or the cast fails.
    target.regReqCodeGifView = Utils.findRequiredViewAsType(source, R.id.reg_req_code_gif_view, "field 'regReqCodeGifView'", ProgressBar.class);
    // Only a method binding: the view is looked up but is neither cast nor stored on the activity.
    view = Utils.findRequiredView(source, R.id.reutrnworkorder, "method 'onViewClicked'");
    reutrnworkorderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NewWorkFrom target = this.target;
    // target also serves as the bound flag. It is null after the first unbind, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBar = null;
    target.title2 = null;
    target.go = null;
    target.title = null;
    target.listView = null;
    target.bianji = null;
    target.bianjitext = null;
    target.bianjilay = null;
    target.tianjia = null;
    target.tianjiatext = null;
    target.tianjialay = null;
    target.tijiao = null;
    target.tijiaotext = null;
    target.tijiaolay = null;
    target.setimage = null;
    target.settext = null;
    target.shezhi = null;
    target.caozuo = null;
    target.regReqCodeGifView = null;

    // The listeners are removed through the references kept in this class, which is why those
    // fields exist; the activity's own fields are already null by this point.
    bianjilayView.setOnClickListener(null);
    bianjilayView = null;
    tianjialayView.setOnClickListener(null);
    tianjialayView = null;
    tijiaolayView.setOnClickListener(null);
    tijiaolayView = null;
    shezhiView.setOnClickListener(null);
    shezhiView = null;
    reutrnworkorderView.setOnClickListener(null);
    reutrnworkorderView = null;
  }
}
