package com.example.modlue.visittask_modlue.visittask.workorder;

import java.io.Serializable;

/**
 * 抄送、转交、客户分组等多选列表里的一个已选对象：id、名称、类别 cont（"1" 客服组，"2" 客服）和是否选中。
 * 以 Serializable 列表在页面间传递。
 */
public class Bean implements Serializable {
    public String id;
    public String name;
    public String cont;
    public boolean is;
}
