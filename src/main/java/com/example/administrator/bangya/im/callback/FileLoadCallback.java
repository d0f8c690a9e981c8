/*
 * Turns file upload and download callbacks into ChatActivityEvent posts on the default EventBus.
 * Each event is keyed by messageTime so a receiver can match it to its message. Progress reports
 * use state 8, successes 153 (or 9 for some uploads), and failures 10. Both download-success paths
 * also read a media duration from the local file and save it with state 9 through ImDbManager. The
 * upload-failure path persists state 10. The Context from construction is used only to obtain the
 * database manager.
 */
package com.example.administrator.bangya.im.callback;

import android.content.Context;

import com.example.administrator.bangya.im.bean.ChatActivityEvent;
import com.example.administrator.bangya.im.manager.ImDbManager;
import com.example.administrator.bangya.im.manager.UiManager;
import com.example.administrator.bangya.im.utils.ChatTimeUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 文件下载或者上传文件后的监听
 */
public class FileLoadCallback implements FileDownloadProgressListener, FileSendListener {

	private Context applicationContext;

	public FileLoadCallback(Context context) {
		this.applicationContext = context;
	}

	@Override
	public void fileDownloadProgress(long messageTime, long downloadLength, int progress) {
		// A length of exactly -102 switches the event type to FILE_UPLODING. Every other length
		// posts UPDATE_FILE_DOWNLOAD_STATE. Both branches fill the same fields: state 8, time,
		// length and progress.
		if (downloadLength == -102) {
			// 下载长度为-102时发送单独的事件类型
			ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
			chatActivityEvent.setEventType(ChatActivityEvent.FILE_UPLODING);
			chatActivityEvent.setFileSendState(8);
			chatActivityEvent.setMessageTime(messageTime);
			chatActivityEvent.setDownloadLength(downloadLength);
			chatActivityEvent.setUploadProgress(progress);
			EventBus.getDefault().post(chatActivityEvent);
		} else {
			// 设置文件下载进度
			ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
			chatActivityEvent.setEventType(ChatActivityEvent.UPDATE_FILE_DOWNLOAD_STATE);
			chatActivityEvent.setFileSendState(8);
			chatActivityEvent.setMessageTime(messageTime);
			chatActivityEvent.setDownloadLength(downloadLength);
			chatActivityEvent.setUploadProgress(progress);
			EventBus.getDefault().post(chatActivityEvent);
		}
	}

	// 下载成功
	@Override
	public void fileDownloadSuccess(long messageTime, String fileLocalPath) {
		String duration = "";
		// If getVideoDurationByPath2 returns a non-numeric value, Long.parseLong throws and the
		// empty catch swallows it. Duration stays "", and the UI event and database update still
		// go out.
		try {
			duration = ChatTimeUtil.timeParse(Long.parseLong(UiManager.getVideoDurationByPath2(fileLocalPath)));
		} catch (Exception e) {
		}
		// 更新ui
		ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
		chatActivityEvent.setEventType(ChatActivityEvent.UPDATE_FILE_DOWNLOAD_STATE);
		chatActivityEvent.setFileSendState(153);
		chatActivityEvent.setMessageTime(messageTime);
		chatActivityEvent.setDuration(duration);
		EventBus.getDefault().post(chatActivityEvent);

		// 把录音的长度更新数据库
		ImDbManager.getInstance(applicationContext).upChatMessageDownloadFileParameterToDb(messageTime, null, 9, null, null, -1, duration);
	}

	// 下载成功
	@Override
	public void fileDownloadSuccess2(long messageTime, String fileLocalPath) {
		String duration = "";
		try {
			duration = ChatTimeUtil.timeParse(Long.parseLong(UiManager.getVideoDurationByPath2(fileLocalPath)));
		} catch (Exception e) {
		}
		// 更新ui
		ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
		// The only difference from fileDownloadSuccess is the event type, FILE_UPLODING_OK.
		// Duration parsing and the database write are identical.
		chatActivityEvent.setEventType(ChatActivityEvent.FILE_UPLODING_OK);
		chatActivityEvent.setFileSendState(153);
		chatActivityEvent.setMessageTime(messageTime);
		chatActivityEvent.setDuration(duration);
		EventBus.getDefault().post(chatActivityEvent);

		// 把录音的长度更新数据库
		ImDbManager.getInstance(applicationContext).upChatMessageDownloadFileParameterToDb(messageTime, null, 9, null, null, -1, duration);
	}

	// 上传成功的监听
	@Override
	public void fileUploadSuccess(String roomFirstJid, long messageTime, int messageType) {
		ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
		// 更新ui
		chatActivityEvent.setEventType(ChatActivityEvent.UPDATE_FILE_UPLOAD_STATE);
		chatActivityEvent.setMessageTime(messageTime);
		// Message types 57 and 100 both map to state 153. Any other type maps to 9, so messageType
		// 57 gives 153 and messageType 1 gives 9.
		if (messageType == 57) {
			chatActivityEvent.setFileSendState(153);
		} else if (messageType == 100) {
			chatActivityEvent.setFileSendState(153);
		} else {
			chatActivityEvent.setFileSendState(9);
		}
		EventBus.getDefault().post(chatActivityEvent);
	}

	// 上传文件的监听进度
	@Override
	public void fileUploadProgress(long messageTime, int progress) {
		// Upload progress uses the same in-progress state 8 as downloads, but under
		// UPDATE_FILE_UPLOAD_STATE and without a length.
		ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
		chatActivityEvent.setEventType(ChatActivityEvent.UPDATE_FILE_UPLOAD_STATE);
		chatActivityEvent.setFileSendState(8);
		chatActivityEvent.setMessageTime(messageTime);
		chatActivityEvent.setUploadProgress(progress);
		EventBus.getDefault().post(chatActivityEvent);
	}

	// 上传文件失败的监听
	@Override
	public void fileUploadFailed(String id, long messageTime) {
		// 把状态改为发送失败
		ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
		chatActivityEvent.setEventType(ChatActivityEvent.UPDATE_FILE_UPLOAD_STATE);
		chatActivityEvent.setFileSendState(10);// 发送失败
		chatActivityEvent.setMessageTime(messageTime);
		EventBus.getDefault().post(chatActivityEvent);

		// The failure is written to the database as state 10 as well, with no duration.
		ImDbManager.getInstance(applicationContext).upChatMessageDownloadFileParameterToDb(messageTime, null, 10, null, null, -1, null);
	}
}
