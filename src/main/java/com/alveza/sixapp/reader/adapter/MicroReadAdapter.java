/*
 * Feeds a reading list built from three kinds of rows: articles, insurance-concept cards, and one
 * row per nested list of masters that scrolls sideways. getItemViewType picks the row kind from
 * the item's runtime class, createItemViewHolder inflates the matching holder, and both bind entry
 * points go through bindItem to the holder's own bind. The mode and channel given at construction
 * never change afterwards, so they decide the layout tweaks, the visible fields and the trace
 * values for every row. A shared ArticlePresenter, when present, records and reports which items
 * were read, so titles can be greyed on click and on rebind.
 */
package com.alveza.sixapp.reader.adapter;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.controller.event.LocalEvent.ReaderShareEvent;
import com.alveza.sixapp.learn.utils.QuestionAnswersUtils;
import com.alveza.sixapp.promotion.utils.PromotionUtils;
import com.alveza.sixapp.reader.ArticlePresenter;
import com.alveza.sixapp.reader.activity.ArticleDetailActivity;
import com.alveza.sixapp.reader.activity.ReaderActivity;
import com.alveza.sixapp.reader.bean.ArticleData;
import com.alveza.sixapp.reader.bean.InsuranceConcept;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterService;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.sixapp.ui.interfaces.SharedListener;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The class type parameter E is only used to cast items in getItemViewType; the rows can hold
 * mixed types within one list.
 */
public class MicroReadAdapter<E> extends MyBaseRecyclerAdapter {
    /**
     * View-type ids returned by getItemViewType and matched in createItemViewHolder; any other id
     * falls through to the base adapter.
     */
    public final int typeArticle = 0;
    public final int typeInsuranceConcept = 1;
    public final int typeMasters = 2;

    /**
     * 头条，保险理念
     */
    public static final int MODE_HEADLINE = 1;
    /**
     * 头条大咖
     */
    public static final int MODE_MASTERS = 2;
    /**
     * 头条理念
     */
    public static final int MODE_CONCEPT = 3;

    /**
     * Set only by the constructors. The single-argument constructor keeps MODE_HEADLINE and leaves
     * channel null.
     */
    private int mode = MODE_HEADLINE;
    private String channel = null;


    /**
     * Both this hook and onBindViewHolder route to bindItem, so a row binds the same way whichever
     * path calls it.
     */
    public void onBindItem(MyViewHolder holder, int position) {
        bindItem((ViewHolder)holder,position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         return createItemViewHolder(parent,viewType);
    }

    /**
     * May be null, in which case read-state tracking and the grey title colour are skipped
     * everywhere.
     */
    private ArticlePresenter presenter = null;

    public MicroReadAdapter(ArticlePresenter presenter) {
        super();
        this.presenter = presenter;
    }

    /**
     * @param mode      MODE_HEADLINE  MODE_MASTERS  MODE_CONCEPT
     */
    public MicroReadAdapter(ArticlePresenter presenter, int mode, String channel) {
        super();
        this.presenter = presenter;
        this.mode = mode;
        this.channel = channel;
    }

    @Override
    protected Animator[] getAnimators(View holder) {
        return new Animator[0];
    }

    /**
     * Chooses the row kind by instanceof in a fixed order: ArticleData gives 0, InsuranceConcept
     * gives 1, any List gives 2, and anything else defers to the base adapter.
     */
    @Override
    public int getItemViewType(int position) {
        E item = (E) getItem(position);
        if (item instanceof ArticleData) {
            return typeArticle;
        } else if (item instanceof InsuranceConcept) {
            return typeInsuranceConcept;
        } else if (item instanceof List) {
            return typeMasters;
        }
        return super.getItemViewType(position);
    }

    /**
     * Each case inflates its layout without attaching it to the parent, as RecyclerView requires.
     * The default case casts the base adapter's holder to this ViewHolder, so a base holder of
     * another class would fail at the cast.
     */
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        switch (viewType) {
            case typeArticle: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_article, parent, false);
                holder = new ArticleViewholder(view);
                break;
            }

