package com.s1.lib.util;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class IdCardUtilTest {

    @Test
    public void acceptsValidNumbersOfBothLengths() {
        assertTrue(IdCardUtil.isValidIdCard("110105198501010012"));
        // A lowercase x is accepted as the check character.
        assertTrue(IdCardUtil.isValidIdCard("11010519491231002x"));
        assertTrue(IdCardUtil.isValidIdCard("650102198501010019")); // Xinjiang
        // 15 digits: born 1985-01-01
        assertTrue(IdCardUtil.isValidIdCard("110105850101001"));
    }

    @Test
    public void refusesWrongNumbers() {
        assertFalse(IdCardUtil.isValidIdCard("110105198501010013")); // check digit
        assertFalse(IdCardUtil.isValidIdCard("990105198501010012")); // province
        assertFalse(IdCardUtil.isValidIdCard("110105198513010012")); // month
        // Month 13 in the 15-digit form.
        assertFalse(IdCardUtil.isValidIdCard("110105851301001"));
        // 16 digits is neither valid length.
        assertFalse(IdCardUtil.isValidIdCard("1101051985010100"));
        // Only x or X may replace the last digit.
        assertFalse(IdCardUtil.isValidIdCard("11010519850101001A"));
        // Null gives false rather than an exception.
        assertFalse(IdCardUtil.isValidIdCard(null));
    }

    @Test
    public void chineseNameHasTwoToFiveHanCharacters() {
        assertTrue(IdCardUtil.isValidChineseName("张三"));
        assertTrue(IdCardUtil.isValidChineseName("欧阳娜娜"));
        assertFalse(IdCardUtil.isValidChineseName("张"));
        // Six characters is one over the limit of five.
        assertFalse(IdCardUtil.isValidChineseName("张三李四王五"));
        assertFalse(IdCardUtil.isValidChineseName("Tom"));
    }
}
