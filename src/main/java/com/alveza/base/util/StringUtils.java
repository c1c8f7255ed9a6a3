/*
 * Checks and normalizes strings: empty and blank tests, whitespace and phone cleanup, truncation,
 * splitting, and pattern checks for phone numbers, email, ID numbers, passwords and names. The
 * patterns are compiled once as static fields and matched against the whole string with matches().
 * The check methods that take an EditText or a password show a toast through ToastUtils on the
 * first rule that fails and return false, so callers only act on the boolean.
 */
package com.alveza.base.util;

import android.content.Context;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {
    /**
     * Eleven digits starting with 1; isMobile matches it only after trimPhone.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    /**
     * A local part of word characters, dots, plus and hyphen, then a domain with at least one dot.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Either 15 digits, or 17 digits followed by a digit or X/x.
     */
    private static final Pattern ID_CARD = Pattern.compile("(^\\d{15}$)|(^\\d{17}[\\dXx]$)");
    /**
     * The lookaheads require at least one letter and one digit, and the whole string must be 6 to
     * 20 printable ASCII characters from 0x21 to 0x7e, so symbols pass and spaces do not.
     */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7e]{6,20}$");
    /**
     * 2 to 20 characters from the basic CJK ideograph range or the two middle-dot marks.
     */
    private static final Pattern CHINESE_NAME = Pattern.compile("^[\\u4e00-\\u9fa5·•]{2,20}$");
    private static final Pattern ALPHANUMERIC = Pattern.compile("^[A-Za-z0-9]+$");
    private static final Pattern FIGURE = Pattern.compile("^[0-9]+$");
    private static final Pattern URL = Pattern.compile(
            "((https?|ftp)://|www\\.)[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-.,@?^=%&:/~+#]*[\\w\\-@?^=%&/~+#])?",
            Pattern.CASE_INSENSITIVE);

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isBlank(CharSequence str) {
        // trim removes only characters up to U+0020, so a string of full-width spaces (U+3000) is
        // not blank.
        return str == null || str.toString().trim().length() == 0;
    }

    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }

    /** null 时给出空串 */
    public static String emptyOrNot(Object obj) {
        // null becomes an empty string instead of the text null.
        return obj == null ? "" : String.valueOf(obj);
    }

    /** 去掉所有空白字符 */
    public static String getNoSpaceStr(String str) {
        // \s covers ASCII whitespace only. null stays null here, unlike trimSpace.
        return str == null ? null : str.replaceAll("\\s", "");
    }

    public static String trimSpace(String str) {
        // Also removes the full-width space U+3000, and returns an empty string for null.
        return str == null ? "" : str.replaceAll("[\\s\\u3000]", "");
    }

    public static String trimPhone(String phone) {
        if (phone == null) return null;
        // Spaces, hyphens and parentheses go first so that the country prefix is at the start:
        // "+86 (139) 1234-5678" becomes 13912345678.
        String s = phone.replaceAll("[\\s\\-()]", "");
        // Only one prefix is removed, and +86 is checked before 0086.
        if (s.startsWith("+86")) s = s.substring(3);
        else if (s.startsWith("0086")) s = s.substring(4);
        return s;
    }

    /** 超过 limit 个字时截断并加省略号 */
    public static String getLimitString(int limit, String str) {
        if (str == null) return "";
        // Counts UTF-16 chars: limit 5 on abcdefg gives abcde..., and a string at or under the
        // limit comes back unchanged. A negative limit makes substring throw.
        return str.length() > limit ? str.substring(0, limit) + "..." : str;
    }

    public static List<String> stringToList(String str, String separator) {
        List<String> list = new ArrayList<>();
        // Empty or null input gives an empty list that can be modified, not a list holding one
        // empty string.
        if (isEmpty(str)) return list;
        // Pattern.quote makes the separator literal, so "." or "|" split as plain text.
        // String.split drops trailing empty parts: "a,,b," gives a, an empty string, then b.
        for (String s : str.split(Pattern.quote(separator))) {
            list.add(s);
        }
        return list;
    }

    public static boolean isMobile(String str) {
        // Normalized with trimPhone before matching, so formatted numbers and numbers with +86
        // pass.
        return str != null && MOBILE.matcher(trimPhone(str)).matches();
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }

    public static boolean isIDcard(String str) {
        return str != null && ID_CARD.matcher(str).matches();
    }

    public static boolean isPassword(String str) {
        return str != null && PASSWORD.matcher(str).matches();
    }

    public static boolean isAlphanumericValid(String str) {
        return str != null && ALPHANUMERIC.matcher(str).matches();
    }

    public static boolean isFigure(String str) {
        return str != null && FIGURE.matcher(str).matches();
    }

    /**
     * Tests the Unicode block of one char. Besides CJK ideographs (basic, compatibility, extension
     * A) it also returns true for general punctuation, CJK symbols and punctuation, and half- and
     * full-width forms. Ideographs outside the BMP take a surrogate pair, so a single char cannot
     * match them.
     */
    public static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    public static boolean isNormalImagePath(String path) {
        if (isEmpty(path)) return false;
        // Lower-casing makes the extension test case-insensitive, so photo.JPG passes. Only the
        // end of the path is checked, not the file.
        String p = path.toLowerCase();
        return p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png") || p.endsWith(".gif")
                || p.endsWith(".bmp") || p.endsWith(".webp");
    }

    /**
     * Returns the same compiled URL pattern whatever text is passed.
     */
    public static Pattern getUrlPattern(String text) {
        return URL;
    }

    /** 校验手机号输入框，不合格时提示 */
    public static boolean checkPhoneNum(Context context, EditText editText) {
        // All whitespace is removed before the checks, so "139 1234 5678" is accepted. An empty
        // field gets its own message before the format check runs.
        String phone = getNoSpaceStr(editText.getText().toString());
        if (isEmpty(phone)) {
            ToastUtils.toastMessage(context, "请输入手机号");
            return false;
        }
        if (!isMobile(phone)) {
            ToastUtils.toastMessage(context, "请输入正确的手机号");
            return false;
        }
        return true;
    }

    /** 校验验证码输入框，不合格时提示 */
    public static boolean checkValidCode(Context context, EditText editText) {
        String code = editText.getText().toString().trim();
        if (isEmpty(code)) {
            ToastUtils.toastMessage(context, "请输入验证码");
            return false;
        }
        // The code must be only digits and at least 4 long; there is no upper limit.
        if (!isFigure(code) || code.length() < 4) {
            ToastUtils.toastMessage(context, "请输入正确的验证码");
            return false;
        }
        return true;
    }

    /** 校验中文姓名输入框，不合格时提示 */
    public static boolean isChineseName(Context context, EditText editText) {
        // Trimmed, so spaces around the name do not fail the pattern, but spaces inside it do.
        String name = editText.getText().toString().trim();
        if (isEmpty(name)) {
            ToastUtils.toastMessage(context, "请输入姓名");
            return false;
        }
        if (!CHINESE_NAME.matcher(name).matches()) {
            ToastUtils.toastMessage(context, "请输入正确的中文姓名");
            return false;
        }
        return true;
    }

    public static boolean isPasswordOrToast(Context context, String password) {
        // The password is not trimmed, so a leading or trailing space fails the pattern.
        if (isEmpty(password)) {
            ToastUtils.toastMessage(context, "请输入密码");
            return false;
        }
        if (!isPassword(password)) {
            ToastUtils.toastMessage(context, "密码需为6-20位字母和数字组合");
            return false;
        }
        return true;
    }
}
