/*
 * Parses visit-task JSON. getPersons flattens the object under one key into an ordered map.
 * getPersonss turns each array element's sub-object into a map of field name to Zidingyi. Both
 * catch parse errors and return whatever was built before the failure; when type is 2, the list
 * also replaces the shared CompanyService.yipaifazidingyi.
 */
package com.example.administrator.bangya.utils;

import com.example.administrator.bangya.request_network.CompanyService;
import com.example.modlue.visittask_modlue.visittask.visittask_ban.Zidingyi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 上门任务数据的解析
 */
public class JsonTools {

    /** json 中 key 对应的对象转为 名称 -> id；没有时为空 */
    public static Map<String, String> getPersons(String key, String json) {
        Map<String, String> map = new LinkedHashMap<>();
        try {
            JSONObject object = new JSONObject(json).optJSONObject(key);
            if (object != null) {
                // Each key becomes a map key and its value, as a string, the map value:
                // {"12":"Team A"} under key gives 12 -> Team A, in JSON order.
                for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                    String id = it.next();
                    map.put(id, object.get(id).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * json 的 key 数组中每个任务的 key2 对象转为 字段名 -> Zidingyi，按任务顺序返回。
     * type 为 2（已派发）时同时存入 CompanyService.yipaifazidingyi
     */
    public static List<Map<String, Zidingyi>> getPersonss(String key, String key2, String json, int type) {
        List<Map<String, Zidingyi>> list = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(json).getJSONArray(key);
            for (int i = 0; i < array.length(); i++) {
                Map<String, Zidingyi> map = new LinkedHashMap<>();
                // An element without key2 still adds an empty map, so list positions stay aligned
                // with the array's tasks.
                JSONObject columns = array.getJSONObject(i).optJSONObject(key2);
                if (columns != null) {
                    for (Iterator<String> it = columns.keys(); it.hasNext(); ) {
                        String name = it.next();
                        // A value that fails to parse is stored as null, because JsonUtil.parser
                        // returns null on error.
                        map.put(name, JsonUtil.parser(columns.get(name).toString(), Zidingyi.class));
                    }
                }
                list.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also runs after a failure, so a partial or empty list replaces the shared one.
        if (type == 2) {
            CompanyService.yipaifazidingyi = list;
        }
        return list;
    }
}
