/*
 * String helpers for question and answer display. One cuts text to a 10-byte GBK budget and adds
 * an ellipsis; the other masks a nickname down to its last character.
 */
package com.alveza.sixapp.learn.utils;

import java.io.UnsupportedEncodingException;

public class QuestionAnswersUtils {

    public static String abbreviateGbk(String raw) {
        if (raw == null) {
            return raw;
        }

        StringBuilder res = new StringBuilder();
        char[] content = raw.toCharArray();
        int count = 0;
        for (char aContent : content) {
            try {
                // Each character counts its GBK byte length, 2 for a Chinese character and 1 for
                // ASCII. So "abcdefghijkl" keeps ten letters, and Chinese text keeps five
                // characters.
                byte[] bytes = String.valueOf(aContent).getBytes("GBK");
                count += bytes.length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                count++;
            }

            if (count > 10) {
                break;
            }
            res.append(aContent);
        }

        // The ellipsis is added only when characters were dropped.
        res.append((res.toString().length() < raw.length()) ? "..." : "");

        return res.toString();
    }

    public static String maskLastChar(String nickName) {
        if (nickName == null || nickName.isEmpty()) {
            return "**";
        } else {
            int length = nickName.length();
            // Only the last character is kept, so "abc" becomes "**c"; null or empty input gives
            // just "**".
            return "**" + nickName.charAt(length - 1);
        }
    }

}
