package com.example.administrator.bangya.widget;

import java.util.List;

/**
 * 列表判空
 */
public class Lists {

    public static boolean notEmpty(List<?> list) {
        return list != null && list.size() > 0;
    }
}
