/*
 * Converts Chinese text to lowercase pinyin through one shared ICU transliterator. Han characters
 * are turned into Latin, and accents are then folded to ASCII. The spelling also supplies an
 * uppercase initial for alphabetical grouping.
 */
package com.lc.hx.base.view.sort;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 汉字转拼音（平台的 ICU 音译 Han-Latin），用于按字母排序与搜索
 */
public class PinyinHelper {
    private static PinyinHelper instance;

    private final Transliterator transliterator;

    private PinyinHelper() {
        // android.icu.text.Transliterator exists only from API level 24.
        transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
    }

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) instance = new PinyinHelper();
        return instance;
    }

    /**
     * 全拼，小写，字与字之间无空格；非汉字原样保留。例如 "北京" -> "beijing"
     */
    public String getSpelling(String text) {
        if (TextUtils.isEmpty(text)) return "";
        String latin;
        // The single transliterator is shared by every caller of the singleton, so calls to it are
        // serialized.
        synchronized (transliterator) {
            latin = transliterator.transliterate(text);
        }
        // Spaces between syllables are removed, and non-Chinese text is lowercased as well.
        return latin.replace(" ", "").toLowerCase(Locale.ROOT);
    }

    /**
     * 拼音首字母（大写 A-Z）；首字不是字母或汉字时返回 other
     */
    public String getFirstLetter(String text, String other) {
        String spelling = getSpelling(text);
        if (spelling.length() > 0) {
            char c = Character.toUpperCase(spelling.charAt(0));
            // Example: "北京" gives B. Text that starts with a digit or symbol, or that is empty,
            // returns other.
            if (c >= 'A' && c <= 'Z') return String.valueOf(c);
        }
        return other;
    }
}
