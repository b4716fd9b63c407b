package com.cyvabex.serverfriend;

final class StringPairTask implements Runnable {

    private final String first;
    private final String second;

    private StringPairTask(String first, String second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Captures both strings so ServerFriendManager.updateCallTimeForAddedLog receives exactly these
     * values whenever run is called.
     */
    public static Runnable of(String first, String second) {
        return new StringPairTask(first, second);
    }

    @Override
    public final void run() {
        ServerFriendManager.updateCallTimeForAddedLog(first, second);
    }

}
