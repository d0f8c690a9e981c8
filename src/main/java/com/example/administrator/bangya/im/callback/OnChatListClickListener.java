/*
 * Callback for a tap on a chat list row, carrying its position, details, view and message time.
 */
package com.example.administrator.bangya.im.callback;

import android.view.View;

public interface OnChatListClickListener {
    public void onChatListItemClick(int position, String nickName, String extra, int chatType, int unReadMessageCount, View view,long messageTime);
}
