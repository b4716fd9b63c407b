package com.cyvabex.pinyin;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Pinyin of single Chinese characters, read from the platform's ICU transliterator. On a platform
 * without it, enabled is false and nothing is spelled.
 */
public final class PinyinTable {
    private static PinyinTable instance;

    public final boolean enabled;
    private final Transliterator transliterator;

    /**
     * type 1 is Latin text, 2 one Chinese character spelled in pinyin, 3 any other text, kept as
     * written.
     */
    public static final class PinyinChar {
        public int type;
        public String pinyin;

        PinyinChar(int type, String pinyin) {
            this.type = type;
            this.pinyin = pinyin;
        }
    }

    private PinyinTable() {
        Transliterator pinyin = null;
        try {
            pinyin = Transliterator.getInstance("Han-Latin/Names; Latin-Ascii; Any-Upper");
        } catch (Throwable e) {
            // android.icu exists from API 24 on.
        }
        transliterator = pinyin;
        enabled = pinyin != null;
    }

    public static synchronized PinyinTable getInstance() {
        if (instance == null) {
            instance = new PinyinTable();
        }
        return instance;
    }

    /**
     * A character without a reading comes back as type 3 holding the character itself.
     */
    public static PinyinChar getPinyinChar(char c) {
        final String source = String.valueOf(c);
        final PinyinTable table = getInstance();
        String pinyin = null;
        if (table.enabled) {
            // A Transliterator is not safe for concurrent use.
            synchronized (table) {
                pinyin = table.transliterator.transliterate(source);
            }
        }
        if (TextUtils.isEmpty(pinyin) || source.equals(pinyin)
                || Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) {
            return new PinyinChar(3, source);
        }
        return new PinyinChar(2, pinyin);
    }

    /**
     * Adds the run collected in sb as one entry of the given type and empties sb.
     */
    public static void addSegment(StringBuilder sb, ArrayList<PinyinChar> list, int type) {
        list.add(new PinyinChar(type, sb.toString()));
        sb.setLength(0);
    }
}
