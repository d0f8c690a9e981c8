/*
 * Shows call records in a RecyclerView, one row per item in the list handed to the constructor.
 * Each bind fills contact, company, phone, start time and duration, then picks a status icon and
 * text colour from the call direction and whether the status text equals the localized
 * "weijieting" string. The phone number is masked when the logged-in account's secretStatus is
 * "1". Row clicks are forwarded with the adapter position to the listener set through
 * setOnItemClickListener, which must be set before any row is tapped.
 */
package com.example.administrator.bangya.callcenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.callcenter.callback.OnItemClickListener;
import com.example.administrator.bangya.im.bean.CallCenterItem;

import java.util.ArrayList;

public class CallCenterAdapter extends RecyclerView.Adapter<CallCenterAdapter.CallHolder> {
    private Context context;
    private OnItemClickListener listener;
    /**
     * Kept by reference, so the caller's later changes show up once the adapter is notified.
     */
    private ArrayList<CallCenterItem> list;

    public CallCenterAdapter(Context context, ArrayList<CallCenterItem> list) {
        this.context = context;
        this.list = list;
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }
    @Override
    public CallHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.holder_callcenter_item_layout, viewGroup, false);
        return new CallHolder(view);
    }

    @Override
    public void onBindViewHolder(final CallHolder callHolder, int position) {
        CallCenterItem item = list.get(position);
        callHolder.contactTextView.setText(MyApplication.getContext().getString(R.string.lianxirencall)+item.getRealName());
        TextView textView = callHolder.companyTextView;
        // Height is reset on every bind because recycled holders keep the previous row's params:
        // WRAP_CONTENT when there is a company name, 1 pixel otherwise.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
        if (item.getUserCompanyName() != null){
            layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            textView.setText(MyApplication.getContext().getString(R.string.gongsicall)+item.getUserCompanyName());
        }else{
            layoutParams.height = 1;
        }
        textView.setLayoutParams(layoutParams);

        String fromPhone = item.getFromPhone();

        // When secretStatus is null this sets no phone text at all.
        setPhoneText(callHolder,fromPhone) ;

        callHolder.callTimeTextView.setText(MyApplication.getContext().getString(R.string.huajiaoshichang)+item.getBeginTime());
        callHolder.callDurationTextView.setText(MyApplication.getContext().getString(R.string.tonghuashichang)+item.getCallDuration());

        // The position is read at click time through getAdapterPosition rather than captured from
        // the bind argument.
        callHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v,callHolder.getAdapterPosition());
            }
        });
        //初始化状态数据
        String callstatus = item.getCallstatus();
        // Direction "0" uses the incoming icons; every other value uses the outgoing ones.
        if (item.getDirection().equals("0")) {
            if (callstatus.equals(MyApplication.getContext().getString(R.string.weijieting))){//呼入未接听
                callHolder.callStatusImage.setImageResource(R.mipmap.missed_call);
                callHolder.callStatusTextView.setTextColor(Color.RED);
            }else{//呼入已接听
                callHolder.callStatusImage.setImageResource(R.mipmap.call_in);
                callHolder.callStatusTextView.setTextColor( Color.parseColor("#006EFF"));
            }
        } else {
            if (callstatus.equals(MyApplication.getContext().getString(R.string.weijieting))){
                callHolder.callStatusImage.setImageResource(R.mipmap.missed_out);
                callHolder.callStatusTextView.setTextColor(Color.RED);
            }else{
                callHolder.callStatusImage.setImageResource(R.mipmap.call_out);
                callHolder.callStatusTextView.setTextColor( Color.parseColor("#006EFF"));
            }
        }
        callHolder.callStatusTextView.setText(callstatus);


    }

    /**
     * Writes the phone line, masking it when secretStatus is "1": an 11-character number hides its
     * middle four characters, any other number longer than four hides its last four, and shorter
     * numbers are shown unchanged.
     */
    private void setPhoneText(CallHolder callHolder,String fromPhone)  {
        if (LoginMessage.getInstance().secretStatus == null) return;
        //如果是1的时候就进行电话号码屏蔽
        if (LoginMessage.getInstance().secretStatus.equals("1")) {
            //判断是否是手机号
            if (fromPhone.length() == 11) {
                //长度大于6字符串截取
                if (fromPhone.length() > 6) {
                    // Characters at indices 3 through 6 become '*', for example "12345678901"
                    // becomes "123****8901".
                    StringBuilder mobile0 = new StringBuilder();
                    for (int i = 0; i < fromPhone.length(); i++) {
                        char c = fromPhone.charAt(i);
                        if (i >= 3 && i <= 6) {
                            mobile0.append('*');
                        } else {
                            mobile0.append(c);
                        }
                    }
                    callHolder.phoneTextView.setText(MyApplication.getContext().getString(R.string.kehudianhua)+mobile0.toString()) ;
                } else {
                    callHolder.phoneTextView.setText(MyApplication.getContext().getString(R.string.kehudianhua)+fromPhone) ;
                }
            } else {//如果是座机
                if (fromPhone.length() > 4) {
                    // The last four characters become '*', for example "0101234567" becomes
                    // "010123****".
                    StringBuilder mobile1 = new StringBuilder();
                    for (int i = 0; i < fromPhone.length(); i++) {
                        char c = fromPhone.charAt(i);
                        if (i <= fromPhone.length() && i >= fromPhone.length() - 4) {
                            mobile1.append('*');
                        } else {
                            mobile1.append(c);
                        }
                    }
                    callHolder.phoneTextView.setText(MyApplication.getContext().getString(R.string.kehudianhua)+mobile1.toString());
                } else {
                    callHolder.phoneTextView.setText(MyApplication.getContext().getString(R.string.kehudianhua)+fromPhone);
                }
            }
        } else {//不需要屏蔽
            callHolder.phoneTextView.setText(MyApplication.getContext().getString(R.string.kehudianhua)+fromPhone);
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each row's child views once when the row is inflated, so binds only set text,
     * images and colours.
     */
    class CallHolder extends RecyclerView.ViewHolder {
        private TextView contactTextView;  //联系人
        private TextView companyTextView;  //公司
        private TextView phoneTextView;  //电话
        private TextView callTimeTextView; //呼叫时间
        private TextView callDurationTextView; //通话时长
        private ImageView callStatusImage;  //呼叫类型图标
        private TextView callStatusTextView; //呼叫状态
        CallHolder(View itemView) {
            super(itemView);
            contactTextView = itemView.findViewById(R.id.textview_contact);
            companyTextView = itemView.findViewById(R.id.textview_company);
            phoneTextView = itemView.findViewById(R.id.textview_phone);
            callTimeTextView = itemView.findViewById(R.id.textview_calltime);
            callDurationTextView = itemView.findViewById(R.id.textview_callduration);
            callStatusTextView = itemView.findViewById(R.id.textview_missed);
            callStatusImage = itemView.findViewById(R.id.imageview_call_icon);
        }
    }
}
