// Stand-in for ultra-ptr's PtrHandler2, the handler with load-more from the library's load-more
// version, which the served ultra-ptr 1.0.11 lacks. Its refresh half is the served PtrHandler.
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler2 extends PtrHandler {
    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    void onLoadMoreBegin(PtrFrameLayout frame);
}
