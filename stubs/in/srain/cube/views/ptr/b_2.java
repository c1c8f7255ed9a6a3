// Stand-in for the obfuscated name in.srain.cube.views.ptr.b_2, which the app's code uses as
// ultra-ptr's PtrDefaultHandler2 (a_ = checkContentCanBePulledDown, c = checkContentCanBePulledUp).
// Pulling down hands on to the served PtrDefaultHandler; pulling up asks the content view whether
// it can still scroll down.
package in.srain.cube.views.ptr;

import android.view.View;

public class b_2 extends a_2 {
    public static boolean c(PtrFrameLayout frame, View content, View footer) {
        return !content.canScrollVertically(1);
    }
}
