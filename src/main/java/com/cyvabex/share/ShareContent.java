/*
 * Carries one share request (phone, email, title, message, image path and the type code ShareSheet
 * branches on), built only through ShareContentBuilder because the constructor is private.
 */
package com.cyvabex.share;

public final class ShareContent {
    String email = "";
    String phone = "";
    String title = "";
    public int type = 1;
    String message = "";
    String imagePath = "";

    private ShareContent() {
    }
    public static final class ShareContentBuilder {
        /**
         * Each setter writes into this instance and returns the builder, so calls chain and the
         * caller reads info when done.
         */
        public final ShareContent info;

        public ShareContentBuilder() {
            info = new ShareContent();
        }

        public final ShareContentBuilder setPhone(String phone) {
            info.phone = phone;
            return this;
        }
        public final ShareContentBuilder setType(int type) {
            info.type = type;
            return this;
        }

        public final ShareContentBuilder setMessage(String message) {
            info.message = message;
            return this;
        }

        public final ShareContentBuilder setTitle(String title) {
            info.title = title;
            return this;
        }

    }

}
