/*
 * Shows one sign-in record passed entirely through intent extras: date and time, place name,
 * address and remark as text, the coordinates as a marker on a Baidu map at zoom 16, tags from a
 * JSON string array and photos from a JSON array of {uri,name}. The first photo is shown with the
 * total photo count, and tapping it opens SiginImageBase with ID 0 and the whole file list. The
 * map view is forwarded the activity's resume, pause and destroy calls, and the activity is
 * registered with ActivityColleror2 while alive.
 */
package com.example.administrator.bangya.SignIn;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.view.TagContainerLayout;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一条签到记录的详情：地图上的签到点、时间、地点、备注、标签和照片（files: [{uri,name}]，tags: [..]）
 */
public class Check_details extends AppCompatActivity {
    private MapView mapView;
    /**
     * Filled once in onCreate and sent whole to the image viewer, so it stays an ArrayList that
     * can be serialized.
     */
    private final List<Workorder_Fileinfo> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_check_details);
        ActivityColleror2.addActivitymain(this);
        SetActivityHeight.setbarHeight3(this, findViewById(R.id.userinfo_status_bar_view));
        findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.time)).setText(intent.getStringExtra("date") + " " + intent.getStringExtra("time"));
        ((TextView) findViewById(R.id.position)).setText(intent.getStringExtra("name"));
        ((TextView) findViewById(R.id.address)).setText(intent.getStringExtra("address"));
        ((TextView) findViewById(R.id.remarks)).setText(intent.getStringExtra("remark"));

        mapView = findViewById(R.id.bmapView);
        mapView.showZoomControls(false);
        BaiduMap baiduMap = mapView.getMap();
        // Missing coordinates default to 0,0.
        LatLng latLng = new LatLng(intent.getDoubleExtra("latitude", 0), intent.getDoubleExtra("longitude", 0));
        baiduMap.addOverlay(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.prootion))));
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(16.0f).build()));

        List<String> tags = new ArrayList<>();
        // Tags and files share one try, so a missing or malformed tags extra throws before any
        // file is read and no photo shows; if a later file entry lacks uri or name, the entries
        // read before it are kept.
        try {
            JSONArray tagArray = new JSONArray(intent.getStringExtra("tags"));
            for (int i = 0; i < tagArray.length(); i++) {
                tags.add(tagArray.get(i).toString());
            }
            JSONArray fileArray = new JSONArray(intent.getStringExtra("files"));
            for (int i = 0; i < fileArray.length(); i++) {
                JSONObject reader = fileArray.getJSONObject(i);
                Workorder_Fileinfo fileinfo = new Workorder_Fileinfo();
                fileinfo.path = reader.getString("uri");
                fileinfo.name = reader.getString("name");
                files.add(fileinfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        TagContainerLayout tagContainer = findViewById(R.id.tag_container);
        tagContainer.setTags(tags);
        // Hidden when there are no tags.
        tagContainer.setVisibility(tags.size() == 0 ? View.GONE : View.VISIBLE);
        ImageView photo = findViewById(R.id.photo_image);
        // With no files the photo view is removed entirely, so no click listener is needed.
        if (files.size() > 0) {
            Glide.with(this).load(files.get(0).path).into(photo);
            TextView imagecount = findViewById(R.id.imagecount);
            // Counts every file, including the one on screen; e.g. three files show "3".
            imagecount.setText("" + files.size());
            imagecount.setVisibility(View.VISIBLE);
            //点击照片看大图
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent image = new Intent(Check_details.this, SiginImageBase.class);
                    image.putExtra("ID", 0);
                    image.putExtra("list", (Serializable) files);
                    startActivity(image);
                }
            });
        } else {
            photo.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before super.onDestroy, while on resume and pause super runs first.
        mapView.onDestroy();
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
