/*
 * Lets the user pick a place near a location fix and returns it. onCreate builds the full list
 * once from the BDLocation in the "location" extra: its location description plus each name in its
 * POI list, all given the fix's address string and coordinates. Typing filters that list by
 * substring into the shown list that the adapter displays; tapping a row returns it as "poiInfo"
 * with RESULT_OK and finishes. Without a location extra the list stays empty and the empty-result
 * hint appears.
 */
package com.example.administrator.bangya.SignIn;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索签到地点：列出定位结果（"location"）附近的地点，按输入的文字筛选，选中后以 "poiInfo" 返回
 */
public class SearchPOI extends AppCompatActivity {
    @BindView(R.id.userinfo_status_bar_view)
    View userinfoStatusBarView;
    @BindView(R.id.goback)
    TextView goback;
    @BindView(R.id.imageview)
    ImageView imageview;
    @BindView(R.id.edit)
    EditText edit;
    @BindView(R.id.title)
    ConstraintLayout title;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.imagelayout)
    ConstraintLayout imagelayout;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.image)
    ImageView image;

    /**
     * Every candidate, built once in onCreate and never changed afterwards.
     */
    private final List<PoiInfo> all = new ArrayList<>();
    /**
     * The subset matching the current filter; the adapter reads only this list, so it is refilled
     * and the adapter notified together in filter.
     */
    private final List<PoiInfo> shown = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_search_poi);
        ButterKnife.bind(this);
        ActivityColleror2.addActivitymain(this);
        SetActivityHeight.setbarHeight3(this, userinfoStatusBarView);
        BDLocation location = getIntent().getParcelableExtra("location");
        if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // The description goes in first so it heads the list.
            add(location.getLocationDescribe(), location, latLng);
            if (location.getPoiList() != null) {
                for (Poi poi : location.getPoiList()) {
                    // Each POI gets the fix's address and coordinates rather than its own, so all
                    // rows point at one map position.
                    add(poi.getName(), location, latLng);
                }
            }
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter field is initialised when the activity object is constructed, so it is ready
        // before onCreate.
        recyclerView.setAdapter(adapter);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString().trim());
            }
        });
        // An empty key matches every name, since any string contains "", so the full list shows
        // and the clear button stays hidden.
        filter("");
    }

    private void add(String name, BDLocation location, LatLng latLng) {
        // Blank or null names are dropped, which also keeps filter's contains call off null names.
        if (name == null || name.equals("")) {
            return;
        }
        PoiInfo poiInfo = new PoiInfo();
        poiInfo.setName(name);
        poiInfo.setAddress(location.getAddrStr());
        poiInfo.setLocation(latLng);
        all.add(poiInfo);
    }

    private void filter(String key) {
        shown.clear();
        for (PoiInfo poiInfo : all) {
            // Case-sensitive substring match on the name only; key "Park" matches "Central Park"
            // but not "central park".
            if (poiInfo.name.contains(key)) {
                shown.add(poiInfo);
            }
        }
        // The clear button shows only while there is filter text.
        delete.setVisibility(key.equals("") ? View.GONE : View.VISIBLE);
        //没有结果时显示空白提示
        imagelayout.setVisibility(shown.size() == 0 ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An anonymous subclass because ViewHolder is abstract; rows use the platform two-line
            // list item layout.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final PoiInfo poiInfo = shown.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(poiInfo.name);
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(poiInfo.address);
            // Each bind sets a new listener holding this row's PoiInfo, so a recycled view returns
            // the row it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("poiInfo", poiInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }
    };

    @OnClick({R.id.goback, R.id.delete})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.delete) {
            // Clearing the text fires afterTextChanged, which refilters back to the full list.
            edit.setText("");
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
