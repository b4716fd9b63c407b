/*
 * Stand-in for Xiaomi MiPush's MiPushMessage (push service): a push message and its content.
 */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

    private final String content;

    MiPushMessage(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "content=" + content;
    }
}
