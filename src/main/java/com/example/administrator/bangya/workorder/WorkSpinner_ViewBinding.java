/*
 * Connects WorkSpinner's annotated view fields to the views in its layout and sends clicks on the
 * go view to onViewClicked. The constructor looks each view up by id and fails with an exception
 * if a required view is missing or has the wrong type. unbind reverses this by clearing every
 * field and removing the go listener, and may run only once per binding.
 */
package com.example.administrator.bangya.workorder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class WorkSpinner_ViewBinding implements Unbinder {
  private WorkSpinner target;

  /**
   * Holds the go view so unbind can remove its click listener after the target's fields are
   * cleared.
   */
  private View view2131297144;

  public WorkSpinner_ViewBinding(WorkSpinner target) {
    // Binds against the activity's decor view, so the whole window is searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  public WorkSpinner_ViewBinding(final WorkSpinner target, View source) {
    this.target = target;

    View view;
    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", RelativeLayout.class);
    target.fangdajing = Utils.findRequiredViewAsType(source, R.id.fangdajing, "field 'fangdajing'", LinearLayout.class);
    target.sousuo = Utils.findRequiredViewAsType(source, R.id.sousuo, "field 'sousuo'", EditText.class);
    target.cencal = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cencal'", TextView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", RelativeLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    // The go view is fetched once and used both for the go field and for the click listener.
    view = Utils.findRequiredView(source, R.id.go, "field 'go' and method 'onViewClicked'");
    target.go = Utils.castView(view, R.id.go, "field 'go'", RelativeLayout.class);
    view2131297144 = view;
    // DebouncingOnClickListener drops rapid repeat taps, so onViewClicked does not run twice for a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.textView5 = Utils.findRequiredViewAsType(source, R.id.textView5, "field 'textView5'", TextView.class);
    target.activityCompanyTop = Utils.findRequiredViewAsType(source, R.id.activity_company_top, "field 'activityCompanyTop'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    WorkSpinner target = this.target;
    // A second unbind throws because the target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBar = null;
    target.fangdajing = null;
    target.sousuo = null;
    target.cencal = null;
    target.search = null;
    target.listView = null;
    target.image = null;
    target.go = null;
    target.textView5 = null;
    target.activityCompanyTop = null;

    // Removing the listener drops its reference to the target activity.
    view2131297144.setOnClickListener(null);
    view2131297144 = null;
  }
}
