/*
 * Connects the Submitcheckin activity to its layout. The constructor finds each view by id, casts
 * it and stores it in the activity's fields. It gives go_back, photo_image and button a debouncing
 * click listener that forwards to the activity's one onViewClicked. The one-argument constructor
 * searches the window's decor view, so the content view must be set first. unbind may run once: it
 * nulls all activity fields, then detaches the three listeners through the views kept here.
 */
package com.example.administrator.bangya.SignIn;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class Submitcheckin_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value marks the bindings as already cleared.
   */
  private Submitcheckin target;

  /**
   * These three fields keep the clickable views reachable after the activity's fields are nulled,
   * so unbind can detach their listeners.
   */
  private View viewGoBack;

  private View viewButton;

  private View viewPhotoImage;

  public Submitcheckin_ViewBinding(Submitcheckin target) {
    this(target, target.getWindow().getDecorView());
  }

  public Submitcheckin_ViewBinding(final Submitcheckin target, View source) {
    this.target = target;

    // Found as a plain View with no cast; a missing id makes the required lookup throw.
    target.userinfoStatusBarView = Utils.findRequiredView(source, R.id.userinfo_status_bar_view, "field 'userinfoStatusBarView'");
    target.detailBackImage = Utils.findRequiredViewAsType(source, R.id.detail_back_image, "field 'detailBackImage'", ImageView.class);
    View view;
    // Found uncast first, so one reference serves the stored field, the cast activity field and
    // the listener.
    view = Utils.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onViewClicked'");
    target.goBack = Utils.castView(view, R.id.go_back, "field 'goBack'", LinearLayout.class);
    viewGoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", ConstraintLayout.class);
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.imagetime = Utils.findRequiredViewAsType(source, R.id.imagetime, "field 'imagetime'", ImageView.class);
    target.texttime = Utils.findRequiredViewAsType(source, R.id.texttime, "field 'texttime'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.timelayout = Utils.findRequiredViewAsType(source, R.id.timelayout, "field 'timelayout'", ConstraintLayout.class);
    target.placeimage = Utils.findRequiredViewAsType(source, R.id.placeimage, "field 'placeimage'", ImageView.class);
    target.placetext = Utils.findRequiredViewAsType(source, R.id.placetext, "field 'placetext'", TextView.class);
    target.place = Utils.findRequiredViewAsType(source, R.id.place, "field 'place'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", ConstraintLayout.class);
    target.textsize = Utils.findRequiredViewAsType(source, R.id.textsize, "field 'textsize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.photo_image, "field 'photoImage' and method 'onViewClicked'");
    target.photoImage = Utils.castView(view, R.id.photo_image, "field 'photoImage'", ImageView.class);
    viewPhotoImage = view;
    // photo_image and button share onViewClicked with go_back, so that method must branch on the
    // clicked view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'onViewClicked'");
    target.button = Utils.castView(view, R.id.button, "field 'button'", Button.class);
    viewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Submitcheckin target = this.target;
    // Stops a second unbind from running on cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userinfoStatusBarView = null;
    target.detailBackImage = null;
    target.goBack = null;
    target.title = null;
    target.edit = null;
    target.recyclerView = null;
    target.imagetime = null;
    target.texttime = null;
    target.text = null;
    target.timelayout = null;
    target.placeimage = null;
    target.placetext = null;
    target.place = null;
    target.title2 = null;
    target.textsize = null;
    target.photoImage = null;
    target.button = null;

    // Listeners are removed last; each anonymous listener holds the activity, and removing it
    // drops that reference.
    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
    viewPhotoImage.setOnClickListener(null);
    viewPhotoImage = null;
    viewButton.setOnClickListener(null);
    viewButton = null;
  }
}
