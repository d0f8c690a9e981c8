/*
 * Builds a titled list section inside a given LinearLayout that shows NineBitIDMess entries,
 * choosing each row's layout from the entry's messageType. The outer class and its UniqueBase
 * adapter hold the same List instance, so setlist, setinfo and the delete flow change that list
 * and then call UniqueBase.setinfo to redraw. Add rows and edit actions start NineBitIdInfo for a
 * result with request code 90. The delete action posts a request on a worker thread, and handler
 * reports the outcome in tintDialog2 and removes the row. The remote action starts the imported
 * aldaza.com MainActivity only when the remoteAssistance flag read from preferences is null or
 * "0".
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.MyListView;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.company.NineBitIDMess;
import com.example.administrator.bangya.company.NineBitIdInfo;
import com.example.administrator.bangya.im.view.SwipeMenuLayout;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog2;
import com.example.administrator.bangya.utils.BASE64;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.modlue.visittask_modlue.visittask.FunctionSwitch;

import aldaza.com.MainActivity;
import aldaza.remote.RemoteGlobal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UniqueNumberItem {
    private Activity activity;
    private LayoutInflater layoutInflater;
    private LinearLayout linearLayout;
    private String name;
    private String cId;
    private UniqueBase uniqueBase;
    /**
     * Replaced in the constructor by the caller's list, which is also handed to UniqueBase; both
     * references point at one list until UniqueBase.setinfo is given another.
     */
    private List<NineBitIDMess> list = new ArrayList<>();
    private String uniqueNumbername;
    /**
     * One dialog is shared by every delete action; it shows progress, then success or failure
     * text, before handler dismisses it.
     */
    private final TintDialog2 tintDialog2;

    /**
     * The name field receives miaoshu and is later sent as the remote name; the name argument is
     * used only as the section title in creatrView. uniqueNumbername is passed on to the adapter,
     * which forwards it in every NineBitIdInfo intent.
     */
    public UniqueNumberItem(Activity activity, LinearLayout linearLayout, String name, List<NineBitIDMess> jsonObject, LayoutInflater layoutInflater, String miaoshu, String cId, String uniqueNumbername) {
        this.activity = activity;
        this.layoutInflater = layoutInflater;
        this.linearLayout = linearLayout;
        this.name = miaoshu;
        this.cId = cId;
        this.list = jsonObject;
        this.tintDialog2 = new TintDialog2(activity);
        this.uniqueNumbername = uniqueNumbername;
        creatrView(name, jsonObject, layoutInflater);
    }

    /**
     * Inflates the section, gives it a 50dp minimum height converted to pixels, and binds a
     * UniqueBase adapter over the same list held in the list field.
     */
    private void creatrView(String name, List<NineBitIDMess> id, LayoutInflater layoutInflater) {
        LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.uniquewunmberinfo, null);
        layout.setMinimumHeight(Utils.dipToPixel(activity, 50));
        TextView textView = layout.findViewById(R.id.title);
        textView.setText(name);
        MyListView listView = layout.findViewById(R.id.mylistview);
        uniqueBase = new UniqueBase(id, "", tintDialog2, uniqueNumbername);
        listView.setAdapter(uniqueBase);

        linearLayout.addView(layout);
    }

    /**
     * Inserts just before the current last entry, so whatever is last stays last. For example, [a,
     * b, c] plus x gives [a, b, x, c]. The list must hold at least one entry, or index -1 throws.
     */
    public void setlist(NineBitIDMess id) {
        list.add(list.size() - 1, id);
        uniqueBase.setinfo(list);
    }

    /**
     * Runs callbacks on the Looper of the thread that builds this object, so the worker-thread
     * results below are applied on that thread. what 1 dismisses the dialog, 2 reports a
     * successful delete, and 3 reports a failure.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                tintDialog2.diss();
            } else if (msg.what == 2) {
                String info = msg.getData().getString("info");
                tintDialog2.setInfoSuccess(info);
                int position = msg.getData().getInt("position");
                // Dismisses the dialog after 1000 ms, leaving the result text visible for a
                // second.
                handler.sendEmptyMessageDelayed(1, 1000);
                // position was captured when the delete row was bound. The entry at that index is
                // removed from the shared list, and the adapter is then refreshed.
                list.remove(position);
                uniqueBase.setinfo(list);
            } else if (msg.what == 3) {
                String info = msg.getData().getString("info");
                tintDialog2.setShibai(info);
                handler.sendEmptyMessageDelayed(1, 1000);
            }
            return false;
        }
    });

    /**
     * Overwrites the message and id of the entry at position in place, then redraws. position must
     * be a valid index in the shared list.
     */
    public void setinfo(String vaule, String revl, int position) {
        list.get(position).messge = revl;
        list.get(position).id = vaule;
        uniqueBase.setinfo(list);
    }

    /**
     * Adapter whose row layout and click handling depend on each entry's messageType: 1, 2 and 3
     * each have their own layout, and other values fall back to convertView.
     */
    class UniqueBase extends BaseAdapter {
        List<NineBitIDMess> list = new ArrayList<>();
        private String uniqueNumbername;

        public UniqueBase(List<NineBitIDMess> list, String name, final TintDialog2 tintDialog2, String uniqueNumbername) {
            this.list = list;
            this.uniqueNumbername = uniqueNumbername;
        }

        /**
         * Swaps in the given list and redraws. Callers in this class always pass the outer list,
         * which keeps both references the same.
         */
        public void setinfo(List<NineBitIDMess> list) {
            this.list = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * getItem and getItemId return fixed values, so rows are produced only through getView and
         * list.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Works in three passes over the same messageType: first inflate and collect views, then
         * attach type-3 and type-2 behaviour, then bind type 1. Every call inflates a new view for
         * types 1 to 3, and the holders are never stored as tags, so convertView is not reused for
         * them.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            ViewHolder2 viewHolder2 = null;
            View inflate;
            switch (list.get(position).messageType) {
                case 1:
                    viewHolder = new ViewHolder();
                    inflate = LayoutInflater.from(activity).inflate(R.layout.unjiuweiid, null);
                    viewHolder.imageView = inflate.findViewById(R.id.image);
                    viewHolder.textView = inflate.findViewById(R.id.text);
                    viewHolder.textView2 = inflate.findViewById(R.id.text2);
                    break;
                case 2:
                    viewHolder2 = new ViewHolder2();
                    inflate = LayoutInflater.from(activity).inflate(R.layout.ninebitiddelete, null);
                    viewHolder2.imageView = inflate.findViewById(R.id.image);
                    viewHolder2.imageView2 = inflate.findViewById(R.id.image2);
                    viewHolder2.imageView3 = inflate.findViewById(R.id.image3);
                    viewHolder2.textView = inflate.findViewById(R.id.text1);
                    viewHolder2.textView2 = inflate.findViewById(R.id.text2);
                    viewHolder2.textView3 = inflate.findViewById(R.id.delete);
                    viewHolder2.swipeMenuLayout = inflate.findViewById(R.id.swipe);
                    viewHolder2.constraintLayout = inflate.findViewById(R.id.layoutContainer);
                    break;
                // For any messageType other than 1, 2 or 3, the result is convertView exactly as
                // passed in.
                default:
                    inflate = convertView;
                    break;
            }
            switch (list.get(position).messageType) {
                // The whole add row is clickable and opens NineBitIdInfo with type 3, cid and
                // uniqueNumbername, expecting a result under request code 90.
                case 3:
                    inflate = LayoutInflater.from(activity).inflate(R.layout.ninebitidadd, null);
                    ImageView imageView = inflate.findViewById(R.id.image);
                    ImageView imageView2 = inflate.findViewById(R.id.image2);
                    inflate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("type", 3);
                            intent.putExtra("cid", cId);
                            intent.putExtra("uniqueNumbername", uniqueNumbername);
                            intent.setClass(activity, NineBitIdInfo.class);
                            activity.startActivityForResult(intent, 90);
                            activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                        }
                    });
                    break;
                // The id goes in the first text. The message text is hidden when messge is empty,
                // so messge must not be null.
                case 2:
                    viewHolder2.textView.setText(list.get(position).id);
                    if (list.get(position).messge.isEmpty()) {
                        viewHolder2.textView2.setVisibility(View.GONE);
                    } else {
                        viewHolder2.textView2.setVisibility(View.VISIBLE);
                    }
                    viewHolder2.textView2.setText(list.get(position).messge);
                    final ViewHolder2 finalViewHolder = viewHolder2;
                    // The first image expands the swipe menu, which exposes the delete text.
                    viewHolder2.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finalViewHolder.swipeMenuLayout.smoothExpand();
                        }
                    });
                    // The container and imageView2 start the same edit screen, with type 2 plus
                    // the entry's id, position and remarks, so the result can be matched to this
                    // row.
                    viewHolder2.constraintLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("type", 2);
                            intent.putExtra("cid", cId);
                            intent.putExtra("id", list.get(position).id);
                            intent.putExtra("position", position);
                            intent.putExtra("uniqueNumbername", uniqueNumbername);
                            intent.putExtra("remarks", list.get(position).messge);
                            intent.setClass(activity, NineBitIdInfo.class);
                            activity.startActivityForResult(intent, 90);
                            activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                        }
                    });
                    viewHolder2.imageView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("type", 2);
                            intent.putExtra("cid", cId);
                            intent.putExtra("id", list.get(position).id);
                            intent.putExtra("position", position);
                            intent.putExtra("uniqueNumbername", uniqueNumbername);
                            intent.putExtra("remarks", list.get(position).messge);
                            intent.setClass(activity, NineBitIdInfo.class);
                            activity.startActivityForResult(intent, 90);
                            activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                        }
                    });
                    // Delete shows the progress dialog, then sends the request off the main
                    // thread. Each possible outcome is posted to handler as a Message rather than
                    // touching views from the worker.
                    viewHolder2.textView3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tintDialog2.tintDialog("删除中...");
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Request body: the entry's id as client_id_old, the section
                                    // cid, and type "d", serialised to JSON by JsonUtil.
                                    Map map = new HashMap();
                                    map.put("client_id_old", list.get(position).id);
                                    map.put("cid", cId);
                                    map.put("type", "d");
                                    String s = JsonUtil.objectToString(map);
                                    String result = new GetNetWork().editnineid(s);
                                    // An empty response is reported as a failure (what 3) without
                                    // being parsed.
                                    if (result.equals("")) {
                                        Message message = new Message();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("info", "网络异常");
                                        message.what = 3;
                                        message.setData(bundle);
                                        handler.sendMessage(message);
                                    } else {
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            // String.valueOf lets the code be read whether the
                                            // JSON holds it as a number or as a string.
                                            int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                                            if (code == 0) {
                                                // Code 0: the text of data.success becomes the
                                                // dialog text, and the position is carried along so
                                                // handler can remove the row.
                                                String data = ((JSONObject) jsonObject.get("data")).get("success").toString();
                                                Message message = new Message();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("info", data);
                                                bundle.putInt("position", position);
                                                message.what = 2;
                                                message.setData(bundle);
                                                handler.sendMessage(message);
                                            } else {
                                                String message1 = jsonObject.get("message").toString();
                                                Message message = new Message();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("info", message1);
                                                message.what = 3;
                                                message.setData(bundle);
                                                handler.sendMessage(message);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Message message = new Message();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("info", "服务器异常");
                                            message.what = 3;
                                            message.setData(bundle);
                                            handler.sendMessage(message);
                                        }
                                    }

                                }
                            }).start();
                        }
                    });
                    // imageView3 runs the same remote-start flow as the type-1 image below.
                    viewHolder2.imageView3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the loginfunc preference, Base64-decodes it and parses it as
                            // FunctionSwitch. This is done on each click, so preference changes
                            // apply without rebuilding the list.
                            FunctionSwitch functionSwitch = JsonUtil.parser(BASE64.base64Decode(MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("loginfunc", "")), FunctionSwitch.class);
                            // Proceeds only when remoteAssistance is null or "0"; any other value
                            // shows a short toast and starts nothing.
                            if (functionSwitch.remoteAssistance == null||functionSwitch.remoteAssistance.equals("0")) {
                                // Sets the laiyuan flag in the yuncheng preferences before the
                                // activity starts. apply writes it asynchronously.
                                SharedPreferences.Editor editor = MyApplication.getContext().getSharedPreferences("yuncheng", Context.MODE_PRIVATE).edit();
                                editor.putBoolean("laiyuan",true);
                                editor.apply();
                                // Also stores the section name and entry id in RemoteGlobal
                                // statics, besides the intent extras.
                                RemoteGlobal.remoteName = name;
                                RemoteGlobal.remoteId = list.get(position).id;
                                String aLogininfo = MyApplication.getContext().getSharedPreferences("logininfo", Context.MODE_PRIVATE).getString("login", "");
                                // Drops the first 13 characters and the last one of the stored
                                // login string. The string needs at least 14 characters, or
                                // substring throws.
                                String sub = aLogininfo.substring(13, aLogininfo.length() - 1);
                                Intent intent = new Intent();
                                intent.putExtra("login", sub);
                                intent.putExtra("name", name);
                                intent.putExtra("id", list.get(position).id);
                                intent.putExtra("remarks", list.get(position).messge);
                                intent.putExtra("pattern", LoginMessage.getInstance().pattern);
                                // This MainActivity is the imported aldaza.com one, not the app's
                                // own MainActivity.
                                intent.setClass(activity, MainActivity.class);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            } else {
                                Utils.showShortToast(MyApplication.getContext(), "没有权限");
                            }

                        }
                    });
                    break;
            }
            // Type 1 is bound after the other passes, because only the first pass fills viewHolder
            // for that type.
            switch (list.get(position).messageType) {
                case 1:
                    viewHolder.textView.setText(list.get(position).id);
                    if (list.get(position).messge.isEmpty()) {
                        viewHolder.textView2.setVisibility(View.GONE);
                    } else {
                        viewHolder.textView2.setVisibility(View.VISIBLE);
                    }
                    viewHolder.textView2.setText(list.get(position).messge);
                    // Same gate and activity start as the type-2 imageView3 listener, with this
                    // entry's id and message as extras.
                    viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FunctionSwitch functionSwitch = JsonUtil.parser(BASE64.base64Decode(MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("loginfunc", "")), FunctionSwitch.class);
                            if (functionSwitch.remoteAssistance == null||functionSwitch.remoteAssistance.equals("0")) {
                                SharedPreferences.Editor editor = MyApplication.getContext().getSharedPreferences("yuncheng", Context.MODE_PRIVATE).edit();
                                editor.putBoolean("laiyuan",true);
                                editor.apply();
                                RemoteGlobal.remoteName = name;
                                RemoteGlobal.remoteId = list.get(position).id;
                                String aLogininfo = MyApplication.getContext().getSharedPreferences("logininfo", Context.MODE_PRIVATE).getString("login", "");
                                String sub = aLogininfo.substring(13, aLogininfo.length() - 1);
                                Intent intent = new Intent();
                                intent.putExtra("login", sub);
                                intent.putExtra("name", name);
                                intent.putExtra("id", list.get(position).id);
                                intent.putExtra("remarks", list.get(position).messge);
                                intent.putExtra("pattern", LoginMessage.getInstance().pattern);
                                intent.setClass(activity, MainActivity.class);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            } else {
                                Utils.showShortToast(MyApplication.getContext(), "没有权限");
                            }
                        }
                    });
                    break;
            }


            return inflate;
        }

        /**
         * Views of one type-2 row, filled in the first pass and used in the second; a new instance
         * is made for each getView call.
         */
        class ViewHolder2 {
            ImageView imageView;
            ImageView imageView2;
            ImageView imageView3;
            TextView textView;
            TextView textView2;
            TextView textView3;
            ConstraintLayout constraintLayout;

            SwipeMenuLayout swipeMenuLayout;
        }

        /**
         * Views of one type-1 row, filled in the first pass and bound in the third.
         */
        class ViewHolder {
            ImageView imageView;
            TextView textView;
            TextView textView2;

        }
    }

}
