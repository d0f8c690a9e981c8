/*
 * Shows a bottom popup for calling the number held in MyApplication.phonenumber, either through
 * the phone app or by a server call-back. The constructor wires the popup's three buttons once.
 * set stores the ticket context and shows the popup, and the chosen button closes it before
 * dialing or requesting the call-back. The call-back request runs on a worker thread, and its
 * outcome appears as a toast on the main thread.
 */
package com.example.administrator.bangya.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.api.APIddress;

/**
 * 呼叫方式弹框（布局 calljiemian）：系统电话直接拨打 MyApplication.phonenumber，
 * 有来电权限时可选“回拨”，由呼叫中心先呼叫坐席再接通该号码
 */
public class CallBack_SystemCall {
    private final Context context;
    private final View parent;
    private final PopupWindow popupWindow;
    private final View systemCall;
    private final View callBack;
    /** 号码保密时只可回拨 */
    private boolean quanxian;
    /**
     * ticketId, field and type are sent with the call-back request, and set() resets all three to
     * empty.
     */
    private String ticketId = "";
    private String field = "";
    private String type = "";

    public CallBack_SystemCall(View views, boolean hasAuthority, Context context, View parent) {
        this.context = context;
        this.parent = parent;
        popupWindow = new PopupWindow(views, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        systemCall = views.findViewById(R.id.call_system);
        callBack = views.findViewById(R.id.call_back);
        // The call-back button's visibility is fixed here by hasAuthority and never changes
        // afterwards.
        callBack.setVisibility(hasAuthority ? View.VISIBLE : View.GONE);
        systemCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                dial();
            }
        });
        callBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                callBack();
            }
        });
        views.findViewById(R.id.call_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /** 号码保密：不显示系统呼叫 */
    public void setQuanxian() {
        // There is no way to clear this flag, so every later set hides the system-call button for
        // this popup.
        quanxian = true;
    }

    public void set() {
        set(0, "", "");
    }

    /** 从工单发起，回拨时带上工单号、字段与来源 */
    public void set(int tid, String field, String type) {
        // A tid of 0 means no ticket and is sent as an empty ticketId.
        this.ticketId = tid == 0 ? "" : String.valueOf(tid);
        this.field = field;
        this.type = type;
        systemCall.setVisibility(quanxian ? View.GONE : View.VISIBLE);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void dial() {
        boolean granted = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        // With CALL_PHONE granted the call starts at once. Without it, the dialer opens with the
        // number filled in.
        Intent intent = new Intent(granted ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + MyApplication.phonenumber));
        // Required because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void callBack() {
        // The number is read on the click, before the thread starts, so a later change to
        // phonenumber does not affect this request.
        final String phone = MyApplication.phonenumber;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getPass runs first, before the request whose URL reads APIddress.PASSPHRASEMA.
                RequsetManagerApp.getInstance().getPass();
                LoginMessage m = LoginMessage.getInstance();
                // Only the phone number is URL-encoded; the other values are appended as they are.
                final String result = RequsetManagerApp.getInstance().get(APIddress.APIBASEURL + APIddress.CALL + "UserName=" + m.username
                        + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&VendorID=" + m.companyid + "&SupportID=" + m.uid
                        + "&phone=" + Uri.encode(phone) + "&ticketId=" + ticketId + "&field=" + field + "&type=" + type);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty reply means a network error. Otherwise a code of 0, quoted or
                        // not, means success: {"code":"0","msg":1} and {"code":0} match.
                        // {"code":"01"} does not, because the 0 must be followed by a comma or a
                        // closing brace.
                        Utils.showShortToast(MyApplication.getContext(), result.equals("") ? "网络异常"
                                : result.matches("(?s).*\"code\"\\s*:\\s*\"?0\"?\\s*[,}].*") ? "正在回拨，请注意接听" : "回拨失败");
                    }
                });
            }
        }).start();
    }
}
