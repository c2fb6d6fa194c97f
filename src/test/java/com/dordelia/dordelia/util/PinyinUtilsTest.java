package com.dordelia.dordelia.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The pinyin the city list sorts, indexes and searches by. */
public class PinyinUtilsTest {

    @Test
    public void citiesGetLowerCasePinyinAndTheirIndexLetter() {
        assertEquals("beijing", PinyinUtils.toPinyin("北京"));
        assertEquals("hangzhou", PinyinUtils.toPinyin("杭州"));
        assertEquals("bj", PinyinUtils.getPinyinInitials("北京"));
        // the list takes the index letter from the pinyin it stored
        assertEquals("H", PinyinUtils.getPinyinInitials(PinyinUtils.toPinyin("杭州")).substring(0, 1).toUpperCase());
        // characters that are not Chinese stay as they are
        assertEquals("beijing", PinyinUtils.getPinyinInitials("beijing"));
        assertEquals("a1", PinyinUtils.toPinyin("a1"));
    }
}
