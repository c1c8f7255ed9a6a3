/*
 * Base for items sorted by pinyin: it stores a pinyin name, an index flag, a temporary pinyin
 * string and a first flag, and holds an inner helper that converts Chinese characters to toneless
 * pinyin with pinyin4j. getStringPinYin walks a string one character at a time, keeps characters
 * that have no pinyin as they are, and records each converted character's position together with
 * its pinyin.
 */
package com.alveza.sixapp.entity;

import com.alveza.base.util.StringUtils;

import java.io.Serializable;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinYinSort implements Serializable {
    protected String pingyinName;
    protected String indexFlag;
    protected String chinesePinyinTemp;
    protected boolean isFirst;

    public String getChinesePinyinTemp() {
        return chinesePinyinTemp;
    }

    public String getIndexFlag() {
        return indexFlag;
    }

    public String getPingyinName() {
        return pingyinName;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setChinesePinyinTemp(String chinesePinyinTemp) {
        this.chinesePinyinTemp = chinesePinyinTemp;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setIndexFlag(String indexFlag) {
        this.indexFlag = indexFlag;
    }

    public void setPingyinName(String pingyinName) {
        this.pingyinName = pingyinName;
    }

    /**
     * Non-static inner class, so creating one needs a PinYinSort instance; the output format is
     * set once in the constructor and pinyin holds the last lookup result.
     */
    public class PingYinHelp {

        private HanyuPinyinOutputFormat format = null;
        private String[] pinyin;

        public PingYinHelp() {
            format = new HanyuPinyinOutputFormat();
            // WITHOUT_TONE leaves no tone digit on each syllable.
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            pinyin = null;
        }

        /**
         * Returns only the first reading pinyin4j lists, so a character with several readings uses
         * that one; non-Chinese characters give null because the library returns null for them.
         */
        public String getCharacterPinYin(char c) {
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }

            if (pinyin == null)
                return null;
            return pinyin[0];
        }

        /**
         * Returns null for empty input, otherwise a two-element array: the string with each
         * Chinese character replaced by its pinyin, and a comma-joined list of index,pinyin pairs.
         * For example "a中" gives "azhong" and "1,zhong,", with a trailing comma whenever any
         * character converted.
         */
        public String[] getStringPinYin(String source) {
            if (StringUtils.isEmpty(source))
                return null;
            StringBuilder builder = new StringBuilder();
            StringBuffer numberTemp = new StringBuffer();

            for (int i = 0; i < source.length(); i++) {
                String temp = getCharacterPinYin(source.charAt(i));
                if (temp == null) {
                    builder.append(source.charAt(i));
                } else {
                    // The index is the character's position in source, not in the built pinyin
                    // string.
                    numberTemp.append(i);
                    numberTemp.append(",");
                    numberTemp.append(temp);
                    numberTemp.append(",");
                    builder.append(temp);
                }

            }

            return new String[]{builder.toString(), numberTemp.toString()};
        }

    }
}
