package com.example.administrator.bangya.widget;

/**
 * 多级选择变化时回调，未选的级为 null
 */
public interface OnAddressSelectedListener {
    void onAddressSelected(First_stage province, Level_second city, Level_third county, Level_fourth street, Fifth_degree wu);
}
