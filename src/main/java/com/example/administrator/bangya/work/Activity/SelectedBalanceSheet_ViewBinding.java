/*
 * Connects SelectedBalanceSheet to three required views and routes a click on any of them to
 * target.onViewClicked with the clicked view. Clicks go through DebouncingOnClickListener, and
 * unbind clears the listeners and references; it may be called only once.
 */
package com.example.administrator.bangya.work.Activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class SelectedBalanceSheet_ViewBinding implements Unbinder {
  private SelectedBalanceSheet target;

  private View bianjilay;

  private View tijiaolay;

  private View piliangxiugai;

  public SelectedBalanceSheet_ViewBinding(SelectedBalanceSheet target) {
    // Binds against the activity's decor view, so every id is searched in the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public SelectedBalanceSheet_ViewBinding(final SelectedBalanceSheet target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the string names the bound method in that error
    // message.
    view = Utils.findRequiredView(source, R.id.bianjilay, "method 'onViewClicked'");
    bianjilay = view;
    // The debouncing listener ignores further clicks that arrive before the current one has been
    // dispatched, so a double tap gives one onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tijiaolay, "method 'onViewClicked'");
    tijiaolay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.piliangxiugai, "method 'onViewClicked'");
    piliangxiugai = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    bianjilay.setOnClickListener(null);
    bianjilay = null;
    tijiaolay.setOnClickListener(null);
    tijiaolay = null;
    piliangxiugai.setOnClickListener(null);
    piliangxiugai = null;
  }
}
