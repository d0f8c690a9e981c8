/*
 * Wires a HandingDetails activity to its layout: the constructor looks up each annotated view and
 * stores it in the activity's field. It also gives the back icon and both action buttons a click
 * listener that calls onViewClicked. unbind reverses this, clearing the fields and listeners, and
 * may be called only once.
 */
package com.example.administrator.bangya.stockmanger.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class HandingDetails_ViewBinding implements Unbinder {
  private HandingDetails target;

  /**
   * Kept only so unbind can remove the listeners; buttonClickView holds button1 and
   * acceptButtonClickView holds button.
   */
  private View goClickView;
  private View buttonClickView;
  private View acceptButtonClickView;

  /**
   * Uses the window's decor view as the search root, so it must run after setContentView has
   * inflated the layout.
   */
  public HandingDetails_ViewBinding(HandingDetails target) {
    this(target, target.getWindow().getDecorView());
  }

  public HandingDetails_ViewBinding(final HandingDetails target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, so a layout change surfaces
    // here at bind time.
    target.userinfoStatusBarView = Utils.findRequiredView(source, R.id.userinfo_status_bar_view, "field 'userinfoStatusBarView'");
    target.titletext = Utils.findRequiredViewAsType(source, R.id.titletext, "field 'titletext'", TextView.class);
    view = Utils.findRequiredView(source, R.id.go, "field 'go' and method 'onViewClicked'");
    target.go = Utils.castView(view, R.id.go, "field 'go'", ImageView.class);
    goClickView = view;
    // The debouncing listener drops rapid repeat taps, so one press opens at most one confirm
    // dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.button1, "field 'button1' and method 'onViewClicked'");
    target.button1 = Utils.castView(view, R.id.button1, "field 'button1'", Button.class);
    buttonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'onViewClicked'");
    target.button = Utils.castView(view, R.id.button, "field 'button'", Button.class);
    acceptButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.stockRecycler = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'stockRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HandingDetails target = this.target;
    // A second call fails here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userinfoStatusBarView = null;
    target.titletext = null;
    target.go = null;
    target.title = null;
    target.button1 = null;
    target.button = null;
    target.stockRecycler = null;

    // Clearing the listeners stops the views from keeping a reference to the activity.
    goClickView.setOnClickListener(null);
    goClickView = null;
    buttonClickView.setOnClickListener(null);
    buttonClickView = null;
    acceptButtonClickView.setOnClickListener(null);
    acceptButtonClickView = null;
  }
}
