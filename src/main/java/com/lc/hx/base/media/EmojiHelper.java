/*
 * Converts bracketed text tags such as "[微笑]" into image spans that draw a matching drawable
 * resource. A static block builds one literal regex per tag and maps it to its drawable id.
 * replaceEmojis scans a Spannable with every regex and attaches a SizedImageSpan over each match.
 * The toEmojiSpannable overloads wrap plain text first and pass a size. isEmoji checks whether a
 * string equals one registered tag exactly, and the registry is filled once at class load and only
 * read afterwards.
 */
package com.lc.hx.base.media;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.lc.hx.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 封装EMOJI表情图转换Span的帮助类
 */
public class EmojiHelper {

    /**
     * Each tag constant is paired in the static block with the drawable resource of the same
     * number, so a new tag needs both a constant here and a register call there to take effect.
     */
    public final static String ee_1 = "[微笑]";
    public final static String ee_2 = "[大笑]";
    public final static String ee_3 = "[憨笑]";
    public final static String ee_4 = "[傻笑]";
    public final static String ee_5 = "[坏笑]";
    public final static String ee_6 = "[冷笑]";
    public final static String ee_7 = "[狞笑]";
    public final static String ee_8 = "[苦笑]";
    public final static String ee_9 = "[强笑]";
    public final static String ee_10 = "[嘲笑]";
    public final static String ee_11 = "[挤眼]";
    public final static String ee_12 = "[得意]";
    public final static String ee_13 = "[美了]";
    public final static String ee_14 = "[抱抱]";
    public final static String ee_15 = "[讨好]";
    public final static String ee_16 = "[调皮]";
    public final static String ee_17 = "[可爱]";
    public final static String ee_18 = "[耀眼]";
    public final static String ee_19 = "[兴奋]";
    public final static String ee_20 = "[鬼脸]";

    public final static String ee_21 = "[咧嘴]";
    public final static String ee_22 = "[无奈]";
    public final static String ee_23 = "[好奇]";
    public final static String ee_24 = "[怀疑]";
    public final static String ee_25 = "[呆呆]";
    public final static String ee_26 = "[哼]";
    public final static String ee_27 = "[不开心]";
    public final static String ee_28 = "[可怜]";
    public final static String ee_29 = "[求关注]";
    public final static String ee_30 = "[想哭]";

    public final static String ee_31 = "[委屈]";
    public final static String ee_32 = "[憋屈]";
    public final static String ee_33 = "[流泪]";
    public final static String ee_34 = "[大哭]";
    public final static String ee_35 = "[生气]";
    public final static String ee_36 = "[咒骂]";
    public final static String ee_37 = "[不满]";
    public final static String ee_38 = "[发火]";
    public final static String ee_39 = "[暴躁]";
    public final static String ee_40 = "[狂暴]";

    public final static String ee_41 = "[吃惊]";
    public final static String ee_42 = "[惊讶]";
    public final static String ee_43 = "[惊喜]";
    public final static String ee_44 = "[惊奇]";
    public final static String ee_45 = "[惊呆]";
    public final static String ee_46 = "[惊恐]";
    public final static String ee_47 = "[震惊]";
    public final static String ee_48 = "[不服]";
    public final static String ee_49 = "[不忿]";

    public final static String ee_50 = "[挑衅]";
    public final static String ee_51 = "[呸呸]";
    public final static String ee_52 = "[藐视]";
    public final static String ee_53 = "[作呕]";
    public final static String ee_54 = "[呕吐]";
    public final static String ee_55 = "[嫌弃]";
    public final static String ee_56 = "[吓人]";
    public final static String ee_57 = "[害怕]";
    public final static String ee_58 = "[崩溃]";
    public final static String ee_59 = "[OMG]";

    public final static String ee_60 = "[捂脸]";
    public final static String ee_61 = "[色色]";
    public final static String ee_62 = "[花痴]";
    public final static String ee_63 = "[飞吻]";
    public final static String ee_64 = "[亲亲]";
    public final static String ee_65 = "[献爱心]";
    public final static String ee_66 = "[送玫瑰]";
    public final static String ee_67 = "[美丽]";
    public final static String ee_68 = "[嘘]";
    public final static String ee_69 = "[晕了]";

    public final static String ee_70 = "[困了]";
    public final static String ee_71 = "[闭嘴]";
    public final static String ee_72 = "[害羞]";
    public final static String ee_73 = "[祈祷]";
    public final static String ee_74 = "[再见]";
    public final static String ee_75 = "[无辜]";
    public final static String ee_76 = "[吃东西]";
    public final static String ee_77 = "[打哈气]";
    public final static String ee_78 = "[乌眼青]";
    public final static String ee_79 = "[累成狗]";

