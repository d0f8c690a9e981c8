/*
 * Looks up the view pager and two text views a SiginImageBase displays and stores them in its
 * fields, searching either the window's decor view or a given root view.
 */
package com.example.administrator.bangya.SignIn;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.ViewPagerFixed;

public class SiginImageBase_ViewBinding implements Unbinder {
  private SiginImageBase target;

  public SiginImageBase_ViewBinding(SiginImageBase target) {
    // With no root given, the whole window is searched, so the content view must be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public SiginImageBase_ViewBinding(SiginImageBase target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'viewPager'", ViewPagerFixed.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.textview, "field 'text'", TextView.class);
    target.yeshu = Utils.findRequiredViewAsType(source, R.id.yeshu, "field 'yeshu'", TextView.class);
  }

  @Override
  public void unbind() {
    SiginImageBase target = this.target;
    // The first unbind nulls target, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.text = null;
    target.yeshu = null;
  }
}
