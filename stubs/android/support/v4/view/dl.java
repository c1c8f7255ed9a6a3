// Stand-in for the obfuscated name android.support.v4.view.dl, which the app's code uses as the
// support library's ViewPager.OnPageChangeListener (a(position) = onPageSelected,
// a(position, offset, pixels) = onPageScrolled, b(state) = onPageScrollStateChanged). It is the
// served androidx ViewPager.OnPageChangeListener, its calls handed to those methods.
package android.support.v4.view;

import androidx.viewpager.widget.ViewPager;

public interface dl extends ViewPager.OnPageChangeListener {
    void a(int position);

    void a(int position, float positionOffset, int positionOffsetPixels);

    void b(int state);

    @Override
    default void onPageSelected(int position) {
        a(position);
    }

    @Override
    default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        a(position, positionOffset, positionOffsetPixels);
    }

    @Override
    default void onPageScrollStateChanged(int state) {
        b(state);
    }
}
