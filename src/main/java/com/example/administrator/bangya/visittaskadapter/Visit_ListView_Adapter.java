package com.example.administrator.bangya.visittaskadapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.request_network.CompanyService;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.TheDoorDatalis;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.CompanyInfo;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceInfo;
import com.example.modlue.visittask_modlue.visittask.visittask_ban.Vistittask_infos;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists visit tasks; tapping a row opens TheDoorDatalis for that task.
 */
public class Visit_ListView_Adapter extends BaseAdapter {
    LayoutInflater m_layoutInflater;
    List<Vistittask_infos> vistittask_infoses=new ArrayList<>();
    FragmentActivity context;
    int mode;
    public  Visit_ListView_Adapter(LayoutInflater inflater, FragmentActivity context){
        m_layoutInflater=inflater;
        this.context=context;}

    /**
     * mode is read when rows are bound and passed on to the detail screen on tap.
     */
    public void info(List<Vistittask_infos> vistittask_infoses,int s){
        this.vistittask_infoses=vistittask_infoses;
        notifyDataSetChanged();
        mode=s;
    }

    @Override
    public int getCount() {
        return vistittask_infoses.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoler holer=null;
        final Vistittask_infos vistittask_infos=vistittask_infoses.get(position);
        if (convertView == null) {
            holer=new ViewHoler();
            convertView = m_layoutInflater.inflate(R.layout.visit_daichuli_listview_item, null);
            holer.textView1=convertView.findViewById(R.id.visit_item_text5);
            holer.textView2=convertView.findViewById(R.id.visit_item_text6);
            holer.textView3=convertView.findViewById(R.id.visit_item_text7);
            holer.textView4=convertView.findViewById(R.id.visit_item_text8);
            holer.textView5=convertView.findViewById(R.id.visit_item_text10);
            holer.textView6=convertView.findViewById(R.id.task_source);
            holer.textView7=convertView.findViewById(R.id.xiaohongdian);
            convertView.setTag(holer);
        }else{
            holer=(ViewHoler)convertView.getTag();
        }

        // Only rows with an id get their texts, red dot and click listener set.
        if (vistittask_infoses.get(position).getId()!=null){

            holer.textView1.setText(vistittask_infos.getId().getValue());
            holer.textView2.setText(vistittask_infos.getCompanyName().getValue());
            holer.textView3.setText(vistittask_infos.getVisitDateTime().getValue());
            // Read flags are kept per user, in a preferences file named after the username plus
            // "dingdan".
            SharedPreferences sharedPreferences=context.getSharedPreferences(LoginMessage.getInstance().username+"dingdan",Context.MODE_PRIVATE);

              // A task id with no stored value defaults to "1" and shows the red dot. Mode 2 never
              // shows it.
              if (sharedPreferences.getString(vistittask_infos.getId().getValue().toString(),"1").equals("1") && mode !=2){
                  holer.textView7.setVisibility(View.VISIBLE);
              }else {
                  holer.textView7.setVisibility(View.GONE);
              }
            String Provine="";
            String cityname="";
            // Turns the province and city ids into names. Every province and every city is scanned
            // with no early exit, so the last match wins and a missing match leaves an empty
            // string.
            if (CompanyService.provinceAndCity.getProvinces() !=null){
                   for (int provcre=0;provcre<CompanyService.provinceAndCity.getProvinces().size();provcre++){
                       if (vistittask_infos.getProvince() !=null && vistittask_infos.getProvince().getValue() !=null && CompanyService.provinceAndCity.getProvinces().get(provcre).getpId().equals(vistittask_infos.getProvince().getValue())){
                           Provine=CompanyService.provinceAndCity.getProvinces().get(provcre).getpName();
                       }

                       for (int city =0; city <CompanyService.provinceAndCity.getProvinces().get(provcre).getCitys().size();city++){
                           if (vistittask_infos.getCity() !=null && vistittask_infos.getCity().getValue() !=null && CompanyService.provinceAndCity.getProvinces().get(provcre).getCitys().get(city).cId.equals(vistittask_infos.getCity().getValue())){
                               cityname=CompanyService.provinceAndCity.getProvinces().get(provcre).getCitys().get(city).cName;
                           }
                       }
                   }

               }


            // Province name, city name and address are joined with no separator.
            holer.textView4.setText(Provine+cityname+vistittask_infos.getAddress().getValue());

           holer.textView5.setText(vistittask_infos.getContactor().getValue());
           // The listener is replaced on every bind so it captures this row's task and position,
           // not a recycled row's.
           convertView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick( View v) {
                    // Hands the tapped task over through the static field before the next screen
                    // starts.
                    CompanyService.processed=vistittask_infos;
                   Utils.start_Activity(context,TheDoorDatalis.class,position+"",mode);
               }
           });

        holer.textView6.setText(vistittask_infos.getUse().getValue());

        }else {
            holer.textView1.setText("");
            holer.textView2.setText("");
            holer.textView3.setText("");
            holer.textView4.setText("");
            holer.textView5.setText("");
            holer.textView6.setText("");
            holer.textView7.setVisibility(View.GONE);
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        return convertView;
    }
    public class ViewHoler{
        public TextView textView1;
        public TextView textView2;
        public TextView textView3;
        public TextView textView4;
        public TextView textView5;
        public TextView textView6;
        public TextView textView7;
    }
}
