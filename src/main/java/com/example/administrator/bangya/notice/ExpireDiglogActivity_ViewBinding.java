/*
 * ButterKnife binding for ExpireDiglogActivity. The constructor fills its text, delete and content
 * fields from the source view and routes clicks on delete to onViewClicked through a debouncing
 * listener. unbind clears those fields and detaches the listener, and calling it a second time
 * throws IllegalStateException.
 */
package com.example.administrator.bangya.notice;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class ExpireDiglogActivity_ViewBinding implements Unbinder {
  private ExpireDiglogActivity target;

  private View view7f09028d;

  public ExpireDiglogActivity_ViewBinding(ExpireDiglogActivity target) {
    // Uses the window's decor view as the root in which the ids are searched.
    this(target, target.getWindow().getDecorView());
  }

  public ExpireDiglogActivity_ViewBinding(final ExpireDiglogActivity target, View source) {
    this.target = target;

    View view;
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'onViewClicked'");
    target.delete = Utils.castView(view, R.id.delete, "field 'delete'", TextView.class);
    // Kept so unbind can remove the click listener.
    view7f09028d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  public void unbind() {
    ExpireDiglogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind fails at the null check above.
    this.target = null;

    target.text = null;
    target.delete = null;
    target.content = null;

    view7f09028d.setOnClickListener(null);
    view7f09028d = null;
  }
}
