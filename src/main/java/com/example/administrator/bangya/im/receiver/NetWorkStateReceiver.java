/*
 * Reacts to connectivity broadcasts by posting an event on the default EventBus when a network is
 * connected and a login name is present. Each qualifying broadcast posts its own new event.
 */
package com.example.administrator.bangya.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import com.example.administrator.bangya.im.global.Constant;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络状态广播（注册时收到的粘性广播就是当前的网络状态）：网络可用且已登录时通知消息页（事件 14，状态 7），
 * 消息页据此获取 IM 权限，并检查通知与聊天连接，断开的重新连接
 */
public class NetWorkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Nothing is posted while there is no active network or while it is not yet connected.
        if (info == null || !info.isConnected()) return;
        //还没有登录时不连接
        if (Constant.USER_NAME == null || Constant.USER_NAME.isEmpty() || Constant.USER_NAME.equals("kf_")) return;
        // Reached only when connected and the login name holds more than the bare kf_ prefix.
        MessageFragmentEvent event = new MessageFragmentEvent();
        event.setEventType(14);
        event.setConnectionState(7);
        EventBus.getDefault().post(event);
    }
}
