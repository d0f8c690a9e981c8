/*
 * Attaches the ModifyWorkFrom activity's views to its fields by id and sends clicks on the goback
 * view and the but button to the activity's onViewClicked. unbind clears those fields and
 * listeners and fails if it is called twice.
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

public class ModifyWorkFrom_ViewBinding implements Unbinder {
  private ModifyWorkFrom target;

  private View gobackView;

  private View butView;

  public ModifyWorkFrom_ViewBinding(ModifyWorkFrom target) {
    // Searches the decor view, and so the whole window, for every id.
    this(target, target.getWindow().getDecorView());
  }

  public ModifyWorkFrom_ViewBinding(final ModifyWorkFrom target, View source) {
    this.target = target;

    View view;
    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", RelativeLayout.class);
    target.go = Utils.findRequiredViewAsType(source, R.id.go, "field 'go'", ImageView.class);
    // The failure message names both the field and the method, because this one view serves both.
    view = Utils.findRequiredView(source, R.id.goback, "field 'goback' and method 'onViewClicked'");
    target.goback = Utils.castView(view, R.id.goback, "field 'goback'", RelativeLayout.class);
    gobackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title1 = Utils.findRequiredViewAsType(source, R.id.title1, "field 'title1'", RelativeLayout.class);
    // The field linearLayout is filled from the view with id workorderlayout, so the field name
    // and the id differ.
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.workorderlayout, "field 'linearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.but, "field 'but' and method 'onViewClicked'");
    target.but = Utils.castView(view, R.id.but, "field 'but'", Button.class);
    butView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ModifyWorkFrom target = this.target;
    // target is nulled just below, so a repeated unbind throws here instead of touching fields
    // that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBar = null;
    target.go = null;
    target.goback = null;
    target.title1 = null;
    target.linearLayout = null;
    target.but = null;

    // Detaching the listeners ends their reference to the activity.
    gobackView.setOnClickListener(null);
    gobackView = null;
    butView.setOnClickListener(null);
    butView = null;
  }
}
