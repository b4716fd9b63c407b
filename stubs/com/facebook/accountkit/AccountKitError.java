/*
 * Stand-in for Facebook Account Kit's AccountKitError (SMS sign-in service): the stand-in reports
 * none.
 */
package com.facebook.accountkit;

public final class AccountKitError {
}
