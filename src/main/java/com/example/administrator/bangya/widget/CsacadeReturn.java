package com.example.administrator.bangya.widget;

import java.io.Serializable;

/**
 * 多级关联选中的一级：选项 id、组 gid 与显示文字 opt
 */
public class CsacadeReturn implements Serializable {
    public String id;
    public String gid;
    public String opt;
}
