/*
 * Binds PiliangShuxing's annotated fields to views found in the given root and routes clicks on
 * four of them to onViewClicked. Each clickable view is kept in a field so that unbind can detach
 * its listener. unbind nulls the target's view fields and listeners, and it may run only once.
 */
package com.example.administrator.bangya.work.Fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class PiliangShuxing_ViewBinding implements Unbinder {
  private PiliangShuxing target;

  /**
   * These hold the views that got click listeners, because unbind must reach them after the
   * target's fields are cleared.
   */
  private View serevcenameClick;
  private View buttonClick;
  private View recyclerViewClick;
  private View button1Click;

  public PiliangShuxing_ViewBinding(final PiliangShuxing target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source. The message string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.serevcename, "field 'serevcename' and method 'onViewClicked'");
    target.serevcename = Utils.castView(view, R.id.serevcename, "field 'serevcename'", TextView.class);
    serevcenameClick = view;
    // The debouncing listener drops a repeated tap that arrives before the first one has been
    // handled, so onViewClicked fires once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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
  }

  @Override
  public void unbind() {
    PiliangShuxing target = this.target;
    // A second unbind finds target already null and throws, which is why PiliangShuxing nulls its
    // Unbinder after use.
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

    // The listeners are removed as well as the fields, because they capture target and would
    // otherwise keep the fragment reachable from the views.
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
