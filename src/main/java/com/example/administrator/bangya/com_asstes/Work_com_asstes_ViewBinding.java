/*
 * Attaches the Work_com_asstes screen's views to its fields and routes its taps. The constructor
 * resolves every field by id under a root view, including a pull-to-refresh list, a progress bar
 * and three icon-and-label groups. Four container views (reutrnworkorder, bianjilay, tianjialay
 * and tijiaolay) get debouncing click listeners that all call the target's single onViewClicked.
 * unbind clears all seventeen fields and the four listeners, and it throws if it is called again.
 * The lookups are required, so the layout must already contain every id when the binding is built.
 */
package com.example.administrator.bangya.com_asstes;

import android.view.View;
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

public class Work_com_asstes_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind sets it to null and uses that to reject a
   * repeat call.
   */
  private Work_com_asstes target;

  /**
   * One stored view per clickable id, kept only so unbind can remove its listener.
   */
  private View reutrnworkorderView;

  private View bianjilayView;

  private View tianjialayView;

  private View tijiaolayView;

  public Work_com_asstes_ViewBinding(Work_com_asstes target) {
    // Searches from the window's decor view, so the layout must already be set on the activity.
    this(target, target.getWindow().getDecorView());
  }

  public Work_com_asstes_ViewBinding(final Work_com_asstes target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException with the field description if the id is
    // absent or the view's class does not match.
    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", RelativeLayout.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
    target.go = Utils.findRequiredViewAsType(source, R.id.go, "field 'go'", ImageView.class);
    // A clickable view is looked up as a plain View first, then cast; the plain reference is both
    // the listener host and the one unbind clears.
    view = Utils.findRequiredView(source, R.id.reutrnworkorder, "field 'reutrnworkorder' and method 'onViewClicked'");
    target.reutrnworkorder = Utils.castView(view, R.id.reutrnworkorder, "field 'reutrnworkorder'", RelativeLayout.class);
    reutrnworkorderView = view;
    // DebouncingOnClickListener drops taps that repeat before the earlier one is handled, which
    // keeps a double tap from running the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener passes its own view, so onViewClicked must select the action by that
        // view's id.
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
    // The list is a PullToRefreshListView from the handmark library; the cast fails if the layout
    // declares another class under this id.
    target.workGoodsinfo = Utils.findRequiredViewAsType(source, R.id.work_goodsinfo, "field 'workGoodsinfo'", PullToRefreshListView.class);
    target.bianji = Utils.findRequiredViewAsType(source, R.id.bianji, "field 'bianji'", ImageView.class);
    target.bianjitext = Utils.findRequiredViewAsType(source, R.id.bianjitext, "field 'bianjitext'", TextView.class);
    // The icon and label above belong to this container, but only the container receives the click
    // listener.
    view = Utils.findRequiredView(source, R.id.bianjilay, "field 'bianjilay' and method 'onViewClicked'");
    target.bianjilay = Utils.castView(view, R.id.bianjilay, "field 'bianjilay'", RelativeLayout.class);
    bianjilayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tianjia = Utils.findRequiredViewAsType(source, R.id.tianjia, "field 'tianjia'", ImageView.class);
    target.tianjiatext = Utils.findRequiredViewAsType(source, R.id.tianjiatext, "field 'tianjiatext'", TextView.class);
    // The pattern is the same for the add group: the icon and text are bound as fields, and the
    // click goes to the enclosing layout.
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
    // The same pattern applies to the submit group; this is the last of the four clickable views.
    view = Utils.findRequiredView(source, R.id.tijiaolay, "field 'tijiaolay' and method 'onViewClicked'");
    target.tijiaolay = Utils.castView(view, R.id.tijiaolay, "field 'tijiaolay'", RelativeLayout.class);
    tijiaolayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.caozuo = Utils.findRequiredViewAsType(source, R.id.caozuo, "field 'caozuo'", LinearLayout.class);
    // workPro is only bound here; nothing in this class shows or hides it.
    target.workPro = Utils.findRequiredViewAsType(source, R.id.work_pro, "field 'workPro'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    Work_com_asstes target = this.target;
    // A second unbind stops here, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, so an exception part-way through still
    // leaves the binding marked as cleared.
    this.target = null;

    target.statusBar = null;
    target.title2 = null;
    target.go = null;
    target.reutrnworkorder = null;
    target.title = null;
    target.workGoodsinfo = null;
    target.bianji = null;
    target.bianjitext = null;
    target.bianjilay = null;
    target.tianjia = null;
    target.tianjiatext = null;
    target.tianjialay = null;
    target.tijiao = null;
    target.tijiaotext = null;
    target.tijiaolay = null;
    target.caozuo = null;
    target.workPro = null;

    // Detaching each listener removes the view's reference to the anonymous class that captured
    // the target, so the activity can be freed.
    reutrnworkorderView.setOnClickListener(null);
    reutrnworkorderView = null;
    bianjilayView.setOnClickListener(null);
    bianjilayView = null;
    tianjialayView.setOnClickListener(null);
    tianjialayView = null;
    tijiaolayView.setOnClickListener(null);
    tijiaolayView = null;
  }
}
