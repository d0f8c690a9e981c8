/* Stand-in for Xiaomi push's command result (the vendor SDK is not served here). */
package com.xiaomi.mipush.sdk;

import java.util.List;

/**
 * Unlike the SDK's class, this stub carries no reason or category.
 */
public class MiPushCommandMessage {
    private final String command;
    private final long resultCode;
    private final List<String> commandArguments;

    MiPushCommandMessage(String command, long resultCode, List<String> commandArguments) {
        this.command = command;
        this.resultCode = resultCode;
        this.commandArguments = commandArguments;
    }

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }
}
