package com.example.modlue.visittask_modlue.visittask;

/**
 * 登录时取得的功能开关（SharedPreferences userInfo.loginfunc，Base64 编码的 JSON）。"0" 为开启。
 */
public class FunctionSwitch {
    public String remoteAssistance;//远程协助
    public String doorTask;//上门任务
}
