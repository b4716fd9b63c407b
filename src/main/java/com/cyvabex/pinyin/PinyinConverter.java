/*
 * Converts a name into a lowercase pinyin string by joining the pinyin of its segments and
 * dropping those of type 3. Newer platforms get the segments from PinyinSegmenter; older ones
 * build them here from character ranges and PinyinTable lookups. Each thread gets its own
 * converter, so the reused output buffer is not shared between threads.
 */
package com.cyvabex.pinyin;

import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;

public final class PinyinConverter {
	private static final ThreadLocal<PinyinConverter> instances = new ThreadLocal<>();

	public static PinyinConverter getInstance() {
		PinyinConverter instance = instances.get();
		if (instance == null) {
			instance = new PinyinConverter();
			instances.set(instance);
		}
		return instance;
	}

	/**
	 * Reused by each conversion on this thread and cleared with setLength(0) before it is filled.
	 */
	private StringBuilder buffer;

	private PinyinConverter() {
		buffer = new StringBuilder();
	}

	public final String toPinyin(String name) {
		if (name == null || name.isEmpty()) {
			return "";
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			ArrayList<PinyinSegmenter.SearchResult> result = PinyinSegmenter.getInstance().segment(name);
			buffer.setLength(0);
			int len = result.size();
			PinyinSegmenter.SearchResult res;
			for (int index = 0; index < len; index++) {
				res = result.get(index);
				// segments of type 3 are left out of the output
				if (res.type != 3) {
					buffer.append(res.pinyin.toLowerCase());
				}
			}
		} else {
			// older platforms: split the name by character range and look up each ideograph in the table
			PinyinTable table = PinyinTable.getInstance();
			ArrayList<PinyinTable.PinyinChar> result = new ArrayList<>();
			if (table.enabled && !TextUtils.isEmpty(name)) {
				int len = name.length();
				char c;
				StringBuilder sb = new StringBuilder();
				int lastType = 1;
				for (int index = 0; index < len; index++) {
					c = name.charAt(index);
					// A space is never appended; it only hands the pending run to addSegment and
					// keeps lastType unchanged.
					if (c == ' ') {
						if (sb.length() > 0)
							PinyinTable.addSegment(sb, result, lastType);
					} else if (c < 256) {
						if (lastType != 1 && sb.length() > 0) {
							PinyinTable.addSegment(sb, result, lastType);
						}
						sb.append(c);
						lastType = 1;
					} else if (c < 0x3400) {
						if (lastType != 3 && sb.length() > 0) {
							PinyinTable.addSegment(sb, result, lastType);
						}
						sb.append(c);
						lastType = 3;
					} else {
						PinyinTable.PinyinChar pc = PinyinTable.getPinyinChar(c);
						if (pc.type == 2) {
							if (sb.length() > 0) {
								PinyinTable.addSegment(sb, result, lastType);
							}
							lastType = 2;
							result.add(pc);
						} else {
							if (lastType != pc.type && sb.length() > 0) {
								PinyinTable.addSegment(sb, result, lastType);
							}
							lastType = pc.type;
							sb.append(c);
						}
					}
				}
				// Emits the run still pending when the loop ends.
				if (sb.length() > 0) {
					PinyinTable.addSegment(sb, result, lastType);
				}
			}
			// If the table is disabled, result stays empty and an empty string is returned.
			buffer.setLength(0);
			int len = result.size();
			PinyinTable.PinyinChar res;
			for (int index = 0; index < len; index++) {
				res = result.get(index);
				if (res.type != 3) {
					buffer.append(res.pinyin.toLowerCase());
				}
			}
		}
		return buffer.toString();
	}
}
