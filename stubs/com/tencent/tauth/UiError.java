/*
 * Stand-in for the QQ Open SDK's UiError (QQ share service).
 */
package com.tencent.tauth;

public class UiError {
}
