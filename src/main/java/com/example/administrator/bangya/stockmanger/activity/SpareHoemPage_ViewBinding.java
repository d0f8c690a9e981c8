/*
 * Connects SpareHoemPage's views to its fields with ButterKnife. Taps on five views (go, gokucun,
 * gobanli, view1, view2) all go to onViewClicked(View), which tells them apart by the tapped
 * view's id. Each clickable view is kept in its own field so unbind() can detach its listener
 * after the activity's fields are cleared. unbind() is single-use: it nulls target first and
 * throws if called again.
 */
package com.example.administrator.bangya.stockmanger.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class SpareHoemPage_ViewBinding implements Unbinder {
  private SpareHoemPage target;

  private View goView;

  private View gobanliView;

  private View gokucunView;

  private View view1View;

  private View view2View;

  /**
   * Searches from the window's decor view, so the content layout must already be set; any missing
   * required id makes the lookup fail.
   */
  public SpareHoemPage_ViewBinding(SpareHoemPage target) {
    this(target, target.getWindow().getDecorView());
  }

  public SpareHoemPage_ViewBinding(final SpareHoemPage target, View source) {
    this.target = target;

    // userinfoStatusBarView and fengexian are found as plain View with no cast; the other fields
    // are checked against their declared types.
    target.userinfoStatusBarView = Utils.findRequiredView(source, R.id.userinfo_status_bar_view, "field 'userinfoStatusBarView'");
    target.titletext = Utils.findRequiredViewAsType(source, R.id.titletext, "field 'titletext'", TextView.class);
    // The description names both the field and the method, so a failed lookup reports which
    // binding needed this view.
    View view1 = Utils.findRequiredView(source, R.id.go, "field 'go' and method 'onViewClicked'");
    target.go = Utils.castView(view1, R.id.go, "field 'go'", ImageView.class);
    goView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Forwards the tapped view p0 so the activity's switch on getId() can pick the action.
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", ConstraintLayout.class);
    target.fengexian = Utils.findRequiredView(source, R.id.fengexian, "field 'fengexian'");
    target.inventoryQuantity = Utils.findRequiredViewAsType(source, R.id.inventory_quantity, "field 'inventoryQuantity'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.handle = Utils.findRequiredViewAsType(source, R.id.handle, "field 'handle'", TextView.class);
    target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", ConstraintLayout.class);
    target.text3 = Utils.findRequiredViewAsType(source, R.id.text3, "field 'text3'", TextView.class);
    target.image3 = Utils.findRequiredViewAsType(source, R.id.image3, "field 'image3'", ImageView.class);
    // gokucun and view1 both lead to StockActivity, and gobanli and view2 both open the handling
    // screen, as chosen in onViewClicked.
    View view2 = Utils.findRequiredView(source, R.id.gokucun, "field 'gokucun' and method 'onViewClicked'");
    target.gokucun = Utils.castView(view2, R.id.gokucun, "field 'gokucun'", ConstraintLayout.class);
    gokucunView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    View view3 = Utils.findRequiredView(source, R.id.gobanli, "field 'gobanli' and method 'onViewClicked'");
    target.gobanli = Utils.castView(view3, R.id.gobanli, "field 'gobanli'", ConstraintLayout.class);
    gobanliView = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    View view4 = Utils.findRequiredView(source, R.id.view1, "field 'view1' and method 'onViewClicked'");
    target.view1 = Utils.castView(view4, R.id.view1, "field 'view1'", ConstraintLayout.class);
    view1View = view4;
    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    View view5 = Utils.findRequiredView(source, R.id.view2, "field 'view2' and method 'onViewClicked'");
    target.view2 = Utils.castView(view5, R.id.view2, "field 'view2'", ConstraintLayout.class);
    view2View = view5;
    view5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SpareHoemPage target = this.target;
    // A second unbind() stops here, before it can touch listeners that were already removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userinfoStatusBarView = null;
    target.titletext = null;
    target.go = null;
    target.title = null;
    target.fengexian = null;
    target.inventoryQuantity = null;
    target.text = null;
    target.handle = null;
    target.text1 = null;
    target.title2 = null;
    target.text3 = null;
    target.image3 = null;
    target.gokucun = null;
    target.gobanli = null;
    target.view1 = null;
    target.view2 = null;

    // Listeners are removed through the saved views because the activity's own fields were nulled
    // just above.
    goView.setOnClickListener(null);
    goView = null;
    gokucunView.setOnClickListener(null);
    gokucunView = null;
    gobanliView.setOnClickListener(null);
    gobanliView = null;
    view1View.setOnClickListener(null);
    view1View = null;
    view2View.setOnClickListener(null);
    view2View = null;
  }
}
