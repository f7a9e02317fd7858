/*
 * String.matches must cover the whole text, so "12345678901" is a mobile number but "+12345678901"
 * is not, and "A1" counts as containing a letter.
 */
package mobile.manager.yitao.com.yitaoposproject.utils;

/**
 * Classifies member search input: a mobile number, or a card number containing letters.
 */
public class TestPhoneNum {

    /** 11 digits starting with 1. */
    public static boolean isMobileNO(String text) {
        return text.matches("1\\d{10}");
    }

    /** True when the text contains a letter, so digits-only input is false. */
    public static boolean iszimu_shuzi(String text) {
        return text.matches(".*[a-zA-Z].*");
    }
}
