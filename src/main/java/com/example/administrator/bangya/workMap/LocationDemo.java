/*
 * Shows a Baidu map with a marker at either the device's position or a location passed in by the
 * caller. It lists nearby points of interest (POIs) found by reverse geocoding the map centre, and
 * returns the chosen one to the caller. onCreate reads the intent extras and may parse a
 * "location" string into coordinates, then posts message 2 so that locate() runs after 500 ms.
 * Each finished map movement calls reverseGeoCode, which refills aroundPoiList and refreshes the
 * adapter through updatePoiListAdapter, while loadingHandler shows and hides the spinner. Tapping
 * a list item or the confirm button sets the result and finishes. The search button opens
 * SearchPositionActivity with request code 50, and its returned point is reverse geocoded the same
 * way.
 */
package com.example.administrator.bangya.workMap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/*
 * 百度地图自动定位信息和获取并显示附近热点位置poi
 * 可搜索附近热点位置poi
 */
public class LocationDemo extends BaseActivity {
    private long startTimeMillis;
    /**
     * Static, so it holds the most recently created instance; locate() and the Toasts in the
     * geocode callback use it as their Context.
     */
    private static Context mContext;

    // 自动定位
    private ImageButton ibMLLocate;
    // 展示地址信息
    private TextView tvShowLocation;
    private TextView quxiao;
    /**
     * Copied unchanged into every result intent, including the cancel result, so the caller can
     * tell which field the answer belongs to.
     */
    private String locationname;

    // 结果处理
    public static final int SHOW_MAP = 0;
    /**
     * Doubles as a loadingHandler message code that shows the spinner; SHOW_MAP (0) is the code
     * that hides it.
     */
    private static final int SHOW_SEARCH_RESULT = 1;
    /**
     * Set after a search result arrives; updatePoiListAdapter reads it once to move the map to the
     * first POI, then clears it.
     */
    private boolean isgoback;//是不是切换了热点返回的
    /**
     * True only when the passed-in location parsed. It places the locate() marker at the passed
     * coordinates and swaps the first geocoded POI for the passed place. Message 4 clears it 1.5 s
     * after each geocode result.
     */
    private boolean ishuoqu;//解析传进来的定位信息获取
    /**
     * Longitude and Latitude start as the parsed input but are overwritten by every successful
     * locate; they are the values sent to the search screen.
     */
    private double Longitude;
    private double Latitude;
    /**
     * Longitude1 and Latitude1 keep the parsed input coordinates and are never overwritten by
     * locating.
     */
    private double Longitude1;
    private double Latitude1;
    /**
     * The text before the first comma of the input, with a trailing copy of name removed.
     */
    private String address;
    private String location;
    private String name;
    /**
     * Compared with "1": that value makes the returned text include the formatted longitude and
     * latitude; any other value returns address plus name only.
     */
    private String type;
    private ImageView queding;

    // 百度地图
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * The single marker on the map; each locate removes the previous one before adding a new one.
     */
    private Marker mMarker = null;

    // 附近位置
    private ListView lvAroundPoi;
    private AroundPoiAdapter mAroundPoiAdapter;
    // 加载附近热点View
    private ProgressBar ivMLPLoading;
    private LinearLayout llMLMain;
    // 当前位置信息
    private LocationBean mLocationBean;
    /**
     * The same list instance is handed to the adapter and refilled in place; select indexes into
     * it.
     */
    private List<PoiInfo> aroundPoiList;
    private static List<LocationBean> searchPoiList;

