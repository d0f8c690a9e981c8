/*
 * Fetches a fresh passphrase on a worker thread and hands the result back on the activity's UI
 * thread. The result becomes either a network-error toast or a call to the Request_returns
 * callback.
 */
package com.example.administrator.bangya.utils;

import android.app.Activity;

/**
 * 口令失效（返回码 "01"）时重新取口令，取到后在主线程回调
 */
public class ApplyPassphrasema {
    private Request_returns request_returns;

    public interface Request_returns {
        void request(String msg);
    }

    public void setRequest_returns(Request_returns request_returns) {
        this.request_returns = request_returns;
    }

    public void apply(final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String pass = RequsetManagerApp.getInstance().getPass();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reply of "100" shows the network-error toast instead of calling back.
                        // Any other value goes to the listener, if one is set.
                        if (pass.equals("100")) {
                            Utils.showShortToast(activity, "网络异常");
                        } else if (request_returns != null) {
                            request_returns.request(pass);
                        }
                    }
                });
            }
        }).start();
    }
}
