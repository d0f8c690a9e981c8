/*
 * Shows a sign-in screen with a map of the device's position, the landmark and address to sign in
 * at, the current HH:mm time and a count of sign-in records fetched from the server. onCreate
 * binds the views, registers with EventBus, fetches the records on a background thread and starts
 * location updates. Each good fix from MyLocationListener fills the position fields and posts
 * message 1 to m_handle, which shows the place, enables the time and location rows and stops the
 * location client. Tapping the time row passes both the current and the picked position to
 * Submitcheckin. Picking a place in POIActivity replaces the shown position, and a SiginEvent or a
 * return from request 2 resets the screen and starts location again.
 */
package com.example.administrator.bangya.SignIn;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog2;
import com.example.administrator.bangya.utils.FileUtils;
import com.example.administrator.bangya.utils.ImageUtils;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends BaseActivity {
    @BindView(R.id.go_back)
    LinearLayout goBack;
    @BindView(R.id.title)
    ConstraintLayout title;
    @BindView(R.id.detail_back_image)
    ImageView detailBackImage;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.record)
    TextView record;

    @BindView(R.id.userinfo_status_bar_view)
    View userinfoStatusBarView;
    @BindView(R.id.mapcon)
    ConstraintLayout mapcon;
    @BindView(R.id.text1)
    TextView text1;
    @BindView(R.id.beizhu)
    TextView beizhu;
    @BindView(R.id.text2)
    TextView text2;
    @BindView(R.id.currentlacition)
    ConstraintLayout currentlacition;
    @BindView(R.id.bmapView)
    MapView bmapView;
    @BindView(R.id.edittext)
    EditText edittext;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.beizhulay)
    ConstraintLayout beizhulay;
    public LocationClient mLocationClient = null;
    public BaiduMap mBaiduMap;
    /**
     * Replaced in initLocationOption before it is registered, so the instance unregistered in
     * onDestroy is the registered one.
     */
    private MyLocationListener myLocationListener = new MyLocationListener();
    /**
     * Last fix delivered through m_handle; it stays null until the first fix, and that null is
     * what the record and location rows pass on when tapped earlier.
     */
    public BDLocation location;
    /**
     * Filled from every fix and sent to Submitcheckin as the "current" map.
     */
    private double longitude, latitude;
    private String addr, locationDescribe;
    private LatLng ll;
    private BitmapDescriptor bitmapDescriptor;
    private Map<String, Object> map = new HashMap<>();
    /**
     * Set only by a POIActivity pick; until then the "adjust" map sent on the time row holds nulls
     * and 0.0.
     */
    private String finefun_addr, finefun_locationDescribe;
    private double finefunlat, finefunlong;
    /**
     * "1" means the device fix is used and "2" means the picked place is used; it picks the name
     * sent to Check_in_results and is sent as "used".
     */
    private String user = "1";
    @BindView(R.id.timelay)
    ConstraintLayout timelay;
    @BindView(R.id.reg_req_code_gif_view)
    ProgressBar regReqCodeGifView;
    @BindView(R.id.count)
    TextView count;
    /**
     * Replaced by the parsed server data in getInfo; frequency holds its size, e.g. 3 records give
     * a count of 3.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    private int frequency;
    private TintDialog2 tintDialog2;
    /**
     * Device time formatted as HH:mm, e.g. 14:05 for 2:05 pm, taken at setup and at each reset and
     * sent as the sign time.
     */
    private String netTime;

    @Override
    protected void initView() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        ButterKnife.bind(this);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        ActivityColleror2.addActivitymain(this);
        SetActivityHeight.setbarHeight3(this, userinfoStatusBarView);
        EventBus.getDefault().register(this);
        // Runs after ButterKnife.bind because the handler codes it triggers write into bound
        // views; the empty string is passed as the date.
        getInfo("");
        isgps();
        setview();
    }

    private void setview() {
        bmapView.showZoomControls(false);
        // 地图初始化
        mBaiduMap = bmapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        initLocationOption();
        // The clickable rows stay disabled until m_handle enables them on the first fix.
        netTime = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis()));
        time.setText(netTime);
        timelay.setEnabled(false);
        currentlacition.setEnabled(false);
        tintDialog2 = new TintDialog2(this);

    }

    /**
     * The network call runs off the main thread, and every outcome reaches the UI through handler
     * code 6 on success or 7 on any failure.
     */
    private void getInfo(final String date) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String info = new GetNetWork().getsignIns(date);
                // An empty response counts as a failure and only shows the toast.
                if (info.equals("")) handler.sendEmptyMessage(7);
                else {
                    JSONObject json;
                    try {
                        json = new JSONObject(info);
                        // String.valueOf lets a code sent as either the number 0 or the string "0"
                        // pass the check.
                        if (Integer.parseInt(String.valueOf(json.get("code"))) == 0) {
                            Object data = json.get("data");
                            list = JsonUtil.parser(data.toString(), list.getClass());
                            // A null parse result becomes an empty list, so frequency is 0 and
                            // code 6 shows the not-signed-in text.
                            if (list == null) list = new ArrayList<>();
                            frequency = list.size();
                            handler.sendEmptyMessage(6);
                        } else {
                            // With a non-zero code the message is read and code 7 is shown; the
                            // count text stays as it was.
                            json.get("message").toString();
                            handler.sendEmptyMessage(7);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(7);
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bmapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bmapView.onPause();
    }

    /**
     * Teardown undoes onCreate: the EventBus registration, the map and the location client, then
     * the marker bitmap.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        EventBus.getDefault().unregister(this);
        mBaiduMap.setMyLocationEnabled(false);
        bmapView.onDestroy();
        // A fix that arrives after this hits the bmapView null check in the listener and is
        // ignored.
        bmapView = null;
        mLocationClient.disableLocInForeground(true);
        mLocationClient.unRegisterLocationListener(myLocationListener);
        mLocationClient.stop();
        if (bitmapDescriptor != null)
            bitmapDescriptor.recycle();
        // The directory is removed only when storage write permission is held.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            FileUtils.deleteDir();
        }
    }

    /**
     * Request 1 comes from POIActivity and request 2 from Check_in_results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick is applied; data is read without a null check.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            PoiInfo poiInfo = data.getExtras().getParcelable("poiInfo");
            text1.setText(poiInfo.name + " >");
            finefun_locationDescribe = poiInfo.name;
            text2.setText(poiInfo.address);
            finefun_addr = poiInfo.address;
            finefunlat = poiInfo.getLocation().latitude;
            finefunlong = poiInfo.getLocation().longitude;
            user = "2";
            // Moves the marker and pans to the picked place without restarting location updates.
            UpDate(finefunlat, finefunlong);
        }else if (requestCode==2){
            netTime = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis()));
            time.setText(netTime);
            // The next good fix refills text1 and text2 from the device position and stops the
            // client again through m_handle.
            mLocationClient.start();
            edittext.setText("");
            user = "1";
            count.setTextColor(Color.parseColor("#333333"));
            // frequency is not fetched again here, so the count still shows the value from the
            // last getInfo.
            count.setText(Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.qiandao_cishu), frequency)));
        }
    }

    /**
     * Pans to the point without changing the zoom, unlike the listener, which zooms to 18.
     */
    public void UpDate(double currentlat, double currentlon) {
        MyLocationData locData = new MyLocationData.Builder()
                .latitude(currentlat)
                .longitude(currentlon).build();
        mBaiduMap.setMyLocationData(locData);
        LatLng ll = new LatLng(currentlat, currentlon);
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.setMapStatus(update);
    }


    /**
     * The time and location rows only respond after the first fix has enabled them, while back and
     * record respond at once.
     */
    @OnClick({R.id.go_back, R.id.record, R.id.timelay, R.id.currentlacition})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.record:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // BDLocation is Parcelable, so the fix travels in the bundle as is.
                bundle.putParcelable("location", location);
                intent.putExtras(bundle);
                intent.setClass(this, Location_record.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.timelay:
                // Shadows the field map; a fresh map is built on every tap.
                Map<String, Object> map = new HashMap<>();
                map.put("landmark", locationDescribe);
                map.put("address", addr);
                map.put("latitude", latitude);
                map.put("longitude", longitude);
                // Holds the picked place, which Submitcheckin gets alongside the device position.
                Map<String, Object> map1 = new HashMap<>();
                map1.put("landmark", finefun_locationDescribe);
                map1.put("address", finefun_addr);
                map1.put("latitude", finefunlat);
                map1.put("longitude", finefunlong);
                intent = new Intent();
                intent.setClass(this, Submitcheckin.class);
                intent.putExtra("current", (Serializable) map);
                intent.putExtra("adjust", (Serializable) map1);
                intent.putExtra("used", user);
                intent.putExtra("sign_time", netTime);
                // The "landmark" extra carries the address text shown in text2.
                intent.putExtra("landmark", text2.getText().toString());
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.currentlacition:
                Intent intent1 = new Intent();
                Bundle bundle1 = new Bundle();
                bundle1.putParcelable("location", location);
                intent1.putExtras(bundle1);
                intent1.setClass(this, POIActivity.class);
                // Request code 1 is the one onActivityResult matches to apply the pick.
                startActivityForResult(intent1, 1);
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                break;
        }
    }

    /**
     * Delivered on the main thread, so the views can be changed directly; it performs the same
     * reset as a return from request 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(SiginEvent msg) {
    netTime = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis()));
    time.setText(netTime);
    mLocationClient.start();
    edittext.setText("");
    user = "1";
    count.setTextColor(Color.parseColor("#333333"));
    count.setText(Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.qiandao_cishu), frequency)));
    }

    /**
     * Codes run on the main thread: 1 closes the dialog after 1000 ms and opens the results 200 ms
     * later, 3 and 4 show an error in the dialog and close it after 1 s, 5 opens Check_in_results,
     * 6 shows the count and 7 shows a toast.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 5) {
                Intent intent = new Intent();
                // With user "1" the device fix's landmark is sent, otherwise the picked place's
                // name.
                if (user.equals("1")) intent.putExtra("name", locationDescribe);
                else intent.putExtra("name", finefun_locationDescribe);
                intent.putExtra("edit", edittext.getText().toString());
                intent.putExtra("time", netTime);
                intent.setClass(SignInActivity.this, Check_in_results.class);

                startActivityForResult(intent,2);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else if (msg.what==6){
                // With 2 records the qiandao_cishu text is formatted with 2; with none, the
                // not-signed-in text is shown in the default colour.
                if (list.size()>0){
                    count.setTextColor(Color.parseColor("#333333"));
                    count.setText(Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.qiandao_cishu), frequency)));
                }else count.setText(MyApplication.getContext().getString(R.string.jinri_weiqiandao));
            }else if (msg.what==7){
                Utils.showShortToast(SignInActivity.this, MyApplication.getContext().getString(R.string.qindao_shuju_weihuoqu));
            }else if (msg.what==1){
                // The 1000 ms close runs before the 1200 ms open, so the dialog is gone before the
                // results screen slides in.
                handler.sendEmptyMessageDelayed(2, 1000);
                handler.sendEmptyMessageDelayed(5, 1200);
            }else if (msg.what==2) {
                tintDialog2.diss();
            }else if (msg.what==3){
                tintDialog2.setShibai(MyApplication.getContext().getString(R.string.server_error));
                handler.sendEmptyMessageDelayed(2, 1000);
            }else if (msg.what==4){
                tintDialog2.setShibai(MyApplication.getContext().getString(R.string.network_anomalies));
                handler.sendEmptyMessageDelayed(2, 1000);
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    /**
     * Creates the client, registers the listener, then applies the options and starts, so the
     * listener is in place before the first fix.
     */
    private void initLocationOption() {
        try {
            mLocationClient = new LocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //声明LocationClient类实例并配置定位参数
        LocationClientOption locationOption = new LocationClientOption();
        // A new listener replaces the one made at field initialisation, and this new one is what
        // onDestroy unregisters.
        myLocationListener = new MyLocationListener();
        //注册监听函数
        mLocationClient.registerLocationListener(myLocationListener);
        //可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置首次定位类型
        locationOption.setFirstLocType(LocationClientOption.FirstLocType.ACCURACY_IN_FIRST_LOC);
        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        locationOption.setCoorType("bd09ll");
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效
        locationOption.setScanSpan(1000);
        //可选，设置定位同时是否需要返回地址描述
        locationOption.setIsNeedAddress(true);
        //可选，设置是否需要地址描述
        locationOption.setIsNeedLocationDescribe(true);
        //可选，设置是否需要设备方向结果
        locationOption.setNeedDeviceDirect(false);
        //可选，设置是否需要POI列表
        locationOption.setIsNeedLocationPoiList(true);
        //可选，设置是否使用gps，默认false
        locationOption.setOpenGps(true);
        // With a 1000 ms scan span, fixes repeat every second until m_handle stops the client
        // after the first good one.
        mLocationClient.setLocOption(locationOption);
        mLocationClient.start();
    }

    class MyLocationListener extends BDAbstractLocationListener {
        /**
         * A null location, a destroyed map or a radius of 0 counts as no fix: the spinner is
         * hidden and the location-off text is shown without touching the map.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || bmapView == null || location.getRadius() == 0) {
                regReqCodeGifView.setVisibility(View.GONE);
                text1.setText(MyApplication.getContext().getString(R.string.weikaiqi_dingwei));
                return;
            }
            // The address and landmark stored here are the values m_handle later shows and the
            // time row sends.
            addr = location.getAddrStr();
            List<Poi> poiList = location.getPoiList();
            // The first nearby POI's name is preferred, and the location description is used only
            // when the POI list is null or empty.
            if (poiList != null && poiList.size() > 0)
                locationDescribe = poiList.get(0).getName();
            else locationDescribe = location.getLocationDescribe();
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            MyLocationData locData = new MyLocationData.Builder()
                    .direction(location.getDirection())// 此处设置开发者获取到的方向信息，顺时针0-360
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // The marker is decoded on every fix, copied as mutable ARGB_8888 and passed to
            // ImageUtils.zoomImg with 45 and 60; the field keeps only the newest descriptor, which
            // onDestroy recycles.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.location_point);
            Bitmap newbp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            newbp = ImageUtils.zoomImg(newbp, 45, 60);
            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(newbp);
            mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, bitmapDescriptor));
            ll = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            // Centres on the fix at zoom 18 with an animation.
            builder.target(ll).zoom(18.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            // UI text and button state are changed in m_handle rather than here; the fix travels
            // in the message bundle.
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putParcelable("location", location);
            bundle.putDouble("latitude", location.getLatitude());
            bundle.putDouble("longitude", location.getLongitude());
            message.what = 1;
            message.setData(bundle);
            m_handle.sendMessage(message);
        }
    }

    /**
     * Checks only the GPS provider; when it is off, a dialog is shown but location still starts.
     */
    private void isgps() {
        LocationManager locationManager
                = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps) {//判断Gps是否正常启动
            new TintDialog(this).tint4(MyApplication.getContext().getString(R.string.weikaiqi_dingwei));
        }
    }

    /**
     * Handles only code 1: it copies the listener's fields into the views, enables the rows, hides
     * the spinner and stops the client, so one good fix ends the updates until a reset starts them
     * again.
     */
    Handler m_handle = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                text1.setText(locationDescribe + " >");
                text2.setText(addr);
                location = msg.getData().getParcelable("location");
                timelay.setEnabled(true);
                currentlacition.setEnabled(true);
                regReqCodeGifView.setVisibility(View.GONE);
                // After this, no new fix arrives until onActivityResult request 2 or a SiginEvent
                // calls start again.
                mLocationClient.stop();
            }
            return false;
        }
    });
}
