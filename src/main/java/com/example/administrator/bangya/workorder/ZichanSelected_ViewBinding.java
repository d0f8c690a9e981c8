/*
 * Wires click handling for a ZichanSelected view tree. The constructor looks up three required
 * views under source and gives each one a debounced listener. Each listener passes the clicked
 * view to target.onViewClicked, so a single handler tells the three apart by the view it receives.
 * The views are kept in fields so that unbind can later detach the listeners and drop its
 * references. unbind may run only once.
 */
package com.example.administrator.bangya.workorder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class ZichanSelected_ViewBinding implements Unbinder {
    private ZichanSelected target;

    private View bianjilayView;
    private View tijiaolayView;
    private View piliangxiugaiView;

    /**
     * findRequiredView throws an exception naming the method when an id is missing from source, so
     * all three ids must exist in the bound layout.
     */
    public ZichanSelected_ViewBinding(final ZichanSelected target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.bianjilay, "method 'onViewClicked'");
        bianjilayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tijiaolay, "method 'onViewClicked'");
        tijiaolayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.piliangxiugai, "method 'onViewClicked'");
        piliangxiugaiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // target also marks whether the binding is live: a second unbind finds it null and throws.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        bianjilayView.setOnClickListener(null);
        bianjilayView = null;
        tijiaolayView.setOnClickListener(null);
        tijiaolayView = null;
        piliangxiugaiView.setOnClickListener(null);
        piliangxiugaiView = null;
    }
}
