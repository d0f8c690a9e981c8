/*
 * Looks up Main6Activity's two check boxes, its text field and its button by id inside a root
 * view, stores them in the activity's fields, and sends button clicks to the activity's
 * onViewClicked through a debouncing listener. unbind reverses this by nulling the fields and
 * detaching the click listener, and it may be called at most once.
 */
package com.example.administrator.bangya.bootpage;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import com.example.administrator.bangya.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Main6Activity_ViewBinding implements Unbinder {
  private Main6Activity target;

  private View buttonView;

  @UiThread
  public Main6Activity_ViewBinding(Main6Activity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Main6Activity_ViewBinding(final Main6Activity target, View source) {
    this.target = target;

    View view;
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    target.checkBox2 = Utils.findRequiredViewAsType(source, R.id.checkBox2, "field 'checkBox2'", CheckBox.class);
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'onViewClicked'");
    target.button = Utils.castView(view, R.id.button, "field 'button'", Button.class);
    // Kept so that unbind can remove the click listener from this same view.
    buttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Main6Activity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
    target.checkBox2 = null;
    target.edit = null;
    target.button = null;

    buttonView.setOnClickListener(null);
    buttonView = null;
  }
}
