/*
 * Connects a GoodsInfo screen's views to its fields and sends clicks on five layout containers to
 * onViewClicked. The constructor looks up each required view under source and fails with the
 * quoted field name if a view is missing or of the wrong type. It keeps the clickable views so
 * unbind can detach their listeners. unbind nulls target first, so a second call throws
 * IllegalStateException; it then nulls every bound field and removes the listeners.
 */
package com.example.administrator.bangya.workorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class GoodsInfo_ViewBinding implements Unbinder {
  private GoodsInfo target;

  /**
   * Kept only so unbind can remove the click listeners; the matching fields on target are cleared
   * separately.
   */
  private View bianjilayClickView;
  private View tianjialayClickView;
  private View tijiaolayClickView;
  private View shezhiClickView;
  private View shaixuanlayClickView;

  public GoodsInfo_ViewBinding(GoodsInfo target) {
    // Uses the activity window's decor view as the lookup root, so any view in the screen's layout
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  public GoodsInfo_ViewBinding(final GoodsInfo target, View source) {
    this.target = target;

    View view;
    target.bianji = Utils.findRequiredViewAsType(source, R.id.bianji, "field 'bianji'", ImageView.class);
    target.bianjitext = Utils.findRequiredViewAsType(source, R.id.bianjitext, "field 'bianjitext'", TextView.class);
    // The view is first found untyped so the same instance can both get the click listener and be
    // cast for the typed field.
    view = Utils.findRequiredView(source, R.id.bianjilay, "field 'bianjilay' and method 'onViewClicked'");
    target.bianjilay = Utils.castView(view, R.id.bianjilay, "field 'bianjilay'", RelativeLayout.class);
    bianjilayClickView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, then forwards the tapped view to
    // onViewClicked(View).
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tianjia = Utils.findRequiredViewAsType(source, R.id.tianjia, "field 'tianjia'", ImageView.class);
    target.tianjiatext = Utils.findRequiredViewAsType(source, R.id.tianjiatext, "field 'tianjiatext'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tianjialay, "field 'tianjialay' and method 'onViewClicked'");
    target.tianjialay = Utils.castView(view, R.id.tianjialay, "field 'tianjialay'", RelativeLayout.class);
    tianjialayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tijiao = Utils.findRequiredViewAsType(source, R.id.tijiao, "field 'tijiao'", ImageView.class);
    target.tijiaotext = Utils.findRequiredViewAsType(source, R.id.tijiaotext, "field 'tijiaotext'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tijiaolay, "field 'tijiaolay' and method 'onViewClicked'");
    target.tijiaolay = Utils.castView(view, R.id.tijiaolay, "field 'tijiaolay'", RelativeLayout.class);
    tijiaolayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.setimage = Utils.findRequiredViewAsType(source, R.id.setimage, "field 'setimage'", ImageView.class);
    target.settext = Utils.findRequiredViewAsType(source, R.id.settext, "field 'settext'", TextView.class);
    view = Utils.findRequiredView(source, R.id.shezhi, "field 'shezhi' and method 'onViewClicked'");
    target.shezhi = Utils.castView(view, R.id.shezhi, "field 'shezhi'", RelativeLayout.class);
    shezhiClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", RelativeLayout.class);
    target.shaixuan = Utils.findRequiredViewAsType(source, R.id.shaixuan, "field 'shaixuan'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.shaixuanlay, "field 'shaixuanlay' and method 'onViewClicked'");
    target.shaixuanlay = Utils.castView(view, R.id.shaixuanlay, "field 'shaixuanlay'", ConstraintLayout.class);
    shaixuanlayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This one calls the no-argument onViewClicked overload, unlike the other four containers,
        // which pass the tapped view.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    GoodsInfo target = this.target;
    // Guards against a second unbind; target is nulled before the fields are touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bianji = null;
    target.bianjitext = null;
    target.bianjilay = null;
    target.tianjia = null;
    target.tianjiatext = null;
    target.tianjialay = null;
    target.tijiao = null;
    target.tijiaotext = null;
    target.tijiaolay = null;
    target.setimage = null;
    target.settext = null;
    target.shezhi = null;
    target.statusBar = null;
    target.shaixuan = null;
    target.shaixuanlay = null;

    // The listeners can still be removed after the target's fields are nulled, because these
    // separate view references were kept for that purpose.
    bianjilayClickView.setOnClickListener(null);
    bianjilayClickView = null;
    tianjialayClickView.setOnClickListener(null);
    tianjialayClickView = null;
    tijiaolayClickView.setOnClickListener(null);
    tijiaolayClickView = null;
    shezhiClickView.setOnClickListener(null);
    shezhiClickView = null;
    shaixuanlayClickView.setOnClickListener(null);
    shaixuanlayClickView = null;
  }
}
