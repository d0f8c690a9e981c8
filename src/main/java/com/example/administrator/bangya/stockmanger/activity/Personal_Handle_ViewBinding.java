/*
 * Wires the Personal_Handle screen's views to its fields through ButterKnife and routes taps on
 * the go icon to the screen's no-argument onViewClicked(). The constructor finds each view by id
 * in the source tree and fails if a required one is missing. unbind() reverses this and may run
 * only once: it clears target first and throws on a second call.
 */
package com.example.administrator.bangya.stockmanger.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;
import com.flyco.tablayout.SlidingTabLayout;

public class Personal_Handle_ViewBinding implements Unbinder {
  private Personal_Handle target;

  private View goView;

  /**
   * Searches from the activity window's decor view, so the content layout must already be set or
   * every required lookup fails.
   */
  public Personal_Handle_ViewBinding(Personal_Handle target) {
    this(target, target.getWindow().getDecorView());
  }

  public Personal_Handle_ViewBinding(final Personal_Handle target, View source) {
    this.target = target;

    target.userinfoStatusBarView = Utils.findRequiredView(source, R.id.userinfo_status_bar_view, "field 'userinfoStatusBarView'");
    target.titletext = Utils.findRequiredViewAsType(source, R.id.titletext, "field 'titletext'", TextView.class);
    View view1 = Utils.findRequiredView(source, R.id.go, "field 'go' and method 'onViewClicked'");
    target.go = Utils.castView(view1, R.id.go, "field 'go'", ImageView.class);
    // Kept so unbind() can still detach the click listener after target.go has been nulled.
    goView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", ConstraintLayout.class);
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tice_tab_layout, "field 'tablayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.workorderpage, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    Personal_Handle target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userinfoStatusBarView = null;
    target.titletext = null;
    target.go = null;
    target.title = null;
    target.tablayout = null;
    target.viewPager = null;

    goView.setOnClickListener(null);
    goView = null;
  }
}
