package com.example.administrator.bangya.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.manager.XmppManager;

/**
 * 注册时与网络恢复时检查通知与聊天连接，断开的重新连接
 */
public class NetWorkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //注册时收到的粘性广播就是当前的网络状态：登录后的第一次连接也由它发起
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return;
        //还没有登录时不连接
        if (Constant.USER_NAME == null || Constant.USER_NAME.isEmpty() || Constant.USER_NAME.equals("kf_")) return;
        Context app = context.getApplicationContext();
        XmppManager.getInstance().checkNoticeConnection(app, Constant.USER_NAME);
        XmppManager.getInstance().checkChatConnection(app, Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);
    }
}
