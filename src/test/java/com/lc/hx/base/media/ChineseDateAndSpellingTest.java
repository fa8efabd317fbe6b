/*
 * Checks the Chinese lunar date text that LunarDate builds from a Calendar, and the pinyin
 * spelling and index letter that PinyinHelper gives for names.
 */
package com.lc.hx.base.media;

import com.lc.hx.base.view.sort.PinyinHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChineseDateAndSpellingTest {

    /**
     * Calendar months are zero-based, so the one-based month is lowered by one before it is set.
     */
    private static String lunar(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day);
        return new LunarDate(c).toString();
    }

    @Test
    public void lunarDatesEndWithTwoCharacterMonthAndDay() {
        assertEquals("甲辰年正月初一", lunar(2024, 2, 10));
        assertEquals("癸卯年冬月十九", lunar(2023, 12, 31));
        assertEquals("甲辰年五月初十", lunar(2024, 6, 15));
    }

    @Test
    public void namesSortUnderTheFirstLetterOfTheirSpelling() {
        PinyinHelper pinyin = PinyinHelper.getInstance();
        assertEquals("shanghai", pinyin.getSpelling("上海"));
        assertEquals("B", pinyin.getFirstLetter("北京", "#"));
        assertEquals("A", pinyin.getFirstLetter("anna", "#"));
        // Text starting with a digit has no letter and gets the given fallback "#".
        assertEquals("#", pinyin.getFirstLetter("110", "#"));
        // Empty text also gets the fallback.
        assertEquals("#", pinyin.getFirstLetter("", "#"));
    }
}
