/*
 * Renders a mixed RecyclerView list, choosing each row's layout from the runtime type of its item:
 * a BeReadOtherArticleListDTO becomes a user row, an Integer becomes a count row, and a
 * BeReadArticle becomes an article row. getItemViewType maps the item to a type code,
 * onCreateViewHolder goes through createItemViewHolder to inflate the matching layout, and
 * onBindViewHolder goes through bindItemView, which lets the base adapter bind first and then asks
 * the holder to fill itself. Each holder reads its item again by getBindPosition and casts it to
 * the type its row expects, so item order and types must agree with the type codes. Tapping an
 * article row opens that article's detail page.
 */
package com.alveza.sixapp.reader.adapter;

import android.animation.Animator;
import android.content.Context;
import androidx.core.content.ContextCompat;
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
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.BeReadOtherArticleListDTO;
import com.alveza.sixapp.reader.bean.BeReadArticle;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

/**
 * 我的文章阅读情况
 */
public class BeReadOtherArticleAdapter<T> extends MyBaseRecyclerAdapter {
    /**
     * Type codes returned by getItemViewType; an item that matches none of the three types falls
     * back to the base adapter's view type and holder.
     */
    private static final int VIEW_TYPE_USER = 1;
    private static final int VIEW_TYPE_COUNT = 2;
    private static final int VIEW_TYPE_ARTICLE = 3;
    /**
     * Used to inflate layouts, resolve colours and strings, and start navigation from article
     * rows.
     */
    private Context context;

    public BeReadOtherArticleAdapter(Context context) {
        this.context = context;
    }


