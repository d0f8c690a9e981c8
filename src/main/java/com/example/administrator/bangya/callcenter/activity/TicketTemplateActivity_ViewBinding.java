/*
 * Connects TicketTemplateActivity's layout to the activity's public view fields and sends clicks
 * on the back and confirm views to onViewClicked. The constructor looks up each id in the source
 * view, failing with a message naming the field if a required view is absent, and keeps the two
 * clickable views so unbind can detach their listeners. unbind clears every field and listener and
 * throws if called a second time.
 */
package com.example.administrator.bangya.callcenter.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class TicketTemplateActivity_ViewBinding implements Unbinder {
  private TicketTemplateActivity target;

  private View gobackView;

  private View confirmSelectView;

  public TicketTemplateActivity_ViewBinding(TicketTemplateActivity target) {
    // Searches the activity window's decor view, which holds the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  public TicketTemplateActivity_ViewBinding(final TicketTemplateActivity target, View source) {
    this.target = target;

    View view;
    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.goback, "field 'goback' and method 'onViewClicked'");
    target.goback = Utils.castView(view, R.id.goback, "field 'goback'", RelativeLayout.class);
    gobackView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession before calling
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    view = Utils.findRequiredView(source, R.id.confirm_select, "field 'confirmSelect' and method 'onViewClicked'");
    target.confirmSelect = Utils.castView(view, R.id.confirm_select, "field 'confirmSelect'", TextView.class);
    confirmSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.template_progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    TicketTemplateActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBar = null;
    target.goback = null;
    target.listview = null;
    target.confirmSelect = null;
    target.progressBar = null;

    gobackView.setOnClickListener(null);
    gobackView = null;
    confirmSelectView.setOnClickListener(null);
    confirmSelectView = null;
  }
}
