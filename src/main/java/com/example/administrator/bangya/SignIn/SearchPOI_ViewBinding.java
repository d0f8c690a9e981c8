/*
 * Connects the SearchPOI screen's fields to views found by id under a source view, which defaults
 * to the activity's window decor view. Clicks on the goback and delete views go to the target's
 * onViewClicked through debouncing listeners. Each required lookup throws if the id is missing or
 * the view has the wrong type. unbind undoes the work and may run only once: it nulls every bound
 * field and detaches the two click listeners.
 */
package com.example.administrator.bangya.SignIn;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class SearchPOI_ViewBinding implements Unbinder {
    private SearchPOI target;

    /**
     * Kept only so unbind can remove the click listener set in the constructor; deleteView serves
     * the same purpose for the delete view.
     */
    private View gobackView;

    private View deleteView;

    public SearchPOI_ViewBinding(SearchPOI target) {
        // Searches from the decor view, so the activity's content must already be set when this
        // constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    public SearchPOI_ViewBinding(final SearchPOI target, View source) {
        this.target = target;

        View view;
        target.userinfoStatusBarView = Utils.findRequiredView(source, R.id.userinfo_status_bar_view, "field 'userinfoStatusBarView'");
        // The description names both the field and the handler, and it is the text shown in the
        // exception if the view is missing.
        view = Utils.findRequiredView(source, R.id.goback, "field 'goback' and method 'onViewClicked'");
        target.goback = Utils.castView(view, R.id.goback, "field 'goback'", TextView.class);
        gobackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.imageview = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageview'", ImageView.class);
        target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", EditText.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", ConstraintLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.imagelayout = Utils.findRequiredViewAsType(source, R.id.imagelayout, "field 'imagelayout'", ConstraintLayout.class);
        view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'onViewClicked'");
        target.delete = Utils.castView(view, R.id.delete, "field 'delete'", ImageView.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    }

    @Override
    public void unbind() {
        SearchPOI target = this.target;
        // A second call throws, because the first call cleared the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.userinfoStatusBarView = null;
        target.goback = null;
        target.imageview = null;
        target.edit = null;
        target.title = null;
        target.recyclerView = null;
        target.imagelayout = null;
        target.delete = null;
        target.image = null;

        // Removing the listeners drops the target reference they captured, along with the stored
        // views.
        gobackView.setOnClickListener(null);
        gobackView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}
