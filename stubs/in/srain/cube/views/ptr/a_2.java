// Stand-in for the obfuscated name in.srain.cube.views.ptr.a_2, which the app's code uses as
// ultra-ptr's PtrDefaultHandler (a_ = checkContentCanBePulledDown); it hands on to the served one.
package in.srain.cube.views.ptr;

import android.view.View;

public class a_2 {
    public static boolean a_(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
}
