/*
 * Assigns NineBitIdInfo's annotated fields from the views found under a root view and routes
 * clicks on go_back, complete and delete to its onViewClicked. unbind clears those fields and
 * removes the listeners. The one-argument constructor uses the activity's decor view as the root,
 * and each lookup fails during binding if a required view is missing or has the wrong type.
 */
package com.example.administrator.bangya.company;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class NineBitIdInfo_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private NineBitIdInfo target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View goBackClickView;
  private View completeClickView;
  private View deleteClickView;

  public NineBitIdInfo_ViewBinding(NineBitIdInfo target) {
    // The activity's decor view is used as the search root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public NineBitIdInfo_ViewBinding(final NineBitIdInfo target, View source) {
    this.target = target;

    View view;
    target.userinfoStatusBarView = Utils.findRequiredView(source, R.id.userinfo_status_bar_view, "field 'userinfoStatusBarView'");
    view = Utils.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onViewClicked'");
    target.goBack = Utils.castView(view, R.id.go_back, "field 'goBack'", LinearLayout.class);
    goBackClickView = view;
    // Each of the three click listeners forwards to the same onViewClicked, which tells the
    // buttons apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titletext = Utils.findRequiredViewAsType(source, R.id.titletext, "field 'titletext'", TextView.class);
    view = Utils.findRequiredView(source, R.id.complete, "field 'complete' and method 'onViewClicked'");
    target.complete = Utils.castView(view, R.id.complete, "field 'complete'", TextView.class);
    completeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", ConstraintLayout.class);
    target.kehuduan = Utils.findRequiredViewAsType(source, R.id.kehuduan, "field 'kehuduan'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'onViewClicked'");
    target.delete = Utils.castView(view, R.id.delete, "field 'delete'", ImageView.class);
    deleteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.idlayout = Utils.findRequiredViewAsType(source, R.id.idlayout, "field 'idlayout'", ConstraintLayout.class);
    target.remarks = Utils.findRequiredViewAsType(source, R.id.remarks, "field 'remarks'", TextView.class);
    target.edittext1 = Utils.findRequiredViewAsType(source, R.id.edittext1, "field 'edittext1'", EditText.class);
    target.edittext2 = Utils.findRequiredViewAsType(source, R.id.edittext2, "field 'edittext2'", EditText.class);
  }

  @Override
  public void unbind() {
    NineBitIdInfo target = this.target;
    // A second unbind call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userinfoStatusBarView = null;
    target.goBack = null;
    target.titletext = null;
    target.complete = null;
    target.title = null;
    target.kehuduan = null;
    target.text = null;
    target.delete = null;
    target.idlayout = null;
    target.remarks = null;
    target.edittext1 = null;
    target.edittext2 = null;

    // Detaching the listeners stops the views from calling into the activity after unbinding.
    goBackClickView.setOnClickListener(null);
    goBackClickView = null;
    completeClickView.setOnClickListener(null);
    completeClickView = null;
    deleteClickView.setOnClickListener(null);
    deleteClickView = null;
  }
}
