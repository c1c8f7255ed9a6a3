/*
 * Runs the shared result flow for the search providers. searchFrom resets the per-search state,
 * rejects blank queries and hands off to a subclass's doSearch, which feeds matches through
 * addResult. addResult collects records and delivers them to the listener once a batch is full or
 * the subclass has set hasMore to false. Setting finished at that point tells the subclass loop to
 * stop.
 */
package com.alveza.sixapp.search;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseProvider
        implements IProvider {
    public static final int STATUS_DONE = 0;
    public static final int STATUS_CANCELLED = -1;
    public static final int STATUS_INVALID_QUERY = -2;

    protected boolean cancelled = false;

    private SearchResultListener listener;
    private int batchSize = 50;
    protected boolean hasMore = false;
    protected boolean finished = false;

    private List<Record> results = new ArrayList<>();

    public BaseProvider(SearchResultListener listener, int batchSize) {
        this.listener = listener;
        this.batchSize = batchSize;
    }

    public BaseProvider(SearchResultListener listener) {
        // -1 never equals a list size, so with this constructor results are delivered only when
        // hasMore is false.
        this(listener, -1);
    }

    public void cancel() {
        cancelled = true;
        results.clear();
        listener.onSearchCancelled();
    }

    public final int search(final String query) {
        return searchFrom(query, 0);
    }

    /**
     * Clearing finished here is what lets a subclass loop run again. A blank or whitespace-only
     * query returns STATUS_INVALID_QUERY without calling the listener.
     */
    public final int searchFrom(final String query, final int offset) {
        results.clear();
        finished = false;
        cancelled = false;

        if (!isValidQuery(query)) {
            return STATUS_INVALID_QUERY;
        }

        return doSearch(query, offset);
    }

    public abstract int doSearch(final String query, final int offset);

    public final void addResult(Record record) {
        if (results == null) {
            return;
        }
        if (record != null) {
            results.add(record);
        }
        if (results.size() == batchSize || hasMore == false) {
            finished = true;
            listener.onResults(results, hasMore);
        }
    }

    public void notifyEnd() {
        listener.onResults(null, false);
    }

    private boolean isValidQuery(String query) {
        if (TextUtils.isEmpty(query) || query.trim().length() == 0) return false;
        return true;
    }
}
