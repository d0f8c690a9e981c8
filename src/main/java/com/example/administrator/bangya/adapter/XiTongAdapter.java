/*
 * Shows app entries from Xitonglist items in a RecyclerView and opens a screen when one is tapped.
 * The string field count selects both the icon source and the click target. Count "6" loads a
 * remote image unless the URL matches a fixed inventory prefix, while other values use a local
 * resource id. Clicks dispatch on count "1" to "10", then on that inventory prefix, and otherwise
 * open CustMenu with the item's url and title. Sign-in goes through showContacts, which asks for
 * location permission through the hosting Yingyong_Fragment when it is missing.
 */
package com.example.administrator.bangya.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.administrator.bangya.Bangwoba_bi;
import com.example.administrator.bangya.CustMenu;
import com.example.administrator.bangya.KnowledgeBase;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.SignIn.SignInActivity;
import com.example.administrator.bangya.Yingyong_Fragment;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.callcenter.activity.CallCenterActivity;
import com.example.administrator.bangya.stockmanger.activity.SpareHoemPage;
import com.example.administrator.bangya.stockmanger.activity.StockActivity;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.TheDoorActivity;
import com.example.administrator.bangya.workorder.WorkOrderActivity;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.Xitonglist;

import aldaza.com.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class XiTongAdapter extends RecyclerView.Adapter<Appholder> {
    private  List<Xitonglist> list =new ArrayList<>();
    private LayoutInflater m_inflater;
    private Activity context;

    private Yingyong_Fragment yingyong_fragment;

    /**
     * The given list is kept by reference, so changes made by the caller show up after a notify
     * call.
     */
    public XiTongAdapter(LayoutInflater inflater, Activity context, List<Xitonglist> list,Yingyong_Fragment yingyong_fragment) {
        m_inflater=inflater;
        this.context=context;
        this.list= list;
        this.yingyong_fragment=yingyong_fragment;
    }

    @NonNull
    @Override
    public Appholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the parent's layout params apply
        // and the RecyclerView attaches the item itself.
        View view =m_inflater.inflate(R.layout.appadapteritem,parent,false);
        return new Appholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Appholder holder, final int position) {
        holder.textView.setText(list.get(position).title);

        // count is compared with equals on the item, so every item needs a non-null count.
        if(list.get(position).count.equals("6")){
            // Type-6 items that point at the inventory page get the bundled stock icon. Other
            // type-6 items load imageUrl as a bitmap through Glide, tied to the activity's
            // lifecycle.
            if(list.get(position).url.contains("https://www.bangwo8.com/inventoryData")){
                holder.imageView.setImageResource(R.mipmap.icon_stock);
            }else{
                Glide.with(context).asBitmap().load(list.get(position).imageUrl).into(holder.imageView);
            }

        }else{
            // imageUrlf is a drawable resource id, not a URL.
            holder.imageView.setImageResource(list.get(position).imageUrlf);
        }
        // The listener is set again on each bind and uses the position captured at bind time.
        holder.appadaper_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(list.get(position).count.equals("1")){//工单
                    Utils.start_Activity(context, WorkOrderActivity.class);
                }else if(list.get(position).count.equals("2")){
                    Utils.start_Activity(context, TheDoorActivity.class);

                }else if(list.get(position).count.equals("3")){//远程服务
                    // Remote service needs an API level above 22 (Android 6.0 or newer), an SD
                    // card, and a stored login string longer than 14 characters.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        boolean sdCardExist = Utils.existSDCard();
                        if (sdCardExist) {
                            SharedPreferences searchhistory= MyApplication.getContext().getSharedPreferences("logininfo",Context.MODE_PRIVATE);
                            String login = searchhistory.getString("login", "");
                            if (login!=null&&login.length()>14) {
                                // uid is the text from index 13 up to, but not including, the last
                                // character. For example, a 20-character login yields characters
                                // 13 to 18, six in all.
                                String uid = login.substring(13,login.length()-1);
                                Utils.start_Activity(context, MainActivity.class,uid, LoginMessage.getInstance().pattern);
                            }else {
                              Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.canshu_duishi));
                            }
                         } else {
                           Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.invalidSD));
                        }
                    } else {
                        Utils.showLongToast(MyApplication.getContext(), "远程功能仅支持Android6.0以上版本");
                    }
                }else if(list.get(position).count.equals("4")){//呼叫中心
                    Intent intent =new Intent(context, CallCenterActivity.class);
                    context.startActivity(intent);


                }else if(list.get(position).count.equals("5")){//签到
                    // Sign-in needs location, so it goes through the permission check first.
                    showContacts();

                } else if(list.get(position).count.equals("7")){//邦币
                    Intent intent =new Intent(context, Bangwoba_bi.class);
                    context.startActivity(intent);
                } else if(list.get(position).count.equals("8")){//备件管理
                    Utils.start_Activity(context, SpareHoemPage.class);
                }else if(list.get(position).count.equals("9")){//知识库
                    Intent intent =new Intent(context, KnowledgeBase.class);
                    context.startActivity(intent);
                }else if(list.get(position).count.equals("10")){
                    Intent intent =new Intent(context, CustMenu.class);
                    // The stored password is URI-encoded so that reserved characters such as & or
                    // # cannot break the query string. The username and ids are appended as they
                    // are.
                    String password = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("password", "");
                    String encode = Uri.encode(password);
                    String spareUrl =  APIddress.GONGDAN+"/static/mobile/vite/index.html#/spareParts/home?username="+LoginMessage.getInstance().username+"&password="+encode+"&sId="+LoginMessage.getInstance().uid+"&aId="+LoginMessage.getInstance().companyid;
                    intent.putExtra("url", spareUrl);
                    intent.putExtra("title", "备件管理");
                    context.startActivity(intent);

                } else if(list.get(position).url.contains("https://www.bangwo8.com/inventoryData")){
                    Intent intent=new Intent(context,StockActivity.class);
                    intent.putExtra("isgeren",true);
                    context.startActivity(intent);

                } else{
                    Intent intent =new Intent(context, CustMenu.class);
                    intent.putExtra("url", list.get(position).url);
                    intent.putExtra("title", list.get(position).title);
                    context.startActivity(intent);
                }
            }
        });


    }
    /**
     * Both coarse and fine location must be granted. If either is missing, an explanation dialog
     * is shown and sign-in does not start from here.
     */
    public void showContacts() {

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) !=  PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=  PackageManager.PERMISSION_GRANTED ) {

            final TintDialog tintDialog=new TintDialog(context);
            tintDialog.tint15("权限使用说明","需要申请定位权限用于签到功能");
            tintDialog.setFujiandeleteCall(new FujiandeleteCall() {
                @Override
                public void queding() {
                    // Requested through the fragment with request code 100, so the result is
                    // delivered to that fragment rather than to the activity.
                    yingyong_fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 100);
                }
            });
        } else{
            // Both permissions are already held, so SignInActivity opens directly.
            Utils.start_Activity(context, SignInActivity.class);

        }
       }
    @Override
    public int getItemCount() {
        return list.size();
    }
}
