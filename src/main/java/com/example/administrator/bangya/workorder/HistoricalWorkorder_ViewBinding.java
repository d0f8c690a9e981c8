/*
 * Connects the HistoricalWorkorder activity to its layout by looking up each required view by id
 * and storing it in the activity's matching field. It also wires the back and filter views to the
 * activity's onViewClicked. unbind reverses this by nulling the fields and removing both
 * listeners, and it may be called only once.
 */
package com.example.administrator.bangya.workorder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class HistoricalWorkorder_ViewBinding implements Unbinder {
  private HistoricalWorkorder target;

  private View returnmainView;

  private View shaixuanView;

  public HistoricalWorkorder_ViewBinding(HistoricalWorkorder target) {
    // Uses the window's decor view as the root, so each id is searched for in the activity's whole
    // view tree.
    this(target, target.getWindow().getDecorView());
  }

  public HistoricalWorkorder_ViewBinding(final HistoricalWorkorder target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type; the quoted string
    // names the field in that error.
    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", RelativeLayout.class);
    target.worktitlename = Utils.findRequiredViewAsType(source, R.id.worktitlename, "field 'worktitlename'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.worktitle = Utils.findRequiredViewAsType(source, R.id.worktitle, "field 'worktitle'", RelativeLayout.class);
    target.go = Utils.findRequiredViewAsType(source, R.id.go, "field 'go'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.returnmain, "field 'returnmain' and method 'onViewClicked'");
    target.returnmain = Utils.castView(view, R.id.returnmain, "field 'returnmain'", RelativeLayout.class);
    // Kept so that unbind can detach the listener after the activity's field has been nulled.
    returnmainView = view;
    // The debouncing listener drops rapid repeat clicks. Both clickable views call the same
    // onViewClicked, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.shaixuan, "field 'shaixuan' and method 'onViewClicked'");
    target.shaixuan = Utils.castView(view, R.id.shaixuan, "field 'shaixuan'", ImageView.class);
    shaixuanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.fragment = Utils.findRequiredViewAsType(source, R.id.fragment, "field 'fragment'", FrameLayout.class);
    target.yinying = Utils.findRequiredViewAsType(source, R.id.yinying, "field 'yinying'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HistoricalWorkorder target = this.target;
    // target is cleared by the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBar = null;
    target.worktitlename = null;
    target.count = null;
    target.worktitle = null;
    target.go = null;
    target.returnmain = null;
    target.title = null;
    target.shaixuan = null;
    target.fragment = null;
    target.yinying = null;

    // Removing the listeners ends the anonymous listeners' hold on the activity.
    returnmainView.setOnClickListener(null);
    returnmainView = null;
    shaixuanView.setOnClickListener(null);
    shaixuanView = null;
  }
}
