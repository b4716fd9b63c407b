/*
 * Stand-in for the Facebook SDK's GraphResponse (Graph API service): null error on success.
 */
package com.facebook;

public final class GraphResponse {

    private final FacebookRequestError error;

    GraphResponse(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
