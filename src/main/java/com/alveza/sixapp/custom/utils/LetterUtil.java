/*
 * Orders items by the pinyin of their names and marks where each letter group starts, for an
 * indexed list. sortAndGroupByLetter sorts the input in place by upper-cased pinyin, then walks it
 * once. Entries whose pinyin starts with an ASCII letter keep their sorted order, and the first of
 * each letter gets the first flag plus that upper-case letter as index flag. Every other entry
 * goes into a trailing # group whose first member is flagged. toIndexKey maps a name to a key, and
 * ComparatorTop orders Custom items by their top and topTime values.
 */
package com.alveza.sixapp.custom.utils;

import android.text.TextUtils;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.entity.PinYinSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 客户列表字母分组和排序工具类
 */

public class LetterUtil {
    /**
     * 联系人根据名字首字母进行分类
     *
     * @param sourceDataList 原始数据
     * @return 格式化后的数据
     */
    public synchronized static <T extends PinYinSort> List<T> sortAndGroupByLetter(
            List<T> sourceDataList) {
        // 根据汉字拼音排序
        Collections.sort(sourceDataList, new ComparatorPingying());

        List<PinYinSort> groupData = new ArrayList<>();// 拼音分组数据
        List<PinYinSort> poundData = new ArrayList<>();// #号分组数据
        // Collects every letter already seen, in both cases, so contains() can tell whether an
        // upper-case letter has already opened a group.
        String strs = "";
        for (PinYinSort pinYinSort : sourceDataList) {
            // 得到姓名的拼音
            String pingyinName = pinYinSort.getPingyinName();
            // Clears the flag first, so a flag left by an earlier call on the same objects does
            // not survive.
            pinYinSort.setFirst(false);
            if (StringUtils.isNotEmpty(pingyinName)) {
                char first = pingyinName.charAt(0);
                if (isEnglishLetter(first)) {
                    // 如果第一个字是英文字母，进行字母分组
                    String upper = String.valueOf(first).toUpperCase();
                    groupData.add(pinYinSort);
                    if (!strs.contains(upper)) {
                        // Example: sorted input alan, Anna, Bob (ALAN precedes ANNA once
                        // upper-cased) flags alan with A and Bob with B, while strs grows from
                        // "Aa" to "AaBb".
                        strs += upper + upper.toLowerCase();
                        pinYinSort.setFirst(true);
                        pinYinSort.setIndexFlag(upper);
                    }
                } else {
                    // 第一个字不是英文字母，进行#号分组
                    poundData.add(pinYinSort);
                }
            } else {
                // Names without pinyin also fall into the # group; the comparator has already
                // placed such items last.
                poundData.add(pinYinSort);
            }
        }
        if (poundData.size() > 0) {
            poundData.get(0).setFirst(true);
            poundData.get(0).setIndexFlag("#");
        }
        List<PinYinSort> contantDataList = new ArrayList<>();// 联系人列表
        contantDataList.addAll(groupData);// 拼音分组数据放在上面
        contantDataList.addAll(poundData);// #号的数据放于下面
        // A new list is returned rather than the input; the unchecked cast holds because every
        // element came from the List<T> input.
        return (List<T>) contantDataList;
    }

    /**
     * 判断是不是字母
     *
     * @param str 需要被判断的字符串
     * @return true：是，false：不是
     */
    private static boolean isLetters(String str) {
        // matches() requires the whole string to be ASCII letters, and the * quantifier also
        // accepts a string of zero letters.
        Pattern pattern = Pattern.compile("^[a-zA-Z]*");
        Matcher isNum = pattern.matcher(str);
        if (isNum.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取名字的索引键
     *
     * @param name 联系人姓名
     */
    public static String toIndexKey(String name) {
        // Example: "bob" gives "BOB", "客户" is returned unchanged, and "bob1" or "123" gets the
        // fixed fallback key below.
        if (isLetters(name)) {
            // 如果姓名全是字母，则返回大写形式
            return name.toUpperCase();
        }
        if (containsChinese(name)) {
            return name;
        }
        // Every name that is neither all ASCII letters nor contains a CJK character gets this same
        // single key.
        return "葵";
    }

    /**
     * 判断姓名中是否包含汉字
     *
     * @param str 需要判断的字符串
     * @return true：包括，false：不包括
     */
    private static boolean containsChinese(String str) {
        char[] cs = str.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            // Tests each char against a range that begins at U+4E00, the start of CJK Unified
            // Ideographs; one match is enough.
            if (cs[i] >= 0x4e00 && cs[i] <= 0x9fbb) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据拼音来排列ListView里面数据类
     */
    private static class ComparatorPingying implements Comparator<PinYinSort> {

        @Override
        public int compare(PinYinSort lhs, PinYinSort rhs) {
            // A null item or empty pinyin sorts after the others, and such items compare equal,
            // without further comparison.
            boolean lhsEmpty = lhs == null || TextUtils.isEmpty(lhs.getPingyinName());
            boolean rhsEmpty = rhs == null || TextUtils.isEmpty(rhs.getPingyinName());
            if (lhsEmpty || rhsEmpty) {
                return lhsEmpty == rhsEmpty ? 0 : (lhsEmpty ? 1 : -1);
            }
            String lhsPingyin = lhs.getPingyinName().toUpperCase();
            String rhsPinyin = rhs.getPingyinName().toUpperCase();
            // compareTo compares UTF-16 code units, so "alan" and "ALAN" compare equal and digits
            // sort ahead of letters.
            return lhsPingyin.compareTo(rhsPinyin);
        }
    }

    /**
     * 判断是否是英文字母
     *
     * @param c 需要判断的字符
     * @return true：是，false：不是
     */
    private static boolean isEnglishLetter(char c) {
        // Only ASCII letters count; full-width or accented letters send the item to the # group.
        return ('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z');
    }

    /**
     * Reads top and topTime directly from both items, so a null element in the sorted list throws
     * NullPointerException.
     */
    public static class ComparatorTop implements Comparator<Custom> {

        @Override
        public int compare(Custom lhs, Custom rhs) {
            // Higher top comes first. With equal top, the larger topTime goes first; equal
            // topTime compares equal.
            int lhsTop = lhs.top;
            int rhsTop = rhs.top;
            if (lhsTop > rhsTop) {
                return -1;
            } else if (lhsTop == rhsTop) {
                if (lhs.topTime > rhs.topTime) {
                    return -1;
                } else if (lhs.topTime < rhs.topTime) {
                    return 1;
                } else {
                    return 0;
                }
            } else if (lhsTop < rhsTop) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
