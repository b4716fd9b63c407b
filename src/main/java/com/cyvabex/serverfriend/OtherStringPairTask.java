package com.cyvabex.serverfriend;

final class OtherStringPairTask implements Runnable {

    private final String first;
    private final String second;

    private OtherStringPairTask(String first, String second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Captures both strings so ServerFriendManager.updateCallTimeForChangedLog receives exactly these
     * values whenever run is called.
     */
    public static Runnable of(String first, String second) {
        return new OtherStringPairTask(first, second);
    }

    @Override
    public final void run() {
        ServerFriendManager.updateCallTimeForChangedLog(first, second);
    }

}
