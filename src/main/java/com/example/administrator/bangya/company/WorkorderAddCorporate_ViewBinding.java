/*
 * Connects WorkorderAddCorporate's annotated fields to views found by id in the given root, and
 * routes clicks on the back area, save icon and company text to onViewClicked. The one-argument
 * constructor uses the window's decor view as the root. unbind reverses every assignment and
 * detaches the three click listeners, and may run only once per binding.
 */
package com.example.administrator.bangya.company;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class WorkorderAddCorporate_ViewBinding implements Unbinder {
  private WorkorderAddCorporate target;

  /**
   * Clickable views kept only so unbind can remove their listeners after the target's fields are
   * cleared.
   */
  private View returnDoorViewRef;
  private View bianjiViewRef;
  private View gocompanyViewRef;

  public WorkorderAddCorporate_ViewBinding(WorkorderAddCorporate target) {
    this(target, target.getWindow().getDecorView());
  }

  public WorkorderAddCorporate_ViewBinding(final WorkorderAddCorporate target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the layout lacks the id or the view has
    // another type.
    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", RelativeLayout.class);
    target.title1 = Utils.findRequiredViewAsType(source, R.id.title1, "field 'title1'", TextView.class);
    target.go = Utils.findRequiredViewAsType(source, R.id.go, "field 'go'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.return_door, "field 'returnDoor' and method 'onViewClicked'");
    target.returnDoor = Utils.castView(view, R.id.return_door, "field 'returnDoor'", RelativeLayout.class);
    returnDoorViewRef = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap counts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bianji, "field 'bianji' and method 'onViewClicked'");
    target.bianji = Utils.castView(view, R.id.bianji, "field 'bianji'", ImageView.class);
    bianjiViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.activityAddcorporateTop = Utils.findRequiredViewAsType(source, R.id.activity_addcorporate_top, "field 'activityAddcorporateTop'", RelativeLayout.class);
    target.LinearLayoutMain = Utils.findRequiredViewAsType(source, R.id.LinearLayout_main, "field 'LinearLayoutMain'", LinearLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.seatnumber = Utils.findRequiredViewAsType(source, R.id.seatnumber, "field 'seatnumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.gocompany, "field 'gocompany' and method 'onViewClicked'");
    target.gocompany = Utils.castView(view, R.id.gocompany, "field 'gocompany'", TextView.class);
    gocompanyViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WorkorderAddCorporate target = this.target;
    // A second unbind throws, because the first already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBar = null;
    target.title1 = null;
    target.go = null;
    target.returnDoor = null;
    target.bianji = null;
    target.activityAddcorporateTop = null;
    target.LinearLayoutMain = null;
    target.name = null;
    target.phone = null;
    target.seatnumber = null;
    target.gocompany = null;

    // Listeners are removed so the views no longer hold references to the activity.
    returnDoorViewRef.setOnClickListener(null);
    returnDoorViewRef = null;
    bianjiViewRef.setOnClickListener(null);
    bianjiViewRef = null;
    gocompanyViewRef.setOnClickListener(null);
    gocompanyViewRef = null;
  }
}
