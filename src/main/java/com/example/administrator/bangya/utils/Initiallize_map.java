/*
 * Sets up the navigation popup. Each of the three map rows builds a driving-route deep link from
 * the optional start to the destination and opens it, while cancel or the outer area closes the
 * popup. A null or empty from leaves out the start for Baidu and Amap; Tencent is given an
 * explicit current-location label instead. Addresses are encoded with Uri.encode, and the app's
 * package name is sent as the source.
 */
package com.example.administrator.bangya.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;

/**
 * 导航弹框（布局 map_popupwindows）：用百度、高德或腾讯地图从 from（空为当前位置）导航到 to
 */
public class Initiallize_map {
    private final PopupWindow pop;
    private final LinearLayout ll_popup;
    private final View view;
    private final Activity activity;
    private final String to;
    private final String from;

    public Initiallize_map(PopupWindow pop, LinearLayout ll_popup, View view, Activity activity, String to, String from) {
        this.pop = pop;
        this.ll_popup = ll_popup;
        this.view = view;
        this.activity = activity;
        this.to = to;
        this.from = from;
    }

    public void initMap() {
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable(0));
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        // Turns null into "", so the click handlers only need to compare against the empty string.
        final String start = from == null || from.equals("") ? "" : from;
        view.findViewById(R.id.baidu_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open("baidumap://map/direction?" + (start.equals("") ? "" : "origin=" + Uri.encode(start) + "&")
                        + "destination=" + Uri.encode(to) + "&mode=driving&src=" + activity.getPackageName());
            }
        });
        view.findViewById(R.id.gaode_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern for Amap: sname only when a start exists, dname for the
                // destination, then the fixed dev and t values.
                open("amapuri://route/plan/?" + (start.equals("") ? "" : "sname=" + Uri.encode(start) + "&")
                        + "dname=" + Uri.encode(to) + "&dev=0&t=0&sourceApplication=" + activity.getPackageName());
            }
        });
        view.findViewById(R.id.tencent_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This link always carries a from parameter, using the current-location label when
                // no start was given.
                open("qqmap://map/routeplan?type=drive&" + (start.equals("") ? "from=" + Uri.encode("我的位置") : "from=" + Uri.encode(start))
                        + "&to=" + Uri.encode(to) + "&referer=" + activity.getPackageName());
            }
        });
        view.findViewById(R.id.map_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void dismiss() {
        pop.dismiss();
        ll_popup.clearAnimation();
    }

    /** 打开地图应用，未安装时提示 */
    private void open(String uri) {
        // Closes the popup first, so it is gone whether the map app opens or the toast shows.
        dismiss();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // resolveActivity returns null when no installed app handles the scheme; a toast is shown
        // instead of starting an activity that cannot be found.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Utils.showShortToast(MyApplication.getContext(), "未安装该地图应用");
        }
    }
}
