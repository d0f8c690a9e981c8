/*
 * Callback through which a spare-parts panel stores and reads its rows, keyed by column name.
 */
package com.example.administrator.bangya.custom_field_layout;

import java.util.List;
import java.util.Map;

public interface SparePartDataUpdate{

    public  void   updateDataForKey(String key , List<Map<String, Object>> list);

    public  List<Map<String, Object>>  getData(String key);

}
