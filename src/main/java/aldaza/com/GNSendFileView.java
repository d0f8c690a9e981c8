/*
 * Sending-side row of a file-transfer chat item. It binds the send-layout widgets, sends cancel
 * clicks to the monitor, and shows the file name and size. Refresh maps the Send_* states of the
 * shared GNChatInfo to status text and hides cancel once the transfer has ended. It has no accept
 * or open buttons.
 */
package aldaza.com;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import aldaza.com.util.GNChatInfo;
import aldaza.com.util.GNChatInfo.GNTransState;
import aldaza.com.util.GNTransFileMonitor;
import aldaza.osp.android.R;
import aldaza.osp.android.R;

import java.util.Locale;

public class GNSendFileView extends GNTransFileView {
	public GNSendFileView(Context context, GNTransFileMonitor mnt, GNChatInfo chatInfo, int layoutID) {
		super(context, mnt, chatInfo, layoutID);

		// Runs after super() has inflated the layout, so mRootView is available for lookups.
		initView();
	}

	private void initView() {
		mTitle 		= (TextView)mRootView.findViewById(R.id.chat_send_label);
		mFileName 	= (TextView)mRootView.findViewById(R.id.chat_send_file_name);
		mFileSize 	= (TextView)mRootView.findViewById(R.id.chat_send_file_size);
		mState 		= (TextView)mRootView.findViewById(R.id.chat_send_file_state);
		mCancel_bt 	= (Button)mRootView.findViewById(R.id.chat_send_file_cancle);
		mProgress	= (ProgressBar)mRootView.findViewById(R.id.chat_send_file_progress);

		mProgress.setMax(100);
		mProgress.setProgress(0);
		
		mCancel_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no monitor set, cancel clicks are ignored.
				if ( null != mMonitor )
					mMonitor.OnCancelTrans(mChatInfo);
			}
		});
		
		mFileName.setText(mChatInfo.getMsg());
		// Same size rule as the receiving row. For example, 3145728 bytes shows as "3.00 M", and
		// 800 bytes shows as "800".
		long size = mChatInfo.getFileSize();
		String fileSize = null ;
		if ( size > (1024*1024) )
			fileSize = String.format(Locale.getDefault(), "%.2f M", size*1.0/(1024*1024));
		else if ( size > 1024 )
			fileSize = String.format(Locale.getDefault(), "%.2f K", size*1.0/(1024));
		else
			fileSize = "" + size;
		
		mFileSize.setText(fileSize);
	}
	
	@Override
	public void Refresh() {
		// For example, 1 MiB sent of 4 MiB gives 25; a zero size gives 100.
		long percent = ( 0L==mChatInfo.getFileSize() ) ? (100) : (mChatInfo.getTransLen()*100/mChatInfo.getFileSize());
		mProgress.setProgress((int)percent);
		
		GNTransState state = mChatInfo.getState();
		
		int	stateID 		= R.string.chat_file_state_fail;
		
		// Waiting and running leave cancel visible. Any other state, including receive-side ones,
		// falls to the failure text.
		if ( GNTransState.Send_Wait_Accept == state )
			stateID = R.string.chat_file_state_wait_accept;
		else if ( GNTransState.Send_Running == state )
			stateID = R.string.chat_file_state_running;
		else if ( GNTransState.Send_User_Cancel == state ) {
			stateID = R.string.chat_file_state_user_cancle;
			mCancel_bt.setVisibility(View.GONE);
		}
		else if ( GNTransState.Send_Remote_Cancel == state ) {
			stateID = R.string.chat_file_state_remote_cancel;
			mCancel_bt.setVisibility(View.GONE);
		}
		else if ( GNTransState.Send_Finish == state ) {
			stateID = R.string.chat_file_state_finish;
			mCancel_bt.setVisibility(View.GONE);
		}
		else {
			stateID = R.string.chat_file_state_fail;
			mCancel_bt.setVisibility(View.GONE);
		}
		
		mState.setText(stateID);
	}
}
