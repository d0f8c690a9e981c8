/*
 * Keeps two XMPP channels alive, the chat connection run by ChatXmppManager and the notice
 * connection run by NoticeXmppManager, through one shared instance. Each check returns at once
 * unless its channel is neither authenticated nor already reconnecting. Otherwise it rebuilds the
 * channel on a new thread in a fixed order: log out, set up the configuration, connect with a
 * listener, then log in. When APIddress.NO_IM is set, the rebuild stops right after the logout.
 * logoutXmpp closes both channels from a background thread.
 */
package com.example.administrator.bangya.im.manager;

import android.content.Context;

import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import com.example.administrator.bangya.im.callback.ChatConnectListener;
import com.example.administrator.bangya.im.callback.NoticeConnectListener;
import com.example.api.APIddress;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description xmpp收发管理类 - 主要用来完成Xmpp的通道建立： 1、建立前的构造 2、 建立时的监听 （ ChatConnectListener / NoticeConnectListener ）
 * 3、建立后的登陆 4、通道建立后的管理
 *
 */
public class XmppManager {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static XmppManager imManager;

    private XmppManager() {
    }

    public static XmppManager getInstance() {
        if (imManager == null){
            imManager = new XmppManager();
        }
        return imManager;

    }

    /**
     * <p> check the chat connection stat and maintain it connect if chat connection is broken or abnormal
     * the logout operation makes sense </p>
     *
     */
    public void checkChatConnection(final Context applicationContext, final String userName, final String passWord, final String agentId, final String serviceId) {
        // Skipping when the channel is authenticated or already reconnecting keeps repeated calls
        // from starting logins in parallel.
        if (!ChatXmppManager.getInstance().isAuthenticated() && !ChatXmppManager.getInstance().isReconnectionThreadAlive()) {
            new Thread() {
                @Override
                public void run() {
                    // create Otp by ph-php server
                    String otpPsd = RequestManager.getInstance().getOtpPasswordFromPhPServer(userName, passWord,
                            agentId, serviceId);
                    // The OTP comes from a network request, which is why the whole sequence runs
                    // on a new thread. A null OTP ends the thread with nothing changed.
                    if (null != otpPsd) {
                        try {
                            // Logging out first drops any half-open session before a fresh
                            // connect. It runs even when NO_IM is set, so that flag still tears
                            // the channel down.
                            ChatXmppManager.getInstance().logout();
                            if (APIddress.NO_IM) {
                                return;
                            }
                            ChatXmppManager.getInstance().initSmackConfiguration(applicationContext);
                            ChatXmppManager.getInstance().connect(new ChatConnectListener(applicationContext));
                            // Login uses the OTP, not passWord.
                            ChatXmppManager.getInstance().login(userName, otpPsd);
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.println("CHAT-failed");
                            // After any failure in setup, connect or login, the logout leaves the
                            // channel unauthenticated, so a later check call will try again.
                            ChatXmppManager.getInstance().logout();
                        }
                    }
                }
            }.start();
        }


    }

    /**
     * <p> check the notice connection state and maintain it connect as long as the api account already be login</p>
     *
     */
    public void checkNoticeConnection(final Context applicationContext, final String userName) {

        if (!NoticeXmppManager.getInstance().isAuthenticated() && !NoticeXmppManager.getInstance()
                .isReconnectionThreadAlive()) {
            // notice connection event: connecting
            MessageFragmentEvent event = new MessageFragmentEvent();
            event.setEventType(14);
            event.setConnectionState(3);
            // This is posted on the caller's thread before the background work starts. The failure
            // event is posted later from the background thread.
            EventBus.getDefault().post(event);

            new Thread() {
                @Override
                public void run() {
                    try {
                        NoticeXmppManager.getInstance().logout();
                        if (APIddress.NO_IM) {
                            return;
                        }
                        NoticeXmppManager.getInstance().initSmackConfiguration(applicationContext);
                        NoticeXmppManager.getInstance().connect(new NoticeConnectListener(applicationContext));
                        // The notice login takes only the user name, with no password or OTP.
                        NoticeXmppManager.getInstance().login(userName);
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("NOTICE-failed");
                        NoticeXmppManager.getInstance().logout();
                        // notice connection event: failed
                        MessageFragmentEvent event1 = new MessageFragmentEvent();
                        event1.setEventType(14);
                        event1.setConnectionState(1);
                        EventBus.getDefault().post(event1);
                    }
                }
            }.start();
        }
    }

    /**
     * <p> logout the chat connection and notice connection</p>
     *
     */
    public void logoutXmpp() {
        new Thread() {
            @Override
            public void run() {
                // Chat is logged out before notice, on one background thread, so this method
                // returns before either logout finishes.
                ChatXmppManager.getInstance().logout();
                NoticeXmppManager.getInstance().logout();
            }
        }.start();
    }
}
