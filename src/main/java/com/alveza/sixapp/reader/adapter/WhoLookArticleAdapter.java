/*
 * Fills a RecyclerView with a mixed list whose row kind comes from the runtime class of each
 * element: a WhoLookArticleListDTO becomes the article header (TYPE_USER), an Integer the count
 * row, and each WhoLookArticleListDTO.Record a reader row (TYPE_ARTICLE). getItemViewType maps the
 * element to a constant, createItemViewHolder builds the matching holder, and bindItem runs the
 * base binding and then the holder's own bind, which reads its element again at getBindPosition().
 * Tapping the header opens the article, tapping a reader opens that reader's record list by
 * openId, and the open-WeChat button copies the nickname, shows a toast, launches WeChat and calls
 * the tracking method.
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

import com.alveza.base.util.ClipBoardUtils;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.WhoLookArticleListDTO;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.ToastUtil;
import com.alveza.sixapp.util.WeChatUtils;

public class WhoLookArticleAdapter<T> extends MyBaseRecyclerAdapter {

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
     * Both bind entry points cast to this adapter's ViewHolder and share bindItem.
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

    public WhoLookArticleAdapter(Context context) {
        this.context = context;
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        ViewHolder viewHolder;
        if (viewType == TYPE_USER) {
            // TYPE_USER is the type given to the WhoLookArticleListDTO element, so it gets the
            // article header layout and ArticleViewHolder.
            viewHolder = new ArticleViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_who_look_article_header, parent, false));
        } else if (viewType == TYPE_COUNT) {
            viewHolder = new CountViewHolder (LayoutInflater.from(context)
                    .inflate(R.layout.item_be_read_count, parent, false));
        } else if (viewType == TYPE_ARTICLE) {
            // TYPE_ARTICLE is the type given to Record elements, so each reader row uses the
            // reader layout with UserViewHolder.
            viewHolder = new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.item_article_reader, parent, false));
        } else {
            // Unknown types fall back to the base holder, which must still cast to this adapter's
            // ViewHolder.
            viewHolder = (ViewHolder) super.onCreateViewHolder(parent, viewType);
        }

        return viewHolder;
    }

    public void bindItem(ViewHolder holder, int position) {
        // The base binding runs before the holder fills its own views.
        super.onBindViewHolder(holder, position);
        holder.bind(position);
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // T is erased, so this cast checks nothing; the instanceof chain below decides by the
        // element's real class.
        T item = (T) getItem(position);
        if (item instanceof WhoLookArticleListDTO) {
            viewType = TYPE_USER;
        } else if (item instanceof Integer) {
            viewType = TYPE_COUNT;
        } else if (item instanceof WhoLookArticleListDTO.Record) {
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
         * Implementations ignore the argument and fetch their element through getBindPosition().
         */
        abstract void bind(int postion);

    }

    class CountViewHolder extends ViewHolder {

        private TextView countView;

        CountViewHolder(View itemView) {
            super(itemView);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
        }

        @Override
        void bind(int postion) {
            // The cast throws for a non-Integer element, so only Integer elements may map to
            // TYPE_COUNT.
            setCount((Integer) asModel(WhoLookArticleAdapter.this.getItem(getBindPosition())));
        }

        public void setCount(int count) {
            // The markup wraps the count in a colored font tag and breaks the line with br; with
            // count 5 the number 5 appears colored and the sentence continues on a second line.
            String text = "有<font color='#F34949'>" + count + "</font>个微信用户看了文章<br/>在微信搜索昵称就可以找到Ta，快去跟踪销售吧";
            countView.setText(Html.fromHtml(text));
        }
    }

    class UserViewHolder extends ViewHolder implements View.OnClickListener {

        private RelativeLayout container;
        private TextView nameView;
        private FrescoImageView avatarView;
        private ImageView sexView;
        private TextView timeView;
        private TextView shareToView;
        private TextView lookCountView;
        private TextView openWxView;

        // Tracking is done by the @SensorsTrace aspect
        @SensorsTrace("button_click")
        private void analyButtonClick(@SensorsTraceParam("title") String title, @SensorsTraceParam("object_name") String objectName) {
        }

        @EventTrace("app-article_reader_list_click")
        private void toOtherArticleList(String openId) {
            // Opens the reader/otherrecord route with the reader's openId under the "openid" key.
            Router.forUrl(context, RouterConstants.buildUri("reader/otherrecord")).withString("openid",openId).navigate();
        }

        UserViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            nameView = (TextView)itemView.findViewById(R.id.tv_user_name);
            timeView = (TextView)itemView.findViewById(R.id.tv_time);
            shareToView = (TextView) itemView.findViewById(R.id.tv_share_to);
            lookCountView = (TextView) itemView.findViewById(R.id.tv_look_count);
            openWxView = (TextView) itemView.findViewById(R.id.tv_open_wx);
            sexView = (ImageView)itemView.findViewById(R.id.iv_sex);
            avatarView = (FrescoImageView)itemView.findViewById(R.id.fiv_user_img);
        }

        @Override
        void bind(int postion) {
            bindRecord((WhoLookArticleListDTO.Record) asModel(WhoLookArticleAdapter.this.getItem(getBindPosition())));
        }

        public void bindRecord(WhoLookArticleListDTO.Record record) {
            if (record != null) {
                // Both clickable views share this holder as listener, and onClick tells them apart
                // by view id.
                container.setOnClickListener(this);
                openWxView.setOnClickListener(this);
                // The nickname goes through StringUtils.getLimitString with a limit of 10 before
                // it is shown.
                nameView.setText(StringUtils.getLimitString(10, record.nickName));
                // Sex values other than "1" or "2", including null, show a transparent resource.
                sexView.setImageResource("1".equals(record.sex)? R.drawable.ico_weixin_male:"2".equals(record.sex)?R.drawable.ico_weixin_female:R.color.transparent);//1:男 2女
                timeView.setText(DateUtils.dealWithDateInArticle(context, record.operateTime));
                // The share-to view is hidden on every bind, so this reader layout never shows it
                // here.
                shareToView.setVisibility(View.GONE);
                // The text is always set, but it is visible only when readNum is above 1; readNum
                // 1 keeps it GONE.
                lookCountView.setText(String.format(context.getString(R.string.how_many_count),
                        record.readNum));
                lookCountView.setVisibility(record.readNum > 1 ? View.VISIBLE : View.GONE);
                avatarView.loadImage(record.headImg,R.drawable.icon_face_default);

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
                    WhoLookArticleListDTO.Record record = (WhoLookArticleListDTO.Record) WhoLookArticleAdapter.this.getItem(getBindPosition());
                    if (record != null) {
                        toOtherArticleList(record.openId);
                    }
                    break;
                case R.id.tv_open_wx:
                    if (getBindPosition() >= getItemCount()) return;
                    record = (WhoLookArticleListDTO.Record) WhoLookArticleAdapter.this.getItem(getBindPosition());
                    if (record != null) {
                        // An empty nickname is not copied, but the toast, the WeChat launch and
                        // the tracking call still happen for any non-null record.
                        if (StringUtils.isNotEmpty(record.nickName)) {
                            ClipBoardUtils.copy(v.getContext(), record.nickName);
                        }
                        ToastUtil.show(context, "微信昵称已复制\n去微信粘贴昵称搜索Ta吧", 1);
                        WeChatUtils.openWeChat(context);
                        // Called last, after WeChat has been asked to open, with fixed title and
                        // object-name values.
                        analyButtonClick("谁看了我", "去微信找Ta");
                    }
                    break;
            }
        }
    }

    class ArticleViewHolder extends ViewHolder implements View.OnClickListener {

        private RelativeLayout container;
        private TextView titleView;
        private TextView timeView;

        private FrescoImageView coverView;

        ArticleViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            coverView = (FrescoImageView) itemView.findViewById(R.id.fiv_cover);
        }

        @Override
        void bind(int postion) {
            // The header's model is the WhoLookArticleListDTO element itself, not one of its
            // records.
            bindArticle((WhoLookArticleListDTO) asModel(WhoLookArticleAdapter.this.getItem(getBindPosition())));
        }

        public void bindArticle(WhoLookArticleListDTO articleDto){
            if (articleDto != null) {
                container.setOnClickListener(this);
                titleView.setText(articleDto.articleTitle);
                // The header shows the article's shareTime, formatted by DateUtils.
                String date = DateUtils.dealWithDateInArticle(context, articleDto.shareTime);
                timeView.setText(date);
                coverView.loadImage(articleDto.articleCover, R.drawable.pic_main);
            }
        }

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.rl_container:
                    // The same bound-position check as in the reader rows guards the header
                    // lookup.
                    if (getBindPosition() >= getItemCount()) return;
                    WhoLookArticleListDTO articleDto = (WhoLookArticleListDTO) WhoLookArticleAdapter.this.getItem(getBindPosition());
                    if (articleDto != null) {
                        // Navigates only for a non-null element, passing its articleId as the "id"
                        // parameter.
                        Router.forUrl(context, RouterConstants.buildUri("reader/article"))
                                .withString("id",articleDto.articleId).navigate();
                    }
                    break;
            }
        }
    }
}