    public final static String ee_80 = "[大咖]";
    public final static String ee_81 = "[偷笑]";
    public final static String ee_82 = "[鄙视]";
    public final static String ee_83 = "[痛苦]";
    public final static String ee_84 = "[尴尬]";
    public final static String ee_85 = "[傲慢]";
    public final static String ee_86 = "[擦汗]";
    public final static String ee_87 = "[讥讽]";
    public final static String ee_88 = "[疑惑]";

    /**
     * Returns the number of registered entries, 88 with the current block; because Pattern keeps
     * Object identity for equals and hashCode, registering the same tag twice would add a second
     * entry and raise this count.
     */
    public static int getEmojiCount() {
        return patterns.size();
    }

    /**
     * Keys are compiled literal patterns, values are drawable resource ids; as a HashMap it has no
     * stable iteration order, so replaceEmojis visits tags in an arbitrary order. This declaration
     * must stay above the static block because static initializers run in text order, and moved
     * below it the block would run against a null map.
     */
    private static final Map<Pattern, Integer> patterns = new HashMap<Pattern, Integer>();

    /**
     * Pattern.quote wraps the tag in \Q...\E so the brackets match literally; unquoted, "[微笑]"
     * would be a character class matching only the single character 微 or 笑.
     */
    private static void register(Map<Pattern, Integer> patterns, String symbol, int resid) {
        patterns.put(Pattern.compile(Pattern.quote(symbol)), resid);
    }

    static {
        register(patterns, ee_1, R.drawable.ee_1);
        register(patterns, ee_2, R.drawable.ee_2);
        register(patterns, ee_3, R.drawable.ee_3);
        register(patterns, ee_4, R.drawable.ee_4);
        register(patterns, ee_5, R.drawable.ee_5);
        register(patterns, ee_6, R.drawable.ee_6);
        register(patterns, ee_7, R.drawable.ee_7);
        register(patterns, ee_8, R.drawable.ee_8);
        register(patterns, ee_9, R.drawable.ee_9);
        register(patterns, ee_10, R.drawable.ee_10);
        register(patterns, ee_11, R.drawable.ee_11);
        register(patterns, ee_12, R.drawable.ee_12);
        register(patterns, ee_13, R.drawable.ee_13);
        register(patterns, ee_14, R.drawable.ee_14);
        register(patterns, ee_15, R.drawable.ee_15);
        register(patterns, ee_16, R.drawable.ee_16);
        register(patterns, ee_17, R.drawable.ee_17);
        register(patterns, ee_18, R.drawable.ee_18);
        register(patterns, ee_19, R.drawable.ee_19);
        register(patterns, ee_20, R.drawable.ee_20);
        register(patterns, ee_21, R.drawable.ee_21);
        register(patterns, ee_22, R.drawable.ee_22);
        register(patterns, ee_23, R.drawable.ee_23);
        register(patterns, ee_24, R.drawable.ee_24);
        register(patterns, ee_25, R.drawable.ee_25);
        register(patterns, ee_26, R.drawable.ee_26);
        register(patterns, ee_27, R.drawable.ee_27);
        register(patterns, ee_28, R.drawable.ee_28);
        register(patterns, ee_29, R.drawable.ee_29);
        register(patterns, ee_30, R.drawable.ee_30);
        register(patterns, ee_31, R.drawable.ee_31);
        register(patterns, ee_32, R.drawable.ee_32);
        register(patterns, ee_33, R.drawable.ee_33);
        register(patterns, ee_34, R.drawable.ee_34);
        register(patterns, ee_35, R.drawable.ee_35);
        register(patterns, ee_36, R.drawable.ee_36);
        register(patterns, ee_37, R.drawable.ee_37);
        register(patterns, ee_38, R.drawable.ee_38);
        register(patterns, ee_39, R.drawable.ee_39);
        register(patterns, ee_40, R.drawable.ee_40);
        register(patterns, ee_41, R.drawable.ee_41);
        register(patterns, ee_42, R.drawable.ee_42);
        register(patterns, ee_43, R.drawable.ee_43);
        register(patterns, ee_44, R.drawable.ee_44);
        register(patterns, ee_45, R.drawable.ee_45);
        register(patterns, ee_46, R.drawable.ee_46);
        register(patterns, ee_47, R.drawable.ee_47);
        register(patterns, ee_48, R.drawable.ee_48);
        register(patterns, ee_49, R.drawable.ee_49);
        register(patterns, ee_50, R.drawable.ee_50);
        register(patterns, ee_51, R.drawable.ee_51);
        register(patterns, ee_52, R.drawable.ee_52);
        register(patterns, ee_53, R.drawable.ee_53);
        register(patterns, ee_54, R.drawable.ee_54);
        register(patterns, ee_55, R.drawable.ee_55);
        register(patterns, ee_56, R.drawable.ee_56);
        register(patterns, ee_57, R.drawable.ee_57);
        register(patterns, ee_58, R.drawable.ee_58);
        register(patterns, ee_59, R.drawable.ee_59);
        register(patterns, ee_60, R.drawable.ee_60);
        register(patterns, ee_61, R.drawable.ee_61);
        register(patterns, ee_62, R.drawable.ee_62);
        register(patterns, ee_63, R.drawable.ee_63);
        register(patterns, ee_64, R.drawable.ee_64);
        register(patterns, ee_65, R.drawable.ee_65);
        register(patterns, ee_66, R.drawable.ee_66);
        register(patterns, ee_67, R.drawable.ee_67);
        register(patterns, ee_68, R.drawable.ee_68);
        register(patterns, ee_69, R.drawable.ee_69);
        register(patterns, ee_70, R.drawable.ee_70);
        register(patterns, ee_71, R.drawable.ee_71);
        register(patterns, ee_72, R.drawable.ee_72);
        register(patterns, ee_73, R.drawable.ee_73);
        register(patterns, ee_74, R.drawable.ee_74);
        register(patterns, ee_75, R.drawable.ee_75);
        register(patterns, ee_76, R.drawable.ee_76);
        register(patterns, ee_77, R.drawable.ee_77);
        register(patterns, ee_78, R.drawable.ee_78);
        register(patterns, ee_79, R.drawable.ee_79);
        register(patterns, ee_80, R.drawable.ee_80);
        register(patterns, ee_81, R.drawable.ee_81);
        register(patterns, ee_82, R.drawable.ee_82);
        register(patterns, ee_83, R.drawable.ee_83);
        register(patterns, ee_84, R.drawable.ee_84);
        register(patterns, ee_85, R.drawable.ee_85);
        register(patterns, ee_86, R.drawable.ee_86);
        register(patterns, ee_87, R.drawable.ee_87);
        register(patterns, ee_88, R.drawable.ee_88);
    }

