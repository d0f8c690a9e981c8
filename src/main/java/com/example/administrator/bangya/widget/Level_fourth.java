package com.example.administrator.bangya.widget;

import java.io.Serializable;
import java.util.List;

/**
 * 多级关联第四级选项
 */
public class Level_fourth implements Serializable {
    public String id;
    public String gid;
    public String opt;
    public List<Fifth_degree> child;
}
