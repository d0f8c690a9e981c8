/*
 * Binds EditJob's view fields and its two click handlers to the inflated layout, and undoes this
 * on unbind. The one-argument constructor searches from the activity window's decor view. Each
 * required lookup throws an exception naming the field if its id is missing or has the wrong type.
 * goback and tijiao are kept so unbind can remove their listeners.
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

public class EditJob_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private EditJob target;

  private View gobackView;

  private View tijiaoView;

  public EditJob_ViewBinding(EditJob target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditJob_ViewBinding(final EditJob target, View source) {
    this.target = target;

    View view;
    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", RelativeLayout.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
    target.go = Utils.findRequiredViewAsType(source, R.id.go, "field 'go'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.goback, "field 'goback' and method 'onViewClicked'");
    target.goback = Utils.castView(view, R.id.goback, "field 'goback'", RelativeLayout.class);
    gobackView = view;
    // The debouncing listener suppresses a second click that arrives before the first has been
    // handled. This keeps a double tap on tijiao from opening two dialogs and starting two
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.gengduo = Utils.findRequiredViewAsType(source, R.id.gengduo, "field 'gengduo'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
    target.ticeTabLayout = Utils.findRequiredViewAsType(source, R.id.tice_tab_layout, "field 'ticeTabLayout'", SlidingTabLayout.class);
    target.workorderpage = Utils.findRequiredViewAsType(source, R.id.workorderpage, "field 'workorderpage'", ViewPager.class);
    // The lookup and the cast are separate because this view is needed both as a field and as a
    // click source.
    view = Utils.findRequiredView(source, R.id.tijiao, "field 'tijiao' and method 'onViewClicked'");
    target.tijiao = Utils.castView(view, R.id.tijiao, "field 'tijiao'", TextView.class);
    tijiaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.bottomview = Utils.findRequiredViewAsType(source, R.id.bottomview, "field 'bottomview'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    EditJob target = this.target;
    // Clearing target first makes a second unbind throw instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBar = null;
    target.title2 = null;
    target.go = null;
    target.goback = null;
    target.gengduo = null;
    target.title = null;
    target.ticeTabLayout = null;
    target.workorderpage = null;
    target.tijiao = null;
    target.bottomview = null;

    // Listeners are removed before the references are dropped, so the detached views no longer
    // call back into the activity.
    gobackView.setOnClickListener(null);
    gobackView = null;
    tijiaoView.setOnClickListener(null);
    tijiaoView = null;
  }
}