            case typeInsuranceConcept: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_insurance_concept, parent, false);
                holder = new InsuranceConceptViewholder(view);
                break;
            }

            case typeMasters: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_masters, parent, false);
                holder = new MastersViewHolder(view);
                break;
            }

            default:
                holder = (ViewHolder)super.onCreateViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    /**
     * Runs the base binding first and only then the row-specific bind, so the base work is done
     * before fields are filled.
     */
    public void bindItem(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind(position);
    }

    /**
     * Base for all row holders. getItem casts the outer adapter's item to M without checking; this
     * holds because getItemViewType only sends items of the matching class to each holder.
     */
    public abstract class ViewHolder<M> extends MyViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(int position);

        public M getItem(int position) {
            return (M)MicroReadAdapter.this.getItem(position);
        }
    }

    /**
     * Hosts a nested horizontal list. The inner adapter is created once per holder and refilled on
     * every bind.
     */
    public class MastersViewHolder extends ViewHolder {
        private RecyclerView recyclerView;
        private MastersAdapter adapter;

        public MastersViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView)itemView.findViewById(R.id.mRecyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // Auto-measure lets the nested list take its height from its children inside the outer
            // row.
            layoutManager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new MastersAdapter(false);
            recyclerView.setAdapter(adapter);
        }

        @Override
        void bind(int position) {
            // The item is the raw List that made getItemViewType return typeMasters; its contents
            // are handed to the inner adapter unchanged.
            List data = (List)getItem(position);
            adapter.replaceItems(data);
        }
    }

    public class InsuranceConceptViewholder extends ViewHolder<InsuranceConcept> {

        private FrescoImageView imageView;

        private TextView titleView;

        private TextView readNumView;
        private ResizeOptions imageSize;
        private TextView descView;
        private View tagView;

        /**
         * Width of the decoded image is the full window width and its height is the dp_94
         * dimension, so Fresco resizes every concept image to that box.
         */
        public InsuranceConceptViewholder(View itemView) {
            super(itemView);
            imageSize = new ResizeOptions(AndroidUtils.getWindowWidth(itemView.getContext()), itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_94));
            imageView = (FrescoImageView)itemView.findViewById(R.id.ivImage);
            titleView = (TextView)itemView.findViewById(R.id.tvTitle);
            readNumView = (TextView)itemView.findViewById(R.id.tvReadNum);
            descView = (TextView)itemView.findViewById(R.id.tvDesc);
            tagView = itemView.findViewById(R.id.iv_tag);
            shareLayer = itemView.findViewById(R.id.mShareLayer);
            shareLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The item is looked up at click time by the bound position, so a recycled
                    // holder shares whatever row it currently shows.
                    InsuranceConcept insuranceConcept = getItem(getBindPosition());
                    // Passes "理念" as type, the list title for the current mode as inner channel,
                    // the constructor channel as outer channel, then 0 and 3 as the share flags.
                    doShare(insuranceConcept, getBindPosition(), "理念", insuranceConcept.id, insuranceConcept.title, insuranceConcept.detailUrl, getListTitle(mode), channel, 0, 3);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    InsuranceConcept insuranceConcept = getItem(getBindPosition());
                    // Opens the detail URL through the router with page_source set, so the target
                    // page can tell the click came from this card.
                    Router.forUrl(v.getContext(), URLUtil.appendParam(insuranceConcept.detailUrl, "page_source", "page_source_insurance_concept")).navigate();
                    // Marks the item read and greys the title at once, without waiting for a
                    // rebind; with no presenter neither happens.
                    if (presenter != null) {
                        presenter.markArticleReaded(insuranceConcept.id);
                        titleView.setTextColor(ContextCompat.getColor(v.getContext(), R.color.listItem_flag_color));
                    }
                    // The click trace is only sent in headline mode; it passes the item id, the
                    // reader screen's route URL and the detail URL.
                    if (mode == MODE_HEADLINE) {
                        analy(insuranceConcept.id, RouterService.findUrl(ReaderActivity.class.getName()), insuranceConcept.detailUrl);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            };
            itemView.setOnClickListener(onClickListener);
            // Headline rows get their own title and read-count margins. Since mode never changes
            // after construction, this runs once per holder and needs no undo on rebind.
            if (mode == MODE_HEADLINE) {
                RelativeLayout.LayoutParams lpTitle = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
                lpTitle.topMargin = itemView.getResources().getDimensionPixelSize(R.dimen.dp_13);
                titleView.setLayoutParams(lpTitle);

                RelativeLayout.LayoutParams lpreadNumView = (RelativeLayout.LayoutParams)readNumView.getLayoutParams();
                lpreadNumView.topMargin = itemView.getResources().getDimensionPixelSize(R.dimen.dp_15);
                lpreadNumView.bottomMargin = itemView.getResources().getDimensionPixelSize(R.dimen.dp_18);
                readNumView.setLayoutParams(lpreadNumView);
            }
        }

        /**
         * Empty body; its annotations carry the event name and the three parameter names for this
         * click.
         */
        @EventTrace("app-headline_recommend_idea_click")
        private void analy(@EventTraceParam("id") String id, @EventTraceParam("from") String from, @EventTraceParam("to") String to) {
        }

        /**
         * The body builds and shows the share dialog; the annotations tie each argument to a trace
         * key, and some arguments such as xrkIsShare are used only through those keys.
         */
        @SensorsTrace(value = "share_click")
        @EventTrace("app_headline_idea_quick_share")
        private void doShare(InsuranceConcept insuranceConcept,
                             @EventTraceParam(value = "position", isValueAutoPlusOne = true) int position,
                             @SensorsTraceParam("type") String type,
                             @EventTraceParam(value = "id") @SensorsTraceParam("object_id") String objectId,
                             @SensorsTraceParam("object_name") String objectName,
                             @EventTraceParam(value = "to") @SensorsTraceParam("url") String url,
                             @SensorsTraceParam("inner_channel") String innerChannel,
                             @SensorsTraceParam("outer_channel") String outerChannel,
                             @SensorsTraceParam("xrk_is_share") int xrkIsShare,
                             @SensorsTraceParam("share_type") int shareType) {
            // The dialog is built against the item view's context cast to Activity, so this holder
            // must sit in an Activity-hosted list.
            ShareDialog dialog = new ShareDialog.Builder()
                    .setImageUrl(insuranceConcept.imageUrl)
                    .setUrl(insuranceConcept.detailUrl)
                    .setLink(insuranceConcept.title) // setLink fills the share title in this Builder
                    .setDescription(insuranceConcept.description)
                    .setTraceParams(type, objectId, objectName, null, url, innerChannel, outerChannel, shareType)
                    .build((Activity)itemView.getContext());
            // Only onStart does any work here; success, cancel and failure are ignored.
            dialog.setSharedListener(new SharedListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onFail() {

                }

                @Override
                public void onStart() {
                    PromotionUtils.onShareStart(0, 2);
                }
            });
            dialog.show();
        }

        @Override
        void bind(int position) {
            // Description is hidden in headline mode, and the tag shows only in concept mode for
            // the first two rows, e.g. position 1 shows it and position 2 hides it.
            InsuranceConcept insuranceConcept = getItem(position);
            descView.setText(insuranceConcept.description);
            descView.setVisibility(mode == MODE_HEADLINE ? View.GONE : View.VISIBLE);
            tagView.setVisibility(mode == MODE_CONCEPT && (position == 0 || position == 1) ? View.VISIBLE : View.GONE);
            imageView.setResizeOptions(imageSize);
            imageView.loadImage(insuranceConcept.imageUrl);
            titleView.setText(insuranceConcept.title);
            // Shows the read count with a plus sign after it, e.g. readNum 250 gives "阅读数 250+".
            readNumView.setText("阅读数 " + insuranceConcept.readNum + "+");
            // Rebinding restores the grey or black title colour from the presenter, so the colour
            // set on click survives recycling.
            titleView.setTextColor(ContextCompat.getColor(itemView.getContext(), (presenter != null && presenter.isArticleReaded(insuranceConcept.id)) ? R.color.listItem_flag_color : R.color.text_black));
        }

        private View shareLayer;
    }

    /**
     * Article row. Clicking the row opens the detail screen; clicking the share area opens a share
     * dialog.
     */
    public class ArticleViewholder extends ViewHolder<ArticleData> {

        private View shareLayout;
        private TextView titleView;

        private ImageView tagView;

        private FrescoImageView coverView;

        private TextView nameView;

        private ImageView authIcon;

        private ResizeOptions coverSize;

        /**
         * Taken once from the item view's context; doShare builds its dialog against it.
         */
        private Activity activity;

        public ArticleViewholder(View itemView) {
            super(itemView);
            activity = (Activity)itemView.getContext();
            titleView = (TextView)itemView.findViewById(R.id.tv_title);
            shareLayout = itemView.findViewById(R.id.rl_share);
            coverView = (FrescoImageView)itemView.findViewById(R.id.iv_cover);
            authIcon = (ImageView)itemView.findViewById(R.id.ivAuth);
            nameView = (TextView)itemView.findViewById(R.id.tvName);
            tagView = (ImageView)itemView.findViewById(R.id.ivTag);

            // Cover images are decoded at dp_80 by dp_68; the size is set once here and reused by
            // every bind.
            coverSize = new ResizeOptions(coverView.getResources().getDimensionPixelSize(R.dimen.dp_80), coverView.getResources().getDimensionPixelSize(R.dimen.dp_68));
            coverView.setResizeOptions(coverSize);

            View.OnClickListener listener_article = new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Headline mode sends the click trace directly; masters mode instead puts id,
                    // position and master id into a map that travels with the Intent. Both pass
                    // the bind position minus one, e.g. row 3 is passed as 2.
                    ArticleData articleData = getItem(getBindPosition());
                    HashMap<String, Object> hashMap = null;
                    if (mode == MODE_HEADLINE) {
                        analyAllArticleClick(articleData.getId(), getBindPosition() - 1);
                    } else if (mode == MODE_MASTERS) {
                        hashMap = new HashMap<>();
                        hashMap.put("id", articleData.getId());
                        hashMap.put("position", getBindPosition() - 1);
                        hashMap.put("from", articleData.getMasterId());
                    }
                    // The detail screen gets the article id and a fixed f_source value, plus the
                    // trace map only when one was built in masters mode.
                    Intent intent = new Intent(v.getContext(), ArticleDetailActivity.class);
                    intent.putExtra("articleId", articleData.getId());
                    intent.putExtra("f_source", "app_reader_articlelist");
                    if (hashMap != null) {
                        intent.putExtra("param_analy_params", hashMap);
                    }
                    v.getContext().startActivity(intent);
                    // As with concept cards, the title turns grey at once only when a presenter
                    // exists.
                    if (presenter != null) {
                        presenter.markArticleReaded(articleData.getId());
                        titleView.setTextColor(ContextCompat.getColor(v.getContext(), R.color.listItem_flag_color));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            };
            itemView.setOnClickListener(listener_article);

            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Stops before building the share dialog when the hosting Activity is already
                    // finishing.
                    if (((Activity)v.getContext()).isFinishing()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    ArticleData articleData = getItem(getBindPosition());
                    // Passes true for fromAll, "文章" as type, the mode's list title as page title,
                    // the channel as outer channel and the cover URL as url.
                    doShare(articleData, getBindPosition(), true, "文章", articleData.getId(), articleData.getTitle(), getListTitle(mode), channel, articleData.getCoverUrl(), 0, 3);
                }
            });
        }

        /**
         * Empty body; its annotations carry the trace event and its id and position keys.
         */
        @EventTrace("app-reader-articlelist")
        private void analyAllArticleClick(@EventTraceParam("id") String id, @EventTraceParam(value = "position", isValueAutoPlusOne = true) int position) {

        }

        /**
         * The fromAll flag is mapped through the selector to one of its two strings for the from
         * key.
         */
        @EventTrace("app-reader-quick-share")
        @SensorsTrace(value = "share_click")
        private void doShare(ArticleData articleData,
                             @EventTraceParam(value = "position", isValueAutoPlusOne = true) int position,
                             @EventTraceParam(value = "from", selector = {"app-articlelist-reader", "app-recommend-reader"}) boolean fromAll,
                             @SensorsTraceParam("type") String type,
                             @EventTraceParam(value = "to")
                             @SensorsTraceParam("object_id") final String objectId,
                             @SensorsTraceParam("object_name") String objectName,
                             @SensorsTraceParam("title") String pageTitle,
                             @SensorsTraceParam("outer_channel") String outerChannel,
                             @SensorsTraceParam("url") String url,
                             @SensorsTraceParam("xrk_is_share") int xrkIsShare,
                             @SensorsTraceParam("share_type") int shareType) {
            // The dialog is keyed by article id and the article share type, so unlike concept
            // cards no image, URL or text is set here.
            ShareDialog dialog = new ShareDialog.Builder()
                    .setArticleId(articleData.getId())
                    .setShareType(ShareProxy.ShareType.ARTICLE)
                    .setTraceParams(type, objectId, objectName, pageTitle, url, null, outerChannel, shareType)
                    .build(activity);
            dialog.setSharedListener(new SharedListener() {
                @Override
                public void onSuccess() {
                    // Success posts a ReaderShareEvent with the article id, which lets other
                    // EventBus subscribers react to the completed share.
                    EventBus.getDefault().post(new ReaderShareEvent(objectId, ReaderShareEvent.State.SUCCESS));
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onFail() {

                }

                @Override
                public void onStart() {
                    PromotionUtils.onShareStart(0, 2);
                }
            });
            dialog.show();
        }

        @Override
        void bind(int position) {
            // Title colour is recomputed from the presenter on every bind, so read state survives
            // recycling.
            ArticleData articleData = getItem(position);
            titleView.setText(articleData.getTitle());
            titleView.setTextColor(ContextCompat.getColor(itemView.getContext(), (presenter != null && presenter.isArticleReaded(articleData.getId())) ? R.color.listItem_flag_color : R.color.text_black));
            coverView.loadImageWithPlaceholder(articleData.getCoverUrl(), R.drawable.pic_main);
            // Outside masters mode the name line shows the abbreviated master name and the auth
            // icon, which hides when the master id is "-1".
            if (mode != MODE_MASTERS) {
                nameView.setText(QuestionAnswersUtils.abbreviateGbk(articleData.getMasterName()));
                authIcon.setVisibility("-1".equals(articleData.getMasterId()) ? View.GONE : View.VISIBLE);
            } else {
                authIcon.setVisibility(View.GONE);
                // Counts below 100000 appear as is and larger ones collapse, e.g. 99999 shows
                // "99999" and 150000 shows "100000+".
                String readNumText = articleData.getReadNum() < 100000 ? String.valueOf(articleData.getReadNum()) : "100000+";
                // The line joins the formatted creation date, two spaces and the read count, e.g.
                // "… 520阅读".
                nameView.setText(DateUtils.dealWithDateInArticle(itemView.getContext(), articleData.getCreateTime()) + "  " + readNumText + "阅读");
            }
            // Only in headline mode are the tags set: row 0 gets the hot icon, row 1 the second
            // icon, all later rows hide it.
            if (mode == MODE_HEADLINE) {
                if (getBindPosition() == 0) {
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setImageResource(R.drawable.icon_reader_hot);
                } else if (getBindPosition() == 1) {
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setImageResource(R.drawable.icon_reader_zhuan);
                } else {
                    tagView.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Maps each mode to its list title for the share traces; any other mode value yields null.
     */
    private String getListTitle(int mode) {
        String title = null;
        switch (mode) {
            case MODE_HEADLINE:
                title = "头条推荐列表";
                break;
            case MODE_MASTERS:
                title = "大咖文章列表";
                break;
            case MODE_CONCEPT:
                title = "头条理念列表";
                break;
        }
        return title;
    }

}
