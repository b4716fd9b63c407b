/*
 * Stand-in for Facebook Account Kit's LoginType (SMS sign-in service).
 */
package com.facebook.accountkit.ui;

public enum LoginType {
    PHONE
}
