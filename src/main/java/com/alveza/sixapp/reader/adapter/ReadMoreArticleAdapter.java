/*
 * Fills a RecyclerView with a mixed list whose row kind is picked from the runtime class of each
 * element: a ReadMoreArticleListDTO becomes a reader header row, an Integer a count row, and each
 * BeReadArticle an article row. getItemViewType maps the element to a type constant,
 * createItemViewHolder inflates the matching layout and holder, and both bind entry points go
 * through bindItem. Each holder reads its element again from the adapter at getBindPosition() and
 * casts it to its model type, so element classes and view types must stay paired. Tapping an
 * article row opens the reader article route with that article's id.
 */
package com.alveza.sixapp.reader.adapter;

import android.animation.Animator;
import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.ReadMoreArticleListDTO;
import com.alveza.sixapp.reader.bean.BeReadArticle;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public class ReadMoreArticleAdapter<T> extends MyBaseRecyclerAdapter{

    private Context context;

    private static final int TYPE_USER = 1;
    private static final int TYPE_COUNT = 2;
    private static final int TYPE_ARTICLE = 3;


    @Override
    protected Animator[] getAnimators(View view) {
        // An empty array gives the base adapter no animators for any item view.
        return new Animator[0];
    }


    /**
     * Both this method and onBindViewHolder cast to this adapter's ViewHolder and go through
     * bindItem, so all binding follows one path.
     */
    public void bindViewHolder(MyViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        bindItem(viewHolder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        bindItem(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ReadMoreArticleAdapter(Context context) {
        this.context = context;
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        ViewHolder viewHolder;
        if (viewType == TYPE_USER) {
            viewHolder = new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.item_article_reader, parent, false));
        } else if (viewType == TYPE_COUNT) {
            viewHolder = new CountViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_be_read_count, parent, false));
        } else if (viewType == TYPE_ARTICLE) {
            viewHolder = new ArticleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_be_read_article, parent, false));
        } else {
            // Types other than the three constants fall back to the base adapter's holder, which
            // must also be a ViewHolder of this class for the cast to succeed.
            viewHolder = (ViewHolder) super.onCreateViewHolder(parent, viewType);
        }

        return viewHolder;
    }

    public void bindItem(ViewHolder holder, int position) {
        // The base binding runs first, then the holder fills its own views.
        super.onBindViewHolder(holder, position);
        holder.bind(position);
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // T is erased, so this cast checks nothing at runtime; the instanceof tests below decide
        // the type from the element's real class.
        T item = (T) getItem(position);
        if (item instanceof ReadMoreArticleListDTO) {
            viewType = TYPE_USER;
        } else if (item instanceof Integer) {
            viewType = TYPE_COUNT;
        } else if (item instanceof BeReadArticle) {
            viewType = TYPE_ARTICLE;
        } else {
            viewType = super.getItemViewType(position);
        }
        return viewType;
    }

    public abstract class ViewHolder<M> extends MyBaseRecyclerAdapter.MyViewHolder {


        public ViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public M asModel(Object modelObj) {
            return (M)modelObj;
        }

        /**
         * Implementations ignore the argument and read their element through getBindPosition()
         * instead.
         */
        abstract void bind(int postion);

    }

    class CountViewHolder extends ViewHolder {

        private TextView countView;
        public CountViewHolder(View itemView) {
            super(itemView);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            // Set once here, because a holder is reused across rows and keeps this background.
            countView.setBackgroundResource(R.color.transparent);
        }

        @Override
        void bind(int postion) {
            // An element at this position that is not an Integer makes this cast throw, which is
            // why getItemViewType must have sent only Integer elements to this holder.
            setCount((Integer) asModel(ReadMoreArticleAdapter.this.getItem(getBindPosition())));
        }

        public void setCount(int count) {
            countView.setText(String.format(context.getString(R.string.how_many_article), count));
        }
    }

    class UserViewHolder extends ViewHolder {

        private RelativeLayout container;
        private TextView nameView;
        private FrescoImageView avatarView;
        private ImageView sexView;
        private TextView timeView;

        public UserViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            nameView = (TextView)itemView.findViewById(R.id.tv_user_name);
            timeView = (TextView)itemView.findViewById(R.id.tv_time);
            sexView = (ImageView)itemView.findViewById(R.id.iv_sex);
            avatarView = (FrescoImageView)itemView.findViewById(R.id.fiv_user_img);

            // Styling is applied once per holder at creation, not at each bind.
            container.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            timeView.setTextColor(ContextCompat.getColor(context, R.color.text_light_black));
            itemView.findViewById(R.id.tv_open_wx).setVisibility(View.GONE);
            // INVISIBLE keeps the divider's space in the layout, while the open-WeChat button
            // above is GONE and takes none.
            itemView.findViewById(R.id.v_divider).setVisibility(View.INVISIBLE);
        }

        @Override
        void bind(int postion) {
            bindUser((ReadMoreArticleListDTO) asModel(ReadMoreArticleAdapter.this.getItem(getBindPosition())));
        }

        public void bindUser(ReadMoreArticleListDTO user){
            // A null element leaves the views showing whatever a previous bind put in them.
            if (user != null) {
                nameView.setText(StringUtils.getLimitString(10,user.nickName));
                // Any sex value other than "1" or "2", including null, shows a transparent
                // resource.
                sexView.setImageResource("1".equals(user.sex)? R.drawable.ico_weixin_male:"2".equals(user.sex)?R.drawable.ico_weixin_female:R.color.transparent);//1:男 2女
                // The shown time is a fixed prefix string followed by lastOperateTime as formatted
                // by DateUtils.
                String time = context.getString(R.string.text_read_last_time) + DateUtils.dealWithDateInArticle(context,user.lastOperateTime);
                timeView.setText(time);
                avatarView.loadImage(user.headImg,R.drawable.icon_face_default);

            }

        }
    }

    class ArticleViewHolder extends ViewHolder implements View.OnClickListener {

        private RelativeLayout container;
        private TextView titleView;
        private TextView timeView;
        private TextView lookCountView;
        private FrescoImageView coverView;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            lookCountView = (TextView) itemView.findViewById(R.id.tv_look_count);
            coverView = (FrescoImageView)itemView.findViewById(R.id.fiv_cover);
        }

        @Override
        void bind(int postion) {
            bindArticle((BeReadArticle) asModel(ReadMoreArticleAdapter.this.getItem(getBindPosition())));
        }

        public void bindArticle(BeReadArticle article){
            if (article != null) {
                // The holder itself is the click listener; onClick looks the article up again
                // rather than keeping it in a field.
                container.setOnClickListener(this);
                titleView.setText(article.title);
                String date = DateUtils.dealWithDateInArticle(context, article.operateTime);
                timeView.setText(date + "看了");
                // A count is shown only for repeat reads: readNum 1 hides the view and clears its
                // text, readNum 3 shows it with the how_many_count format filled with 3.
                boolean needShowLookCount = article.readNum > 1;
                lookCountView.setVisibility(needShowLookCount ? View.VISIBLE : View.GONE);
                lookCountView.setText(needShowLookCount ? String.format(context.getString(R.string.how_many_count),
                        article.readNum) : "");
                coverView.loadImage(article.cover,R.drawable.pic_main);
            }
        }

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.rl_container:
                    // Skips the click when the bound position is no longer below the current item
                    // count, so a row left over from a longer list never looks up an element past
                    // the end.
                    if (getBindPosition() >= getItemCount()) return;
                    BeReadArticle beReadArticle = (BeReadArticle) ReadMoreArticleAdapter.this.getItem(getBindPosition());
                    if (beReadArticle != null) {
                        // Navigates only when the element is non-null, passing its articleId as
                        // the "id" parameter.
                        Router.forUrl(context, RouterConstants.buildUri("reader/article"))
                                .withString("id",beReadArticle.articleId).navigate();
                    }
                    break;
            }
        }
    }
}
