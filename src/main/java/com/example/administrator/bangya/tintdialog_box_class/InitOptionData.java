/*
 * Builds a two-level province and city picker from the lists a ProvinceAndCity parser returns, and
 * hands the chosen text and indexes to an optional Select_return listener. The constructor first
 * fills two parallel lists (province beans, and per province a list of city names) and then builds
 * the OptionsPickerView over them, so show() can be called on any constructed instance. The
 * listener is read only when a selection is made, so setSelect_return may be called before or
 * after construction.
 */
package com.example.administrator.bangya.tintdialog_box_class;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceInfo;
import com.example.modlue.visittask_modlue.visittask.selectben.ProvinceBean;
import com.example.modlue.visittask_modlue.visittask.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

public class InitOptionData {

    private List<ProvinceInfo> provinces ;
    /**
     * Index i here matches index i of provinces; options2Items at the same index holds that
     * province's city names, and the picker relies on both lists staying the same length.
     */
    private   ArrayList<ProvinceBean> options1Items = new ArrayList<>();

    private ArrayList<List<String>> options2Items = new ArrayList<>();

    private ProvinceAndCity parser;
    private Activity activity;
    public Select_return select_return;
    public void setSelect_return(Select_return select_return){
        this.select_return=select_return;
    }

    public InitOptionData(ProvinceAndCity parser, Activity activity) {

        this.parser=parser;
        this.activity=activity;
        // Data must be loaded first, because initOptionPicker passes these lists to setPicker.
        initOptionData();
        initOptionPicker();
    }




    //初始化地址信息
    private  void initOptionData(){

        provinces = parser.getProvinces();
        // With no provinces both lists stay empty and the picker is built over empty lists.
        if (provinces != null) {
            for (int i = 0; i < provinces.size(); i++) {
                options1Items.add(new ProvinceBean(i,provinces.get(i).getpName(), "描述部分", "其他数据"));
            }

            for (int j = 0; j < provinces.size(); j++) {
                ArrayList<String> options2Items_01 = new ArrayList<>();
                for (int i = 0; i <provinces.get(j).getCitys().size(); i++) {
                    // The assignment also overwrites the cName field each pass, so after loading
                    // it holds the last city of the last province.
                    options2Items_01.add(cName = provinces.get(j).getCitys().get(i).cName);
                }
                options2Items.add(options2Items_01);
            }

        }
    }

    private String cName;

    //初始化控件
    private void  initOptionPicker(){
        pvOptions = new OptionsPickerView.Builder(activity, new OptionsPickerView.OnOptionsSelectListener() {
            // Builds the result text by joining the province's picker text with the city name; for
            // example option1 = 2 and option2 = 0 gives province 2's text followed by its first
            // city, and a negative option2 gives the province text alone.
            @Override
            public void onOptionsSelect(int option1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(option1).getPickerViewText()
                        + (option2 >= 0 ? options2Items.get(option1).get(option2) : "")
                        + "";
                // Without a listener the selection is simply dropped.
                if(select_return!=null){
                    select_return.back(tx,option1,option2);
                }
            }
        }).setTitleText("选择地址")
                .setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(Color.BLACK)//设置分割线的颜色
                .setSelectOptions(0, 1)//默认选中项
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();

        // The same list objects filled in initOptionData are handed to the picker as its first and
        // second columns.
        pvOptions.setPicker(options1Items, options2Items);//二级选择器

    }

    private OptionsPickerView pvOptions;

    /**展示*/
    public void show(){
        pvOptions.show();
    }


    /**
     * Receives the joined province and city text plus the two selected indexes.
     */
    public interface  Select_return{
         void back(String str, int position1, int position2);
    }

}
