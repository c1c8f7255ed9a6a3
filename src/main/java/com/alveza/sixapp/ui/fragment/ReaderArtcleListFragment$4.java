package com.alveza.sixapp.ui.fragment;

import com.alveza.sixapp.store.DatabaseManager;

import java.util.concurrent.Callable;

class ReaderArtcleListFragment$4 implements Callable {
    final String categoryId;
    final int page;
    final ReaderArtcleListFragment fragment;

    ReaderArtcleListFragment$4(ReaderArtcleListFragment readerartclelistfragment, int i, String s) {
        this.fragment = readerartclelistfragment;
        page = i;
        categoryId = s;
    }

    @Override
    public Object call() throws Exception {
        return readCachedJson();
    }

    /**
     * Only page 1 is cached, keyed by category id. Other pages return null, so the chain goes
     * straight to the network.
     */
    public String readCachedJson() throws Exception {
        String jsonStr = null;
        if(page == 1) {
            jsonStr = DatabaseManager.getInstance().getCacheStore().getCache(categoryId);
        }
        return jsonStr;
    }
}
