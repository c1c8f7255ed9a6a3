// Stand-in for ultra-ptr's PtrDefaultHandler2 from the library's load-more version, which the
// served ultra-ptr 1.0.11 lacks. Pulling down is the served PtrDefaultHandler's
// checkContentCanBePulledDown; checkContentCanBePulledUp asks the content view whether it can
// still scroll down.
package in.srain.cube.views.ptr;

import android.view.View;

public abstract class PtrDefaultHandler2 extends PtrDefaultHandler implements PtrHandler2 {
    public static boolean checkContentCanBePulledUp(PtrFrameLayout frame, View content, View footer) {
        return !content.canScrollVertically(1);
    }
}
