/*
 * Marks a required field that is still empty: getTop raises the row, posts a WORKBITIANNOT notice
 * carrying the title on the default EventBus, pulses Takephoto's background between two colours,
 * and returns the row's top offset. The pulse is held in the static colorAnimation, so only the
 * latest one is kept. Starting another pulse, touching a Takephoto, or the pulsed Takephoto
 * detaching ends it.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;

import org.greenrobot.eventbus.EventBus;

public class Fieldsrequired {
    /**
     * Chooses the pulse direction and is flipped when the animator ends. Expression builds a new
     * instance for each getTop call, so from there it always starts as true.
     */
    private boolean isRedToWhite = true;
    /**
     * The field is static, so one animator is shared by every instance. A touch on any highlighted
     * Takephoto ends and clears it, as does its own Takephoto leaving the window.
     */
    public static ValueAnimator colorAnimation;

    public int getTop(View layout, String title, View Takephoto, View bitiantext){

        // Read before the elevation change; it is the row's offset within its parent, in pixels.
        int top = layout.getTop();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layout.setElevation(10);
            layout.setTranslationZ(5);
        }


            // Posted on every call, whatever the API level.
            Noticenworkorder noticenworkorder1 = new Noticenworkorder();
            noticenworkorder1.setType(Noticenworkorder.WORKBITIANNOT);
            noticenworkorder1.setMessage(title);
            EventBus.getDefault().post(noticenworkorder1);


        // Replaces any touch listener set by an earlier call on this view; returning false lets
        // the touch go on to the view's normal handling.
        Takephoto.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (colorAnimation != null) {
                    colorAnimation.end();
                    colorAnimation = null;
                }
                return false;
            }
        });

        // Below Lollipop neither the hint nor the pulse appears; only the notice and the top
        // offset are produced.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            bitiantext.setVisibility(View.VISIBLE);
            int endColor;
            int color;
            // With the default true the pulse starts fully transparent and moves to the tinted
            // colour, then reverses.
            if (isRedToWhite) {
                color = Color.parseColor("#00000000");
                endColor = Color.parseColor("#33FBBDBD");
            } else {
                endColor = Color.parseColor("#00000000");
                color = Color.parseColor("#33FBBDBD");
            }
            // An existing animator from an earlier row is ended and replaced by a new one.
            if (colorAnimation != null){
                colorAnimation.end();
            }
                colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),
                        color, endColor);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Takephoto.setBackgroundColor((Integer) animation.getAnimatedValue());
                }
            });
            // Each pass takes 800 ms, and the animation reverses until ended.
            colorAnimation.setDuration(800);
            colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
            colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
            colorAnimation.start();
            // Ended when its row leaves the window (the screen closed), so that it neither runs on
            // nor holds the finished screen's views.
            final ValueAnimator pulse = colorAnimation;
            Takephoto.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {

                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    view.removeOnAttachStateChangeListener(this);
                    // Ends only the animator this listener started; if a later call has replaced
                    // colorAnimation, that newer pulse keeps running.
                    if (colorAnimation == pulse) {
                        colorAnimation.end();
                        colorAnimation = null;
                    }
                }
            });

            colorAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Each end() from the stop paths fires this, so a later getTop on the same
                    // instance runs the opposite direction.
                    isRedToWhite = !isRedToWhite;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        return top;
    }
}
