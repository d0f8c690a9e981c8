/*
 * A FrameLayout that shows at most one of its children: setChildView walks every child, making the
 * chosen one VISIBLE and all others GONE, and setChildViewWithAnimal does the same and then fades
 * the chosen child in.
 */
package aldaza.com.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

/**
 * 子视图中同时只显示一个的容器
 */
public class OnlyView extends FrameLayout {
	public OnlyView(Context context) {
		super(context);
	}

	public OnlyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 只显示child，隐藏其余子视图 */
	public void setChildView(View child) {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			// Compares by identity, so passing a view that is not a child of this container leaves
			// every child GONE.
			v.setVisibility(v == child ? VISIBLE : GONE);
		}
	}

	/** 同setChildView，child淡入显示 */
	public void setChildViewWithAnimal(View child) {
		setChildView(child);
		// The fade runs from fully transparent to opaque over 200 ms, after the visibility switch
		// has already shown the child.
		AlphaAnimation anim = new AlphaAnimation(0f, 1f);
		anim.setDuration(200);
		child.startAnimation(anim);
	}
}
