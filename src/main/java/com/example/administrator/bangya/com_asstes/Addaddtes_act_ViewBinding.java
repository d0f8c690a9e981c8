/*
 * Connects the Addaddtes_act screen's layout to its view fields. The constructor finds each view
 * by id under a root view, casts it to the field's type and stores it on the target. It also gives
 * goback, but and context click listeners that all forward to the target's one onViewClicked
 * method. unbind undoes this by clearing every field and listener, and it may run only once per
 * binding. The lookups need the target's layout to be in place already, or the required views are
 * not found.
 */
package com.example.administrator.bangya.com_asstes;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class Addaddtes_act_ViewBinding implements Unbinder {
  /**
   * Set only until unbind runs; a null value afterwards marks this binding as cleared.
   */
  private Addaddtes_act target;

  /**
   * Kept so that unbind can remove the listener from the same view it was set on.
   */
  private View gobackView;

  private View butView;

  private View contextView;

  public Addaddtes_act_ViewBinding(Addaddtes_act target) {
    // Searches from the window's decor view, so an id is found anywhere in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  public Addaddtes_act_ViewBinding(final Addaddtes_act target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field if the id is missing or
    // the view has a different type.
    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", RelativeLayout.class);
    target.go = Utils.findRequiredViewAsType(source, R.id.go, "field 'go'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.goback, "field 'goback' and method 'onViewClicked'");
    target.goback = Utils.castView(view, R.id.goback, "field 'goback'", RelativeLayout.class);
    gobackView = view;
    // Each clickable view gets its own debouncing listener, which drops repeat clicks that arrive
    // while one is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three listeners pass the clicked view to the same method, so onViewClicked must tell
        // them apart by the view's id.
        target.onViewClicked(p0);
      }
    });
    target.title1 = Utils.findRequiredViewAsType(source, R.id.title1, "field 'title1'", RelativeLayout.class);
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
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    target.companylay = Utils.findRequiredViewAsType(source, R.id.companylay, "field 'companylay'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.context, "field 'context' and method 'onViewClicked'");
    target.context = Utils.castView(view, R.id.context, "field 'context'", TextView.class);
    contextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.conlay = Utils.findRequiredViewAsType(source, R.id.conlay, "field 'conlay'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    Addaddtes_act target = this.target;
    // A second call to unbind fails here instead of working on state that is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBar = null;
    target.go = null;
    target.goback = null;
    target.title1 = null;
    target.linearLayout = null;
    target.but = null;
    target.checkBox = null;
    target.companylay = null;
    target.context = null;
    target.conlay = null;

    // Removing the listeners drops the anonymous classes' references to the target, so the views
    // no longer keep the activity reachable.
    gobackView.setOnClickListener(null);
    gobackView = null;
    butView.setOnClickListener(null);
    butView = null;
    contextView.setOnClickListener(null);
    contextView = null;
  }
}
