/*
 * Shows one day's sign-in points as numbered markers on a Baidu map. onCreate takes the date label
 * and a point list from the intent and draws them through setmark. Tapping the time row opens a
 * Timeselector, and a picked date starts getinfo on a worker thread. The worker parses each
 * record's "current" or "adjust" coordinates and posts the result to the handler, which runs on
 * the UI thread, hides the progress bar, clears the map and redraws. latLngs is replaced only in
 * onCreate or in the handler, so setmark always reads it on the UI thread.
 */
package com.example.administrator.bangya.SignIn;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.Timeselector;
import com.example.administrator.bangya.utils.ImageUtilpint;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Check_histry extends BaseActivity {

    @BindView(R.id.userinfo_status_bar_view)
    View userinfoStatusBarView;
    @BindView(R.id.go_back)
    LinearLayout goBack;
    @BindView(R.id.title)
    ConstraintLayout title;
    @BindView(R.id.bmapView)
    MapView bmapView;
    @BindView(R.id.count)
    TextView count;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.timelay)
    ConstraintLayout timelay;
    @BindView(R.id.butmaplay)
    ConstraintLayout butmaplay;
    @BindView(R.id.reg_req_code_gif_view)
    ProgressBar regReqCodeGifView;

    private Timeselector timeselector;
    private BaiduMap mBaiduMap;
    /**
     * This list is first replaced by the intent's list. After that, getinfo's worker thread builds
     * a new list, the handler swaps it in on the UI thread, and setmark reads it there.
     */
    private List<LatLng> latLngs = new ArrayList<>();

    /**
     * Left empty; all setup happens in onCreate once the layout is bound.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_histry);
        ButterKnife.bind(this);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        ActivityColleror2.addActivitymain(this);
        SetActivityHeight.setbarHeight3(this, userinfoStatusBarView);


        bmapView.showZoomControls(false);
        mBaiduMap = bmapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        time.setText(getIntent().getStringExtra("time"));
        // The intent's list replaces the empty default, so the first drawing shows whatever points
        // the calling screen passed under "latLngs".
        latLngs = getIntent().getParcelableArrayListExtra("latLngs");
        setmark();
        // The selector's callback is the only path by which a new date reaches getinfo.
        timeselector = new Timeselector(this);
        timeselector.setSelect_return(new Timeselector.Select_return() {
            @Override
            public void back(Date date) {
                // The progress bar stays visible until the handler gets one of messages 1 to 5.
                // The label and the request both use the same yyyy-MM-dd string.
                regReqCodeGifView.setVisibility(View.VISIBLE);
                time.setText(getTime(date));
                getinfo(getTime(date));
            }
        });

    }

    private void setmark() {
        // The count label is filled from a string resource with the number of points and parsed as
        // HTML, so it is updated even when the list is empty.
        count.setText(Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.qiandao_cishu), latLngs.size())));

        // With no points there is nothing to mark or center on, and returning here keeps
        // latLngs.get(size - 1) below from being called with index -1.
        if (latLngs.size() == 0) {
            return;
        }
        for (int i = 0; i < latLngs.size(); i++) {
            // Each icon carries its one-based position in the list, so the first point shows 1 and
            // the third shows 3.
            Bitmap bitmap = ImageUtilpint.drawTextToCenter(this, R.mipmap.prootion, i + 1);
            BitmapDescriptor ff = BitmapDescriptorFactory.fromBitmap(bitmap);
            OverlayOptions textOption = new MarkerOptions().position(latLngs.get(i)).icon(ff);
            mBaiduMap.addOverlay(textOption);
            // The bitmap and descriptor are recycled right after addOverlay, so a fresh pair is
            // built for every point.
            bitmap.recycle();
            ff.recycle();
        }
        // Center the map on the last point
        LatLng latLng = new LatLng(latLngs.get(latLngs.size() - 1).latitude, latLngs.get(latLngs.size() - 1).longitude);
        // The animation sets the target and zoom 16 together, and the setMapStatus that follows
        // moves the center to the same point at once.
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(16.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
        mBaiduMap.setMapStatus(msu);
    }

    /**
     * Fetches the points on a new thread and reports back through handler. Message 1 means points
     * were parsed, 2 means the data list was empty, 3 means the response was empty, and 4 means
     * the JSON could not be parsed. A non-zero "code" sends message 5 with the server's message.
     */
    private void getinfo(final String date) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                GetNetWork getNetWork = new GetNetWork();
                String result = getNetWork.getsignIns(date);
                // An empty response is reported as message 3 before any JSON parsing is tried.
                if (result.equals("")) {
                    handler.sendEmptyMessage(3);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The code is read through String.valueOf, so a numeric 0 and a string "0"
                        // both parse to 0.
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            // The points are collected into a new list, so an empty "data" list
                            // redraws the map with a count of 0.
                            final List<LatLng> points = new ArrayList<>();
                            Object listobj = jsonObject.get("data");
                            List list = new ArrayList();
                            // The "data" value is turned back into text and parsed by JsonUtil
                            // into a list of maps, one per sign-in record.
                            List<Map> parserlist = JsonUtil.parser(listobj.toString(), list.getClass());
                            if (parserlist.size() > 0) {
                                for (int x = 0; x < parserlist.size(); x++) {
                                    // A record whose "used" value prints as "1" contributes its
                                    // "current" coordinates; any other value takes the else branch
                                    // and contributes "adjust".
                                    if (parserlist.get(x).get("used").toString().equals("1")) {
                                        //current
                                        Map map = new HashMap();
                                        Map<String, Double> map1 = JsonUtil.parser(parserlist.get(x).get("current").toString(), map.getClass());
                                        Double latitude = map1.get("latitude");
                                        Double longitude = map1.get("longitude");
                                        LatLng latLng = new LatLng(latitude, longitude);
                                        points.add(latLng);
                                    } else {
                                        //未使用
                                        Map map = new HashMap();
                                        Map<String, Double> map1 = JsonUtil.parser(parserlist.get(x).get("adjust").toString(), map.getClass());
                                        Double latitude = map1.get("latitude");
                                        Double longitude = map1.get("longitude");
                                        LatLng latLng = new LatLng(latitude, longitude);
                                        points.add(latLng);
                                    }
                                }
                                // The new list travels as the message object, so the worker thread
                                // never writes latLngs itself.
                                handler.obtainMessage(1, points).sendToTarget();
                            } else {
                                handler.obtainMessage(2, points).sendToTarget();
                            }
                        } else {
                            // For any non-zero code, the server's "message" text is passed on and
                            // shown as a toast.
                            String message = jsonObject.get("message").toString();
                            handler.obtainMessage(5, message).sendToTarget();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(4);
                    }
                }

            }
        }).start();
    }

    /**
     * Created as a field while the activity is constructed, so it uses the main looper and every
     * branch below runs on the UI thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages 1 and 2 both swap in the worker's list. For 2 that list is empty, so
            // setmark shows a count of 0 and adds no markers.
            if (msg.what == 1) {
                latLngs = (List<LatLng>) msg.obj;
                regReqCodeGifView.setVisibility(View.GONE);
                mBaiduMap.clear();
                setmark();
            } else if (msg.what == 2) {
                latLngs = (List<LatLng>) msg.obj;
                regReqCodeGifView.setVisibility(View.GONE);
                mBaiduMap.clear();
                setmark();

            } else if (msg.what == 3) {
                regReqCodeGifView.setVisibility(View.GONE);
                mBaiduMap.clear();
                setmark();
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
            } else if (msg.what == 4) {
                regReqCodeGifView.setVisibility(View.GONE);
                mBaiduMap.clear();
                setmark();
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.server_error));
            } else if (msg.what == 5) {
                regReqCodeGifView.setVisibility(View.GONE);
                mBaiduMap.clear();
                setmark();
                Utils.showShortToast(MyApplication.getContext(), String.valueOf(msg.obj));
            }
            // Returning false lets Handler.handleMessage run as well; that method is not
            // overridden here.
            return false;
        }
    });

    @OnClick({R.id.go_back, R.id.timelay})
    public void onViewClicked(View view) {
        // go_back finishes the screen through Utils.finish, and timelay opens the date picker
        // whose callback was set in onCreate.
        switch (view.getId()) {
            case R.id.go_back:
                Utils.finish(this);
                break;
            case R.id.timelay:
                timeselector.show();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The MapView is resumed and paused together with the activity, so the map stops and
        // restarts with it.
        bmapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bmapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        // Location display is switched off before the MapView is destroyed. bmapView is then set
        // to null, so no map call may come after onDestroy.
        mBaiduMap.setMyLocationEnabled(false);
        bmapView.onDestroy();
        bmapView = null;
        if (Utils.toast != null) {
            Utils.toast = null;
        }
    }

    private String getTime(Date date) {
        // Uses the default locale and time zone to give a four-digit year, then a two-digit month
        // and day, joined by hyphens. This same string is both displayed and sent to getsignIns.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String time = format.format(date);
        return time;
    }
}
