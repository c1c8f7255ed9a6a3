// Stand-in for the obfuscated name in.srain.cube.views.ptr.g, which the app's code uses as
// ultra-ptr's PtrHandler2 (the handler with load-more: b(frame, content, header) =
// checkCanDoLoadMore, b(frame) = onLoadMoreBegin). Its refresh half is the served PtrHandler
// through in.srain.cube.views.ptr.f.
package in.srain.cube.views.ptr;

import android.view.View;

public interface g extends f {
    boolean b(PtrFrameLayout frame, View content, View footer);

    void b(PtrFrameLayout frame);
}
