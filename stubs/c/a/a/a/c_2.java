// Stand-in for the obfuscated name c.a.a.a.c_2, which the app's code uses as pinyin4j's
// HanyuPinyinToneType (a = WITH_TONE_NUMBER, b = WITHOUT_TONE, c = WITH_TONE_MARK, in the served
// enum's order); each hands on to the served net.sourceforge.pinyin4j constant.
package c.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public final class c_2 {
    public static final c_2 a = new c_2(HanyuPinyinToneType.WITH_TONE_NUMBER);
    public static final c_2 b = new c_2(HanyuPinyinToneType.WITHOUT_TONE);
    public static final c_2 c = new c_2(HanyuPinyinToneType.WITH_TONE_MARK);

    final HanyuPinyinToneType type;

    private c_2(HanyuPinyinToneType type) {
        this.type = type;
    }
}
