/*
 * Binds Check_in_results's annotated view fields from a source view by ID, and ButterKnife's
 * required lookups throw when one is missing. When only the activity is given, the window's decor
 * view is the source. Only go_back gets a click listener, a debounced one that calls the
 * no-argument onViewClicked. unbind nulls each bound field, removes that listener and refuses a
 * second call.
 */
package com.example.administrator.bangya.SignIn;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class Check_in_results_ViewBinding implements Unbinder {
  private Check_in_results target;

  /**
   * Holds the go_back view so that unbind can detach its listener after the field itself is
   * nulled.
   */
  private View goBackView;

  public Check_in_results_ViewBinding(Check_in_results target) {
    this(target, target.getWindow().getDecorView());
  }

  public Check_in_results_ViewBinding(final Check_in_results target, View source) {
    this.target = target;

    target.userinfoStatusBarView = Utils.findRequiredView(source, R.id.userinfo_status_bar_view, "field 'userinfoStatusBarView'");
    View view;
    view = Utils.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onViewClicked'");
    target.goBack = Utils.castView(view, R.id.go_back, "field 'goBack'", LinearLayout.class);
    goBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is dropped because the target's handler takes no argument.
        target.onViewClicked();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", ConstraintLayout.class);
    target.tishi = Utils.findRequiredViewAsType(source, R.id.tishi, "field 'tishi'", ConstraintLayout.class);
    // timelay, positionlay and remarkslay are bound as TextViews here, while Check_histry binds
    // its timelay as a ConstraintLayout.
    target.timelay = Utils.findRequiredViewAsType(source, R.id.timelay, "field 'timelay'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.positionlay = Utils.findRequiredViewAsType(source, R.id.positionlay, "field 'positionlay'", TextView.class);
    target.position = Utils.findRequiredViewAsType(source, R.id.position, "field 'position'", TextView.class);
    target.remarkslay = Utils.findRequiredViewAsType(source, R.id.remarkslay, "field 'remarkslay'", TextView.class);
    target.remarks = Utils.findRequiredViewAsType(source, R.id.remarks, "field 'remarks'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.photoImage = Utils.findRequiredViewAsType(source, R.id.photo_image, "field 'photoImage'", ImageView.class);
    // tag_container, tags_ and bianjitit are not bound here; the activity looks them up itself in
    // onCreate.
    target.imagecount = Utils.findRequiredViewAsType(source, R.id.imagecount, "field 'imagecount'", TextView.class);
  }

  @Override
  public void unbind() {
    Check_in_results target = this.target;
    // target is cleared before the fields are, so a repeated unbind fails at this check instead of
    // writing to the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userinfoStatusBarView = null;
    target.goBack = null;
    target.title = null;
    target.tishi = null;
    target.timelay = null;
    target.time = null;
    target.positionlay = null;
    target.position = null;
    target.remarkslay = null;
    target.remarks = null;
    target.image = null;
    target.photoImage = null;
    target.imagecount = null;

    goBackView.setOnClickListener(null);
    goBackView = null;
  }
}
