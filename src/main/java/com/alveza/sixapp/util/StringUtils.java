/*
 * Static helpers for text: input checks built on precompiled regular expressions, number parsing
 * that returns a fallback instead of throwing, phone and URL string clean-up, and form validators.
 * Each validator reads an EditText, shows a toast through ToastUtils.showToastRes when the text is
 * empty or malformed, and returns whether it passed. The validators and most plain checks treat
 * null or whitespace-only input as a failure rather than throwing.
 */
package com.alveza.sixapp.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.alveza.sixapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    private static final String logTag = StringUtils.class.getName();
    /**
     * Eleven digits in all: a two-digit prefix from the listed set followed by nine digits, with
     * no separators or country code; normalizePhone can strip those first.
     */
    private static final Pattern phonePattern = Pattern.compile("^(13|14|15|17|18)\\d{9}$");
    /**
     * Eighteen characters: 18 digits, or 17 digits ending in x or X; only the shape is checked.
     */
    private static final Pattern idCardPattern = Pattern.compile("^(\\d{18,18}|\\d{17,17}(x|X))$");
    /**
     * Two to sixteen characters, each a Latin letter or a character in the CJK range U+4E00 to
     * U+9FA5, so spaces and digits fail.
     */
    private static final Pattern namePattern = Pattern.compile("^[a-zA-Z\\u4e00-\\u9fa5]{2,16}$");
    /**
     * Six to twenty characters drawn from letters, digits and the listed ASCII punctuation; spaces
     * and non-ASCII characters fail.
     */
    private static final Pattern passwordPattern = Pattern.compile("^[a-zA-Z0-9~!@#$%^&*()_+-=`;:',.<>/\\\\|?\"\\{}\\]\\[]{6,20}$");

    public static final String dot = ".";
    /**
     * Used only with matches(), so the whole string must fit one alternative, each a fixed letter
     * or digit prefix followed by digits.
     */
    private static final Pattern documentPattern = Pattern.compile("^1[45][0-9]{7}|G[0-9]{8}|P[0-9]{7}|S[0-9]{7,8}|D[0-9]+$");


    /**
     * 保留数字和字母x
     *
     * @param source 原字符串
     * @return
     */
    public static String retainDigitsAndX(String source) {
        String regexStr = "[^0-9xX]";
        source.replaceAll(" ", "");
        // Every character outside 0-9, x and X is deleted, spaces included: "11 01-05x" gives
        // "110105x"; a null source throws.
        Pattern p = Pattern.compile(regexStr);
        Matcher m = p.matcher(source);
        String value = m.replaceAll("").trim();
        return value;
    }

    /**
     * 强制保留字符串中的字母和数字
     *
     * @param source
     * @return
     */
    public static String retainAlphanumeric(String source) {
        String regexStr = "[^a-zA-Z0-9]";
        source.replaceAll(" ", "");
        // Everything but ASCII letters and digits is deleted, so "ab-12 c" gives "ab12c" and
        // accented or CJK letters are removed too.
        Pattern pattern = Pattern.compile(regexStr);
        Matcher matcher = pattern.matcher(source);
        String value = matcher.replaceAll("").trim();
        return value;
    }

    /**
     * 空或空格字符串判断
     *
     * @param str 源字符串
     * @return 字符串为空或空格串返回true,或者返回false
     */
    public static boolean isBlank(String str) {
        // trim() removes only characters up to U+0020, so a string of full-width spaces (U+3000)
        // is not blank here; trimWhitespace strips those.
        return str == null || TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim());
    }

    /**
     * 返回和isBlank相反结果
     */

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * 判断是否是有效的email地址
     *
     * @param email
     * @return
     */
    public static boolean isEmail(String email) {
        // The Android EMAIL_ADDRESS pattern is applied to the untrimmed string, so surrounding
        // spaces make it fail.
        return !(email == null || email.trim().length() == 0)
                && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * 验证是否是有效11位手机号码
     *
     * @param phone
     * @return
     */
    public static boolean isPhoneNumber(String phone) {
        // The untrimmed string must match, so "138 0000 0000" fails; validatePhone removes spaces
        // before calling this.
        return !(phone == null || phone.trim().length() == 0) && phonePattern
                .matcher(phone).matches();
    }

    /**
     * 判断是否是有效的身份证
     *
     * @param str
     * @return
     */
    public static boolean isIdCard(String str) {
        if (isBlank(str)) {
            return false;
        }

        return idCardPattern.matcher(str).matches();
    }

    /**
     * 判断是否是有效的护照
     *
     * @param str
     * @return
     */
    public static boolean isDocumentNumber(String str) {
        if (isBlank(str)) {
            return false;
        }
        return documentPattern.matcher(str).matches();
    }

    /**
     * 判断两个字符串是否相同(必需非空)
     *
     * @param str1
     * @param str2
     * @return
     */
    public static boolean isSameNonBlank(String str1, String str2) {
        if (isBlank(str1) || isBlank(str2)) {
            return false;
        }

        // Case-sensitive and untrimmed: " a" and "a" differ.
        return str1.equals(str2);
    }

    /**
     * 字符串转换为整型数字，转换失败时返回缺省值
     *
     * @param text         待转换的字符串
     * @param defaultValue 缺省值
     * @return 转换结果，转换失败则返回defaultValue
     */
    public static int parseIntOrDefault(String text, int defaultValue) {
        int numberValue = defaultValue;

        try {
            // Null, empty, decimal text or a value beyond the int range all yield defaultValue:
            // "12" gives 12, while "1.5" and "3000000000" give defaultValue.
            numberValue = Integer.parseInt(text);
        } catch (Exception e) {
            numberValue = defaultValue;
        }

        return numberValue;
    }

    /**
     * 将类型为Object的对象转换为整型数字
     *
     * @param obj
     * @return
     */
    public static int objectToInt(Object obj) {
        int result = 0;

        if (obj != null) {
            // Goes through toString(), so a Double 3.0 becomes "3.0", fails integer parsing and
            // yields 0, while an Integer 7 or the string "7" gives 7.
            result = parseIntOrDefault(obj.toString(), 0);
        }
        return result;
    }

    /**
     * 字符串转换为整型数字，转换失败时返回0
     *
     * @param text
     * @return 转换结果，转换失败则返回0
     */
    public static long parseLongOrZero(String text) {
        long num = 0;

        try {
            // Null or malformed text gives 0, which cannot be told apart from a real "0".
            num = Long.parseLong(text);
        } catch (Exception e) {
            num = 0;
        }

        return num;
    }

    public static double parseDoubleOrZero(String text) {
        double num = 0.0;

        try {
            // The broad catch also turns the NullPointerException that parseDouble throws for null
            // into 0.0; surrounding whitespace is accepted.
            num = Double.parseDouble(text);
        } catch (Exception e) {
        }

        return num;
    }

    public static float parseFloatOrZero(String text) {
        float num = 0.0F;
        try {
            num = Float.parseFloat(text);
        } catch (Exception e) {

        }
        return num;
    }

    public static String floatToString(float value) {
        String ret;
        // The cast truncates, so 3.0f prints as "3" and 2.5f as "2.5"; a value beyond the int
        // range clamps in the cast, leaves a nonzero difference and uses String.valueOf, so 1e10f
        // gives "1.0E10".
        int intPart = (int) value;
        if (value - intPart == 0) {
            ret = String.valueOf(intPart);
        } else {
            ret = String.valueOf(value);
        }
        return ret;
    }

    /**
     * 将字符串拆分为字符串列表
     *
     * @param text       待拆分的文本
     * @param delimiters 分隔符字符串，每个字符都表示一个可用的分隔符
     * @return
     */
    public static List<String> tokenize(String text, String delimiters) {
        List<String> words = new ArrayList<String>();

        if (!isBlank(text)) {
            // Every character of delimiters splits and empty tokens are dropped: "a,,b;c" with
            // ",;" gives [a, b, c]; blank text gives an empty list.
            StringTokenizer st = new StringTokenizer(text, delimiters);
            while (st.hasMoreTokens()) {
                words.add(st.nextToken());
            }
        }
        return words;
    }

    /**
     * 填充文本占位符
     *
     * @param format 格式
     * @param params 参数
     * @return
     */
    public static String fillPlaceholders(String format, Object... params) {
        String text = format;
        for (int idx = 0; idx < params.length; idx++) {
            // Placeholders are replaced in index order through String.valueOf, so null prints as
            // "null": ("{0} of {1}", 3, 5) gives "3 of 5".
            text = text.replace("{" + idx + "}", String.valueOf(params[idx]));
        }
        return text;
    }

    /**
     * 验证姓名是否合法
     */
    public static boolean validateName(Context context, EditText editText) {
        boolean validateOk = false;
        if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
            // The untrimmed text is matched, so a name with leading or trailing spaces passes the
            // emptiness test but fails here and shows the format toast.
            Matcher mc = namePattern.matcher(editText.getText().toString());
            if (mc.matches()) {
                validateOk = true;
            } else {
                ToastUtils.showToastRes(context, R.string.input_u_correct_name);
            }
        } else {
            ToastUtils.showToastRes(context, R.string.empty_name);
        }
        return validateOk;
    }

    /**
     * 判断输入是否全为数字
     */
    public static boolean isDigits(String inputStr) {
        // The star allows zero digits, so an empty string returns true.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(inputStr).matches();
    }


    /**
     * 验证密码是否合法
     */
    public static boolean validatePassword(Context context, EditText editText) {
        boolean validateOk = false;
        if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
            // As in validateName, the raw text is matched, so surrounding spaces fail the pattern.
            Matcher mc = passwordPattern.matcher(editText.getText().toString());
            if (mc.matches()) {
                validateOk = true;
            } else {
                ToastUtils.showToastRes(context, R.string.input_correct_psw);
            }
        } else {
            ToastUtils.showToastRes(context, R.string.empty_psw);
        }
        return validateOk;
    }

    /**
     * 标准化手机号
     *
     * @param text
     * @return
     */
    public static String normalizePhone(String text) {
        if (isBlank(text)) {
            // Blank input gives null, not an empty string.
            return null;
        }
        // Hyphens and spaces go before the prefix test, so "+86 138-0000-0000" becomes
        // "13800000000"; a leading "86" without the plus sign is kept.
        text = text.replaceAll("-", "");
        text = text.replaceAll(" ", "");

        if (text.startsWith("+86")) {
            text = text.substring(3);
        }
        return text.trim();
    }

    public static String stripSpaces(String str) {
        // Only ASCII spaces are removed; tabs and full-width spaces stay, and a null str throws.
        if (str.contains(" ")) {
            str = str.replace(" ", "");
        }
        return str;
    }


    public static Pattern urlPatternFor(String title) {
        Pattern pattern = null;
        String regex = null;
        // The branch is picked by case-sensitive contains() tests on title, while each compiled
        // pattern ignores case and is unanchored, so it can locate a URL inside longer text.
        if (title.contains("http")) {
            regex = "(?:http|https)://[0-9A-Za-z:/[-]_#[?][=][.]]*";
            pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        } else if (title.contains("www")) {
            regex = "[www]+[.][0-9A-Za-z:/[-]_#[?][=][.]]*";
            pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        } else {
            // A bare host: dot-separated labels of up to 63 characters that neither start nor end
            // with a hyphen, then 2 to 6 letters, as in "example.com".
            regex = "([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,6}";
            pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        }
        return pattern;
    }

    /**
     * 验证验证码是否合法
     */
    public static boolean validateVerificationCode(Context context, EditText editText) {
        boolean validateOk = false;
        if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
            if (editText.getText().toString().trim().length() == 4) {
                validateOk = true;
            } else {
                ToastUtils.showToastRes(context, R.string.input_correct_valid);
            }
        } else {
            ToastUtils.showToastRes(context, R.string.empty_valid);
        }
        return validateOk;
    }

    /**
     * 验证手机号码是否合法
     */
    public static boolean validatePhone(Context context, EditText editText) {
        boolean validateOk = false;
        if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
            if (isPhoneNumber(editText.getText().toString().trim().replace(" ", ""))) {
                validateOk = true;
            } else {
                ToastUtils.showToastRes(context, R.string.input_u_correct_phone);
            }
        } else {
            ToastUtils.showToastRes(context, R.string.empty_phone);
        }
        return validateOk;
    }

    public static String appendUrlParam(String url, String key, String value) {
        String param = "";
        Pattern tokenPattern = Pattern.compile(".*token=$");

        // A URL ending in "token=" takes the value directly when key is "token": ("a?token=",
        // "token", "x1") gives "a?token=x1".
        if (tokenPattern.matcher(url).matches() && "token".equals(key)) {
            param = url + value;
        } else {
            StringBuilder urlBuilder = new StringBuilder(url);
            // Any "?" in the URL selects "&": "a" gives "a?k=v", and "a?x=1" gives "a?x=1&k=v";
            // key and value are appended unencoded.
            if (url.contains("?")) {
                urlBuilder.append("&");
            } else {
                urlBuilder.append("?");
            }
            urlBuilder.append(key).append("=").append(value);
            LogUtil.debug(logTag, urlBuilder.toString());
            param = urlBuilder.toString();
        }
        return param;
    }

    public static boolean isImageFile(String url) {
        // The extension is everything from the last dot, compared ignoring case, so "p.PNG" is
        // true but "p.png?w=1" is false.
        int index = url.lastIndexOf('.');
        String videoExt = url.substring(index);
        if (videoExt != null && (videoExt.equalsIgnoreCase(".jpg") || videoExt.equalsIgnoreCase(".jpeg") || videoExt.equalsIgnoreCase(".png"))) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否为http或https的url
     *
     * @param url
     * @return true为网址，false为本地路径
     */
    public static boolean isHttpUrl(String url) {
        if (isBlank(url)) return false;


        return url.matches("^(http|https|com.xiangirkui.imbxr):[/]{2}.*");
    }

    public static String toSafeString(Object obj) {
        String string;
        if (obj == null) {
            string = "";
        } else {
            string = String.valueOf(obj);
        }

        // Blank results map to "" as well, so an object whose toString() is whitespace gives "".
        if (isBlank(string)) return "";
        return string;
    }

    //消除字符串前后的空白(包括全角空白)
    public static String trimWhitespace(String s) {
        if (s != null) {
            // The class adds the full-width space U+3000 to \s, which trim() leaves in place; null
            // is returned unchanged.
            s = s.replaceAll("^[\\s\u3000]*|[\\s\u3000]*$", "");
        }
        return s;
    }

}
