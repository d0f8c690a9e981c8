/*
 * Connects SignInActivity to its layout. The constructor finds each view by id, casts it and
 * stores it in an activity field. It also gives go_back, record, currentlacition and timelay a
 * debouncing click listener that forwards to the activity's single onViewClicked. The one-argument
 * constructor searches the window's decor view, so the content view must already be set. unbind
 * reverses this once: it nulls every activity field, then removes the four listeners through the
 * views kept in this object.
 */
package com.example.administrator.bangya.SignIn;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.example.administrator.bangya.R;

public class SignInActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target is how a second unbind is detected.
   */
  private SignInActivity target;

  /**
   * This field and the three below keep the clickable views apart from the activity's fields, so
   * unbind can still reach them to remove listeners after those fields are nulled.
   */
  private View viewTimelay;

  private View viewCurrentlacition;

  private View viewRecord;

  private View viewGoBack;

  public SignInActivity_ViewBinding(SignInActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    // ButterKnife's required lookups throw when the id is not in the layout or the view has
    // another type; the string only names the field in that error.
    target.userinfoStatusBarView = Utils.findRequiredView(source, R.id.userinfo_status_bar_view, "field 'userinfoStatusBarView'");
    target.detailBackImage = Utils.findRequiredViewAsType(source, R.id.detail_back_image, "field 'detailBackImage'", ImageView.class);
    View view;
    // Clickable views are found uncast first, so one View can be stored for unbind, cast into the
    // activity field and given its listener.
    view = Utils.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onViewClicked'");
    target.goBack = Utils.castView(view, R.id.go_back, "field 'goBack'", LinearLayout.class);
    viewGoBack = view;
    // All four listeners call the same onViewClicked, which gets the clicked view and has to tell
    // them apart by it. The debouncing base class drops extra taps that come in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record, "field 'record' and method 'onViewClicked'");
    target.record = Utils.castView(view, R.id.record, "field 'record'", TextView.class);
    viewRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", ConstraintLayout.class);
    target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    target.text2 = Utils.findRequiredViewAsType(source, R.id.text2, "field 'text2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.currentlacition, "field 'currentlacition' and method 'onViewClicked'");
    target.currentlacition = Utils.castView(view, R.id.currentlacition, "field 'currentlacition'", ConstraintLayout.class);
    viewCurrentlacition = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.bmapView = Utils.findRequiredViewAsType(source, R.id.bmapView, "field 'bmapView'", MapView.class);
    target.mapcon = Utils.findRequiredViewAsType(source, R.id.mapcon, "field 'mapcon'", ConstraintLayout.class);
    target.beizhu = Utils.findRequiredViewAsType(source, R.id.beizhu, "field 'beizhu'", TextView.class);
    target.edittext = Utils.findRequiredViewAsType(source, R.id.edittext, "field 'edittext'", EditText.class);
    target.beizhulay = Utils.findRequiredViewAsType(source, R.id.beizhulay, "field 'beizhulay'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.timelay, "field 'timelay' and method 'onViewClicked'");
    target.timelay = Utils.castView(view, R.id.timelay, "field 'timelay'", ConstraintLayout.class);
    viewTimelay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.regReqCodeGifView = Utils.findRequiredViewAsType(source, R.id.reg_req_code_gif_view, "field 'regReqCodeGifView'", ProgressBar.class);
    // Bound as a plain View with no cast, like userinfoStatusBarView.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
  }

  @Override
  public void unbind() {
    SignInActivity target = this.target;
    // A second call fails here instead of working on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userinfoStatusBarView = null;
    target.detailBackImage = null;
    target.goBack = null;
    target.record = null;
    target.title = null;
    target.text1 = null;
    target.text2 = null;
    target.currentlacition = null;
    target.bmapView = null;
    target.mapcon = null;
    target.beizhu = null;
    target.edittext = null;
    target.beizhulay = null;
    target.timelay = null;
    target.time = null;
    target.regReqCodeGifView = null;
    target.view = null;
    target.count = null;

    // Removing each listener drops the anonymous object that holds a reference to the activity.
    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
    viewRecord.setOnClickListener(null);
    viewRecord = null;
    viewCurrentlacition.setOnClickListener(null);
    viewCurrentlacition = null;
    viewTimelay.setOnClickListener(null);
    viewTimelay = null;
  }
}
