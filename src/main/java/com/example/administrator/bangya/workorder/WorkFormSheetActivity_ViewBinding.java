/*
 * Binds a WorkFormSheetActivity to its layout. The constructor stores six views into the
 * activity's fields, and two of them, goback and buttonSele, also forward debounced clicks to
 * onViewClicked. Those two views are kept here so unbind can remove their listeners after nulling
 * the fields. unbind may be called only once.
 */
package com.example.administrator.bangya.workorder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class WorkFormSheetActivity_ViewBinding implements Unbinder {
    private WorkFormSheetActivity target;

    private View viewGoback;
    private View viewButtonSele;

    public WorkFormSheetActivity_ViewBinding(WorkFormSheetActivity target) {
        // Looks up views from the window's decor view, so the layout must be set before this runs,
        // or the first missing id throws.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The click listeners capture this final parameter, so they stay linked to the activity until
     * unbind removes them.
     */
    public WorkFormSheetActivity_ViewBinding(final WorkFormSheetActivity target, View source) {
        this.target = target;

        View view;
        target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'",
                RelativeLayout.class);
        target.go = Utils.findRequiredViewAsType(source, R.id.go, "field 'go'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.goback, "field 'goback' and method 'onViewClicked'");
        target.goback = Utils.castView(view, R.id.goback, "field 'goback'", RelativeLayout.class);
        viewGoback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.title1 = Utils.findRequiredViewAsType(source, R.id.title1, "field 'title1'", RelativeLayout.class);
        // The id workorderlayout feeds a field named linearLayout. Because the quoted description
        // uses the field name, a missing id is reported as 'linearLayout', not by its id.
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.workorderlayout, "field 'linearLayout'",
                LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.button_sele, "field 'buttonSele' and method 'onViewClicked'");
        target.buttonSele = Utils.castView(view, R.id.button_sele, "field 'buttonSele'", Button.class);
        viewButtonSele = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        WorkFormSheetActivity target = this.target;
        // this.target is nulled on the next line, so a repeated unbind fails here with an
        // exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.statusBar = null;
        target.go = null;
        target.goback = null;
        target.title1 = null;
        target.linearLayout = null;
        target.buttonSele = null;

        // Each listener still references the activity through the captured target, so it is
        // removed before its view reference is dropped.
        viewGoback.setOnClickListener(null);
        viewGoback = null;
        viewButtonSele.setOnClickListener(null);
        viewButtonSele = null;
    }
}
