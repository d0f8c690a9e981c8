/*
 * Abstract base for file-transfer rows. The constructor keeps the monitor and chat info, and
 * inflates the given layout into this view. Subclasses then look up their widgets through
 * mRootView and implement Refresh to redraw from mChatInfo.
 */
package aldaza.com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aldaza.com.util.GNChatInfo;
import aldaza.com.util.GNTransFileMonitor;

public abstract class GNTransFileView extends RelativeLayout {
	protected GNTransFileMonitor 		mMonitor;
	protected GNChatInfo		 		mChatInfo;
	
	protected View						mRootView;
	protected Context					mContext;
	
	protected TextView					mTitle;
	protected TextView					mFileName;
	protected TextView					mFileSize;
	protected TextView					mState;
	protected Button					mCancel_bt;
	protected ProgressBar				mProgress;
	
	public GNTransFileView(Context context, GNTransFileMonitor mnt, GNChatInfo chatInfo, int layoutID) {
		super(context);
		
		mContext 		= context;
		mMonitor		= mnt;
		mChatInfo 		= chatInfo;

		// With this as the root, inflate attaches the layout and returns this view itself.
		mRootView 		= LayoutInflater.from(context).inflate(layoutID, this);
	}
	
	public GNChatInfo GetChatInfo() {
		return mChatInfo;
	}
	
	/**
	 * Subclasses redraw progress, status text and buttons from mChatInfo here.
	 */
	public abstract void Refresh();
	
	/**
	 * Null until a subclass assigns mTitle.
	 */
	public TextView GetLabel() {
		return mTitle;
	}
}
