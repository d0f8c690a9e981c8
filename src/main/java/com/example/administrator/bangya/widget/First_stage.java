package com.example.administrator.bangya.widget;

import java.io.Serializable;
import java.util.List;

/**
 * 多级关联第一级选项
 */
public class First_stage implements Serializable {
    public String id;
    public String gid;
    public String opt;
    public List<Level_second> child;
}
