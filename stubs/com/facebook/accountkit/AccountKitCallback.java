/*
 * Stand-in for Facebook Account Kit's AccountKitCallback (SMS sign-in service). The stand-in
 * reports no errors, so only the success answer is declared.
 */
package com.facebook.accountkit;

public interface AccountKitCallback<RESULT> {

    void onSuccess(RESULT result);
}
