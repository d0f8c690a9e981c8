/*
 * Shows the service records of one call in a collapsible list inside a parent
 * CustomerInfoFragment. refreshData and loadMoreData start getreturnjilu on a new thread. That
 * thread fetches a page of JSON through GetNetWork, parses it into rows and hands them to handler.
 * The handler updates the list and adapter on its own thread and completes the parent's load-more
 * animation. The page counter is shared by the loader and the handler, while a title click toggles
 * the list and rotates its arrow.
 */
package com.example.administrator.bangya.callcenter.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.callcenter.bean.ServiceInfoItem;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.workorder.WorkCallpecrd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceInfoFragment extends Fragment implements View.OnClickListener
{

    /**
     * The adapter holds this list by reference, and only the handler changes it.
     */
    private List<ServiceInfoItem> list = new ArrayList<>();
    private List<Map<String, String>> liss = new ArrayList<>();
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Static, so it is shared by every instance. It is saved in onSaveInstanceState, restored in
     * onCreateView and cleared in onDestroy.
     */
    public static boolean playPause;
    private RecyclerView listView;
    private RelativeLayout serviceTile;
    private RelativeLayout rootView;
    public ImageView infoImage;
    private CustomerInfoFragment fragment;
    private View middleView;
    /**
     * Next page to request, counting from 1. refreshData resets it, and each successful response
     * advances it by one.
     */
    private int page = 1;
    private String callId, cid, uid, phone;
    private View views;
    private ReaplyAdatper adatper;

    /**
     * Bound to the looper of the thread that constructs the fragment, and the loader thread
     * reports back through it. what 1 means failure: stop load-more and show a toast. what 2 means
     * success: advance the page, put the parsed rows (obj) in the list, after clearing it when arg1
     * is 1, and redraw.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                fragment.refresh.loadMoreComplete();
                Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getString(R.string.huoqufuwuxinxishibai), Toast.LENGTH_LONG).show();
            } else if (msg.what == 2) {
                page++;
                if (msg.arg1 == 1)
                    list.clear();
                list.addAll((List<ServiceInfoItem>) msg.obj);
                adatper.notifyDataSetChanged();
                fragment.refresh.loadMoreComplete();
                rootView.setVisibility(View.VISIBLE);
            }
            return false;
        }
    });

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState)
    {
        if (savedInstanceState != null){
            playPause = savedInstanceState.getBoolean("play");
        }
        views = inflater.inflate(R.layout.fragment_service_info2, container, false);
        // Copies the stored login values into the LoginMessage singleton, using an empty string
        // for any key that is absent.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        LoginMessage.getInstance().companyid = sharedPreferences.getString("agentId", "");
        LoginMessage.getInstance().uid = sharedPreferences.getString("serviceId", "");
        LoginMessage.getInstance().username = sharedPreferences.getString("userName","");
        rootView = (RelativeLayout) views.findViewById(R.id.service_info_root);
        listView = (RecyclerView) views.findViewById(R.id.listview);
        serviceTile = (RelativeLayout) views.findViewById(R.id.service_info_title);
        infoImage = (ImageView) views.findViewById(R.id.service_info_image);
        serviceTile.setOnClickListener(this);
        // Vertical scrolling is turned off on the list itself, and nested scrolling and focus are
        // turned off as well.
        listView.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        listView.setNestedScrollingEnabled(false);
        listView.setHasFixedSize(true);
        listView.setFocusable(false); //使RecyclerView失去焦点
        adatper = new ReaplyAdatper(list, getActivity());
        listView.setAdapter(adatper);
        // The parent must be a CustomerInfoFragment. Otherwise this cast fails, and the handler
        // relies on the parent's refresh layout.
        fragment = (CustomerInfoFragment) getParentFragment();

        // Arguments must be supplied, because the four values read here are sent with every
        // request.
        Bundle bundle = getArguments();
        callId = bundle.getString("callId");
        cid = bundle.getString("cid");
        uid = bundle.getString("uid");
        phone = bundle.getString("phone");

        return views;
    }

    public void refreshData() {
        // The page is reset before the thread reads it, so a refresh always asks for page 1.
        page = 1;
        getreturnjilu(true);
    }

    public void loadMoreData() {
        // Asks for the current page and appends its rows to the list.
        getreturnjilu(false);
    }

    @Override
    public void onViewCreated(View views, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(views, savedInstanceState);
    }

    /**
     * bln is true for a refresh, and it travels to the handler as arg1.
     */
    private void getreturnjilu(final boolean bln) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A blocking network call made on this background thread with the current page.
                String json = new GetNetWork().getCallCenterServiceInfo(callId, phone, cid, uid, page);
                // An empty response is treated as a failure and changes neither the page nor the
                // rows.
                if (json.equals("")) {
                    handler.sendEmptyMessage(1);
                    return;
                }
                // The rows are parsed into their own list and go into the shown list on the
                // handler's thread, so a JSON error leaves the shown list unchanged. A refresh
                // clears the shown list there first.
                List<ServiceInfoItem> items = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A missing "data" array or a missing field throws JSONException, which sends
                    // what 1 and drops the whole page.
                    JSONArray array = jsonObject.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String callSummary = object.getString("CallSummary");
                        String templateData = object.getString("templateData");
                        String realName = object.getString("realName");
                        String beginTime = object.getString("beginTime");
                        ServiceInfoItem item = new ServiceInfoItem();
                        item.setCallSummary(callSummary);
                        // Drops the last character of templateData unless the string is empty. For
                        // example, "abcd" becomes "abc".
                        item.setTemplateData(templateData.equals("")?templateData:templateData.substring(0,templateData.length()-1));
                        item.setServiceName(realName);
                        // Every parsed row gets view type 1, and the adapter builds the same
                        // holder whatever the type.
                        item.setViewType(1);
                        // The begin time is shown after a localized label.
                        item.setServiceTime(MyApplication.getContext().getString(R.string.tonghuashijian)+beginTime);
                        items.add(item);
                    }
                    // arg1 is 1 for a refresh and 0 for a load-more, and obj carries the parsed
                    // rows.
                    handler.obtainMessage(2, bln ? 1 : 0, 0, items).sendToTarget();
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /**
     * Draws the service rows and highlights the first one.
     */
    public class ReaplyAdatper extends RecyclerView.Adapter {
        /**
         * 5433 marks that no position has been chosen, and setPus acts on workCallpecrdMap only
         * when postions differs from it.
         */
        private int postions = 5433;
        private Map<Integer, Boolean> map = new HashMap<>();
        private Map<Integer, WorkCallpecrd> workCallpecrdMap = new HashMap<>();
        private List<ServiceInfoItem> list;
        private Activity m_context;
        public ReaplyAdatper(List<ServiceInfoItem> list, Activity context) {
            m_context = context;
            this.list = list;
        }

        public void setPus() {
            if (postions != 5433) {
                workCallpecrdMap.get(postions).setpus();
            }

        }

        /**
         * Replaces the list reference. After this call the adapter no longer shares the fragment's
         * list and needs a notify call to redraw.
         */
        public void ref(List<ServiceInfoItem> data) {
            this.list = data;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ContentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.service_info_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Each bound holder is kept out of reuse.
            holder.setIsRecyclable(false);
            String colorText = "";
            if (holder instanceof ContentHolder) {
                ContentHolder contentHolder = (ContentHolder) holder;
                // Row 0 gets the down arrow, white text and the highlighted background. Every
                // other row gets the normal arrow, dark text and the plain background.
                if (position == 0) {
                    contentHolder.imageView.setImageResource(R.mipmap.jilu_down);
                    colorText = "#ffffff";
                    contentHolder.huifukuang.setBackground(m_context.getResources().getDrawable(R.drawable.huifujiluduihuakuang));
                } else {
                    colorText = "#333333";
                    contentHolder.imageView.setImageResource(R.mipmap.jilu_nor);
                    contentHolder.huifukuang.setBackground(m_context.getResources().getDrawable(R.drawable.guoqushurukuang));
                }
                Object callSummary = list.get(position).getTemplateData();
                String content = list.get(position).getCallSummary();
                String name = list.get(position).getServiceName();
                String time = list.get(position).getServiceTime();
                // Shows templateData when it is non-empty and falls back to the call summary
                // otherwise.
                contentHolder.infoText.setText((callSummary.equals("")?content:callSummary+""));
                // An empty service name is replaced by a localized placeholder.
                contentHolder.name.setText((name.equals("")?MyApplication.getContext().getString(R.string.wuxingming):name+""));
                contentHolder.time.setText(time);
                contentHolder.infoText.setTextColor(Color.parseColor(colorText));
                contentHolder.name.setTextColor(Color.parseColor(colorText));
                contentHolder.time.setTextColor(Color.parseColor(colorText));
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type comes from the row itself, and onCreateViewHolder ignores it.
            return list.get(position).getViewType();
        }

        class ContentHolder extends RecyclerView.ViewHolder {
            View view;
            TextView infoText, name, time;
            ImageView imageView;
            LinearLayout huifukuang;

            ContentHolder(View views) {
                super(views);
                view = views.findViewById(R.id.reutrn_view);
                infoText = views.findViewById(R.id.service_info_text);
                imageView = views.findViewById(R.id.image);
                huifukuang = views.findViewById(R.id.huifukuang);
                name = views.findViewById(R.id.service_info_name);
                time = views.findViewById(R.id.service_info_time);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses and then releases the player, drops the reference, and resets the static flag so
        // a later instance starts as not playing.
        mediaPlayer.pause();
        mediaPlayer.release();
        mediaPlayer = null;
        playPause = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreateView reads this value back under the same key.
        outState.putBoolean("play", playPause);
        // 保存播放状态
    }

    @Override
    public void onClick(View v) {
        // Toggles the list's visibility. Hiding it turns the arrow from 0 to -90 degrees over 200
        // ms, and showing it turns the arrow back from -90 to 0.
        if (listView.getVisibility() == View.VISIBLE) {
            infoImage.setRotation(0);
            ViewCompat.animate(infoImage).rotation(-90).setDuration(200).start();
            listView.setVisibility(View.GONE);
        } else {
            infoImage.setRotation(-90);
            ViewCompat.animate(infoImage).rotation(0).setDuration(200).start();
            listView.setVisibility(View.VISIBLE);
        }
    }

}
