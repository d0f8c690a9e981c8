/*
 * Finds places near the caller's position by keyword and returns the chosen place's location as
 * the activity result. A keyboard search action or Enter key calls search. search reads the city
 * and coordinates from the launching intent and runs a Geocoder lookup on a worker thread. It
 * posts the converted PoiInfo list back through handler, where the list replaces list and
 * refreshes the adapter. Tapping a row sets RESULT_OK with that row's location and finishes.
 */
package com.example.administrator.bangya.workMap;

import android.content.Intent;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mapapi.search.core.PoiInfo;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 搜索地点：在 "city" 中、当前位置（"Latitude"/"Longitude"）附近按关键字查找，选中后以 "LatLng" 返回
 */
public class SearchPositionActivity extends AppCompatActivity {
    /**
     * Reassigned on the main thread together with the adapter update, so a clicked row's position
     * indexes the same list the adapter was given.
     */
    private List<PoiInfo> list = new ArrayList<>();
    private AroundPoiAdapter adapter;
    /**
     * Bound to the main looper so the worker thread in search can hand results and errors back to
     * the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_search_position);
        ActivityColleror2.addActivitymain(this);
        SetActivityHeight.setbarHeight3(MyApplication.getContext(), findViewById(R.id.status_bar));
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(adapter = new AroundPoiAdapter(this, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the PoiInfo location goes back, under the key LatLng.
                setResult(RESULT_OK, new Intent().putExtra("LatLng", list.get(position).location));
                finish();
            }
        });
        final EditText edit = findViewById(R.id.edit);
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME search action and an Enter key event; event can be null for
                // IME actions, hence the null check. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    search(edit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    private void search(final String key) {
        // The caller trims the text first, so a blank or whitespace-only keyword starts no lookup.
        if (key.equals("")) {
            return;
        }
        // Missing extras fall back to a null city and 0,0 coordinates; a null city is concatenated
        // as the text null in front of the keyword.
        final String city = getIntent().getStringExtra("city");
        final double lat = getIntent().getDoubleExtra("Latitude", 0);
        final double lng = getIntent().getDoubleExtra("Longitude", 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Asks for at most 20 matches inside a box of plus or minus 0.5 degree around
                // lat,lng, e.g. lat 30.0 gives 29.5 to 30.5. Any exception, an I/O failure
                // included, ends in the network error toast.
                try {
                    //当前位置上下左右各约 50 公里内
                    final List<PoiInfo> result = BaiduMapUtilByRacer.toPoiList(new Geocoder(MyApplication.getContext(), Locale.CHINA)
                            .getFromLocationName(city + key, 20, lat - 0.5, lng - 0.5, lat + 0.5, lng + 0.5), lat, lng);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            list = result;
                            adapter.setNewList(list, -1);
                            // An empty result is still applied, which clears earlier rows, before
                            // the no-result toast is shown.
                            if (list.isEmpty()) {
                                Utils.showShortToast(MyApplication.getContext(), getString(R.string.zhoabudaojieguo));
                            }
                        }
                    });
                } catch (Exception e) {
                    // A failure only shows a toast; the previous results stay on screen.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showShortToast(MyApplication.getContext(), getString(R.string.network_anomalies));
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
