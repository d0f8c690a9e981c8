/*
 * Lists users by name with a two-character badge on a colored background and opens the ServiceInfo
 * screen for the tapped user. getView reuses recycled rows through a ViewHolder stored in the
 * view's tag. The badge color comes from an MD5 of the name, so the same name always gets the same
 * color. res swaps in a new list and refreshes the rows.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.address.ServiceInfo;
import com.example.administrator.bangya.utils.DES;
import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

public class SearchListView extends BaseAdapter {

        private List<User> list = new ArrayList<>();
        private LayoutInflater layoutInflater;
        private Activity context;
        /**
         * Four badge backgrounds, indexed by a hash of the name modulo four.
         */
        int [] colors={R.drawable.serviceimageback0bdd3,R.drawable.servieceimagebackd4d19d,R.drawable.servieceimageback95d0de,R.drawable.servieceimagebackb6dcca};
        public SearchListView(Activity context, LayoutInflater layoutInflater, List<User> list) {
            this.context = context;
            this.layoutInflater=layoutInflater;
            // The caller's list object is kept by reference, not copied, so changes to it appear
            // after the next refresh.
            this.list=list;
        }
        public void res(List<User> resultuser){//刷新数据
            this.list=resultuser;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return list.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            View v=convertView;
            // Only a fresh row is inflated and searched for its views; a recycled row gets them
            // back from its tag instead.
            if(convertView==null) {
                holder=new ViewHolder();
                v= LayoutInflater.from(context).inflate(R.layout.companylist_item, null);
                holder.textView=(TextView)v.findViewById(R.id.name);
                holder.textView1=(TextView)v.findViewById(R.id.catalog);
                holder.textimage=(TextView)v.findViewById(R.id.textimage);
                v.setTag(holder);
            }else{
                holder=(ViewHolder)v.getTag();
            }

            holder.textView.setText(list.get(position).getName());
            String name=list.get(position).getName();
            String strmd5= DES.md5(name);
            // The first two digest characters are parsed in base 16, giving 0 to 255, then reduced
            // modulo 4; for example "a7" is 167, and 167 % 4 = 3 selects colors[3].
            int i= Integer.parseInt(strmd5.substring(0,2), 16)%colors.length;

            // Names longer than two characters show their last two, so "abc" shows "bc"; names of
            // two or fewer show in full.
            if(name.length()>2){
                holder.textimage.setText(name.substring(name.length()-2,name.length()));
                holder.textimage.setBackgroundResource(colors[i]);
            }else {
                holder.textimage.setBackgroundResource(colors[i]);
                holder.textimage.setText(name);
            }

            // The catalog label is always hidden in this list.
            holder.textView1.setVisibility(View.GONE);
            // The listener is replaced on every bind because a recycled row may now stand for a
            // different position; keeping the old listener would open the previous user.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent();
                    // The extras carry the user's s3, name, phone, telephon and gonghao fields
                    // under the keys ServiceInfo reads.
                    intent.putExtra("im",list.get(position).s3);
                    intent.putExtra("name",list.get(position).getName());
                    intent.putExtra("phone",list.get(position).phone);
                    intent.putExtra("Telephone",list.get(position).telephon);
                    intent.putExtra("worknumb",list.get(position).gonghao);
                    intent.setClass(context,ServiceInfo.class);
                    context.startActivity(intent);
                    // The slide animations are applied right after startActivity so that they take
                    // effect for this screen change.
                    context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
           return v;
        }
        class ViewHolder{
            public TextView textView;
            public TextView textView1;
            public  TextView textimage;
        }
}
