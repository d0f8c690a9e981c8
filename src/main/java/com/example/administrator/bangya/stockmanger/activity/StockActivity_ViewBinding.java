/*
 * Binds StockActivity's views to its fields through ButterKnife. Taps on six views (go,
 * stockxiala1, stockxiala2, button, button1 and button2) all go to onViewClicked(View) with the
 * tapped view. Views such as shaixuan, shaixuantext, the text labels, the recycler, the
 * pull-refresh layout and tishi are bound without listeners. unbind() clears all nineteen target
 * fields, then removes each listener through its saved view. It runs once and throws if repeated.
 */
package com.example.administrator.bangya.stockmanger.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;
import com.yan.pullrefreshlayout.PullRefreshLayout;

public class StockActivity_ViewBinding implements Unbinder {
  private StockActivity target;

  /**
   * One saved reference per clickable view. unbind() needs them because the matching target fields
   * are nulled before the listeners are removed.
   */
  private View goView;

  private View stockxiala1View;

  private View stockxiala2View;

  private View buttonView;

  private View button1View;

  private View button2View;

  /**
   * Uses the window's decor view as the root, so the layout must be set before binding or every
   * required lookup fails.
   */
  public StockActivity_ViewBinding(StockActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public StockActivity_ViewBinding(final StockActivity target, View source) {
    this.target = target;

    target.userinfoStatusBarView = Utils.findRequiredView(source, R.id.userinfo_status_bar_view, "field 'userinfoStatusBarView'");
    target.titletext = Utils.findRequiredViewAsType(source, R.id.titletext, "field 'titletext'", TextView.class);
    // view1 through view6 are local handles to the clickable views. Each is cast to its field's
    // type, kept in a matching field, and given a listener that forwards the tapped view.
    View view1 = Utils.findRequiredView(source, R.id.go, "field 'go' and method 'onViewClicked'");
    target.go = Utils.castView(view1, R.id.go, "field 'go'", ImageView.class);
    goView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", ConstraintLayout.class);
    target.shaixuan = Utils.findRequiredViewAsType(source, R.id.shaixuan, "field 'shaixuan'", ImageView.class);
    target.shaixuantext = Utils.findRequiredViewAsType(source, R.id.shaixuantext, "field 'shaixuantext'", TextView.class);
    target.textview1 = Utils.findRequiredViewAsType(source, R.id.textview1, "field 'textview1'", TextView.class);
    target.image1 = Utils.findRequiredViewAsType(source, R.id.image1, "field 'image1'", ImageView.class);
    View view2 = Utils.findRequiredView(source, R.id.stockxiala1, "field 'stockxiala1' and method 'onViewClicked'");
    target.stockxiala1 = Utils.castView(view2, R.id.stockxiala1, "field 'stockxiala1'", ConstraintLayout.class);
    stockxiala1View = view2;
    // The debouncing listener drops a repeat tap that arrives before the previous one has been
    // handled, so a quick double tap here calls onViewClicked once.
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.textview2 = Utils.findRequiredViewAsType(source, R.id.textview2, "field 'textview2'", TextView.class);
    target.image2 = Utils.findRequiredViewAsType(source, R.id.image2, "field 'image2'", ImageView.class);
    View view3 = Utils.findRequiredView(source, R.id.stockxiala2, "field 'stockxiala2' and method 'onViewClicked'");
    target.stockxiala2 = Utils.castView(view3, R.id.stockxiala2, "field 'stockxiala2'", ConstraintLayout.class);
    stockxiala2View = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // caozuolan is bound without a listener; only the buttons bound after it respond to taps.
    target.caozuolan = Utils.findRequiredViewAsType(source, R.id.caozuolan, "field 'caozuolan'", ConstraintLayout.class);
    View view4 = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'onViewClicked'");
    target.button = Utils.castView(view4, R.id.button, "field 'button'", Button.class);
    buttonView = view4;
    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These lookups cast to RecyclerView and PullRefreshLayout, so a layout that puts another view
    // type at these ids fails here.
    target.stockRecycler = Utils.findRequiredViewAsType(source, R.id.stock_recycler, "field 'stockRecycler'", RecyclerView.class);
    target.stockRefresh = Utils.findRequiredViewAsType(source, R.id.stock_refresh, "field 'stockRefresh'", PullRefreshLayout.class);
    target.tishi = Utils.findRequiredViewAsType(source, R.id.tishi, "field 'tishi'", TextView.class);
    View view5 = Utils.findRequiredView(source, R.id.button1, "field 'button1' and method 'onViewClicked'");
    target.button1 = Utils.castView(view5, R.id.button1, "field 'button1'", Button.class);
    button1View = view5;
    view5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    View view6 = Utils.findRequiredView(source, R.id.button2, "field 'button2' and method 'onViewClicked'");
    target.button2 = Utils.castView(view6, R.id.button2, "field 'button2'", Button.class);
    button2View = view6;
    view6.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    StockActivity target = this.target;
    // Throws on a second call because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userinfoStatusBarView = null;
    target.titletext = null;
    target.go = null;
    target.title = null;
    target.shaixuan = null;
    target.shaixuantext = null;
    target.textview1 = null;
    target.image1 = null;
    target.stockxiala1 = null;
    target.textview2 = null;
    target.image2 = null;
    target.stockxiala2 = null;
    target.caozuolan = null;
    target.button = null;
    target.stockRecycler = null;
    target.stockRefresh = null;
    target.tishi = null;
    target.button1 = null;
    target.button2 = null;

    // Listeners are detached through the saved views after the fields are cleared. Each listener
    // captures the activity, so clearing them drops the views' references to it.
    goView.setOnClickListener(null);
    goView = null;
    stockxiala1View.setOnClickListener(null);
    stockxiala1View = null;
    stockxiala2View.setOnClickListener(null);
    stockxiala2View = null;
    buttonView.setOnClickListener(null);
    buttonView = null;
    button1View.setOnClickListener(null);
    button1View = null;
    button2View.setOnClickListener(null);
    button2View = null;
  }
}
