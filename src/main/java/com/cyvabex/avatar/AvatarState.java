/*
 * Holds one shared instance with a public ready flag; FacebookImporter calls getInstance and clear
 * on it when no import is needed.
 */
package com.cyvabex.avatar;

import java.util.ArrayList;

public final class AvatarState {

    private static AvatarState instance = new AvatarState();

    private final ArrayList<Object> listeners = new ArrayList<>();

    private AvatarState() {
    }

    public static AvatarState getInstance() {
        return instance;
    }

    public static void clear() {
    }

    public boolean ready;
}
