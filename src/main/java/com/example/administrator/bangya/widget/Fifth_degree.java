package com.example.administrator.bangya.widget;

import java.io.Serializable;

/**
 * 多级关联第五级（末级）选项
 */
public class Fifth_degree implements Serializable {
    public String id;
    public String gid;
    public String opt;
}
