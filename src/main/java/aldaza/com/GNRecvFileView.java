/*
 * Receiving-side row of a file-transfer chat item. It binds widgets from the layout inflated by
 * the parent class, sends cancel and accept clicks to the monitor, and opens the finished file by
 * its extension. Refresh reads progress and state from the shared GNChatInfo and switches which
 * buttons are visible. The parent constructor must set mRootView before initView looks up the IDs.
 */
package aldaza.com;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import aldaza.com.util.GNChatInfo;
import aldaza.com.util.GNChatInfo.GNTransState;
import aldaza.com.util.GNTransFileMonitor;
import aldaza.com.util.PhotoLookActivity;
import aldaza.osp.android.R;
import aldaza.osp.android.R;

import java.io.File;
import java.util.Locale;

public class GNRecvFileView extends GNTransFileView {
	private Button								mAccept_bt;
	private Button								mOpen_bt;
	
	public GNRecvFileView(Context context, GNTransFileMonitor mnt, GNChatInfo chatInfo, int rootID) {
		super(context, mnt, chatInfo, rootID);

		// Runs after super() has inflated the layout, because every lookup goes through mRootView.
		initView();
	}

	private void initView() {
		mTitle 		= (TextView)mRootView.findViewById(R.id.chat_from_label);
		mFileName 	= (TextView)mRootView.findViewById(R.id.chat_from_file_name);
		mFileSize 	= (TextView)mRootView.findViewById(R.id.chat_from_file_size);
		mState 		= (TextView)mRootView.findViewById(R.id.chat_from_file_state);
		mCancel_bt 	= (Button)mRootView.findViewById(R.id.chat_from_file_cancle);
		mAccept_bt 	= (Button)mRootView.findViewById(R.id.chat_from_file_accept);
		mOpen_bt 	= (Button)mRootView.findViewById(R.id.chat_from_file_open);
		mProgress	= (ProgressBar)mRootView.findViewById(R.id.chat_from_file_progress);
		
		mProgress.setMax(100);
		mProgress.setProgress(0);			//默认初始状态是等待接受，因此进度条进度为0.
		mOpen_bt.setVisibility(View.GONE);	//默认初始时，文件传输没有完成，因此状态为接受文件，不允许打开。
		
		//用户点击取消。
		mCancel_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no monitor set, cancel and accept clicks are ignored.
				if ( null != mMonitor )
					mMonitor.OnCancelTrans(mChatInfo);
			}
		});
		
		//用户点击接收。
		mAccept_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( null != mMonitor )
					mMonitor.OnAcceptTrans(mChatInfo);
			}
		});
		
		//用户点击打开。
		mOpen_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( null == mMonitor )
					return ;
				
				System.out.println("打开文件");
				//打开文件。
				String fileName = mChatInfo.getFilePath();
				// The MIME type picks the route. Images open in the app's own viewer, with the
				// path passed as "filePath". APK files only show a toast. Everything else goes to
				// the system's ACTION_VIEW with a file URI; the new-task flag allows starting it
				// from a context that is not an Activity.
				String type = getMIMEType(fileName);
				if ( type.equals("image/*") ) {
					//图片，使用自己的图片查看界面。
					Intent i = new Intent(mContext, PhotoLookActivity.class);
					i.putExtra("filePath", fileName);
					mContext.startActivity(i);
				} else if ( type.equals("application/vnd.android.package-archive") ) {
					//安装包，暂不支持。
					Toast.makeText(mContext, "暂不支持", Toast.LENGTH_SHORT).show();
				} else {
					//除此之外，调用系统进行查看。
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setDataAndType(Uri.fromFile(new File(fileName)), type);
					mContext.startActivity(i);
				}
			}
		});
		
		mFileName.setText(mChatInfo.getMsg());

		// Both comparisons are strict. For example, 1536000 bytes becomes "1.46 M", 2048 becomes
		// "2.00 K", and exactly 1024 stays "1024" with no unit.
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
		//刷新界面。
		long percent = ( 0L==mChatInfo.getFileSize() ) ? (100) : (mChatInfo.getTransLen()*100/mChatInfo.getFileSize());
		
		System.out.println("下载=="+mChatInfo.getTransLen());
		
		mProgress.setProgress((int)percent);
		
		GNTransState state = mChatInfo.getState();
		// Fail is the fallback, so any state not listed below, including send-side states, shows
		// the failure text.
		int	stateID 		= R.string.chat_file_state_fail;
		
		// Waiting for acceptance leaves the buttons as initView set them: cancel and accept
		// visible, open hidden.
		if ( GNTransState.Recv_Wait_Accept == state )
			stateID = R.string.chat_file_state_wait_accept;
		else if ( GNTransState.Recv_Running == state ) {
			// While running, only cancel stays visible.
			stateID = R.string.chat_file_state_running;
			mAccept_bt.setVisibility(View.GONE);
			mOpen_bt.setVisibility(View.GONE);
		}
		else if ( GNTransState.Recv_User_Cancel == state ) {
			stateID = R.string.chat_file_state_user_cancle;
			mCancel_bt.setVisibility(View.GONE);
			mAccept_bt.setVisibility(View.GONE);
			mOpen_bt.setVisibility(View.GONE);
		}
		else if ( GNTransState.Recv_Remote_Cancel == state ) {
			stateID = R.string.chat_file_state_remote_cancel;
			mCancel_bt.setVisibility(View.GONE);
			mAccept_bt.setVisibility(View.GONE);
			mOpen_bt.setVisibility(View.GONE);
		}
		else if ( GNTransState.Recv_Finish == state ) {
			// Open becomes visible only here, once the whole file has arrived.
			stateID = R.string.chat_file_state_finish;
			mCancel_bt.setVisibility(View.GONE);
			mAccept_bt.setVisibility(View.GONE);
			mOpen_bt.setVisibility(View.VISIBLE);
		}
		else {
			stateID = R.string.chat_file_state_fail;
			mCancel_bt.setVisibility(View.GONE);
			mAccept_bt.setVisibility(View.GONE);
			mOpen_bt.setVisibility(View.GONE);
		}
		
		mState.setText(stateID);
	}
	
	public String getMIMEType(String sFile) {
		int idx = sFile.lastIndexOf('.');
		if ( idx <= 0 )
			return "*/*";
		
		sFile = sFile.substring(idx+1).toLowerCase(Locale.getDefault());
		if ( sFile.equals("mp3") || sFile.equals("m4a") || sFile.equals("ogg") || sFile.equals("wav") || sFile.equals("aac") ||
				sFile.equals("amr") || sFile.equals("mid") || sFile.equals("xmf") )
			return "audio/*";
		
		if ( sFile.equals("mp4") || sFile.equals("3gp") || sFile.equals("mpeg") || sFile.equals("rm") )
			return "video/*";
		
		if ( sFile.equals("jpg") || sFile.equals("png") || sFile.equals("jpeg") || sFile.equals("gif") || sFile.equals("bmp") )
			return "image/*";	
		
		if ( sFile.equals("apk") )
			return "application/vnd.android.package-archive";
		
		return "*/*";
	}
}
