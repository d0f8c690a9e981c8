package com.example.modlue.visittask_modlue.visittask;

/**
 * Function switches received at login (SharedPreferences userInfo.loginfunc, Base64-encoded JSON). "0" means on.
 */
public class FunctionSwitch {
    public String remoteAssistance;//remote assistance
    public String doorTask;//visit tasks
}
