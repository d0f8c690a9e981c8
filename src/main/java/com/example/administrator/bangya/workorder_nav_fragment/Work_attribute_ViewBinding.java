/*
 * Wires a Work_attribute object to views found under a given root view and sends clicks on four of
 * them to its onViewClicked method; unbind undoes both. The constructor resolves each field by
 * resource id through Butterknife's Utils helpers, which throw if a view is absent or of the wrong
 * type, so the layout must contain all eleven ids. The four clickable views are also held here so
 * unbind can detach their listeners after nulling the target's fields.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class Work_attribute_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private Work_attribute target;

  /**
   * Kept apart from the target's fields because unbind clears those first and still needs these
   * views to remove their listeners.
   */
  private View serevcenameClick;
  private View buttonClick;
  private View recyclerViewClick;
  private View button1Click;

  public Work_attribute_ViewBinding(final Work_attribute target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not under source; the quoted text only names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.serevcename, "field 'serevcename' and method 'onViewClicked'");
    target.serevcename = Utils.castView(view, R.id.serevcename, "field 'serevcename'", TextView.class);
    serevcenameClick = view;
    // The debouncing listener ignores a click that arrives while an earlier debounced click is
    // still being handled, then calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four listeners pass the clicked view to the same method, so the target has to tell
        // them apart, for example by the view's id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'onViewClicked'");
    target.button = Utils.castView(view, R.id.button, "field 'button'", ImageButton.class);
    buttonClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.textxuan = Utils.findRequiredViewAsType(source, R.id.textxuan, "field 'textxuan'", TextView.class);
    target.serviceLay = Utils.findRequiredViewAsType(source, R.id.service_lay, "field 'serviceLay'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.recyclerView, "field 'recyclerView' and method 'onViewClicked'");
    // The view with this id must be a TextView, or castView throws.
    target.recyclerView = Utils.castView(view, R.id.recyclerView, "field 'recyclerView'", TextView.class);
    recyclerViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button1, "field 'button1' and method 'onViewClicked'");
    target.button1 = Utils.castView(view, R.id.button1, "field 'button1'", ImageButton.class);
    button1Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.cappyLay = Utils.findRequiredViewAsType(source, R.id.cappy_lay, "field 'cappyLay'", RelativeLayout.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
    target.founder = Utils.findRequiredViewAsType(source, R.id.founder, "field 'founder'", TextView.class);
    target.creationTime = Utils.findRequiredViewAsType(source, R.id.creation_time, "field 'creationTime'", TextView.class);
  }

  @Override
  public void unbind() {
    Work_attribute target = this.target;
    // A second unbind call reaches this throw because the first call nulled this.target just
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.serevcename = null;
    target.button = null;
    target.textxuan = null;
    target.serviceLay = null;
    target.recyclerView = null;
    target.button1 = null;
    target.text = null;
    target.cappyLay = null;
    target.code = null;
    target.founder = null;
    target.creationTime = null;

    // Clearing the listeners drops the anonymous listeners that hold the target, so these views no
    // longer keep it reachable.
    serevcenameClick.setOnClickListener(null);
    serevcenameClick = null;
    buttonClick.setOnClickListener(null);
    buttonClick = null;
    recyclerViewClick.setOnClickListener(null);
    recyclerViewClick = null;
    button1Click.setOnClickListener(null);
    button1Click = null;
  }
}
