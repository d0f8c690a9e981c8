/*
 * Binds the goback view of a LocationDemo into its field and sends that view's clicks to
 * onViewClicked through a debounced listener. unbind undoes both steps and refuses a second call.
 */
package com.example.administrator.bangya.workMap;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.widget.RelativeLayout;
import com.example.administrator.bangya.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LocationDemo_ViewBinding implements Unbinder {
  private LocationDemo target;

  private View gobackView;

  @UiThread
  public LocationDemo_ViewBinding(LocationDemo target) {
    // Searches from the window's decor view, so the activity's layout must already be set or the
    // required view is not found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationDemo_ViewBinding(final LocationDemo target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.goback, "field 'goback' and method 'onViewClicked'");
    target.goback = Utils.castView(view, R.id.goback, "field 'goback'", RelativeLayout.class);
    gobackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationDemo target = this.target;
    // target also serves as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goback = null;

    // The listener is removed through the kept view reference because target.goback has just been
    // nulled.
    gobackView.setOnClickListener(null);
    gobackView = null;
  }
}
