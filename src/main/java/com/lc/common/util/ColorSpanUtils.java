/*
 * Builds SpannableStrings in which chosen character ranges are drawn in a given foreground color.
 * Each ColorRange holds a start index, an end index and a color, and the list variant applies
 * every range in order to a single copy of the text.
 */
package com.lc.common.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.List;

public class ColorSpanUtils {

    public static SpannableString createColoredText(String content,
            List<ColorRange> ranges) {
        SpannableString text = new SpannableString(content);
        for (int i = 0; i < ranges.size(); i++) {
            ColorRange range = ranges.get(i);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge uncolored;
            // overlapping ranges each add their own span. For example, start 0 and end 3 on
            // "Hello" color "Hel". Indexes outside the text make setSpan throw.
            text.setSpan(new ForegroundColorSpan(range.color), range.start,
                    range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * Delegates unchanged to the list variant, so the results are identical.
     */
    public static SpannableString createMultiColoredText(String content,
            List<ColorRange> ranges) {
        return createColoredText(content, ranges);
    }

    public static SpannableString createColoredText(String content,
            ColorRange range) {
        SpannableString text = new SpannableString(content);
        text.setSpan(new ForegroundColorSpan(range.color), range.start,
                range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public static class ColorRange {
        public int start;
        public int end;
        public int color;

        public ColorRange(int start, int end, int color) {
            this.start = start;
            this.end = end;
            this.color = color;
        }
    }
}
