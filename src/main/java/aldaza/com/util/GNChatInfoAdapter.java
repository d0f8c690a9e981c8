/*
 * Turns a list of GNChatInfo entries into chat rows. Incoming text and records go on the left, and
 * outgoing text and images on the right. Shakes and every other kind become one-line tips, and
 * file transfers become GNRecvFileView or GNSendFileView. Text and image rows are recycled through
 * three view types, while each file entry keeps one cached view in mFileViews for as long as the
 * adapter lives. The name shown for the other side is the sClientID passed to the constructor.
 */
package aldaza.com.util;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aldaza.com.GNRecvFileView;
import aldaza.com.GNSendFileView;
import aldaza.com.GNTransFileView;
import aldaza.osp.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话聊天列表：对方消息在左，自己的消息在右，抖动和历史分隔居中，文件传输用收发文件视图
 */
public class GNChatInfoAdapter extends BaseAdapter {
	private static final int TYPE_LEFT = 0, TYPE_RIGHT = 1, TYPE_TIP = 2;
	private final Activity mActivity;
	private final List<GNChatInfo> mList;
	private final String mUserName;
	private final GNTransFile mTransFile;
	private final Map<GNChatInfo, GNTransFileView> mFileViews = new HashMap<GNChatInfo, GNTransFileView>();

	public GNChatInfoAdapter(Activity activity, List<GNChatInfo> list, String sClientID, String sUserName, GNTransFile transFile) {
		mActivity = activity;
		mList = list;
		mUserName = sClientID;		// the PC's side is labelled with the PC's ID (sUserName is the supporter's own name)
		mTransFile = transFile;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// For example, InputRecord goes left, while LocalRecord falls to default and becomes a tip
		// showing the history-record text.
		switch (mList.get(position).getType()) {
			case InputMsg:
			case InputRecord:
				return TYPE_LEFT;
			case OutputMsg:
			case OutputImg:
				return TYPE_RIGHT;
			case InputFile:
			case OutputFile:
				// IGNORE_ITEM_VIEW_TYPE keeps file rows out of ListView recycling, so a cached
				// per-entry view is never passed back as convertView for another position.
				return IGNORE_ITEM_VIEW_TYPE;
			default:
				return TYPE_TIP;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GNChatInfo info = mList.get(position);
		int type = getItemViewType(position);
		if (type == IGNORE_ITEM_VIEW_TYPE)
			return getFileView(info);
		if (convertView == null) {
			// The ListView offers convertView only from the same view type, so choosing the layout
			// by type here is enough.
			int layout = type == TYPE_LEFT ? R.layout.chat_item_left : type == TYPE_RIGHT ? R.layout.chat_item_right : R.layout.chat_item_tip;
			convertView = mActivity.getLayoutInflater().inflate(layout, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.chat_text);
		if (type == TYPE_TIP) {
			switch (info.getType()) {
				case InputShake:
					text.setText(mActivity.getString(R.string.chat_shake_recv, mUserName));
					break;
				case OutputShake:
					text.setText(R.string.chat_shake_send);
					break;
				default:
					text.setText(R.string.chat_history_record);
			}
			return convertView;
		}
		((TextView) convertView.findViewById(R.id.chat_name)).setText(type == TYPE_LEFT ? mUserName : mActivity.getString(R.string.chat_self));
		((TextView) convertView.findViewById(R.id.chat_time)).setText(info.getTime());
		LinearLayout images = (LinearLayout) convertView.findViewById(R.id.chat_images);
		// A recycled row may still hold the previous entry's images, so the container is emptied
		// first.
		images.removeAllViews();
		if (info.getType() == GNChatInfo.GNChatType.OutputImg) {
			text.setVisibility(View.GONE);
			// OutputImg rows show only the picture at the entry's file path; the text view is
			// hidden.
			addImage(images, info.getFilePath());
		} else {
			text.setVisibility(View.VISIBLE);
			text.setText(info.getMsg());
			for (GNChatInfo.GNChatExtItem item : info.getMsgExt()) {
				// 只显示已加载的图片，表情名不是本地文件
				if (item.mState == 2 && item.mType != 1)
					addImage(images, item.mName);
			}
		}
		return convertView;
	}

	private void addImage(LinearLayout images, String sPath) {
		ImageView image = new ImageView(mActivity);
		image.setAdjustViewBounds(true);
		// Images are capped at half the screen width in height; decodeFile returns null for a path
		// it cannot decode, which leaves an empty ImageView.
		image.setMaxHeight(images.getResources().getDisplayMetrics().widthPixels / 2);
		image.setImageBitmap(BitmapFactory.decodeFile(sPath));
		images.addView(image);
	}

	private View getFileView(GNChatInfo info) {
		// GNChatInfo defines no equals or hashCode, so the lookup is by object identity and each
		// entry gets its own view.
		GNTransFileView view = mFileViews.get(info);
		if (view == null) {
			if (info.getType() == GNChatInfo.GNChatType.InputFile)
				view = new GNRecvFileView(mActivity, mTransFile, info, R.layout.chat_from_file);
			else
				view = new GNSendFileView(mActivity, mTransFile, info, R.layout.chat_send_file);
			mFileViews.put(info, view);
		}
		// Incoming files are labelled with the ID and time separated by two spaces; outgoing ones
		// with the time only.
		view.GetLabel().setText(info.getType() == GNChatInfo.GNChatType.InputFile ? mUserName + "  " + info.getTime() : info.getTime());
		view.Refresh();
		return view;
	}
}
