/*
 * Connects AddWorkFormInfo's views to its fields by resource id and routes taps on goback and but
 * to its onViewClicked method. unbind then clears those fields and listeners, and it may be called
 * only once.
 */
package com.example.administrator.bangya.workorder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class AddWorkFormInfo_ViewBinding implements Unbinder {
  private AddWorkFormInfo target;

  private View gobackClickView;

  private View butClickView;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set.
   */
  public AddWorkFormInfo_ViewBinding(AddWorkFormInfo target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddWorkFormInfo_ViewBinding(final AddWorkFormInfo target, View source) {
    this.target = target;

    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", RelativeLayout.class);
    target.go = Utils.findRequiredViewAsType(source, R.id.go, "field 'go'", ImageView.class);
    View view = Utils.findRequiredView(source, R.id.goback, "field 'goback' and method 'onViewClicked'");
    target.goback = Utils.castView(view, R.id.goback, "field 'goback'", RelativeLayout.class);
    gobackClickView = view;
    // The debouncing listener ignores a repeat tap that arrives before the previous one has been
    // handled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title1 = Utils.findRequiredViewAsType(source, R.id.title1, "field 'title1'", RelativeLayout.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.workorderlayout, "field 'linearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.but, "field 'but' and method 'onViewClicked'");
    target.but = Utils.castView(view, R.id.but, "field 'but'", Button.class);
    butClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddWorkFormInfo target = this.target;
    // A second call throws, because target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBar = null;
    target.go = null;
    target.goback = null;
    target.title1 = null;
    target.linearLayout = null;
    target.but = null;

    // The listeners are removed so the views no longer call back into the released activity.
    gobackClickView.setOnClickListener(null);
    gobackClickView = null;
    butClickView.setOnClickListener(null);
    butClickView = null;
  }
}