    /**
     * Layouts are inflated with a null parent, so the root layout_* attributes in the item XML are
     * not resolved against the RecyclerView.
     */
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_USER) {
            return new UserViewHolder(LayoutInflater.from(context).
                    inflate(R.layout.item_article_reader, null, false));
        } else if (viewType == VIEW_TYPE_COUNT) {
            return new CountViewHolder(LayoutInflater.from(context).
                    inflate(R.layout.item_be_read_count, null, false));
        } else if (viewType == VIEW_TYPE_ARTICLE) {
            return new ArticleViewHolder(LayoutInflater.from(context).
                    inflate(R.layout.item_be_read_article, null, false));
        } else {
            // Any type code other than the three above is created by the base adapter and cast to
            // this adapter's ViewHolder.
            return (ViewHolder)super.onCreateViewHolder(parent, viewType);
        }
    }


    /**
     * Entry from the base adapter's typed binding path; it forwards to the same bindItemView as
     * onBindViewHolder, so both paths bind the same way.
     */
    public void bindViewHolder(MyBaseRecyclerAdapter.MyViewHolder holder, int position) {
        bindItemView((ViewHolder) holder, position);
    }

    /**
     * The base binding runs before the holder-specific fill; the holders read their item through
     * getBindPosition, not through the position passed here.
     */
    public void bindItemView(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bindPosition(position);
    }

    /**
     * Routes RecyclerView's own bind call to the typed helper above.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((ViewHolder) holder, position);
    }

    /**
     * Routes RecyclerView's own create call to createItemViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    /**
     * Picks the row type with instanceof on the item; for example [dto, 5, article, article]
     * yields USER, COUNT, ARTICLE, ARTICLE, and a null item matches no branch and goes to the base
     * adapter.
     */
    @Override
    public int getItemViewType(int position) {
        T item = (T) getItem(position);
        if (item instanceof BeReadOtherArticleListDTO) {
            return VIEW_TYPE_USER;
        } else if (item instanceof Integer) {
            return VIEW_TYPE_COUNT;
        } else if (item instanceof BeReadArticle) {
            return VIEW_TYPE_ARTICLE;
        }
        return super.getItemViewType(position);
    }

    /**
     * Returns no animators for any row view.
     */
    @Override
    protected Animator[] getAnimators(View view) {
        return new Animator[0];
    }

    /**
     * Common holder for the three row types; subclasses fill their views in bindPosition.
     */
    public abstract class ViewHolder<M> extends MyBaseRecyclerAdapter.MyViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Unchecked cast: with the raw subclasses below, a wrong item type only fails at the
         * caller's explicit cast.
         */
        public M castItem(Object itemObj) {
            return (M) itemObj ;
        }

        abstract void bindPosition(int position);

    }


    /**
     * User row showing nickname, gender icon, last read time and avatar.
     */
    class UserViewHolder extends ViewHolder {
        private RelativeLayout container;
        private TextView nameView;
        private TextView timeView;
        private ImageView sexIcon;
        private FrescoImageView avatarView;

        public UserViewHolder(View itemView) {
            super(itemView);

            container = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            nameView = (TextView) itemView.findViewById(R.id.tv_user_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            sexIcon = (ImageView) itemView.findViewById(R.id.iv_sex);
            avatarView = (FrescoImageView) itemView.findViewById(R.id.fiv_user_img);
            // A white background, light time text, a removed more label and an invisible divider
            // adapt the shared item_article_reader layout to this screen.
            container.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            timeView.setTextColor(ContextCompat.getColor(context, R.color.text_light_black));

            itemView.findViewById(R.id.tv_more).setVisibility(View.GONE);
            // INVISIBLE keeps the divider's space in the layout, unlike GONE for the more label.
            itemView.findViewById(R.id.v_divider).setVisibility(View.INVISIBLE);
        }

        @Override
        void bindPosition(int position) {
            // The item at the bound position must be a BeReadOtherArticleListDTO or the cast
            // throws.
            T item = (T) getItem(getBindPosition());
            bindUser((BeReadOtherArticleListDTO)castItem(item));
        }

        public void bindUser(BeReadOtherArticleListDTO user) {
            if(user != null) {
                // The nickname is passed through getLimitString with a limit of 10.
                nameView.setText(StringUtils.getLimitString(10, user.nickName));
                // Sex code "1" selects the male icon, "2" the female icon, and any other value,
                // null included, a transparent colour so no icon shows.
                sexIcon.setImageResource("1".equals(user.sex) ? R.drawable.ico_weixin_male :
                        "2".equals(user.sex) ? R.drawable.ico_weixin_female : R.color.transparent);
                // The read-time label is followed by the formatted lastOperateTime.
                String time = context.getString(R.string.text_read_last_time) +
                        DateUtils.dealWithDateInArticle(context, user.lastOperateTime);
                timeView.setText(time);

                // The default face drawable is passed along with the avatar URL.
                avatarView.loadImage(user.headImg, R.drawable.icon_face_default);
            }
        }
    }

    class CountViewHolder extends ViewHolder {

        private TextView countView;

        public CountViewHolder(View itemView) {
            super(itemView);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
        }

        @Override
        void bindPosition(int position) {
            // The item must be an Integer; a null one throws NullPointerException when it is
            // unboxed for setCount.
            T item = (T) getItem(getBindPosition());
            setCount((Integer)castItem(item));
        }

        public void setCount(int count) {
            // The count is the only format argument to the how_many_article string.
            countView.setText(String.format(context.getString(R.string.how_many_article), count));
        }
    }

    class ArticleViewHolder extends ViewHolder implements View.OnClickListener {
        private RelativeLayout container;
        private TextView timeView;
        private TextView actionView;
        private TextView lookCountView;
        private TextView titleView;
        private FrescoImageView coverView;

        public ArticleViewHolder(View itemView) {
            super(itemView);

            container = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);

            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            actionView = (TextView) itemView.findViewById(R.id.tv_action);
            lookCountView = (TextView) itemView.findViewById(R.id.tv_look_count);

            coverView = (FrescoImageView) itemView.findViewById(R.id.fiv_cover);

            // Time and action text are set to black for every article row.
            timeView.setTextColor(ContextCompat.getColor(context, R.color.text_black));
            actionView.setTextColor(ContextCompat.getColor(context, R.color.text_black));
        }

        @Override
        void bindPosition(int position) {
            T item = (T) getItem(getBindPosition());
            bindArticle((BeReadArticle)castItem(item));
        }

        public void bindArticle(BeReadArticle article) {
            if(article != null) {
                // The listener is attached on each bind, but onClick reads the article again from
                // the bound position rather than using this parameter.
                container.setOnClickListener(this);
                titleView.setText(article.title);
                timeView.setText(DateUtils.dealWithDateInArticle(context, article.shareTime));
                // share equal to 0 selects the read-only label; any other value selects the
                // read-and-share label.
                actionView.setText(article.share == 0 ? R.string.text_read_article : R.string.text_read_and_share_article);
                // The read count is red, set between two grey spans, and rendered as styled text
                // by Html.fromHtml.
                String readCountHtml = "<font color=\"#999999\">看了</font><font color=\"#F34949\">" + article.readNum +
                        "</font><font color=\"#999999\">次</font>";
                lookCountView.setText(Html.fromHtml(readCountHtml));
                // Shown only above 1: readNum 3 shows the line, readNum 1 or 0 hides it.
                lookCountView.setVisibility(article.readNum > 1 ? View.VISIBLE : View.GONE);
                // pic_main_2_1 is passed along with the cover URL.
                coverView.loadImage(article.cover, R.drawable.pic_main_2_1);
            }
        }

        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.rl_container:
                    // Ignores a bound position that is past the current item count.
                    if(getBindPosition() < getItemCount()) {
                        // The cast expects the row at that position to still hold a BeReadArticle.
                        BeReadArticle article = (BeReadArticle) getItem(getBindPosition());
                        if(article != null) {
                            //点开文章，跳至详情页
                            Router.forUrl(context, RouterConstants.buildUri("reader/article"))
                                    .withString("id", article.articleId)
                                    .navigate();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
