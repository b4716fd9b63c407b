/*
 * Pairs a language code, which FacebookImporter compares with the stored Basic.Lang, with a name.
 */
package com.cyvabex.avatar;

public final class Language {

    public String code;

    private String name;

    public Language(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