    /**
     * Shared factory that turns any CharSequence into a Spannable for the toEmojiSpannable
     * overloads.
     */
    private static final Spannable.Factory factory = Spannable.Factory
            .getInstance();

    /**
     * Adds an image span over every occurrence of every registered tag, modifying text in place,
     * and returns true when at least one span was set. emojiSize and lineHeight are handed
     * unchanged to each SizedImageSpan. For "hi[微笑]" the [微笑] pattern matches start 2 and end 6,
     * so the span covers those four characters.
     */
    public static boolean replaceEmojis(Context context, Spannable text,
                                        float emojiSize, float lineHeight) {
        boolean hasChanges = false;
        for (Map.Entry<Pattern, Integer> entry : patterns.entrySet()) {
            Matcher m = entry.getKey().matcher(text);
            while (m.find()) { // run through the string and match
                /* check if we have already do a span here */
                boolean set = true;
                // Image spans lying wholly inside the match are removed, so running this again on
                // the same text replaces the old emoji span instead of stacking a second one. A
                // span reaching outside the match blocks the new span and ends the scan, and spans
                // removed before that point stay removed.
                for (ImageSpan span : text.getSpans(m.start(), m.end(),
                        ImageSpan.class))
                    if (text.getSpanStart(span) >= m.start()
                            && text.getSpanEnd(span) <= m.end())
                        text.removeSpan(span);
                    else {
                        set = false;
                        break;
                    }

                // hasChanges turns true only here, so text with no tags, or where every match is
                // blocked, yields false.
                if (set) {
                    hasChanges = true;
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps characters typed right before or after the
                    // tag out of the span.
                    text.setSpan(
                            new SizedImageSpan(context, entry.getValue(),
                                    emojiSize, lineHeight), m.start(), m.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return hasChanges;
    }


    /**
     * 分析文本字符串中是否有emoji表情，并转换成emoji的Spannable
     */
    public static Spannable toEmojiSpannable(Context context, CharSequence text) {
        // Wraps text in a new Spannable and draws emojis at 16 for both emojiSize and lineHeight.
        // The boolean from replaceEmojis is dropped, so the Spannable is returned whether or not
        // any tag matched.
        Spannable emojiText = factory.newSpannable(text);
        EmojiHelper.replaceEmojis(context, emojiText, 16, 16);
        return emojiText;
    }

    /**
     * Same as the two-argument overload, except that width and height go to replaceEmojis as
     * emojiSize and lineHeight.
     */
    public static Spannable toEmojiSpannable(Context context, CharSequence text, float width, float height) {
        Spannable emojiText = factory.newSpannable(text);
        EmojiHelper.replaceEmojis(context, emojiText, width, height);
        return emojiText;
    }

    /**
     * 判断当前文本是否为匹配EMOJI字符
     */
    public static boolean isEmoji(String text) {
        // Quoting text the same way register does lets its pattern string be compared directly
        // with each stored key, so only an exact tag matches. "[微笑]" gives true, while "[微笑] " or
        // "微笑" gives false, and the loop is a linear scan over all entries.
        final String src = Pattern.compile(Pattern.quote(text)).pattern();
        for (Map.Entry<Pattern, Integer> entry : patterns.entrySet())
            if (entry.getKey().pattern().equals(src))
                return true;
        return false;
    }
}
