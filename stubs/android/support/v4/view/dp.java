// Stand-in for the obfuscated name android.support.v4.view.dp, which the app's code uses as the
// support library's ViewPager.SimpleOnPageChangeListener (a(position) = onPageSelected). It is the
// served androidx ViewPager.SimpleOnPageChangeListener, onPageSelected handed to a(position).
package android.support.v4.view;

import androidx.viewpager.widget.ViewPager;

public class dp extends ViewPager.SimpleOnPageChangeListener {
    public void a(int position) {
    }

    @Override
    public void onPageSelected(int position) {
        a(position);
    }
}
