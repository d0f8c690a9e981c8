/*
 * Binds the title, content and two button views of PrivacyDiglogActivity. Both buttons feed one
 * handler, onViewClicked(View), which gets the view that was clicked. unbind() nulls every bound
 * field and detaches both listeners. A second unbind() call throws, because target has already
 * been cleared.
 */
package com.example.administrator.bangya.notice;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class PrivacyDiglogActivity_ViewBinding implements Unbinder {
  private PrivacyDiglogActivity target;

  /**
   * Kept, with button2View, so unbind() can detach the listeners it set.
   */
  private View button1View;

  private View button2View;

  public PrivacyDiglogActivity_ViewBinding(PrivacyDiglogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrivacyDiglogActivity_ViewBinding(final PrivacyDiglogActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    // Reused for both buttons. Each button's reference is saved in its own field before the
    // variable is reassigned.
    View view;
    view = Utils.findRequiredView(source, R.id.button1, "field 'button1' and method 'onViewClicked'");
    target.button1 = Utils.castView(view, R.id.button1, "field 'button1'", TextView.class);
    button1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view so the target can tell button1 from button2 by id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button2, "field 'button2' and method 'onViewClicked'");
    target.button2 = Utils.castView(view, R.id.button2, "field 'button2'", TextView.class);
    button2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PrivacyDiglogActivity target = this.target;
    // Guards against unbinding twice. target is nulled straight after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
    target.button1 = null;
    target.button2 = null;

    button1View.setOnClickListener(null);
    button1View = null;
    button2View.setOnClickListener(null);
    button2View = null;
  }
}
