// Stands in for AndroidUtilCode's RegexUtils: checks of mobile numbers, ID numbers and URLs.
package com.blankj.utilcode.util;

import java.util.regex.Pattern;

public final class RegexUtils {
    // 1 and ten more digits.
    private static final String MOBILE_SIMPLE = "^1\\d{10}$";
    // Region (6 digits, no leading 0), birth date yyyyMMdd, sequence (3 digits), check digit or X.
    private static final String ID_CARD_18 = "^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$";
    // A scheme, "://" and no white space.
    private static final String URL = "^[a-zA-Z][a-zA-Z0-9+.-]*://\\S+$";

    private RegexUtils() {
    }

    public static boolean isMobileSimple(CharSequence input) {
        return isMatch(MOBILE_SIMPLE, input);
    }

    public static boolean isIDCard18(CharSequence input) {
        return isMatch(ID_CARD_18, input);
    }

    public static boolean isURL(CharSequence input) {
        return isMatch(URL, input);
    }

    // null never matches.
    private static boolean isMatch(String regex, CharSequence input) {
        return input != null && Pattern.matches(regex, input);
    }
}
