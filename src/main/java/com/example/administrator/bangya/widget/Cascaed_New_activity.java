package com.example.administrator.bangya.widget;

/**
 * 新版多级关联选择页：与 Cascaed_activity 相同，显示文字的各级名称以 "/" 连接
 */
public class Cascaed_New_activity extends Cascaed_activity {

    @Override
    protected String text(SerializableList info) {
        StringBuilder sb = new StringBuilder();
        for (CsacadeReturn item : info.getMap()) {
            if (item.opt != null && !item.opt.equals("")) {
                sb.append(sb.length() > 0 ? "/" : "").append(item.opt);
            }
        }
        return sb.toString();
    }
}
