// Stand-in for the obfuscated name c.a.a.a.b_2, which the app's code uses as pinyin4j's
// HanyuPinyinOutputFormat (a(tone) = setToneType); it wraps the served one.
package c.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

public class b_2 {
    public final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public void a(c_2 toneType) {
        format.setToneType(toneType.type);
    }
}
