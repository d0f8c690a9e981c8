/*
 * Binds a Zichanbiaobiaowei activity to its layout by looking up five views by id and storing them
 * in the activity's fields. The goback view also gets a debounced click listener that calls
 * onViewClicked with no arguments. unbind reverses this by nulling the activity's fields and
 * detaching the listener, and it throws if called a second time.
 */
package com.example.administrator.bangya.workorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class Zichanbiaobiaowei_ViewBinding implements Unbinder {
    private Zichanbiaobiaowei target;

    private View gobackView;

    public Zichanbiaobiaowei_ViewBinding(Zichanbiaobiaowei target) {
        // For an activity, every id is searched under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public Zichanbiaobiaowei_ViewBinding(final Zichanbiaobiaowei target, View source) {
        this.target = target;

        View view;
        target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", RelativeLayout.class);
        target.go = Utils.findRequiredViewAsType(source, R.id.go, "field 'go'", ImageView.class);
        // goback is both a field and a click target. It is found once as a plain View for the
        // listener and then cast to RelativeLayout for the field, and a view of any other type
        // makes the cast throw.
        view = Utils.findRequiredView(source, R.id.goback, "field 'goback' and method 'onViewClicked'");
        target.goback = Utils.castView(view, R.id.goback, "field 'goback'", RelativeLayout.class);
        gobackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.title1 = Utils.findRequiredViewAsType(source, R.id.title1, "field 'title1'", RelativeLayout.class);
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.workorderlayout, "field 'linearLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local so its fields can still be cleared after this.target is
        // nulled.
        Zichanbiaobiaowei target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.statusBar = null;
        target.go = null;
        target.goback = null;
        target.title1 = null;
        target.linearLayout = null;

        gobackView.setOnClickListener(null);
        gobackView = null;
    }
}
