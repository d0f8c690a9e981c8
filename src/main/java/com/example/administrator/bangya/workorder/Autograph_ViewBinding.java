/*
 * Binds Autograph's views and clicks ButterKnife style. The constructor finds each required view
 * by id in the source view, casts it and assigns it to the target field. It routes the four button
 * views to onViewClicked through debouncing listeners and keeps those four views. unbind clears
 * the target's fields and those listeners, and it may run only once per binding.
 */
package com.example.administrator.bangya.workorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.autograph.PaletteView;

public class Autograph_ViewBinding implements Unbinder {
  private Autograph target;

  private View viewChexiao;

  private View viewChongzuo;

  private View viewGoback;

  private View viewTijiao;

  public Autograph_ViewBinding(Autograph target) {
    // With no explicit source, lookups start from the activity window's decor view, so
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public Autograph_ViewBinding(final Autograph target, View source) {
    this.target = target;

    View view;
    target.palette = Utils.findRequiredViewAsType(source, R.id.palette, "field 'palette'", PaletteView.class);
    // A view that is both a field and a click target is fetched once, cast for the field, then
    // kept so its listener can be removed later.
    view = Utils.findRequiredView(source, R.id.chexiao, "field 'chexiao' and method 'onViewClicked'");
    target.chexiao = Utils.castView(view, R.id.chexiao, "field 'chexiao'", TextView.class);
    viewChexiao = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, which keeps a
    // fast double tap on submit from starting two uploads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chongzuo, "field 'chongzuo' and method 'onViewClicked'");
    target.chongzuo = Utils.castView(view, R.id.chongzuo, "field 'chongzuo'", TextView.class);
    viewChongzuo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.goback, "field 'goback' and method 'onViewClicked'");
    target.goback = Utils.castView(view, R.id.goback, "field 'goback'", TextView.class);
    viewGoback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tijiao, "field 'tijiao' and method 'onViewClicked'");
    target.tijiao = Utils.castView(view, R.id.tijiao, "field 'tijiao'", TextView.class);
    viewTijiao = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", RelativeLayout.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.nativ = Utils.findRequiredViewAsType(source, R.id.nativ, "field 'nativ'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    Autograph target = this.target;
    // target is nulled on the first unbind, so a second call fails here instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.palette = null;
    target.chexiao = null;
    target.chongzuo = null;
    target.goback = null;
    target.tijiao = null;
    target.statusBar = null;
    target.image = null;
    target.nativ = null;

    // Removing the listeners releases the anonymous classes that hold target, so the views no
    // longer reference the activity.
    viewChexiao.setOnClickListener(null);
    viewChexiao = null;
    viewChongzuo.setOnClickListener(null);
    viewChongzuo = null;
    viewGoback.setOnClickListener(null);
    viewGoback = null;
    viewTijiao.setOnClickListener(null);
    viewTijiao = null;
  }
}
