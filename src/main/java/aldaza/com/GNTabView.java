/*
 * LinearLayout whose direct children act as tabs. Each child gets the same click listener, which
 * finds the clicked child's index and reports it through OnTabListener. initView(rootID) replaces
 * the children with an inflated layout and wires them again.
 */
package aldaza.com;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class GNTabView extends LinearLayout {
	class OnButtonClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Clicks are dropped while no tab listener is set.
			if ( null == mOnTabListener )
				return ;
			
			// The index counts direct children only. For example, a click on the third child
			// reports index 2.
			int count = getChildCount();
			for ( int i = 0; i < count; ++i ) {
				if ( getChildAt(i) == v ) {
					mOnTabListener.OnChange(i, v);
					break;
				}
			}
		}
	}
	
	public interface OnTabListener {
		public void OnChange(int index, View v);
	}
	
	private OnButtonClickListener	mOnClickListener;
	private OnTabListener			mOnTabListener;

	public GNTabView(Context context) {
		super(context);

		initView();
	}
	
	public GNTabView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}
	
	public GNTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initView();
	}
	
	public void initView(int rootID) {
		// Clears the old children first, so the inflated layout's children are numbered from 0.
		removeAllViews();
		
		LayoutInflater.from(getContext()).inflate(rootID, this);
		
		initView();
	}
	
	private void initView() {
		mOnClickListener = new OnButtonClickListener();
		
		int count = getChildCount();
		// Only direct children get the listener; nested views do not.
		for ( int i = 0; i < count; ++i ) 
			getChildAt(i).setOnClickListener(mOnClickListener);
	}
}
