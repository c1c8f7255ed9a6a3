// Stand-in for the obfuscated name c.a.a.c_2, which the app's code uses as pinyin4j's
// PinyinHelper (a(ch, format) = toHanyuPinyinStringArray); it hands on to the served
// net.sourceforge.pinyin4j.PinyinHelper.
package c.a.a;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class c_2 {
    public static String[] a(char ch, c.a.a.a.b_2 format) throws c.a.a.a.a.a_2 {
        try {
            return PinyinHelper.toHanyuPinyinStringArray(ch, format.format);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            throw new c.a.a.a.a.a_2(e);
        }
    }
}
