/*
 * Stand-in for the Facebook SDK's Sharer (share service): the type of a share's result.
 */
package com.facebook.share;

public interface Sharer {

    final class Result {
    }
}
