/*
 * Feeds an article list in three row layouts, chosen per item by its show style: 0 is title only,
 * 1 is text with one cover, and 2 is text with three covers. Article lists come in through
 * setArticles or appendArticles, which first look the ids up in the local article table and flag
 * any match as read (status 4). getView then inflates or reuses a row, and every binder starts
 * from fillTextHolder, which clears what a recycled row last showed, highlights the keyword and
 * shows the optional tag, read count and time fields. markTitleRead and markAsRead turn a row read
 * on the spot and save it to the table, so later loads flag it again.
 */
package com.alveza.sixapp.reader.adapter;

import android.content.Context;
import android.net.Uri;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Article;
import com.alveza.sixapp.entity.ArticleTag;
import com.alveza.sixapp.entity.Attachment;
import com.alveza.sixapp.entity.Category;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.sixapp.store.entity.ArticleEntity;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;
import com.alveza.sixapp.ui.widget.MatchTextView;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter extends MyBaseAdapter<Article>  {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Overwritten by each bound article's own category in fillTextHolder, so a value given to
     * setCategory only lasts until the next row is bound.
     */
    private Category category;
    /**
     * Highlighted in titles; setKeyword does not refresh the list, so a new keyword shows only on
     * rows bound afterwards.
     */
    private String keyword;

    public ArticleAdapter(Context context) {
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
    /**
     * Both entry points flag read articles in place before the base adapter stores or appends
     * them; a null list is passed on as null.
     */
    public void setArticles(List<Article> articles) {
        super.setItems(markReadArticles(articles));
    }

    public void appendArticles(List<Article> articles) {
        super.addItems(markReadArticles(articles));
    }

    /**
     * Collects every id and fetches the saved rows for them in one queryByIds call, then compares
     * each article with each row and sets status 4 on matches. The articles are changed in place
     * and the same list is returned, and an empty list skips the query. Example: ids a, b, c with
     * a saved row for b only give b status 4 and leave a and c untouched.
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
     * Does nothing for an article already at status 4, so repeated taps write only once. Otherwise
     * it sets the in-memory status to 4 and saves a row built from the id, title, URL, author,
     * author id and read count, with status 1 on the saved row; insertOrReplace overwrites any
     * earlier row with the same id.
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

    /**
     * Colors the title of the given row view in the read color at once instead of waiting for a
     * rebind, then records the article as read; a row without tv_title, or a null article, is left
     * alone.
     */
    public void markTitleRead(View convertView, Article article){
        TextView title = (TextView)convertView.findViewById(R.id.tv_title);

        if(title != null && article != null){
            title.setTextColor(ContextCompat.getColor(context, R.color.listItem_flag_color));
            markAsRead(article);
        }
    }

    /**
     * The show style doubles as the view type, so it has to stay within 0 to 2 to match
     * getViewTypeCount; the list keeps a separate pool of recycled rows for each type.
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
        CommonDataHolder holder = null;
        TextDataHolder textHolder = null;
        PicOnlyDataHolder picHolder = null;
        Article article = getItem(position);
        int type = getItemViewType(position);

        // A missing view, or one without a tag, gets a fresh layout and holder. A recycled row
        // comes from the pool for the same type, so its tag is cast to that type's holder and
        // rebound.
        if(convertView == null || convertView.getTag() == null) {
            switch (type) {
                case 1:
                    convertView = inflater.inflate(R.layout.articlelist_item, null);
                    holder = new CommonDataHolder(convertView);
                    convertView.setTag(holder);
                    bindCommonHolder(article, holder);
                    break;
                case 0:
                    convertView = inflater.inflate(R.layout.articlelist_item_title_only, null);
                    textHolder = new TextDataHolder(convertView);
                    convertView.setTag(textHolder);
                    bindTextHolder(article, textHolder);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.articlelist_item_pic_only, null);
                    picHolder = new PicOnlyDataHolder(convertView);
                    convertView.setTag(picHolder);
                    bindPicOnlyHolder(article, picHolder, position);
                    break;
                // A show style outside 0 to 2 binds nothing and returns convertView as it was
                // passed in.
                default:
                    break;
            }
        } else {
            switch (type) {
                case 1:
                    holder = (CommonDataHolder)convertView.getTag();
                    bindCommonHolder(article, holder);
                    break;
                case 0:
                    textHolder = (TextDataHolder)convertView.getTag();
                    bindTextHolder(article, textHolder);
                    break;
                case 2:
                    picHolder = (PicOnlyDataHolder)convertView.getTag();
                    bindPicOnlyHolder(article, picHolder, position);
                    break;
                default:
                    break;
            }
        }
        return convertView;
    }

    /**
     * Fills the left, middle and right image slots from the article's first three cover
     * attachments; a slot with no cover is made invisible.
     */
    private void bindPicOnlyHolder(Article article, PicOnlyDataHolder holder, int position) {
        fillTextHolder(article, holder);
        ImageView []imageViews = new ImageView[]{holder.coverLeft, holder.coverMiddle,
                holder.cover};
        String[] coverUrls = new String[imageViews.length];
        loadCovers(coverUrls, imageViews, article);
    }

    private void bindTextHolder(Article article, TextDataHolder holder) {
        fillTextHolder(article, holder);
    }

    /**
     * Loads at most one cover, then places the flag row according to whether the description has
     * text.
     */
    private void bindCommonHolder(Article article, CommonDataHolder holder){
        fillTextHolder(article, holder);

        ImageView []imageViews = new ImageView[]{holder.cover};
        String[] coverUrls = new String[imageViews.length];
        loadCovers(coverUrls, imageViews, article);
        adjustCoverLayout(holder);
    }

    /**
     * resetTextHolder clears what a recycled row showed for an earlier article, so the read color
     * and the optional fields are applied to a blank row. The article's category decides which
     * fields appear: each code in its optional array turns on one field, in any order, and a
     * repeated code only sets the same field again. The tag field shows only the first tag, and
     * the read count stays hidden when it is 0.
     */
    private void fillTextHolder(Article article, TextDataHolder holder) {
        holder.title.highlight(article.getTitle(), keyword);
        resetTextHolder(holder);
        if (article.getReadStatus() == 4) {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.listItem_flag_color));
        }

        // Takes the category from the article itself, which also replaces the field for every
        // later row.
        this.category = article.getCategory();
        if (category.getOptional() != null) {
            for (int i = 0; i < category.getOptional().length; i++) {
                // 3: tag flag, 2: read count, 1: publish time
                if (category.getOptional()[i] == 3) {
                    if (article.getArticle_tag() != null && article.getArticle_tag().size() > 0) {
                        holder.flag.setText(article.getArticle_tag().get(0).getName());
                        holder.flag.setVisibility(View.VISIBLE);
                    }
                }
                if (category.getOptional()[i] == 2) {
                    if (article.getReadNum() != 0) {
                        holder.readCount.setText(article.getReadNum() + "阅读");
                        holder.readCount.setVisibility(View.VISIBLE);
                    }
                }
                if (category.getOptional()[i] == 1) {
                    holder.time.setText(DateUtils.dealWithDateInArticle(context, article.getPublishAt()));
                    holder.time.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * Empties and hides the three optional fields and empties the description if the layout has
     * one. It also sets the title back to the unread color. GONE lets the row close up the space
     * those fields took.
     */
    private void resetTextHolder(TextDataHolder holder) {
        holder.flag.setText("");
        holder.readCount.setText("");
        holder.time.setText("");
        holder.flag.setVisibility(View.GONE);
        holder.readCount.setVisibility(View.GONE);
        holder.time.setVisibility(View.GONE);

        if (holder.desc != null) {
            holder.desc.setText("");
        }
        holder.title.setTextColor(ContextCompat.getColor(context, R.color.text_black));
    }

    /**
     * findViewById gives null for any id a layout does not contain, which is why resetTextHolder
     * checks desc before using it.
     */
    class TextDataHolder {
        MatchTextView title;
        TextView desc;
        TextView flag;
        TextView readCount;
        TextView time;
        LinearLayout flagLayout;

        public TextDataHolder(View convertView) {
            bindViews(convertView);
        }

        private void bindViews(View root) {
            title = (MatchTextView) root.findViewById(R.id.tv_title);
            desc = (TextView) root.findViewById(R.id.tv_desc);
            flag = (TextView) root.findViewById(R.id.tv_flag);
            readCount = (TextView) root.findViewById(R.id.tv_read);
            time = (TextView) root.findViewById(R.id.tv_time);
            flagLayout = (LinearLayout) root.findViewById(R.id.ll_flag);
        }
    }

    /**
     * Each holder class has its own private bindViews, and private methods are not overridden, so
     * each constructor runs only its own lookups after super has run the parent's.
     */
    class CommonDataHolder extends TextDataHolder{
        ImageView cover;

        public CommonDataHolder(View convertView) {
            super(convertView);
            bindViews(convertView);
        }

        private void bindViews(View convertView) {
            cover = (ImageView) convertView.findViewById(R.id.img_cover);
        }
    }


    class PicOnlyDataHolder extends CommonDataHolder{
        ImageView coverLeft;
        ImageView coverMiddle;


        public PicOnlyDataHolder(View convertView) {
            super(convertView);
            bindViews(convertView);
        }

        /**
         * Runs after CommonDataHolder has set cover, so all three images can be sized here. Each
         * one gets a third of the window width less four dp_10 spaces, at a 15:11 width-to-height
         * ratio, in integer pixels. Example: a 1080px window with 30px spaces gives (1080 - 120) /
         * 3 = 320 wide and 320 * 11 / 15 = 234 high.
         */
        private void bindViews(View convertView) {
            coverLeft = (ImageView) convertView.findViewById(R.id.small_cover_left);
            coverMiddle = (ImageView) convertView.findViewById(R.id.small_cover_middle);

            int width = AndroidUtils.getWindowWidth(context);
            int space = context.getResources().getDimensionPixelSize(R.dimen.dp_10);
            int width_33 = (width - 4 * space)/3;
            int height_33 = width_33 * 11 /15;

            ViewUtils.setSize(coverLeft, width_33, height_33);
            ViewUtils.setSize(coverMiddle, width_33, height_33);
            ViewUtils.setSize(cover, width_33, height_33);

        }
    }


    /**
     * With an empty description the flag row is aligned to the bottom of the cover; otherwise it
     * sits below tv_desc with a dp_5 top margin. New LayoutParams replace the old ones on every
     * bind, so no rule from an earlier article carries over.
     */
    private void adjustCoverLayout(CommonDataHolder holder){
        if(TextUtils.isEmpty(holder.desc.getText().toString())){
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            mLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.img_cover);
            holder.flagLayout.setLayoutParams(mLayoutParams);
        } else {
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            mLayoutParams.addRule(RelativeLayout.BELOW,R.id.tv_desc);
            mLayoutParams.setMargins(0,context.getResources().getDimensionPixelSize(R.dimen.dp_5),0,0);
            holder.flagLayout.setLayoutParams(mLayoutParams);
        }
    }

    /**
     * Walks the attachments in order and puts each one whose usage is cover into the next free
     * slot, appending the 172x132 suffix to its base URL, and stops once every slot is full. Slots
     * left null become INVISIBLE, which keeps their space, rather than GONE. Example: three slots
     * and the attachments cover, other, cover fill slots 0 and 1 and hide slot 2.
     */
    private  void loadCovers(String[] coverUrls, ImageView []imageViews, Article article) {
        if(article.getAttachments() != null && article.getAttachments().size() > 0) {
            int j = 0;
            Attachment attachment;
            for (int i = 0; i < article.getAttachments().size() && j < coverUrls.length; i++) {
                attachment = article.getAttachments().get(i);
                if(attachment.getUsage().equals("cover")){
                    coverUrls[j] = attachment.getBase_url() + "172x132";
                    j++;
                }
            }
        }
        for(int i = 0; i < imageViews.length; i++){
            if(TextUtils.isEmpty(coverUrls[i])){
                imageViews[i].setVisibility(View.INVISIBLE);
            } else {
                imageViews[i].setVisibility(View.VISIBLE);
                imageViews[i].setImageURI(Uri.parse(coverUrls[i]));
            }
        }
    }

}
