/*
 * Stand-in for the Facebook SDK's FacebookRequestError (Graph API service): why a graph request
 * failed.
 */
package com.facebook;

public final class FacebookRequestError {

    private final String errorMessage;

    public FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "FacebookRequestError: " + errorMessage;
    }
}
