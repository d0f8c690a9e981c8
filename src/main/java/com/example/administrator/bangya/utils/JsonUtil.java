/*
 * Wraps one shared Gson instance for converting objects to JSON and back; every parse method
 * catches exceptions and returns null. Untyped numbers become Long when integral and Double
 * otherwise. HTML characters are written as they are.
 */
package com.example.administrator.bangya.utils;

import com.example.modlue.visittask_modlue.visittask.CasedeBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JSON 与对象互转。整数解析为 Long（toString 不带 ".0"），解析失败返回 null
 */
public class JsonUtil {
    private static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .disableHtmlEscaping()
            .create();

    public static String objectToString(Object o) {
        return GSON.toJson(o);
    }

    public static <T> T parser(String json, Class<T> c) {
        try {
            return GSON.fromJson(json, c);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 值可以是字符串或已解析的对象 */
    public static <T> T parser2(Object json, Class<T> c) {
        // A non-string value is serialised first and then parsed into c, which turns a generic map
        // (for example an element from parserToList) into a typed bean.
        return parser(json instanceof String ? (String) json : objectToString(json), c);
    }

    /** JSON 数组转列表 */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> parserToList(String json) {
        try {
            // Without an element type, Gson builds maps, lists, strings, booleans and numbers, so
            // T must match these or a ClassCastException follows when elements are used.
            return (ArrayList<T>) GSON.fromJson(json, ArrayList.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 级联选项缓存（id -> 节点）转 Map */
    public static Map<String, CasedeBean> parsermap(String json, Class<?> c) {
        try {
            // The result type comes from the TypeToken: a LinkedHashMap keyed by id, in the JSON's
            // order.
            return GSON.fromJson(json, new TypeToken<LinkedHashMap<String, CasedeBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
