/*
 * Stand-in for the Facebook SDK's FacebookRequestError (Graph API service): that a graph request
 * failed. The app only tells it from no error.
 */
package com.facebook;

public final class FacebookRequestError {
}
