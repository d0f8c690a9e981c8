/*
 * Binds the views of ScanKitActivityw's layout to its fields and routes clicks on three of them to
 * onViewClicked. The constructor looks up each id under the source view, casting to the field's
 * type, and keeps the three clickable views. unbind clears the fields, detaches those listeners
 * and may run only once.
 */
package com.example.administrator.bangya.scan;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class ScanKitActivityw_ViewBinding implements Unbinder {
  private ScanKitActivityw target;

  private View returnmainClickView;
  private View queidngClickView;
  private View open2ClickView;
  /**
   * Using the window's decor view as the root searches every id across the whole window.
   */
  public ScanKitActivityw_ViewBinding(ScanKitActivityw target) {
    this(target, target.getWindow().getDecorView());
  }

  public ScanKitActivityw_ViewBinding(final ScanKitActivityw target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is absent
    // or has the wrong type.
    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", RelativeLayout.class);
    target.go = Utils.findRequiredViewAsType(source, R.id.go, "field 'go'", ImageView.class);
    // Lookup and cast are split so the untyped view can be kept for removing its listener in
    // unbind.
    View returnmainView = Utils.findRequiredView(source, R.id.returnmain, "field 'returnmain' and method 'onViewClicked'");
    target.returnmain = Utils.castView(returnmainView, R.id.returnmain, "field 'returnmain'", RelativeLayout.class);
    returnmainClickView = returnmainView;
    // DebouncingOnClickListener drops a click that arrives before its posted reset has run, so a
    // quick double tap calls onViewClicked once.
    returnmainView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", EditText.class);
    View queidngView = Utils.findRequiredView(source, R.id.queidng, "field 'queidng' and method 'onViewClicked'");
    target.queidng = Utils.castView(queidngView, R.id.queidng, "field 'queidng'", Button.class);
    queidngClickView = queidngView;
    queidngView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    View open2View = Utils.findRequiredView(source, R.id.open2, "field 'open2' and method 'onViewClicked'");
    target.open2 = Utils.castView(open2View, R.id.open2, "field 'open2'", Button.class);
    open2ClickView = open2View;
    open2View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.scan = Utils.findRequiredViewAsType(source, R.id.scan, "field 'scan'", Button.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    target.relativelayout = Utils.findRequiredViewAsType(source, R.id.relativelayout, "field 'relativelayout'", RelativeLayout.class);
    target.zingInputMessage = Utils.findRequiredViewAsType(source, R.id.zing_input_message, "field 'zingInputMessage'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ScanKitActivityw target = this.target;
    // target is cleared right after this check, so a second call throws instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBar = null;
    target.go = null;
    target.returnmain = null;
    target.title = null;
    target.edit = null;
    target.queidng = null;
    target.open2 = null;
    target.scan = null;
    target.textView = null;
    target.relativelayout = null;
    target.zingInputMessage = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listener classes.
    returnmainClickView.setOnClickListener(null);
    returnmainClickView = null;
    queidngClickView.setOnClickListener(null);
    queidngClickView = null;
    open2ClickView.setOnClickListener(null);
    open2ClickView = null;
  }
}
