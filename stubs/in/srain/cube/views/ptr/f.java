// Stand-in for the obfuscated name in.srain.cube.views.ptr.f, which the app's code uses as
// ultra-ptr's PtrHandler (a(frame, content, header) = checkCanDoRefresh, a(frame) =
// onRefreshBegin). It is the served PtrHandler, its calls handed to those two methods.
package in.srain.cube.views.ptr;

import android.view.View;

public interface f extends PtrHandler {
    boolean a(PtrFrameLayout frame, View content, View header);

    void a(PtrFrameLayout frame);

    @Override
    default boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return a(frame, content, header);
    }

    @Override
    default void onRefreshBegin(PtrFrameLayout frame) {
        a(frame);
    }
}
