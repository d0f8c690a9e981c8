/*
 * Shows a day's sign-in records as a list under a Baidu map, with a count and a way to open the
 * records' points or a single record. onCreate centres the map on the location passed in the
 * intent extras, puts today's date in the header and calls getInfo("") for the first load. Picking
 * a date in the Timeselector stores it in da and calls getInfo again. getInfo requests the records
 * on a background thread, rebuilds latLngs with one point per record, and posts the parsed list to
 * handler, which updates the adapter, count, spinner and empty-state view on the main thread. Row
 * taps open Check_details; the distribution button hands latLngs and the location to Check_histry.
 */
package com.example.administrator.bangya.SignIn;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.Location_record_adapter;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.Timeselector;
import com.example.administrator.bangya.utils.ImageUtils;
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

public class Location_record extends BaseActivity {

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
    @BindView(R.id.distribution)
    TextView distribution;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.butmaplay)
    ConstraintLayout butmaplay;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.timelay)
    ConstraintLayout timelay;
    @BindView(R.id.reg_req_code_gif_view)
    ProgressBar regReqCodeGifView;
    @BindView(R.id.timelayout)
    ConstraintLayout timelayout;
    @BindView(R.id.nolocitionimage)
    ConstraintLayout nolocitionimage;
    private Location_record_adapter recycleAdapter;
    private Timeselector timeselector;
    /**
     * Selected day in "MM月dd日" form, sent as the "date" extra to Check_details; set to today here
     * and replaced by the handler only after a picked date's response arrives.
     */
    private String time1;
    /**
     * Taken from the "location" Parcelable extra; when it is null the map is left uncentred, and
     * it is still forwarded to Check_histry as is.
     */
    private BDLocation location;
    /**
     * Kept in a field so onDestroy can recycle the marker bitmap it wraps.
     */
    private BitmapDescriptor bitmapDescriptor;
    private LatLng ll;
    private BaiduMap mBaiduMap;
    /**
     * Cleared and refilled by getInfo's worker thread on each response with code 0, then passed
     * whole to Check_histry by the distribution button.
     */
    private List<LatLng> latLngs = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_record);
        ButterKnife.bind(this);
        //开启全透明状态栏
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        ActivityColleror2.addActivitymain(this);
        SetActivityHeight.setbarHeight3(this, userinfoStatusBarView);

        // The starting intent must carry an extras bundle, because getExtras() is dereferenced
        // directly; only the "location" entry itself may be missing.
        location = getIntent().getExtras().getParcelable("location");
        bmapView.showZoomControls(false);
        mBaiduMap = bmapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        if (location != null) {
            MyLocationData locData = new MyLocationData.Builder()
                    .latitude(location.getLatitude())//定位信息为当前经纬度
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);//将我的位置定位到我的经纬度

            // The resource is decoded, copied into a mutable ARGB_8888 bitmap and passed through
            // ImageUtils.zoomImg with 45 and 60 before it becomes the custom marker.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.location_point).copy(Bitmap.Config.ARGB_8888, true);
            bitmap = ImageUtils.zoomImg(bitmap, 45, 60);
            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
            // NORMAL mode with the direction flag false shows the custom marker at the set point
            // without the map following later location updates.
            MyLocationConfiguration myLocationConfiguration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,false,bitmapDescriptor);
            mBaiduMap.setMyLocationConfiguration(myLocationConfiguration);
            ll = new LatLng(location.getLatitude(), location.getLongitude());//定义并设置一个围绕这个经纬度进行放大的值
            MapStatus.Builder builder = new MapStatus.Builder();
            // Zoom 18 around the passed point gives a street-level first view.
            builder.target(ll).zoom(18.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }

        // The header shows dates as yyyy-MM-dd while time1 uses the month-day form, so both are
        // set from the same Date here.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date date = new Date(System.currentTimeMillis());
        String time = simpleDateFormat.format(date);
        this.time.setText(time);
        time1=getTime1(date);

        timeselector =new Timeselector(Location_record.this);
        timeselector.setSelect_return(new Timeselector.Select_return() {
            @Override
            public void back(Date date) {
                // da is stored before the request so the handler can update the header and time1
                // only once the response for this date is back.
                da=date;
                regReqCodeGifView.setVisibility(View.VISIBLE);
                nolocitionimage.setVisibility(View.GONE);
                getInfo(getTime(date));
            }
        });
        // The adapter starts on the empty list field; each response replaces that field and is
        // pushed to the adapter with res.
        recycleAdapter = new Location_record_adapter(getLayoutInflater(),list,this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(recycleAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recycleAdapter.setonItemClickListener(new Location_record_adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, double latitude, double longitude, String main_title, String local, String time,String backgrounds) {
                Intent myintent =new Intent();
                myintent.putExtra("latitude",latitude);
                myintent.putExtra("longitude",longitude);
                myintent.putExtra("address",local);
                myintent.putExtra("name",main_title);
                myintent.putExtra("time",time);
                myintent.putExtra("remark",backgrounds);
                myintent.putExtra("date",time1);
                // files and tags are read from list by the clicked position, so list must hold the
                // same items, in the same order, as the adapter; they are sent as JSON strings.
                myintent.putExtra("files", JsonUtil.objectToString(list.get(position).get("files")));
                myintent.putExtra("tags", JsonUtil.objectToString(list.get(position).get("tags")));
                myintent.setClass(Location_record.this,Check_details.class);
                startActivityForResult(myintent,1);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // The first load passes an empty date; da stays null, so the header keeps today's date
        // when this response is handled.
        getInfo("");

    }
    @Override
    protected void initView() {
    }

    /**
     * Replaced wholesale by the handler on codes 1 and 2; left unchanged on codes 3 and 4.
     */
    private List<Map<String,Object>> list=new ArrayList<>();
    /**
     * Last date chosen in the Timeselector; null until the first pick.
     */
    public Date da;
    /**
     * Created without a Looper argument during activity construction, so messages run on the main
     * thread. Codes: 1 non-empty list, 2 empty list, 3 empty response, 4 non-zero server code or
     * any parsing failure.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what==1){
                if (da!=null){
                    time.setText(getTime(da));
                    time1=getTime1(da);
                }
                regReqCodeGifView.setVisibility(View.GONE);
                list = (List<Map<String,Object>>) msg.obj;
                recycleAdapter.res(list);
                distribution.setVisibility(View.VISIBLE);
                // The qiandao_cishu string is formatted with the record count and rendered as
                // HTML, for example 3 records give the template filled with 3.
                count.setText(Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.qiandao_cishu),list.size())));
            }else if (msg.what==2){
                if (da!=null){
                    time.setText(getTime(da));
                    time1=getTime1(da);
                }
                regReqCodeGifView.setVisibility(View.GONE);
                list = (List<Map<String,Object>>) msg.obj;
                recycleAdapter.res(list);
                count.setText(Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.qiandao_cishu),list.size())));
                // An empty day still resets the adapter and shows a count of 0, then swaps the
                // distribution button for the empty-state view.
                nolocitionimage.setVisibility(View.VISIBLE);
                distribution.setVisibility(View.GONE);
            }else if (msg.what==3){
                regReqCodeGifView.setVisibility(View.GONE);
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
            }else if (msg.what==4){
                regReqCodeGifView.setVisibility(View.GONE);
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.server_error));
            }
            // Returning false lets Handler fall through to its own handleMessage, which is not
            // overridden here.
            return false;
        }
    });

    private String getTime(Date curDate){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(curDate);
    }
    private String getTime1(Date curDate){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
        return simpleDateFormat.format(curDate);
    }

    /**
     * Runs the blocking GetNetWork call off the main thread; every outcome is reported back only
     * through handler messages, never by touching views directly.
     */
    private void getInfo(final String strdate){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String  response= new GetNetWork().getsignIns(strdate);
                // An empty string from getsignIns is treated as a network failure and shown with
                // the network_anomalies toast.
                if (response.equals("")){
                    handler.sendEmptyMessage(3);
                }else{
                    try {
                        JSONObject jsonObject =new JSONObject(response);
                        // Going through String.valueOf accepts "code" whether the JSON holds it as
                        // a number or as a string.
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            // latLngs is cleared only on code 0, so after an error the points from
                            // the previous successful load remain.
                            latLngs.clear();
                            Object data1 = jsonObject.get("data");
                            // The parsed result is a new list, handed to the main thread with the
                            // message, so the adapter must be told about it again.
                            final List<Map<String,Object>> list= JsonUtil.parser(data1.toString(),Location_record.this.list.getClass());
                            if (list.size()>0){
                                for (int i = 0;i<list.size();i++){
                                    // A record whose "used" is "1" contributes its "current"
                                    // coordinates; any other value takes "adjust". A missing field
                                    // or unparsable number throws and ends in code 4, with no
                                    // message sent for the partial list.
                                    if (list.get(i).get("used").toString().equals("1")){
                                        Map<String,Object> map=new HashMap<>();
                                        Map<String, Object> stringObjectMap = JsonUtil.parser2(list.get(i).get("current"), map.getClass());
                                        double latitude = Double.valueOf(stringObjectMap.get("latitude").toString());
                                        double longitude = Double.valueOf(stringObjectMap.get("longitude").toString());
                                        LatLng latLng = new LatLng(latitude, longitude);
                                        latLngs.add(latLng);
                                    }else{
                                        Map<String,Object> map=new HashMap<>();
                                        Map<String, Object> stringObjectMap = JsonUtil.parser2(list.get(i).get("adjust"), map.getClass());
                                        double latitude = Double.valueOf(stringObjectMap.get("latitude").toString());
                                        double longitude = Double.valueOf(stringObjectMap.get("longitude").toString());
                                        LatLng latLng = new LatLng(latitude, longitude);
                                        latLngs.add(latLng);
                                    }
                                }
                                // The local list, not the field, travels in the message; the
                                // handler assigns it to the field on the main thread.
                                handler.obtainMessage(1, list).sendToTarget();
                            }else {
                                handler.obtainMessage(2, list).sendToTarget();
                            }
                        } else {
                            // The server's message text is read but discarded; the user only sees
                            // the generic server_error toast.
                            jsonObject.get("message").toString();
                            handler.sendEmptyMessage(4);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        handler.sendEmptyMessage(4);
                    }catch (Exception e){
                        handler.sendEmptyMessage(4);
                    }
                }
            }
        }).start();
    }

    @OnClick({R.id.go_back, R.id.distribution, R.id.timelay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                Utils.finish(this);
                break;
            case R.id.distribution:
                Intent myintent=new Intent();
                Bundle bundle =new Bundle();
                bundle.putParcelable("location",location);
                // The cast works because latLngs is created as an ArrayList and LatLng is
                // Parcelable.
                bundle.putParcelableArrayList("latLngs", (ArrayList<? extends Parcelable>) latLngs);
                myintent.putExtras(bundle);
                // The header text is sent, so Check_histry receives the last date whose response
                // was handled, not necessarily the last one picked.
                myintent.putExtra("time",time.getText().toString());
                myintent.setClass(Location_record.this, Check_histry.class);
                startActivity(myintent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.timelay:
                timeselector.show();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时必须调用bmapView.onResume()
        bmapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时必须调用bmapView.onPause()
        bmapView.onPause();
    }
    @Override
    protected void onDestroy() {
        // My-location is switched off before the map view is destroyed, and the view is nulled
        // afterwards so it cannot be used again; the marker descriptor is recycled only if a
        // location was passed in.
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        mBaiduMap.setMyLocationEnabled(false);
        bmapView.onDestroy();
        bmapView = null;
        if (bitmapDescriptor != null) {
            bitmapDescriptor.recycle();
        }
        if (Utils.toast != null) {
            Utils.toast = null;
        }
    }

}
