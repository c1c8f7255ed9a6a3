package com.alveza.sixapp.ui.fragment;

import bolts.Continuation;
import bolts.Task;

class ReaderArtcleListFragment$3 implements Continuation {
    final ReaderArtcleListFragment fragment;

    ReaderArtcleListFragment$3(ReaderArtcleListFragment readerartclelistfragment) {
        this.fragment = readerartclelistfragment;
    }

    @Override
    public Object then(Task task) throws Exception {
        return onCacheLoaded(task);
    }

    /**
     * Runs on the UI thread. A null result, meaning no cache or a page after 1, leaves the list
     * untouched.
     */
    public Void onCacheLoaded(Task<String> task) throws Exception {
        if(task.isCompleted() && task.getResult() != null) {
            fragment.parseArticleList(task.getResult());
        }
        return null;
    }
}
