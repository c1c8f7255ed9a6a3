/*
 * Maps a row view type to a holder inflated from that type's layout; 100 is the "no more" footer
 * type, and any unknown type gets an empty NullHolder.
 */
package com.alveza.sixapp.reader;

import android.content.Context;
import android.view.View;

import com.alveza.sixapp.R;
import com.alveza.sixapp.reader.holder.ArticleFourHolder;
import com.alveza.sixapp.reader.holder.ArticleHolder;
import com.alveza.sixapp.reader.holder.ArticleSearchHolder;
import com.alveza.sixapp.reader.holder.JinjuHolder;
import com.alveza.sixapp.ui.widget.CommonRV.BaseHolder;
import com.alveza.sixapp.ui.widget.CommonRV.NoMoreHolder;
import com.alveza.sixapp.ui.widget.CommonRV.NullHolder;

public class ReaderHolderFactory {

    /**
     * View type ids shared with ReaderAdapter; they must stay distinct from each other and from
     * the footer type 100.
     */
    public static final int VIEW_TYPE_NULL = 0;
    public static final int VIEW_TYPE_ARTICLE = 1;
    public static final int VIEW_TYPE_ARTICLE_FOUR = 2;
    public static final int VIEW_TYPE_JINJU = 3;
    public static final int VIEW_TYPE_SEARCH = 4;

    /**
     * The generic return type lets callers assign the holder to a BaseHolder subtype without a
     * cast; the unchecked cast fails at the assignment if that subtype does not match the view
     * type.
     */
    public static <H extends BaseHolder> H createHolder(Context context, int viewType) {
        BaseHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_ARTICLE:
                holder = new ArticleHolder(BaseHolder.inflate(context, R.layout.item_article), context, VIEW_TYPE_ARTICLE);
                break;
            case VIEW_TYPE_ARTICLE_FOUR:
                holder = new ArticleFourHolder(BaseHolder.inflate(context, R.layout.item_article_four), context, VIEW_TYPE_ARTICLE_FOUR);
                break;
            case VIEW_TYPE_JINJU:
                holder = new JinjuHolder(BaseHolder.inflate(context, R.layout.item_reader_jinju), context, VIEW_TYPE_JINJU);
                break;
            case VIEW_TYPE_SEARCH:
                holder = new ArticleSearchHolder(BaseHolder.inflate(context, R.layout.item_article_search), context, VIEW_TYPE_SEARCH);
                break;
            case 100:
                // "no more" footer
                holder = new NoMoreHolder(BaseHolder.inflate(context, R.layout.item_wenba_nomore), context, 100);
                break;
            default:
                // Unknown types get a bare View so the adapter never receives null; this holder
                // reports VIEW_TYPE_NULL, not the requested type.
                holder = new NullHolder(new View(context), context, VIEW_TYPE_NULL);
        }
        return (H)holder;
    }
}
