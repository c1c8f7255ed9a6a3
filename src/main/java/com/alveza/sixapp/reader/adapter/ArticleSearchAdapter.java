/*
 * Feeds search results into a list that uses the single item_article layout for every article,
 * with the search keyword highlighted in each title. Loading and read flagging work as in the main
 * article adapter: setArticles and appendArticles mark ids found in the local table with status 4,
 * and markTitleRead and markAsRead color a row and save it. Each row shows the title, the first
 * cover image and the formatted publish time.
 */
package com.alveza.sixapp.reader.adapter;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.base.util.DateUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Article;
import com.alveza.sixapp.entity.Attachment;
import com.alveza.sixapp.entity.Category;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.sixapp.store.entity.ArticleEntity;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.MatchTextView;
import com.alveza.sixapp.ui.widget.SingleLineElipseTextView;

import java.util.ArrayList;
import java.util.List;

public class ArticleSearchAdapter extends MyBaseAdapter<Article> {
    private Context context;
    private LayoutInflater inflater;
    private Category category;
    /**
     * Only read when a row is bound; setKeyword does not refresh the list.
     */
    private String keyword;

    public ArticleSearchAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setCategory(Category category) {
        this.category = category;
        notifyDataSetChanged();
    }

    public void setKeyword(String keyword){
        this.keyword = keyword;
    }

    public String getKeyword(){
        return keyword;
    }
    public void setArticles(List<Article> articles) {
        super.setItems(markReadArticles(articles));
    }

    public void appendArticles(List<Article> articles) {
        super.addItems(markReadArticles(articles));
    }

    /**
     * Sets status 4 in place on each article whose id has a saved row, using one queryByIds call.
     * A null list gives null, and an empty list skips the query.
     */
    private List<Article> markReadArticles(List<Article> articles){
        List<Article> result = null;
        if(articles == null) {
            result = null;
        } else {
            List<String> articleIds = new ArrayList<>();
            for (Article article: articles) {
                articleIds.add(article.getId());
            }

            if(articleIds.size() != 0) {
                List<ArticleEntity> readArticles = DatabaseManager.getInstance().getArticleDao().queryByIds(articleIds);
                if(readArticles != null){
                    for (Article article: articles) {
                        for(ArticleEntity entity: readArticles) {
                            if(article.getId().equals(entity.getId())) {
                                article.setReadStatus(4);
                            }
                        }
                    }
                }
            }
            result = articles;
        }
        return result;
    }

    /**
     * Skipped when the article is already at status 4. Otherwise the article is flagged in memory,
     * and a row with its id, title, URL, author and read count is saved with status 1, replacing
     * any row with the same id.
     */
    public void markAsRead(Article article){
        if(article.getReadStatus() != 4) {
            article.setReadStatus(4);

            ArticleEntity articleEntity = new ArticleEntity();
            articleEntity.setId(article.getId());
            articleEntity.setTitle(article.getTitle());
            articleEntity.setBaseUrl(article.getBase_url());
            articleEntity.setAuthor(article.getAuthor());
            articleEntity.setAuthorId(article.getAuthor_id());
            articleEntity.setReadum(article.getReadNum());
            articleEntity.setReadStatus(1);
            DatabaseManager.getInstance().getArticleDao().insertOrReplace(articleEntity);
        }
    }

    public void markTitleRead(View convertView, Article article){
        TextView title = (TextView)convertView.findViewById(R.id.tv_title);

        if(title != null && article != null){
            title.setTextColor(ContextCompat.getColor(context, R.color.listItem_flag_color));
            markAsRead(article);
        }
    }

    /**
     * Types still follow the show style, so the list keeps up to three recycle pools, even though
     * every pool holds item_article rows.
     */
    @Override
    public int getItemViewType(int position) {
        Article article = getItem(position);
        return article.getShowStyle();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextDataHolder holder = null;
        Article article = getItem(position);

        // Only a null convertView is inflated; a recycled view is expected to carry the
        // TextDataHolder set here.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_article, null);
            holder = new TextDataHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TextDataHolder)convertView.getTag();
        }

        bindArticle(article,holder);
        return convertView;
    }

    /**
     * Sets the title color for both the read and unread cases, so a recycled row needs no reset
     * first. Only the first attachment whose usage is cover is used, with the 172x132 suffix
     * added; with none, url stays null and pic_main is passed as the placeholder. An attachment
     * with a null usage is skipped, because the comparison is made on the constant string.
     */
    private void bindArticle(Article article, TextDataHolder holder) {
        holder.title.highlight(article.getTitle(), keyword);
        holder.title.setTextColor(ContextCompat.getColor(context, article.getReadStatus() == 4 ? R.color.listItem_flag_color : R.color.text_black));

        List<com.alveza.sixapp.entity.Attachment> imgs = article.getAttachments();
        String url = null;
        if(imgs != null && !imgs.isEmpty()){
            for(com.alveza.sixapp.entity.Attachment item : imgs){
                if("cover".equals(item.getUsage())){
                    url = item.getBase_url() + "172x132";
                    break;
                }
            }
        }
        holder.cover.setImageUrlWithPlaceholder(url, R.drawable.pic_main);
        // The formatted publish time is the only text part; the second part is null.
        holder.shareMsg.setTextParts(DateUtils.dealWithDateInArticle(context, article.getPublishAt()),null);

    }

    class TextDataHolder {
        private FrescoImageView cover;
        private MatchTextView title;
        private SingleLineElipseTextView shareMsg;
        private RelativeLayout shareLayout;

        public TextDataHolder(View convertView) {
            bindViews(convertView);
        }

        /**
         * Hides the share area while keeping its space, and sets the info text size to 11, once
         * when the holder is created rather than on every bind.
         */
        private void bindViews(View root) {
            title = (MatchTextView) root.findViewById(R.id.tv_title);
            shareMsg = (SingleLineElipseTextView)root.findViewById(R.id.tv_share_msg);
            shareLayout = (RelativeLayout)root.findViewById(R.id.rl_share);
            cover = (FrescoImageView)root.findViewById(R.id.iv_cover);

            shareLayout.setVisibility(View.INVISIBLE);
            shareMsg.setTextSize(11);
        }
    }

}
