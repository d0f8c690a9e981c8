/*
 * Fills a list of presence statuses, one row per map, each showing an icon and a description. The
 * map's key picks the icon: "1", "2" and "4" have their own icons, and any other key gets the
 * custom icon. The value is the text shown. getView inflates a new row on every call and does not
 * reuse the recycled view.
 */
package com.example.administrator.bangya.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bangya.R;

import java.util.ArrayList;
import java.util.Map;

public class OnLIneStatus_adapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context context;
    private ArrayList<Map<String,String>> list=new ArrayList<>();
    public OnLIneStatus_adapter(LayoutInflater layoutInflater, Context context, ArrayList<Map<String,String>> list) {
        this.layoutInflater = layoutInflater;
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated each time; the recycled view passed in is ignored.
        View view1=LayoutInflater.from(context).inflate(R.layout.online_item,null);
        TextView textView=(TextView)view1.findViewById(R.id.text);
        ImageView imageView=(ImageView)view1.findViewById(R.id.iamge);
        Map<String,String> map=list.get(i);
        // Each key overwrites the icon and text, so a map with several keys shows whichever key is
        // iterated last, and an empty map leaves the layout's defaults.
        for(String s:map.keySet()){
            if(s.equals("1"))//1代表在线
                imageView.setImageResource(R.mipmap.online);
            else if(s.equals("2"))//2代表忙碌中
                imageView.setImageResource(R.mipmap.bebusy);
            else if (s.equals("4"))//4代表下线
                imageView.setImageResource(R.mipmap.offline);
            else
                imageView.setImageResource(R.mipmap.custom);//自定义状态
            textView.setText(map.get(s));//状态描述
        }
        return view1;
    }
}
