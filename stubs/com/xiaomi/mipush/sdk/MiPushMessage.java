/*
 * Stand-in for Xiaomi MiPush's MiPushMessage (push service): a push message.
 */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
}
