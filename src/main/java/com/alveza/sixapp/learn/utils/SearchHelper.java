/*
 * Wraps each search keyword found in a text with HTML font colour tags, returning either a String
 * or styled text parsed by Html.fromHtml. Keywords are deduplicated, regex-escaped and wrapped in
 * two marker characters. The markers become tags only after every keyword is done, so a later
 * keyword never matches inside tag text inserted for an earlier one.
 */
package com.alveza.sixapp.learn.utils;

import android.text.Html;
import android.text.TextUtils;

import com.alveza.base.util.StringUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SearchHelper {
    /**
     * Any of these marker characters already present in the text also becomes a tag.
     */
    private final static String START_MARK = "┇";
    private final static String END_MARK = "┆";
    private static final String MARK_FORMAT = START_MARK + "%s" + END_MARK;
    private static final String FONT_OPEN_FORMAT = "<font color='%s'>";
    private static final String FONT_CLOSE = "</font>";

    /**
     * 给字符串中匹配到的关键字添加颜色
     *
     * @param text     原始字符串
     * @param keywords 关键字
     * @param color    颜色，为空时使用#FF4242
     */
    public static String highlightKeywords(String text, String[] keywords, String color) {
        String fontOpen = String.format(FONT_OPEN_FORMAT, TextUtils.isEmpty(color)? "#FF4242" : color);
        if (keywords == null) {
            return text;
        }

        // The HashSet drops duplicate keywords so one word is not wrapped twice; the original
        // keyword order is not kept.
        if (keywords.length > 1) {
            Set<String> set = new HashSet<>(Arrays.asList(keywords));
            keywords = set.toArray(new String[0]);
        }

        if (keywords == null || text == null) {
            return text;
        }

        //避免重复替换，设置两个标志开始位置和结束位置，替换完成后再替换成对应的标签
        for (String keyword : keywords) {
            if (!TextUtils.isEmpty(keyword)) {
                // The escaped keyword works both as a literal pattern and as a literal
                // replacement. For example, text "1+1=2" with keyword "1+1" matches "1\+1" and
                // becomes "<font color='#FF4242'>1+1</font>=2". Matching is case-sensitive.
                keyword = escapeRegex(keyword);
                String replace = String.format(MARK_FORMAT, keyword);
                text = text.replaceAll(keyword, replace);
            }
        }

        // The markers have no special regex meaning, so replaceAll swaps them literally.
        text = text.replaceAll(START_MARK, fontOpen).replaceAll(END_MARK, FONT_CLOSE);
        return text;
    }

    public static CharSequence highlightKeywordsAsText(String text, String[] keywords, String color) {
        CharSequence parsedText = text;
        String fontOpen = String.format(FONT_OPEN_FORMAT, TextUtils.isEmpty(color)? "#FF4242" : color);
        if (keywords == null) {
            return text;
        }

        if (keywords.length > 1) {
            Set<String> set = new HashSet<>(Arrays.asList(keywords));
            keywords = set.toArray(new String[0]);
        }

        if (keywords == null || text == null) {
            return text;
        }

        //避免重复替换，设置两个标志开始位置和结束位置，替换完成后再替换成对应的标签
        for (String keyword : keywords) {
            if (!TextUtils.isEmpty(keyword)) {
                keyword = escapeRegex(keyword);
                String replace = String.format(MARK_FORMAT, keyword);
                text = text.replaceAll(keyword, replace);
            }

        }

        text = text.replaceAll(START_MARK, fontOpen).replaceAll(END_MARK, FONT_CLOSE);
        // fromHtml turns the font tags into colour spans and also parses any other markup already
        // in the text.
        parsedText = Html.fromHtml(text);
        return parsedText;
    }

    public static String escapeRegex(String value) {
        // Blank values are returned unchanged. The backslash is escaped first, so the backslashes
        // added for later symbols are not doubled.
        if (StringUtils.isNotBlank(value)) {
            String[] fbsArr = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
            for (String key : fbsArr) {
                if (value.contains(key)) {
                    value = value.replace(key, "\\" + key);
                }
            }

        }
        return value;
    }

    /**
     * Styled text with the keywords coloured, as highlightKeywordsAsText.
     */
    public static CharSequence highlight(String text, String[] keywords, String color) {
        return highlightKeywordsAsText(text, keywords, color);
    }
}
