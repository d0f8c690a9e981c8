package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * EventBus 事件：工单位置签到字段的定位结果。type 1 定位成功（string 为位置数据），2 位置字段数据异常，
 * 3 不在签到范围内，4 不在签到范围内（string 为允许的米数），5 位置解析异常，6 签到位置为空。
 */
public class TicketLocation {
    private final int type;
    private final String string;

    public TicketLocation(int type, String string) {
        this.type = type;
        this.string = string;
    }

    public int getType() {
        return type;
    }

    public String getString() {
        return string;
    }
}
