/*
 * Stand-in for Xiaomi MiPush's MiPushCommandMessage (push service): the result of a command such
 * as "register", whose first argument is the registration id.
 */
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {

    private String command;
    private long resultCode;
    private List<String> commandArguments;

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    @Override
    public String toString() {
        return "command=" + command + " resultCode=" + resultCode + " arguments=" + commandArguments;
    }
}
