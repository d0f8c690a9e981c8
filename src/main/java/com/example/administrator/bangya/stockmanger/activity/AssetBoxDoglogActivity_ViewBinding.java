/*
 * Connects AssetBoxDoglogActivity's annotated fields to views found in a layout and routes clicks
 * on the delete, choice and button views to onViewClicked. The constructor must run after the
 * layout is set. unbind later clears those fields and detaches the listeners.
 */
package com.example.administrator.bangya.stockmanger.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.bangya.R;

public class AssetBoxDoglogActivity_ViewBinding implements Unbinder {
    private AssetBoxDoglogActivity target;

    /**
     * The three clickable views are kept so that unbind can remove their listeners, which each
     * hold a reference to the activity.
     */
    private View view7f09028d;
    private View view7f0901f4;
    private View view7f09014d;

    public AssetBoxDoglogActivity_ViewBinding(AssetBoxDoglogActivity target) {
        // Without an explicit root view, lookups search the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public AssetBoxDoglogActivity_ViewBinding(final AssetBoxDoglogActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws an exception naming the field if the layout lacks the id or the view
        // has a different type.
        target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
        view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'onViewClicked'");
        target.delete = Utils.castView(view, R.id.delete, "field 'delete'", ImageView.class);
        view7f09028d = view;
        // The debouncing listener ignores a click that arrives while an earlier click is still
        // being dispatched.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.choice, "field 'choice' and method 'onViewClicked'");
        target.choice = Utils.castView(view, R.id.choice, "field 'choice'", ConstraintLayout.class);
        view7f0901f4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.editLay = Utils.findRequiredViewAsType(source, R.id.edit_lay, "field 'editLay'", EditText.class);
        view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'onViewClicked'");
        target.button = Utils.castView(view, R.id.button, "field 'button'", Button.class);
        view7f09014d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    }

    @Override
    public void unbind() {
        AssetBoxDoglogActivity target = this.target;
        // A second call to unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.text = null;
        target.delete = null;
        target.text1 = null;
        target.image = null;
        target.choice = null;
        target.editLay = null;
        target.button = null;
        target.name = null;

        view7f09028d.setOnClickListener(null);
        view7f09028d = null;
        view7f0901f4.setOnClickListener(null);
        view7f0901f4 = null;
        view7f09014d.setOnClickListener(null);
        view7f09014d = null;
    }
}
