package com.cyvabex.pinyin;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits a name for sorting and search: each Chinese character becomes its own result spelled in
 * pinyin, while Latin letters (accents removed) and any other text are gathered into runs.
 */
public final class PinyinSegmenter {
    private static PinyinSegmenter instance;

    private final Transliterator asciiTransliterator = Transliterator.getInstance("Latin-Ascii");

    /**
     * type 1 is Latin text, 2 one Chinese character in pinyin, 3 any other text, kept as written.
     */
    public static final class SearchResult {
        public int type;
        public String pinyin;
    }

    public static synchronized PinyinSegmenter getInstance() {
        if (instance == null) {
            instance = new PinyinSegmenter();
        }
        return instance;
    }

    /**
     * Spaces only end the current run and appear in no result.
     */
    public synchronized ArrayList<SearchResult> segment(String text) {
        final ArrayList<SearchResult> results = new ArrayList<>();
        final StringBuilder run = new StringBuilder();
        int runType = 1;
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (Character.isSpaceChar(c)) {
                addRun(run, runType, results);
                continue;
            }
            int type;
            String pinyin;
            if (c < 128) {
                type = 1;
                pinyin = String.valueOf(c);
            } else if (c < 0x250 || (c >= 0x1e00 && c < 0x1f00)) {
                // Latin with accents, e.g. "ü" becomes "u".
                type = 1;
                pinyin = asciiTransliterator.transliterate(String.valueOf(c));
            } else {
                final PinyinTable.PinyinChar pc = PinyinTable.getPinyinChar(c);
                type = pc.type;
                pinyin = pc.pinyin;
            }
            if (type == 2) {
                addRun(run, runType, results);
                run.append(pinyin);
                addRun(run, 2, results);
            } else {
                if (type != runType) {
                    addRun(run, runType, results);
                }
                run.append(pinyin);
            }
            runType = type;
        }
        addRun(run, runType, results);
        return results;
    }

    private static void addRun(StringBuilder run, int type, ArrayList<SearchResult> results) {
        if (run.length() > 0) {
            final SearchResult result = new SearchResult();
            result.type = type;
            result.pinyin = run.toString();
            results.add(result);
            run.setLength(0);
        }
    }
}
