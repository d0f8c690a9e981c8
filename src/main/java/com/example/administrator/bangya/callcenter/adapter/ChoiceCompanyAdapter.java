/*
 * Shows company contacts in a ListView as company/contact(phone), with the select image shown for
 * chosen items. The phone is masked when LoginMessage's secretStatus is "1". Rows reuse their
 * views through a holder kept in the view tag.
 */
package com.example.administrator.bangya.callcenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.callcenter.bean.CompanyItem;

import java.util.ArrayList;
import java.util.List;

public class ChoiceCompanyAdapter  extends BaseAdapter {
    private List<CompanyItem> temlist = new ArrayList<>();
    public LayoutInflater m_LayoutInflater;

    public ChoiceCompanyAdapter(List<CompanyItem> temlist, LayoutInflater m_LayoutInflater) {
        this.temlist = temlist;
        this.m_LayoutInflater = m_LayoutInflater;
    }
    @Override
    public int getCount() {
        return temlist.size();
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
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = m_LayoutInflater.inflate(R.layout.workorder_item2, null);
            viewHolder.textView = (TextView) view.findViewById(R.id.template_text);
            viewHolder.imageView= (ImageView) view.findViewById(R.id.template_select);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Reads the item directly by index, so the list passed to the constructor must still hold
        // this position when the ListView asks for it.
        CompanyItem item = temlist.get(i);

        String companyName = "";
        // An empty company name drops both the prefix and its slash, leaving just contact(phone).
        if(!item.getCompanyName().equals("")) {
            companyName = item.getCompanyName() + "/";
        }
        // Masking hides indexes 3 to 6 whatever the phone's length: 13812345678 becomes
        // 138****5678 and 12345 becomes 123**. secretStatus must be non-null here.
        if( LoginMessage.getInstance().secretStatus.equals("1")){
            StringBuilder sb=new StringBuilder();
            for (int j=0;j<item.getPhone().length();j++){
                char c = item.getPhone().charAt(j);
                if(j>=3&&j<=6) {
                    sb.append('*');
                } else {
                    sb.append(c);
                }
            }
            viewHolder.textView.setText(companyName + item.getContactorName() + "(" + sb.toString() + ")");
        }else {
            viewHolder.textView.setText(companyName + item.getContactorName() + "(" + item.getPhone() + ")");
        }
        // Visibility is set in both branches because a reused view may come from a row with the
        // other selection state.
        if (item.isSelect()){
            viewHolder.imageView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.imageView.setVisibility(View.GONE);
        }
        return view;
    }

    public class ViewHolder {
        public TextView textView;
        public ImageView imageView;
    }
}
