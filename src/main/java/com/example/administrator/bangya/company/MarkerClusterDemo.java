/*
 * Shows nearby customers on a Baidu map and in a list, starting from a single location fix. That
 * fix sets the coordinates, centers the map and triggers the first page request, and scrolling the
 * list to its end requests further pages. Each request runs on a worker thread and passes its
 * result to a Handler on the main thread, which adds markers, hands the rows to the adapter and
 * advances page. The shared fields loading and end prevent overlapping requests and stop all
 * requests once a short page arrives.
 */
package com.example.administrator.bangya.company;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近客户：定位后按页（每页 10 条）取附近客户，地图上标出，列表可看详情、导航；滑到底取下一页
 * 回复 {"code":0,"data":[{companyId,name,address,distance,latitude,longitude}]}
 */
public class MarkerClusterDemo extends AppCompatActivity {
    private MapView mapView;
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    private Company_Map_Adapter adapter;
    private double latitude, longitude;
    /**
     * The next page to request. It is raised only after a page succeeds, so a failed page is
     * requested again.
     */
    private int page = 1;
    /**
     * loading blocks a second request while one is in flight; end stays true once a page with
     * fewer than 10 rows arrives.
     */
    private boolean loading, end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_marker_cluster_demo);
        ActivityColleror2.addActivitymain(this);
        SetActivityHeight.setbarHeight3(MyApplication.getContext(), findViewById(R.id.status_bar));
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mapView = findViewById(R.id.bmapView);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        //导航：用地图应用打开客户地址
        adapter = new Company_Map_Adapter(getLayoutInflater(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The tag must hold the customer's address string. geo:0,0 with a q parameter
                    // asks a map app to search for that address; if no app can handle it,
                    // startActivity throws and the toast is shown.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode((String) v.getTag()))));
                } catch (Exception e) {
                    Utils.showShortToast(MyApplication.getContext(), "未找到地图应用");
                }
            }
        }, this, getIntent().getStringExtra("edit_authority"));
        adapter.setButreturn(new Company_Map_Adapter.ItemOncklic() {
            @Override
            public void onclick(MarkerClusterList item) {
                // Tapping a row recenters the map on that customer at the same zoom used for the
                // user's own position.
                move(new LatLng(item.latitude, item.longitude));
            }
        });
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible, for example first 5 + visible 6 >= total 10.
                // Because it needs rows, the first page comes from the location fix rather than
                // from scrolling, and the guards in load absorb the repeated calls that come
                // during a scroll.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    load();
                }
            }
        });
        try {
            locationClient = new LocationClient(getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            // bd09ll returns the fix in the coordinate system the Baidu map uses.
            option.setCoorType("bd09ll");
            locationClient.setLocOption(option);
            locationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // Stops after the first callback, so the page works from a single fix.
                    locationClient.stop();
                    // A zero accuracy radius is treated as no fix; the coordinates then stay 0,0,
                    // which keeps load from ever running.
                    if (location == null || location.getRadius() == 0) {
                        Utils.showShortToast(MyApplication.getContext(), "定位失败");
                        return;
                    }
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    baiduMap.setMyLocationData(new MyLocationData.Builder().latitude(latitude).longitude(longitude).build());
                    move(new LatLng(latitude, longitude));
                    load();
                }
            });
            locationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void move(LatLng latLng) {
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(15.0f).build()));
    }

    private void load() {
        // Returns early while a request is running, after the last page has arrived, or before any
        // fix, since 0,0 is the unset value of both coordinates.
        if (loading || end || (latitude == 0 && longitude == 0)) {
            return;
        }
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<MarkerClusterList> list = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(new GetNetWork().getNearbyCompany(longitude, latitude, page));
                    // The code is compared as text, so both 0 and "0" match. Any other code leaves
                    // the list empty, which the handler treats as the last page.
                    if (String.valueOf(jsonObject.get("code")).equals("0")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            list.add(JsonUtil.parser(data.get(i).toString(), MarkerClusterList.class));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A null list marks failure. Network and parse errors land here and leave page
                    // unchanged.
                    handler.sendMessage(handler.obtainMessage(1, null));
                    return;
                }
                handler.sendMessage(handler.obtainMessage(1, list));
            }
        }).start();
    }

    /**
     * Created on the main thread with that thread's looper, so handleMessage can safely touch the
     * map and the adapter.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            List<MarkerClusterList> list = (List<MarkerClusterList>) msg.obj;
            // Cleared first, including on failure, so a later scroll can try again.
            loading = false;
            if (list == null) {
                Utils.showShortToast(MyApplication.getContext(), "加载失败");
                return false;
            }
            //不足一页说明没有更多了
            end = list.size() < 10;
            // For example, a first page of 10 rows keeps end false and moves page to 2; a second
            // page of 4 rows sets end, so page 3 is never requested.
            page++;
            // One bitmap descriptor is shared by every marker in this batch.
            BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.prootion));
            for (MarkerClusterList item : list) {
                baiduMap.addOverlay(new MarkerOptions().position(new LatLng(item.latitude, item.longitude)).icon(icon));
            }
            adapter.res(list);
            return false;
        }
    });

    @Override
    protected void onResume() {
        super.onResume();
        // The map view needs the activity's resume, pause and destroy calls passed on to it.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The client is null if its setup threw in onCreate.
        if (locationClient != null) {
            locationClient.stop();
        }
        mapView.onDestroy();
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
