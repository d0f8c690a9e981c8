package com.yuyh.library.imgsel.utils;

import aldaza.com.util.ActivityColleror3;

/**
 * 退出时关闭的 Activity 列表（finishAllmain）：与 aldaza.com.util.ActivityColleror3 是同一个列表
 */
public class ActivityColleror4 extends ActivityColleror3 {
}
