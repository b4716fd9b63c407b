/*
 * Stand-in for the QQ Open SDK's QQToken (QQ sign-in service): the app's token, not signed in.
 */
package com.tencent.connect.auth;

public class QQToken {
}
