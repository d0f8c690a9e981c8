/*
 * Shows location sign-in records, each a map read by key. A row shows the sign time, up to three
 * photo thumbnails with a total-count label when there are more than three, tags, the remark, and
 * an address and landmark. The address and landmark come from the "current" map when "used" is "1"
 * and from "adjust" otherwise. Tapping the count label or a thumbnail opens SiginImageBase with
 * all of the row's files and a start index. Tapping the row parses the chosen map again and passes
 * its coordinates and texts to the registered OnItemClickListener.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.SignIn.SiginImageBase;
import com.example.administrator.bangya.im.view.TagContainerLayout;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Location_record_adapter extends RecyclerView.Adapter<Location_record_adapter.LocationAdapter> {
    private List<Map<String, Object>> list = new ArrayList<>();
    public LayoutInflater layoutInflater;
    /**
     * Receives the tapped position, the latitude and longitude from the chosen location map, the
     * landmark as name, the address, the sign time and the remark; texts that are absent arrive as
     * empty strings.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, double latitude, double longitude, String name, String addess, String time, String remarks);
    }
    private OnItemClickListener mItemClickListener;
    private Activity activity;
    /**
     * Registering a listener is optional; without one, a tap on the row builds nothing and reports
     * nothing.
     */
    public void setonItemClickListener(OnItemClickListener onItemClickListener){
       this.mItemClickListener=onItemClickListener;
    }
    /**
     * The given list is kept as is, not copied, so this adapter and the caller share one list
     * object.
     */
    public Location_record_adapter(LayoutInflater layoutInflater, List<Map<String, Object>> list,Activity activity) {
        this.layoutInflater = layoutInflater;
        this.list = list;
        this.activity = activity;
    }
    /**
     * This clears and refills the list object passed to the constructor, so the caller's list
     * changes as well.
     */
    public void res(List<Map<String, Object>> list){
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    @Override
    public LocationAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.location_record_item, parent, false);
        return new LocationAdapter(view);
    }

    @Override
    public void onBindViewHolder(LocationAdapter holder, final int position) {
        //------------------------时间
        Object time1 = list.get(position).get("sign_time");
        // This list is built fresh on each bind and captured by the click listeners below, so each
        // row's viewer receives only that row's files.
        final List<Workorder_Fileinfo>list2=new ArrayList<>();
        // A record with no sign_time shows an empty time rather than the text of a recycled row.
        if (time1 == null) {
            holder.time.setText("");
        }else{
            holder.time.setText(time1.toString());
        }
        // The three thumbnails and the count label are hidden first because holders are recycled;
        // only the views that receive a file below are made visible again, so a row with one photo
        // shows just imageView1.
        holder.imageView1.setVisibility(View.GONE);
        holder.imageView2.setVisibility(View.GONE);
        holder.imageView3.setVisibility(View.GONE);
        holder.text2.setVisibility(View.GONE);
        //----------------------------图片
        String files = JsonUtil.objectToString(list.get(position).get("files"));
        // The files value is turned into text and parsed as a JSON array. If parsing fails, the
        // catch below leaves every thumbnail hidden and list2 holds only the files added before
        // the failure.
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(files);

        // Past three files the label shows the total, so five files show "5" beside three
        // thumbnails.
        if (jsonArray.length() > 3) {
            holder.text2.setVisibility(View.VISIBLE);
            holder.text2.setText(""+jsonArray.length());
        }
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is parsed again as an object. A missing uri or name makes get
                // throw, which ends the loop at that file.
                JSONObject reader = new JSONObject(jsonArray.get(i).toString());
                String uri = reader.get("uri").toString();
                String name = reader.get("name").toString();
                // Thumbnails are requested at 300 by 300 pixels with corners rounded to a radius
                // of 6.
                RequestOptions myOptions = RequestOptions.bitmapTransform(new RoundedCorners(6))
                        .override(300, 300);
                Workorder_Fileinfo workorder_fileinfo = new Workorder_Fileinfo();
                workorder_fileinfo.path = uri;
                workorder_fileinfo.name = name;
                // Every file goes into list2, but only indexes 0 to 2 are loaded into the three
                // thumbnails below.
                list2.add(workorder_fileinfo);
                if (i == 0) {
                    Glide.with(activity)
                            .load(uri)
                            .apply(myOptions)
                            .into(holder.imageView1);
                    holder.imageView1.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    Glide.with(activity)
                            .load(uri)
                            .apply(myOptions)
                            .into(holder.imageView2);
                    holder.imageView2.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    Glide.with(activity)
                            .load(uri)
                            .apply(myOptions)
                            .into(holder.imageView3);
                    holder.imageView3.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //标签----------------------
        String tags = JsonUtil.objectToString(list.get(position).get("tags"));
        JSONArray jsontagss = null;
        List<String> tagList=new ArrayList<>();
        // The tags are cleared before parsing so that a recycled holder does not keep the previous
        // row's tags when this row's array fails to parse.
        holder.tagContainer.setTags(new ArrayList<String>());
        try {
            jsontagss = new JSONArray(tags);
            for (int i = 0; i < jsontagss.length(); i++) {
                // Each array element becomes one tag through its toString value.
                tagList.add(jsontagss.get(i).toString());
            }
            // Parsed tags replace the cleared ones only when the whole array parses.
            holder.tagContainer.setTags(tagList);
        }
        catch (JSONException e) {
        e.printStackTrace();
        }

        //-----------------图片的浏览------------------------
        holder.text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The count label opens the viewer at index 2, the same start as the third
                // thumbnail.
                intent.putExtra("ID",2);
                Bundle bundle2 = new Bundle();
                // The whole file list is passed, so the viewer can page through files beyond the
                // three thumbnails.
                bundle2.putSerializable("list", (Serializable) list2);
                intent.putExtras(bundle2);
                intent.setClass(activity,SiginImageBase.class);
                activity.startActivity(intent);
                // This call comes right after startActivity, so the push-left animation applies to
                // opening the viewer.
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        holder.imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The first thumbnail starts the viewer at index 0, matching its position in
                // list2.
                intent.putExtra("ID",0);
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("list", (Serializable) list2);
                intent.putExtras(bundle2);
                intent.setClass(activity,SiginImageBase.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        holder.imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The second thumbnail starts the viewer at index 1.
                intent.putExtra("ID",1);
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("list", (Serializable) list2);
                intent.putExtras(bundle2);
                intent.setClass(activity,SiginImageBase.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        holder.imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The third thumbnail starts the viewer at index 2.
                intent.putExtra("ID",2);
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("list", (Serializable) list2);
                intent.putExtras(bundle2);
                intent.setClass(activity,SiginImageBase.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        //--------------------备注---------------------------------
        holder.remarks.setText(list.get(position).get("remark").toString());

        // Each record must contain "remark" and "used", since both values are read with toString
        // and no null check. A "used" of "1" selects the current location, and any other value
        // selects adjust.
        String is_onstate = list.get(position).get("used").toString();
        // Address and landmark are cleared before parsing, so a record whose map fails to parse
        // shows blanks instead of a recycled row's values.
        holder.addess.setText("");
        holder.name.setText("");
        try {
            if (is_onstate.equals("1")) {
                Map<String, String> current = new HashMap<>();
                // current.getClass() is HashMap.class, which tells JsonUtil.parser2 what type to
                // build; the empty map is used only for its class.
                Map<String, String> current2 = JsonUtil.parser2(list.get(position).get("current"), current.getClass());
                Object o = current2.get("address");
                // A missing address or landmark throws inside this try and is swallowed below. An
                // address already set stays shown when only the landmark is missing.
                holder.addess.setText(o.toString());
                Object o2 = current2.get("landmark");
                holder.name.setText(o2.toString());
            } else {
                Map<String, String> current = new HashMap<>();
                Map<String, String> current2 = JsonUtil.parser2(list.get(position).get("adjust"), current.getClass());
                Object o = current2.get("address");
                holder.addess.setText(o.toString());
                Object o2 = current2.get("landmark");
                holder.name.setText(o2.toString());
            }
        } catch (Exception e) {
        }

        //条目点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // Coordinates must be present and numeric in the chosen map. Otherwise
                    // Double.valueOf or toString throws inside onClick, because nothing here
                    // catches it.
                    double latitude, longitude;
                    String name = "", addess = "", time = "", remarks = "";
                    // The record is read again at tap time, so the values match the list contents
                    // when the tap happens, not when the row was bound.
                    boolean a = list.get(position).get("used").toString().equals("1");
                    if (a) {
                        Map<String, String> current = new HashMap<>();
                        Map<String, String> current2 = JsonUtil.parser2(list.get(position).get("current"), current.getClass());

                        latitude = Double.valueOf(current2.get("latitude").toString());
                        longitude = Double.valueOf(current2.get("longitude").toString());
                        // Unlike the bind path, a missing address or landmark here is tolerated
                        // and stays an empty string.
                        if (current2.get("address") != null) {
                            Object o = current2.get("address");
                            addess = o.toString();
                        }
                        if (current2.get("landmark") != null) {
                            Object o = current2.get("landmark");
                            name = o.toString();
                        }
                    } else {
                        Map<String, String> current = new HashMap<>();
                        // This path mirrors the branch above but reads the adjust map when "used"
                        // is anything other than "1".
                        Map<String, String> current2 = JsonUtil.parser2(list.get(position).get("adjust"), current.getClass());
                        latitude = Double.valueOf(current2.get("latitude").toString());
                        longitude = Double.valueOf(current2.get("longitude").toString());
                        if (current2.get("address") != null) {
                            Object o = current2.get("address");
                            addess = o.toString();
                        }
                        if (current2.get("landmark") != null) {
                            Object o = current2.get("landmark");
                            name = o.toString();
                        }
                    }
                    Object time2 = list.get(position).get("sign_time");
                    // A missing sign time is reported as an empty string.
                    if (time2 != null) {
                        time = time2.toString();
                    }
                    // The remark is read without a null check, so a record without "remark" makes
                    // this tap throw.
                    remarks = list.get(position).get("remark").toString();
                    mItemClickListener.onItemClick(position, latitude, longitude, name, addess, time, remarks);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the views of one location_record_item row: the time, landmark, address and remark
     * labels, the count label, four image views and the tag container.
     */
    class LocationAdapter extends RecyclerView.ViewHolder {
        TextView time, name, addess, remarks,text2;
        ImageView imageview,imageView1,imageView2,imageView3;
        TagContainerLayout tagContainer;
        public LocationAdapter(View view) {
            super(view);
            time = view.findViewById(R.id.time);
            name = view.findViewById(R.id.name);
            addess = view.findViewById(R.id.addess);
            imageview = view.findViewById(R.id.image);
            remarks = view.findViewById(R.id.remarks);
            imageView1 = view.findViewById(R.id.image1);
            imageView2 = view.findViewById(R.id.image2);
            imageView3 = view.findViewById(R.id.image3);
            text2 = view.findViewById(R.id.text2);
            tagContainer=view.findViewById(R.id.tag_container);
        }
    }
}
