package com.dordelia.dordelia.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese names, lower case and without tones, for the city list's sort and search.
 * A character with several readings gets its first one (so the list fixes the pinyin of names
 * such as 重庆 by hand); characters that are not Chinese stay as they are.
 */
public class PinyinUtils {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * e.g. "北京" gives "beijing".
     */
    public static String toPinyin(String text) {
        StringBuilder pinyin = new StringBuilder();
        for (char c : text.toCharArray()) {
            String reading = readingOf(c);
            pinyin.append(reading != null ? reading : String.valueOf(c));
        }
        return pinyin.toString();
    }

    /**
     * The first letter of each character's pinyin, e.g. "北京" gives "bj"; "beijing" stays
     * "beijing".
     */
    public static String getPinyinInitials(String text) {
        StringBuilder initials = new StringBuilder();
        for (char c : text.toCharArray()) {
            String reading = readingOf(c);
            initials.append(reading != null ? reading.charAt(0) : c);
        }
        return initials.toString();
    }

    /**
     * The first reading of a Chinese character, or null for any other character.
     */
    private static String readingOf(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            return readings == null || readings.length == 0 ? null : readings[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // lower case, no tone and v for ü go together
            throw new IllegalStateException(e);
        }
    }
}
