/*
 * Posts a ChatActivityEvent of type UPDATE_RECORD_PLAY_STATE when a MediaPlayer finishes playing.
 * The event is tagged with the message time given at construction, so the receiver can tell which
 * recording ended.
 */
package com.example.administrator.bangya.im.callback;

import android.media.MediaPlayer;

import com.example.administrator.bangya.im.bean.ChatActivityEvent;

import org.greenrobot.eventbus.EventBus;

public class RecordCompleteListener implements MediaPlayer.OnCompletionListener{

    private long messageTime;
    public RecordCompleteListener(long messageTime){
        this.messageTime = messageTime;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        //通知ChatActivity播放结束
        ChatActivityEvent event = new ChatActivityEvent();
        event.setMessageTime(messageTime);
        event.setEventType(ChatActivityEvent.UPDATE_RECORD_PLAY_STATE);
        EventBus.getDefault().post(event);
    }
}
