/*
 * Loads each font listed in TypefaceType from the app's assets on first request and keeps it in a
 * static map, so later calls for the same type return the same Typeface object.
 */
package com.cyvabex.util;

import android.graphics.Typeface;

import com.cyvabex.app.JApplication;

import java.util.EnumMap;

public final class TypefaceCache {
    public static enum TypefaceType {
        TYPEFACE_MICHROMA
    }

    private static EnumMap<TypefaceType, String> typefacePaths = new EnumMap<>(TypefaceType.class);

    private static EnumMap<TypefaceType, Typeface> typefaces = new EnumMap<>(TypefaceType.class);

    static {
        typefacePaths.put(TypefaceType.TYPEFACE_MICHROMA, "font/Michroma.ttf");
    }


    public static Typeface getTypeface(TypefaceType t) {
        if (!typefaces.containsKey(t)) {
            String path = typefacePaths.get(t);
            // Every enum constant needs a path registered in the static block; a missing one fails
            // fast with AssertionError.
            if (path == null) {
                throw new AssertionError("Unknown typeface used: " + t);
            }
            // Needs JApplication.instance to be set, since its assets are read here.
            Typeface tf = Typeface.createFromAsset(JApplication.instance.getAssets(), path);
            typefaces.put(t, tf);
        }
        return typefaces.get(t);
    }
}
