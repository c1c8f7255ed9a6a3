/*
 * Binds Article rows from the items held by MyBaseAdapter into recycled item_article_list views.
 * The title colour follows readStatus. markRead sets that status to 1 and also paints a row
 * already on screen, so it greys at once without a rebind, and later binds keep it grey from the
 * same status. The category given to setCategory fills in the author line.
 */
package com.alveza.sixapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Article;
import com.alveza.sixapp.entity.Category;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;

import java.util.List;

/**
 * 文章列表适配器: title, author and reads. A read article's title is greyed.
 */
public class ArticleAdapter extends MyBaseAdapter<Article> {
    private final Context context;
    private Category category;

    public ArticleAdapter(Context context) {
        this.context = context;
    }

    /**
     * The category the articles belong to; its name is shown when an article names none.
     */
    public void setCategory(Category category) {
        this.category = category;
    }

    public void replaceAll(List<Article> articles) {
        setItems(articles);
    }

    /**
     * Marks the article as read and greys its row at once.
     */
    public void markRead(View view, Article article) {
        article.setReadStatus(1);
        // The view may be null or lack a title. In that case only the article's status changes,
        // and the grey appears at the next bind.
        TextView titleText = view == null ? null : (TextView) view.findViewById(R.id.tv_title);
        if (titleText != null) {
            titleText.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so every field below, the colour included, is set on each bind;
        // otherwise a recycled row would keep the previous article's grey.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_article_list, null);
        }
        Article article = getItem(position);
        TextView titleText = (TextView) convertView.findViewById(R.id.tv_title);
        TextView authorText = (TextView) convertView.findViewById(R.id.tv_author);
        TextView readText = (TextView) convertView.findViewById(R.id.tv_read_num);
        titleText.setText(article.getTitle());
        titleText.setTextColor(ContextCompat.getColor(context,
                article.getReadStatus() == 1 ? R.color.text_gray : R.color.text_black));
        String author = article.getAuthor();
        // A null or empty author falls back to the category name. With no category set, the author
        // line shows that null or empty value.
        if ((author == null || author.isEmpty()) && category != null) {
            author = category.getName();
        }
        authorText.setText(author);
        // Wrapped in String.valueOf because setText with a bare int would be taken as a resource
        // id.
        readText.setText(String.valueOf(article.getReadNum()));
        return convertView;
    }
}
