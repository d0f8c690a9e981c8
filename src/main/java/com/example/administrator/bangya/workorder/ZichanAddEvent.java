/*
 * Event carrying a row change, with its position and its type (0 edit, 1 add), plus one row map or
 * a list of row maps.
 */
package com.example.administrator.bangya.workorder;

import java.util.List;
import java.util.Map;

public class ZichanAddEvent {
    public int position;
    public int type;//0修改 1新增
    public Map<String, Object> addinfo;
    public List<Map<String, Object>> addlist;
    
}
