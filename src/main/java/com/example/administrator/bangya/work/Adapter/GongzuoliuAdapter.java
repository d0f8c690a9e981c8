package com.example.administrator.bangya.work.Adapter;

import android.app.Activity;

import com.example.modlue.visittask_modlue.visittask.workorder.WorkFlow;

import java.util.List;

/**
 * 创建工单弹窗里的工作流列表, 每行显示工作流名称
 */
public class GongzuoliuAdapter extends HongGenduoAdapter {

    public GongzuoliuAdapter(Activity activity, List<WorkFlow> list) {
        super(activity);
        for (WorkFlow flow : list) {
            names.add(flow.name);
        }
    }
}
