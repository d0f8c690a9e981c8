/*
 * Connects PlayMentwork's view fields to views looked up by id, and clears them again later. The
 * one-argument constructor searches the activity's decor view. unbind nulls every field and
 * releases the activity; calling it a second time throws.
 */
package com.example.administrator.bangya.workorder;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class PlayMentwork_ViewBinding implements Unbinder {
  private PlayMentwork target;

  public PlayMentwork_ViewBinding(PlayMentwork target) {
    this(target, target.getWindow().getDecorView());
  }

  public PlayMentwork_ViewBinding(PlayMentwork target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if an id is absent or the view has another type; the quoted
    // field name appears in that error.
    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", RelativeLayout.class);
    target.go = Utils.findRequiredViewAsType(source, R.id.go, "field 'go'", ImageView.class);
    target.goback = Utils.findRequiredViewAsType(source, R.id.goback, "field 'goback'", LinearLayout.class);
    target.paytop = Utils.findRequiredViewAsType(source, R.id.paytop, "field 'paytop'", RelativeLayout.class);
    target.mwebView = Utils.findRequiredViewAsType(source, R.id.wordwebview, "field 'mwebView'", WebView.class);
  }

  @Override
  public void unbind() {
    PlayMentwork target = this.target;
    // target is nulled just below, so this check makes a second unbind fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBar = null;
    target.go = null;
    target.goback = null;
    target.paytop = null;
    target.mwebView = null;
  }
}
