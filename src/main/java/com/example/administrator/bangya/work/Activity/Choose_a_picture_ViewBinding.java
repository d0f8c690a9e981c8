/*
 * Connects Choose_a_picture's annotated fields to views looked up by id under a source view. It
 * routes clicks on selected, download_layout, delete_layout and go_back to onViewClicked through
 * debounced listeners. The constructor does every lookup and fails through Utils.findRequiredView
 * when a required view is absent. unbind reverses this by nulling the fields and detaching the
 * four listeners.
 */
package com.example.administrator.bangya.work.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class Choose_a_picture_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; null marks the bindings as already released.
   */
  private Choose_a_picture target;

  /**
   * The four clickable views are kept so unbind can remove their listeners.
   */
  private View view7f090738;

  private View view7f0902c1;

  private View view7f090290;

  private View view7f090379;

  /**
   * Uses the activity window's decor view as the lookup root, so the content view has to be set
   * first, as onCreate does before binding.
   */
  public Choose_a_picture_ViewBinding(Choose_a_picture target) {
    this(target, target.getWindow().getDecorView());
  }

  public Choose_a_picture_ViewBinding(final Choose_a_picture target, View source) {
    this.target = target;

    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
    // findRequiredView then castView, rather than findRequiredViewAsType, because the same view is
    // also stored and given a click listener.
    View view = Utils.findRequiredView(source, R.id.selected, "field 'selected' and method 'onViewClicked'");
    target.selected = Utils.castView(view, R.id.selected, "field 'selected'", TextView.class);
    view7f090738 = view;
    // DebouncingOnClickListener ignores a click arriving before the previous one's re-enable post
    // has run, and that state is shared across these listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.download = Utils.findRequiredViewAsType(source, R.id.download, "field 'download'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.download_layout, "field 'downloadLayout' and method 'onViewClicked'");
    target.downloadLayout = Utils.castView(view, R.id.download_layout, "field 'downloadLayout'", ConstraintLayout.class);
    view7f0902c1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imagedelete = Utils.findRequiredViewAsType(source, R.id.imagedelete, "field 'imagedelete'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.delete_layout, "field 'deleteLayout' and method 'onViewClicked'");
    target.deleteLayout = Utils.castView(view, R.id.delete_layout, "field 'deleteLayout'", ConstraintLayout.class);
    view7f090290 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onViewClicked'");
    target.goBack = Utils.castView(view, R.id.go_back, "field 'goBack'", TextView.class);
    view7f090379 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titletext = Utils.findRequiredViewAsType(source, R.id.titletext, "field 'titletext'", TextView.class);
    target.xiazai = Utils.findRequiredViewAsType(source, R.id.xiazai, "field 'xiazai'", TextView.class);
    target.shanchu = Utils.findRequiredViewAsType(source, R.id.shanchu, "field 'shanchu'", TextView.class);
  }

  /**
   * Throws on a second call; otherwise nulls every bound field and removes the listeners set in
   * the constructor.
   */
  @Override
  public void unbind() {
    Choose_a_picture target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBar = null;
    target.title = null;
    target.selected = null;
    target.recyclerView = null;
    target.download = null;
    target.downloadLayout = null;
    target.imagedelete = null;
    target.deleteLayout = null;
    target.bottomLayout = null;
    target.goBack = null;
    target.titletext = null;
    target.xiazai = null;
    target.shanchu = null;

    view7f090738.setOnClickListener(null);
    view7f090738 = null;
    view7f0902c1.setOnClickListener(null);
    view7f0902c1 = null;
    view7f090290.setOnClickListener(null);
    view7f090290 = null;
    view7f090379.setOnClickListener(null);
    view7f090379 = null;
  }
}
