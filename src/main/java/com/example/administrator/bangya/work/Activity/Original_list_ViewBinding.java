/*
 * Connects an Original_list to its layout. Each field is looked up by id under the given root
 * view, and a missing view or one of the wrong type makes the lookup throw with the quoted field
 * text. The goback view gets a debounced click listener that calls onViewClicked, which finishes
 * the activity. unbind nulls every field and removes that listener, and a second call throws
 * IllegalStateException.
 */
package com.example.administrator.bangya.work.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;
import com.flyco.tablayout.SlidingTabLayout;

public class Original_list_ViewBinding implements Unbinder {
  private Original_list target;

  private View gobackView;

  public Original_list_ViewBinding(Original_list target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public Original_list_ViewBinding(final Original_list target, View source) {
    this.target = target;

    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", RelativeLayout.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
    target.go = Utils.findRequiredViewAsType(source, R.id.go, "field 'go'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.goback, "field 'goback' and method 'onViewClicked'");
    target.goback = Utils.castView(view, R.id.goback, "field 'goback'", RelativeLayout.class);
    // The view is kept so that unbind can remove its click listener later.
    gobackView = view;
    // The debouncing listener drops a tap that arrives before the previous one has been handled,
    // so a double tap calls finish once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.gengduo = Utils.findRequiredViewAsType(source, R.id.gengduo, "field 'gengduo'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
    target.ticeTabLayout = Utils.findRequiredViewAsType(source, R.id.tice_tab_layout, "field 'ticeTabLayout'", SlidingTabLayout.class);
    target.workorderpage = Utils.findRequiredViewAsType(source, R.id.workorderpage, "field 'workorderpage'", ViewPager.class);
  }

  @Override
  public void unbind() {
    Original_list target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated unbind fails at the null check above.
    this.target = null;

    target.statusBar = null;
    target.title2 = null;
    target.go = null;
    target.goback = null;
    target.gengduo = null;
    target.title = null;
    target.ticeTabLayout = null;
    target.workorderpage = null;

    gobackView.setOnClickListener(null);
    gobackView = null;
  }
}
