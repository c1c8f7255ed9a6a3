/*
 * Callbacks a provider reports to; onResults gets null records and hasMore false when a search
 * ends on an empty keyword.
 */
package com.alveza.sixapp.search;

import java.util.List;

public interface SearchResultListener {
    void onSearchStarted();

    void onResults(List<Record> records, boolean hasMore);

    void onSearchFinished();

    void onSearchCancelled();
}