    /**
     * Spinner timeout in milliseconds (30 s), after which message SHOW_MAP hides it even if no
     * result came back.
     */
    private static final int DELAY_DISMISS = 30000;
    private static Animation hyperspaceJumpAnimation;
    private View tv_search_send;
    private String city;
    private View status_bar;
    @BindView(R.id.goback)
    RelativeLayout goback;
    /**
     * Index of the chosen POI. It starts at 0, so confirming without tapping a row returns the
     * first entry.
     */
    private int select = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The status bar styling runs before super.onCreate and setContentView.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapview_location_poi);
        ActivityColleror2.addActivitymain(this);
        // Binds the goback layout and the onViewClicked handler declared with annotations.
        ButterKnife.bind(this);
        mContext = this;
        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        ibMLLocate = (ImageButton) findViewById(R.id.ibMLLocate);
        tvShowLocation = (TextView) findViewById(R.id.tvShowLocation);
        lvAroundPoi = (ListView) findViewById(R.id.lvPoiList);
        queding = (ImageView) findViewById(R.id.queding);
        locationname = getIntent().getStringExtra("locationname");
        location = getIntent().getStringExtra("location");
        name = getIntent().getStringExtra("name");
        type = getIntent().getStringExtra("type");
        startTimeMillis = System.currentTimeMillis();
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pattern gives exactly eight decimals, e.g. 116.4 becomes "116.40000000".
                DecimalFormat df = new DecimalFormat("0.00000000");
                // Confirming does nothing until a geocode result has filled the list.
                if (aroundPoiList != null && aroundPoiList.size() > 0){
                    String LatLng_yk = df.format(aroundPoiList.get(select).location.longitude);
                    String LatLng_xk = df.format(aroundPoiList.get(select).location.latitude);
                    Intent intent = new Intent();
                    // With type "1" the text is address+name, a comma, then the jingdu label, ":"
                    // and the longitude, "、", then the weidu label, ":" and the latitude.
                    intent.putExtra("LatLng", type.equals("1") ? aroundPoiList.get(select).address +
                            aroundPoiList.get(select).name + "," + MyApplication.getContext().getString(R.string.jingdu)
                            + ":" + LatLng_yk + "、" + MyApplication.getContext().getString(R.string.weidu) + ":"
                            + LatLng_xk : aroundPoiList.get(select).address + aroundPoiList.get(select).name);
                    intent.putExtra("locationname", locationname);
                    // "tetuen" true marks a chosen place; the cancel button sends false with the
                    // same RESULT_OK code.
                    intent.putExtra("tetuen",true);
                    intent.putExtra("name",aroundPoiList.get(select).name);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        quxiao = (TextView) findViewById(R.id.qingkong);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("locationname", locationname);
                intent.putExtra("tetuen",false);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        tv_search_send = findViewById(R.id.tv_search_send);
        tv_search_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // city is filled only by a successful locate, so search is blocked until the first
                // fix arrives.
                if (city != null) {
                    Intent i = new Intent(LocationDemo.this,SearchPositionActivity.class);
                    i.putExtra("city",city);
                    i.putExtra("Latitude",Latitude);
                    i.putExtra("Longitude",Longitude);
                    // Request code 50 is the one onActivityResult checks.
                    startActivityForResult(i,50);
                }else{
                    Utils.showShortToast(MyApplication.getContext(),"正在获取当前位置");
                }
            }
        });
        ivMLPLoading = (ProgressBar) findViewById(R.id.ivMLPLoading);
        llMLMain = (LinearLayout) findViewById(R.id.llMLMain);
        mMapView = (MapView) findViewById(R.id.mMapView);
        mMapView.showZoomControls(false);
        // 隐藏地图的子控件
        BaiduMapUtilByRacer.goneMapViewChild(mMapView, true, true);
        mBaiduMap = mMapView.getMap();
        // Starts at zoom level 18 before any position is known.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18.0f));

        // This listener is what triggers POI lookups after the map stops moving.
        mBaiduMap.setOnMapStatusChangeListener(mapStatusChangeListener);
        mBaiduMap.setOnMapClickListener(mapOnClickListener);
        mBaiduMap.getUiSettings().setZoomGesturesEnabled(true);// 触摸地图放大缩小功能
        mBaiduMap.setMyLocationEnabled(true);// 开启定位图层
        // 解析传进来的位置，格式为"地址,经度:xx、纬度:xx"
        if (location != null && !location.equals("")){
            try {
                String b = location.substring(location.indexOf("经度:") + 3,
                        location.indexOf("、"));
                // If a later step throws, values already assigned stay set but ishuoqu remains
                // false.
                Longitude1 = Double.parseDouble(b);
                Longitude = Double.parseDouble(b);
                String d = location.substring(location.indexOf("纬度:") + 3);
                Latitude1 = Double.parseDouble(d);
                Latitude = Double.parseDouble(d);
                // Only the text before the first comma is kept, so an address containing commas is
                // cut short.
                address = location.substring(0,location.indexOf(","));
                if (name != null && !name.equals("") && address.endsWith(name)) {
                    address = address.substring(0, address.length() - name.length());
                }
                ishuoqu = true;
            } catch (Exception e) {

            }
        }
        // 延迟开始定位
        loadingHandler.sendEmptyMessageDelayed(2, 500L);
        // 事件响应
        iniEvent();
    }

    @Override
    protected void initView() {

    }

    /**
     * 切换界面
     *
     * @param showWhat 显示附近位置 or 显示搜索结果
     */
    private void showMapOrSearch(int showWhat) {
        if (showWhat == SHOW_SEARCH_RESULT) {
            llMLMain.setVisibility(View.GONE);
        } else {
            llMLMain.setVisibility(View.VISIBLE);
            if (searchPoiList != null)
                searchPoiList.clear();
        }
    }
    /**
     * 定位逻辑
     */
    public void locate() {
        BaiduMapUtilByRacer.locateByBaiduMap(mContext, 2000,
                new BaiduMapUtilByRacer.LocateListener() {
                    @Override
                    public void onLocating() {
                    }
                    @Override
                    public void onLocateSucceed(LocationBean locationBean) {
                        // 保存当前定位信息
                        mLocationBean = locationBean;
                        // A previous marker is removed by itself; if there is none yet, the whole
                        // map is cleared instead.
                        if (mMarker != null) {
                            mMarker.remove();
                        } else {
                            // 清除地图上的标记
                            mBaiduMap.clear();
                        }
                        // While the passed location is active, the marker stays at the input
                        // coordinates rather than the device fix.
                        if (ishuoqu) {
                            mMarker = BaiduMapUtilByRacer.showMarkerByResource(Latitude1,Longitude1, R.mipmap.coreloc,
                                    mBaiduMap, 0, true);
                        }else{
                            mMarker = BaiduMapUtilByRacer.showMarkerByResource(
                                    locationBean.getLatitude(),
                                    locationBean.getLongitude(),
                                    R.mipmap.coreloc, mBaiduMap, 0, true);
                        }
                        // city, Latitude and Longitude always come from the device fix, even when
                        // the marker shows the passed location.
                        city = locationBean.city;
                        //从定位信息中获取经纬度
                        Latitude = locationBean.getLatitude();
                        Longitude = locationBean.getLongitude();
                    }

                    @Override
                    public void onLocateFiled() {
                    }
                });
    }

    /**
     * 通过百度Api获取位置和热点信息
     *
     */
    public void reverseGeoCode(LatLng latLng,final boolean isShowTextView) {
        BaiduMapUtilByRacer.getPoisByGeoCode(latLng.latitude,
                latLng.longitude,
                new BaiduMapUtilByRacer.GeoCodePoiListener() {
                    @Override
                    public void onGetSucceed(LocationBean locationBean,
                                             List<PoiInfo> resultList) {
                        System.out.println("获取附近热点2");
                        // Stores a clone rather than the callback's object.
                        mLocationBean = (LocationBean) locationBean.clone();
                        if (isShowTextView) {
                            tvShowLocation.setText(locationBean.getLocName());
                        }
                        // 更新adapter
                        if (aroundPoiList == null) {
                            aroundPoiList = new ArrayList<PoiInfo>();
                        }
                        aroundPoiList.clear();
                        if (resultList!=null) {
                            // An empty result only shows a Toast; the list is still refreshed and
                            // ends up empty.
                            if (resultList.size() == 0) {
                                Toast.makeText(mContext, getString(R.string.meiyouredian),
                                        Toast.LENGTH_SHORT).show();
                            }else {

                                // Example: results [A, B, C] become [input place, B, C]; the first
                                // geocoded POI is dropped and the passed place takes index 0.
                                if (ishuoqu) {

                                    // 用传进来的位置替换第一个热点
                                    resultList.remove(0);

                                    PoiInfo poiInfo = new PoiInfo();
                                    poiInfo.setAddress(address);
                                    poiInfo.setLocation(new LatLng(Latitude1,Longitude1));
                                    poiInfo.setName(name);
                                    resultList.add(0,poiInfo);
                                    aroundPoiList.addAll(resultList);
                                }else {
                                    aroundPoiList.addAll(resultList);
                                }
                            }
                        }else{
                            // A null result list is reported as a network problem and leaves the
                            // list empty.
                            Toast.makeText(mContext, getString(R.string.network_anomalies),
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Clears ishuoqu after 1.5 s, so later map moves and relocates use raw
                        // results and the device fix.
                        loadingHandler.sendEmptyMessageDelayed(4,1500L);
                        // Always highlights row 0 after a refresh.
                        updatePoiListAdapter(aroundPoiList,0);
                    }

                    @Override
                    public void onGetFailed() {
                        Toast.makeText(mContext, getString(R.string.zhoabudaojieguo),Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 定位和附近热点相关事件
     */
    private void iniEvent() {
        // 点击定位按钮重新定位
        ibMLLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locate();
            }
        });

        // 附近热点事件
        lvAroundPoi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 下一次地图移动不刷新热点
                isCanUpdateMap = false;
                // 地图移动到指定位置
                BaiduMapUtilByRacer.moveToTarget(
                        aroundPoiList.get(position).location.latitude,
                        aroundPoiList.get(position).location.longitude, mBaiduMap);
                // 顶部显示地点名称
                tvShowLocation.setText(aroundPoiList.get(position).name);
                // 更新列表选中项
                updatePoiListAdapter(aroundPoiList,position);
                // Tapping a row returns the result at once, built as in the confirm handler, but
                // without the "name" extra.
                select = position;
                DecimalFormat df = new DecimalFormat("0.00000000");
                if (aroundPoiList != null && aroundPoiList.size() > 0){
                    String LatLng_yk = df.format(aroundPoiList.get(select).location.longitude);
                    String LatLng_xk = df.format(aroundPoiList.get(select).location.latitude);
                    Intent intent = new Intent();
                    intent.putExtra("LatLng", type.equals("1") ? aroundPoiList.get(select).address +
                            aroundPoiList.get(select).name + "," + MyApplication.getContext().getString(R.string.jingdu)
                            + ":" + LatLng_yk + "、" + MyApplication.getContext().getString(R.string.weidu) + ":"
                            + LatLng_xk : aroundPoiList.get(select).address + aroundPoiList.get(select).name);
                    intent.putExtra("locationname", locationname);
                    intent.putExtra("tetuen",true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

        });
    }

    // 地图状态变化监听
    private boolean isCanUpdateMap = true;
    BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            System.out.println("5");
        }
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            System.out.println("6");
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
            System.out.println("4");
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus status) {

            // The new centre is geocoded. The spinner is started only if it is hidden, which
            // avoids stacking another timeout message.
            if (isCanUpdateMap) {
                LatLng latLng = new LatLng(status.target.latitude,status.target.longitude);
                System.out.println("获取附近热点");
                reverseGeoCode(latLng,true);
                if (ivMLPLoading != null && ivMLPLoading.getVisibility() == View.GONE) {
                    loadingHandler.sendEmptyMessageDelayed(SHOW_SEARCH_RESULT,0L);
                }
            }else {
                isCanUpdateMap = true;// 重新设为可更新
            }
        }
    };

    // 点击地图事件
    BaiduMap.OnMapClickListener mapOnClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapPoiClick(MapPoi poi) {

        }

        @Override
        public void onMapClick(LatLng point) {

        }
    };

    /**
     * 处理加载框显示、定位和定位信息解析状态
     */
    Handler loadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 隐藏加载框
                case LocationDemo.SHOW_MAP:
                    if (ivMLPLoading != null) {
                        ivMLPLoading.clearAnimation();
                        ivMLPLoading.setVisibility(View.GONE);
                    }
                    break;
                // 显示加载框，超时后自动隐藏
                case LocationDemo.SHOW_SEARCH_RESULT:
                    // The animation is reloaded on every show and kept in the static field.
                    hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                            mContext, R.anim.budong);
                    lvAroundPoi.setVisibility(View.GONE);
                    ivMLPLoading.setVisibility(View.VISIBLE);
                    ivMLPLoading.startAnimation(hyperspaceJumpAnimation);
                    if (ivMLPLoading != null && ivMLPLoading.getVisibility() == View.VISIBLE) {
                        // The delayed hide still fires even if updatePoiListAdapter hid the
                        // spinner earlier; hiding twice has no further effect.
                        loadingHandler.sendEmptyMessageDelayed(LocationDemo.SHOW_MAP,DELAY_DISMISS);
                    }
                    break;
                case 2:
                    locate();
                    break;
                case 4:
                    ishuoqu = false;
                    break;
            }
        }
    };
    // 返回键处理
    @Override
    public void onBackPressed() {
        // A hidden main layout means the search view is showing, so back returns to the map
        // instead of closing.
        if (llMLMain.getVisibility() == View.GONE) {
            showMapOrSearch(SHOW_MAP);
        } else {
            finish();
        }
    }

    /**
     * 更新附近热点列表
     */
    private void updatePoiListAdapter(List<PoiInfo> aroundPoiList,int select) {
        // The spinner is hidden before the null check, so it stops even when the list view is
        // gone.
        ivMLPLoading.clearAnimation();
        ivMLPLoading.setVisibility(View.GONE);
        if (lvAroundPoi == null) {
            return;
        }
        lvAroundPoi.setVisibility(View.VISIBLE);
        // The first call creates the adapter; later calls pass the new list and the row to
        // highlight.
        if (mAroundPoiAdapter == null) {
            mAroundPoiAdapter = new AroundPoiAdapter(mContext, aroundPoiList);
            lvAroundPoi.setAdapter(mAroundPoiAdapter);
        } else {
            this.mAroundPoiAdapter.setNewList(aroundPoiList,select);
        }
        if (isgoback && aroundPoiList.size() > 0) {//切换热点后移动到相应的位置
            // Only moves when the refreshed list is non-empty.
            BaiduMapUtilByRacer.moveToTarget(
                    aroundPoiList.get(0).location.latitude,
                    aroundPoiList.get(0).location.longitude, mBaiduMap);
            tvShowLocation.setText(aroundPoiList.get(0).name);
        }
        // Reset after every refresh, so only the first refresh after a search moves the map.
        isgoback= false;

    }

    @Override
    protected void onPause() {
        // MapView needs the activity's pause and resume forwarded to it.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 50 && resultCode == RESULT_OK){
            // The returned point is handled like a finished map move; isgoback is read when the
            // geocode result reaches updatePoiListAdapter.
            LatLng latLng = data.getParcelableExtra("LatLng");
            reverseGeoCode(latLng,true);
            if (ivMLPLoading != null && ivMLPLoading.getVisibility() == View.GONE) {
                loadingHandler.sendEmptyMessageDelayed(SHOW_SEARCH_RESULT,0L);
            }
            isgoback = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending messages so a delayed locate, spinner change or flag reset cannot run
        // after teardown.
        loadingHandler.removeCallbacksAndMessages(null);
        mLocationBean = null;
        lvAroundPoi = null;
        ibMLLocate.setImageBitmap(null);
        ibMLLocate.setImageResource(0);
        ibMLLocate = null;
        if (aroundPoiList != null) {
            aroundPoiList.clear();
            aroundPoiList = null;
        }
        mAroundPoiAdapter = null;
        if (searchPoiList != null) {
            searchPoiList.clear();
            searchPoiList = null;
        }
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
            mBaiduMap = null;
        }
        if (mMapView != null) {
            mMapView.destroyDrawingCache();
            mMapView.onDestroy();
            mMapView = null;
        }
        // Stops the location requests started by locate().
        BaiduMapUtilByRacer.stopAndDestroyLocate();
        mMarker = null;
        ActivityColleror2.removeActivitymain(this);
        super.onDestroy();
        System.gc();
    }
    /**
     * Finishes without setResult, so the caller receives Activity's default RESULT_CANCELED with
     * no data.
     */
    @OnClick(R.id.goback)
    public void onViewClicked() {
        finish();
    }
}
