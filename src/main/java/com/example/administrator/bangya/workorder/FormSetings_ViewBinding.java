/*
 * Binds seven views of a FormSetings activity into its fields. Clicks on goback and tijiao go,
 * through debounced listeners, to the single onViewClicked(View) method. unbind nulls every bound
 * field, removes both listeners and refuses a second call.
 */
package com.example.administrator.bangya.workorder;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.example.administrator.bangya.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FormSetings_ViewBinding implements Unbinder {
  private FormSetings target;

  private View gobackView;

  private View tijiaoView;

  @UiThread
  public FormSetings_ViewBinding(FormSetings target) {
    // Searches from the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FormSetings_ViewBinding(final FormSetings target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong class fails at bind time, with the field name in the
    // message.
    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.goback, "field 'goback' and method 'onViewClicked'");
    target.goback = Utils.castView(view, R.id.goback, "field 'goback'", View.class);
    gobackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both buttons call the same handler; the clicked view passed in is the only thing that
        // tells them apart.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tijiao, "field 'tijiao' and method 'onViewClicked'");
    target.tijiao = Utils.castView(view, R.id.tijiao, "field 'tijiao'", Button.class);
    tijiaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.lay_main, "field 'linearLayout'", LinearLayout.class);
    target.srco = Utils.findRequiredViewAsType(source, R.id.srco, "field 'srco'", ScrollView.class);
    target.buttonSele = Utils.findRequiredViewAsType(source, R.id.button_sele, "field 'buttonSele'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FormSetings target = this.target;
    // target doubles as the bound flag; null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBar = null;
    target.title = null;
    target.goback = null;
    target.tijiao = null;
    target.linearLayout = null;
    target.srco = null;
    target.buttonSele = null;

    // Listeners are cleared through the kept view references because the target fields were nulled
    // just above.
    gobackView.setOnClickListener(null);
    gobackView = null;
    tijiaoView.setOnClickListener(null);
    tijiaoView = null;
  }
}
