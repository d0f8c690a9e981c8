/*
 * One entry in the chat input toolbar. The drawable resource id and the label are fixed at
 * construction, and an enable flag starts true and can be switched later.
 */
package com.example.administrator.bangya.im.bean;

/**
 * 聊天输入框工具栏的一项（图标、名称、是否可用）
 */
public class ToolBoxItem {
    private int drawableId;
    private String functionName;
    /**
     * Defaults to true, so a newly built item counts as enabled until setEnableTransfer(false) is
     * called.
     */
    private boolean enableTransfer = true;

    public ToolBoxItem(int drawableId, String functionName) {
        this.drawableId = drawableId;
        this.functionName = functionName;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getFunctionName() {
        return functionName;
    }

    public boolean isEnableTransfer() {
        return enableTransfer;
    }

    public void setEnableTransfer(boolean enableTransfer) {
        this.enableTransfer = enableTransfer;
    }
}
