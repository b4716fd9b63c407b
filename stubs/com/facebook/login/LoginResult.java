/*
 * Stand-in for the Facebook SDK's LoginResult (sign-in service): a sign-in's result, whose access
 * token is then AccessToken.getCurrentAccessToken().
 */
package com.facebook.login;

public class LoginResult {
}
