/*
 * Feeds a RecyclerView from one mixed item list, where each item's runtime class picks its row: an
 * ArticleReaderListDTO becomes the article header, an Integer the reader-count row and an
 * ArticleReaderListDTO.Record a reader row. getItemViewType maps each item to a type code, and
 * createItemViewHolder inflates the layout for that code. onBindViewHolder then runs the base
 * adapter's binding before the holder's own bind. Tapping the article row routes to
 * reader/article, and tapping a reader row routes to reader/otherrecord with that reader's openId.
 */
package com.alveza.sixapp.reader.adapter;

import android.animation.Animator;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.ArticleReaderListDTO;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

/**
 * Business：读者列表的adapter
 */

public class ArticleReaderAdapter<T> extends MyBaseRecyclerAdapter {
    /**
     * Used to inflate rows, resolve strings and start navigation for as long as the adapter lives.
     */
    private Context mContext;
    /**
     * Type codes returned by getItemViewType and switched on in createItemViewHolder; a base type
     * equal to one of them would get one of these holders instead of the base one.
     */
    private static final int articleViewType = 1;
    private static final int countViewType = 2;
    private static final int userViewType = 3;

    public ArticleReaderAdapter(Context context) {
        super();
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Any code other than the three constants falls through to the base adapter's holder.
     */
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == articleViewType) {
            return new ArticleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_be_read_article, null, false));
        } else if (viewType == countViewType) {
            return new CountViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_be_read_count, null, false));
        } else if (viewType == userViewType) {
            return new UserViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_article_reader, null, false));
        }
        return ((ViewHolder) super.onCreateViewHolder(parent, viewType));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }


    public void bindViewHolder(MyViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        bindItem(viewHolder, position);
    }

    /**
     * Both binding entry points end here, and the base adapter binds before the typed holder fills
     * its views from the item.
     */
    public void bindItem(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The cast to T is unchecked, so it cannot fail at runtime; the instanceof tests below
        // decide the row from the item's actual class, in this order.
        T item = (T) getItem(position);
        if (item instanceof ArticleReaderListDTO) {
            return articleViewType;
        }

        if (item instanceof Integer) {
            return countViewType;
        }

        if (item instanceof ArticleReaderListDTO.Record) {
            return userViewType;
        }

        // Items of any other class keep the base adapter's type.
        return super.getItemViewType(position);
    }


    /**
     * Base for the three row holders, where asItem performs an unchecked cast of the fetched item
     * to the row's model type.
     */
    public abstract class ViewHolder<M> extends MyViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public M asItem(Object item) {
            return (M) item;
        }

        /**
         * Each holder here ignores the passed position and reads the item at getBindPosition()
         * instead.
         */
        abstract void bind(int position);
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // The empty array supplies no animators for item views.
        return new Animator[0];
    }

    /**
     * Row for one reader record; a tap on its container opens the reader/otherrecord route for
     * that reader's openId.
     */
    class UserViewHolder extends ViewHolder implements View.OnClickListener {
        private RelativeLayout rlContainer;
        private FrescoImageView userImageView;
        private TextView userNameView;
        private TextView shareToView;
        private TextView timeView;
        private TextView lookCountView;
        private ImageView sexView;

        public UserViewHolder(View itemView) {
            super(itemView);

            rlContainer = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            userNameView = (TextView) itemView.findViewById(R.id.tv_user_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            shareToView = (TextView) itemView.findViewById(R.id.tv_share_to);
            lookCountView = (TextView) itemView.findViewById(R.id.tv_look_count);
            sexView = (ImageView) itemView.findViewById(R.id.iv_sex);
            userImageView = (FrescoImageView) itemView.findViewById(R.id.fiv_user_img);
        }

        @Override
        void bind(int position) {
            bindRecord((ArticleReaderListDTO.Record) asItem(getItem(getBindPosition())));
        }

        public void bindRecord(ArticleReaderListDTO.Record record) {
            // Nothing is set when the record is null, the click listener included.
            if (record != null) {
                rlContainer.setOnClickListener(this);
                userNameView.setText(StringUtils.getLimitString(10, record.nickName));
                // A sex of "1" or "2" picks the male or female icon, while any other value, null
                // included, sets the transparent color resource so no icon shows.
                sexView.setImageResource("1".equals(record.sex) ? R.drawable.ico_weixin_male : ("2".equals(record.sex) ? R.drawable.ico_weixin_female : R.color.transparent));
                timeView.setText(DateUtils.dealWithDateInArticle(mContext, record.operateTime));
                // An isShare of 0 selects the read-article text, and every other value selects the
                // read-and-share text.
                shareToView.setText(record.isShare == 0 ?
                        mContext.getString(R.string.text_read_article) : mContext.getString(R.string.text_read_and_share_article));

                // readNum is wrapped in its own colored font tag between two fragments in another
                // color, then rendered through Html.fromHtml.
                String html = "<font color=\"#999999\">看了</font><font color=\"#F34949\">" + record.readNum + "</font><font color=\"#999999\">次</font>";
                // Text is set for any positive count, but the view is visible only above 1:
                // readNum 3 shows the line, readNum 1 sets the text yet stays GONE, and 0 clears
                // it.
                lookCountView.setText(record.readNum > 0 ? Html.fromHtml(html) : "");
                lookCountView.setVisibility(record.readNum > 1 ? View.VISIBLE : View.GONE);

                // headImg loads with the default face drawable as its placeholder.
                userImageView.loadImageWithPlaceholder(record.headImg, R.drawable.icon_face_default);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_container:
                    // The stored bind position is checked against the current item count, so a tap
                    // on a row past the end of a shrunken list does nothing.
                    if(getBindPosition()<getItemCount()) {
                        ArticleReaderListDTO.Record record = (ArticleReaderListDTO.Record) getItem(getBindPosition());
                        if (record != null) {
                            toOtherArticleList(record.openId);
                        }
                    }
                    break;
            }
        }

        /**
         * The annotation attaches the event name app-article_reader_list_click to this navigation,
         * and the openId goes out as the openid extra.
         */
        @EventTrace("app-article_reader_list_click")
        private void toOtherArticleList(String openId) {
            Router.forUrl(mContext, RouterConstants.buildUri("reader/otherrecord"))
                    .withString("openid", openId)
                    .navigate();
        }


    }

    /**
     * Article header row whose divider is made INVISIBLE, which hides it but keeps its space; a
     * tap opens the reader/article route with articleId as the id extra.
     */
    class ArticleViewHolder extends ViewHolder implements View.OnClickListener {
        private RelativeLayout rlContainer;
        private FrescoImageView coverView;
        private TextView titleView;
        private TextView timeView;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            rlContainer = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            coverView = (FrescoImageView) itemView.findViewById(R.id.fiv_cover);
            View dividerView = itemView.findViewById(R.id.v_divider);
            dividerView.setVisibility(View.INVISIBLE);
        }

        @Override
        void bind(int position) {
            bindArticle((ArticleReaderListDTO) asItem(getItem(getBindPosition())));
        }

        public void bindArticle(ArticleReaderListDTO article) {
            if (article != null) {
                rlContainer.setOnClickListener(this);
                titleView.setText(article.articleTitle);
                timeView.setText(DateUtils.dealWithDateInArticle(mContext, article.shareTime));
                coverView.loadImageWithPlaceholder(article.articleCover, R.drawable.pic_main_2_1);

            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_container:
                    // The same bounds check as in the reader row keeps a stale position from
                    // reaching getItem.
                    if(getBindPosition()<getItemCount()) {
                        ArticleReaderListDTO article = (ArticleReaderListDTO) getItem(getBindPosition());
                        if (article != null) {
                            Router.forUrl(mContext, RouterConstants.buildUri("reader/article"))
                                    .withString("id", article.articleId)
                                    .navigate();

                        }
                    }
                    break;
            }
        }
    }

    /**
     * Row showing the reader total, where the Integer item is unboxed into bindCount, so a null
     * item would throw NullPointerException.
     */
    class CountViewHolder extends ViewHolder {
        private TextView countView;

        public CountViewHolder(View itemView) {
            super(itemView);

            countView = (TextView) itemView.findViewById(R.id.tv_count);
        }

        @Override
        void bind(int position) {
            bindCount((Integer) asItem(getItem(getBindPosition())));
        }

        public void bindCount(int count) {
            // The count fills the how_many_reader format string.
            countView.setText(String.format(mContext.getString(R.string.how_many_reader), count));
        }
    }
}
