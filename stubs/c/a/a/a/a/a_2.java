// Stand-in for the obfuscated name c.a.a.a.a.a_2, which the app's code uses as pinyin4j's
// BadHanyuPinyinOutputFormatCombination; it carries the served exception.
package c.a.a.a.a;

public class a_2 extends Exception {
    public a_2(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
