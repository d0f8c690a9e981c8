/*
 * Wires LibraryDatails to its layout. The constructor finds each bound view by id under the source
 * view and assigns it to the activity's fields. For the six clickable ids it also attaches a
 * DebouncingOnClickListener that forwards to onViewClicked. Those six views are remembered so
 * unbind() can detach their listeners after nulling the activity's fields. unbind() works once; a
 * second call throws IllegalStateException.
 */
package com.example.administrator.bangya.stockmanger.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class LibraryDatails_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind(), which uses the null value to detect a repeated unbind.
   */
  private LibraryDatails target;

  /**
   * Views are stored only so unbind() can remove their click listeners later.
   */
  private View viewGo;

  private View viewButton;

  private View viewButton1;

  private View viewButton2;

  private View viewAdd;

  private View viewDelete;

  /**
   * Uses the window's decor view as the search root, so it must run after the activity has set its
   * content view.
   */
  public LibraryDatails_ViewBinding(LibraryDatails target) {
    this(target, target.getWindow().getDecorView());
  }

  public LibraryDatails_ViewBinding(final LibraryDatails target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, naming the field in the message, so a missing
    // layout view fails at bind time rather than later.
    target.userinfoStatusBarView = Utils.findRequiredView(source, R.id.userinfo_status_bar_view, "field 'userinfoStatusBarView'");
    target.titletext = Utils.findRequiredViewAsType(source, R.id.titletext, "field 'titletext'", TextView.class);
    // Each clickable view follows the same order: find, cast to its field type, remember it, then
    // attach the forwarding listener.
    view = Utils.findRequiredView(source, R.id.go, "field 'go' and method 'onViewClicked'");
    target.go = Utils.castView(view, R.id.go, "field 'go'", ImageView.class);
    viewGo = view;
    // The debouncing listener ignores repeated clicks that arrive in quick succession before
    // forwarding to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'onViewClicked'");
    target.button = Utils.castView(view, R.id.button, "field 'button'", Button.class);
    viewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button1, "field 'button1' and method 'onViewClicked'");
    target.button1 = Utils.castView(view, R.id.button1, "field 'button1'", Button.class);
    viewButton1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button2, "field 'button2' and method 'onViewClicked'");
    target.button2 = Utils.castView(view, R.id.button2, "field 'button2'", Button.class);
    viewButton2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.conbottom = Utils.findRequiredViewAsType(source, R.id.conbottom, "field 'conbottom'", ConstraintLayout.class);
    target.text8 = Utils.findRequiredViewAsType(source, R.id.text8, "field 'text8'", TextView.class);
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'onViewClicked'");
    target.add = Utils.castView(view, R.id.add, "field 'add'", ImageView.class);
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'onViewClicked'");
    target.delete = Utils.castView(view, R.id.delete, "field 'delete'", ImageView.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.connumber = Utils.findRequiredViewAsType(source, R.id.connumber, "field 'connumber'", ConstraintLayout.class);
    target.stockRecycler = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'stockRecycler'", RecyclerView.class);
    target.text7 = Utils.findRequiredViewAsType(source, R.id.text7, "field 'text7'", TextView.class);
    target.view7 = Utils.findRequiredView(source, R.id.view7, "field 'view7'");
    target.text77 = Utils.findRequiredViewAsType(source, R.id.text77, "field 'text77'", TextView.class);
  }

  @Override
  public void unbind() {
    LibraryDatails target = this.target;
    // Clearing target first marks the binding as released before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userinfoStatusBarView = null;
    target.titletext = null;
    target.go = null;
    target.title = null;
    target.button = null;
    target.button1 = null;
    target.button2 = null;
    target.conbottom = null;
    target.text8 = null;
    target.edit = null;
    target.add = null;
    target.delete = null;
    target.connumber = null;
    target.stockRecycler = null;
    target.text7 = null;
    target.view7 = null;
    target.text77 = null;

    // The listeners capture target, so they are cleared to stop the views from keeping the
    // activity reachable.
    viewGo.setOnClickListener(null);
    viewGo = null;
    viewButton.setOnClickListener(null);
    viewButton = null;
    viewButton1.setOnClickListener(null);
    viewButton1 = null;
    viewButton2.setOnClickListener(null);
    viewButton2 = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
  }
}
