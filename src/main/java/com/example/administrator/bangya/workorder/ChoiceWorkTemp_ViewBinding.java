/*
 * Binds ChoiceWorkTemp's view fields to views looked up by id under a root view, and sends clicks
 * on the goback view to the activity's onViewClicked. The constructor resolves every required view
 * and installs the click listener. unbind later nulls those fields and removes the listener, and
 * can run only once per binding.
 */
package com.example.administrator.bangya.workorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class ChoiceWorkTemp_ViewBinding implements Unbinder {
  private ChoiceWorkTemp target;

  /**
   * Kept so that unbind can detach its click listener after the activity's own field has been
   * cleared.
   */
  private View gobackView;

  public ChoiceWorkTemp_ViewBinding(ChoiceWorkTemp target) {
    // Searches from the window's decor view, so the activity's content view must be set before
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public ChoiceWorkTemp_ViewBinding(final ChoiceWorkTemp target, View source) {
    this.target = target;

    target.go = Utils.findRequiredViewAsType(source, R.id.go, "field 'go'", ImageView.class);
    View view;
    // The description string is used only in the error raised when the id is absent from the
    // layout.
    view = Utils.findRequiredView(source, R.id.goback, "field 'goback' and method 'onViewClicked'");
    target.goback = Utils.castView(view, R.id.goback, "field 'goback'", RelativeLayout.class);
    gobackView = view;
    // The debouncing listener drops a rapid second tap, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", ConstraintLayout.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChoiceWorkTemp target = this.target;
    // A second unbind call lands here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.go = null;
    target.goback = null;
    target.title = null;
    target.listview = null;
    target.statusBar = null;

    gobackView.setOnClickListener(null);
    gobackView = null;
  }
}
