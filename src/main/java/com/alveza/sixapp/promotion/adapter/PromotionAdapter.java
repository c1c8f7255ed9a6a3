/*
 * Drives a RecyclerView list of Promotion items in which the inner ViewHolder shows one of its
 * poster, link-card, video or multi-image layouts according to the item's numeric type, and wires
 * each button to a navigation, share, save or reward flow. Page-level state lives on the adapter
 * and is read by every holder at click time: page type and channel strings, the visiting card and
 * PromotionSwitches from updateVisitingCard, the share, reward, poster and watermark presenters,
 * and the reward dialogs. VIP items pass through a reward payment before the requested action
 * resumes. A successful reward posts a PromotionUpdateEvent, and onEvent, subscribed through
 * EventBus only while the adapter is attached, marks the matching row as paid. Video rows are
 * downloaded to the app cache, checked against the item's MD5 sign and recorded in a VideoInfo
 * table before they are played inline or copied, watermarked when enabled, to the album.
 */
package com.alveza.sixapp.promotion.adapter;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Task;

import com.dueeeke.videoplayer.player.VideoView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.ClipBoardUtils;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.FileUtils;
import com.alveza.base.util.ImageUtils;
import com.alveza.base.util.LogUtil;
import com.alveza.base.util.MD5Utils;
import com.alveza.base.util.SaveUtils;
import com.alveza.base.util.SettingsCompat;
import com.alveza.base.util.SharePlatForm;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.EventTraceSelector;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.modvideo.data.CommonDaoUtils;
import com.alveza.modvideo.data.DaoUtilsStore;
import com.alveza.modvideo.data.VideoInfo;
import com.alveza.modvideo.download.VideoDownloadTaskManager;
import com.alveza.modvideo.editer.mediacodec.VideoClipper;
import com.alveza.modvideo.widget.MovieProgressBar;
import com.alveza.modvideo.widget.RateFrameLayout;
import com.alveza.pay.XrkPayManager;
import com.alveza.sensor.bean.SaMaterialData;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.bean.Permissions;
import com.alveza.sixapp.common.DividerItemDecoration;
import com.alveza.sixapp.data.Cache;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.entity.MaterialShareRequest;
import com.alveza.sixapp.entity.PictureShow;
import com.alveza.sixapp.entity.SensorsShareData;
import com.alveza.sixapp.entity.VisitingCard;
import com.alveza.sixapp.learn.event.ViewDealEvent;
import com.alveza.sixapp.learn.utils.QuestionAnswersUtils;
import com.alveza.sixapp.managers.AdvDialogManager;
import com.alveza.sixapp.managers.OpenActivityManager;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.poster.fragment.SharePosterDialog;
import com.alveza.sixapp.poster.interfaces.IPosterLoadMore;
import com.alveza.sixapp.poster.interfaces.PosterLoadView;
import com.alveza.sixapp.poster.presenter.SharePosterPresenter;
import com.alveza.sixapp.promotion.bean.Promotion;
import com.alveza.sixapp.promotion.bean.PromotionSwitches;
import com.alveza.sixapp.promotion.bean.SensorsPromotionData;
import com.alveza.sixapp.promotion.bean.ShareRecordDTO;
import com.alveza.sixapp.promotion.event.PromotionUpdateEvent;
import com.alveza.sixapp.promotion.interfaces.IPromotionRewardView;
import com.alveza.sixapp.promotion.interfaces.IPromotionShareView;
import com.alveza.sixapp.promotion.interfaces.PromotionTypes;
import com.alveza.sixapp.promotion.presenter.PromotionRewardPresenter;
import com.alveza.sixapp.promotion.presenter.PromotionSharePresenter;
import com.alveza.sixapp.promotion.presenter.PromotionVisitingCardCombinePresenter;
import com.alveza.sixapp.promotion.presenter.PromotionWaterMarkPresenter;
import com.alveza.sixapp.promotion.utils.PromotionUtils;
import com.alveza.sixapp.promotion.widget.PromotionDaysWaterMarkView;
import com.alveza.sixapp.promotion.widget.PromotionPersonalWaterMarkView;
import com.alveza.sixapp.promotion.widget.PromotionRewardConfirmDialog;
import com.alveza.sixapp.promotion.widget.PromotionRewardDialog;
import com.alveza.sixapp.promotion.widget.PromotionRewardSuccessDialog;
import com.alveza.sixapp.promotion.widget.PromotionRewardTipsDialog;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.dialog.DownloadDialog;
import com.alveza.sixapp.ui.dialog.LoadingDialog;
import com.alveza.sixapp.ui.dialog.LoginTipsDialog;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.sixapp.ui.dialog.TipsDialog;
import com.alveza.sixapp.ui.dialog.TipsWithAdvDialog;
import com.alveza.sixapp.ui.interfaces.SharedListener;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.XRecyclerView.NoScrollRecyclerView;
import com.alveza.sixapp.util.NetWorkUtils.NetworkUtils;
import com.alveza.sixapp.util.SensorAnalyUtils;
import com.alveza.sixapp.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Rows are Promotion objects kept by MyBaseRecyclerAdapter. Every holder resolves its row through
 * getItem(getBindPosition()) at the moment a click or callback arrives, not at bind time, so a
 * recycled holder needs no re-wiring; a callback that arrives after the list changed acts on
 * whatever item now sits at that index.
 */
public class PromotionAdapter extends MyBaseRecyclerAdapter<Promotion,PromotionAdapter.ViewHolder> {
    /**
     * Page key compared against "recommend", "poster", "headline", "product", "search",
     * "publisher" and "Landing_page". It picks the source label and analytics material type, hides
     * the share-info line on "search", and through PromotionTypes.isSpecialType decides whether
     * watermarks and visiting cards are applied.
     */
    private String pageType;
    /**
     * Sent as the "type" property of element tracking and used as the source and fallback material
     * type in every SensorsPromotionData built here while material is null.
     */
    private String pageSource;
    /**
     * Only set through the four-argument constructor; getSourceLabel returns it for the "search"
     * page and it is passed into share and element tracking.
     */
    private String innerChannel;// inner_channel
    /**
     * Appended as the outer_channel query parameter to every URL opened or shared and also passed
     * as a router extra; setOuterChannel replaces it, so later clicks pick up the new value
     * without a rebind.
     */
    private String outerChannel;// outer_channel
    /**
     * Used as the title in SensorsPromotionData whenever material is null, and as the sensors
     * source of share dialogs and of the missing-app exposure event.
     */
    private String sensorsSource;
    /**
     * Passed as the "status" property of doShare and of the analyAppClick calls in bindItem.
     */
    private String shareTag;
    /**
     * When set, its title, type and position replace sensorsSource, pageSource and null in every
     * SensorsPromotionData built by the holders.
     */
    private SaMaterialData material;
    /**
     * Created in the constructor; each ViewHolder constructor calls setView on it with itself, and
     * the holders call share(...) on it after a save or share finishes.
     */
    private PromotionSharePresenter sharePresenter;
    /**
     * Shared by all rows; click handlers call setView(holder) before a reward flow so its
     * callbacks (showRewardDialog, showRewardSuccessDialog and the rest) reach the holder that was
     * clicked.
     */
    private PromotionRewardPresenter rewardPresenter;
    /**
     * Created lazily by initPosterPresenter on the first one-key share of a poster or quote item;
     * its callbacks are forwarded to whatever posterListener holds at that moment.
     */
    private SharePosterPresenter posterPresenter;
    /**
     * Only created by updateVisitingCard once both a card and switches arrive; while it is null
     * every watermark path falls back to the plain image or video.
     */
    private PromotionVisitingCardCombinePresenter visitingCardPresenter;
    /**
     * Holds the texts drawn into the days watermark views; bindItem and the save paths treat a
     * null card as "no visiting card".
     */
    private VisitingCard visitingCard = null;
    /**
     * Reassigned from AccountManager in bindItem each time watermarks are configured and read only
     * there.
     */
    private Account account = null;
    /**
     * Feature switches for the card text and watermarks; status == 1 together with hasContent()
     * enables the card text line and its addition to copied text.
     */
    private PromotionSwitches switches = null;
    /**
     * One reward picker shared by all rows; showRewardDialog dismisses the previous one before
     * creating a new one, and release() dismisses it.
     */
    private PromotionRewardDialog rewardDialog;
    /**
     * Confirmation dialog shown while a payment is checked; reused across rows and dropped when a
     * result arrives or on release().
     */
    private PromotionRewardConfirmDialog rewardConfirmDialog;
    /**
     * When true, a non-VIP save or share by a logged-out user first shows LoginTipsDialog, whose
     * left button continues anyway and whose right button opens login.
     */
    private boolean loginTipsEnabled = true;
    // 默认折叠的最大行数
    private int collapsedMaxLines = 6;
    /**
     * When false, bindItem skips all the per-button analyAppClick calls.
     */
    private boolean trackClicks = true;
    /**
     * Set by every ViewHolder constructor from whether the package checked there is installed;
     * saveVideo refuses to share while false, and bindItem picks the enabled or disabled
     * background of the share-video button from it.
     */
    private boolean douyinInstalled = false;
    /**
     * Target of posterPresenter callbacks. Each one-key poster share replaces it after marking the
     * previous one as loading, so that listener's canShare() turns false and a late result from
     * the older request is ignored.
     */
    private OnLoadPosterListener posterListener;
    /**
     * VideoInfo rows looked up by URL; a row is written only after a fresh download passed the MD5
     * check, and deleteVideoFile removes it again when playback or a download fails.
     */
    private CommonDaoUtils<VideoInfo> videoInfoDao = DaoUtilsStore.getInstance().getStore();
    /**
     * Receives the frame, the local file path and the holder's state listener when an inline
     * (non-auto-save) download completes; with no listener set the finished download is not
     * played.
     */
    private PlayActionListener playActionListener;
    /**
     * Notified before each action with a button id: 1 for content, poster and full-screen play, 2
     * for one-key share, 3 for save video, 4 for save images and 5 for share video.
     */
    private ItemClickListener itemClickListener4;
    /**
     * Named codes for item types 1 to 5; elsewhere the class compares getType() with literals,
     * where per getTypeName 6 is a single uploaded image, 7 a music card, 8 a short video, 9 an
     * animation and 10 multiple uploaded images.
     */
    public static final int TYPE_POSTER = 1;
    public static final int TYPE_QUOTE = 2;
    public static final int TYPE_ARTICLE = 3;
    public static final int TYPE_IDEA = 4;
    public static final int TYPE_PRODUCT = 5;

    /**
     * Abstract callback owned by the adapter; mLoading works as a "finished or outdated" flag that
     * the anonymous subclass in shareOneKey checks before acting, since a poster request cannot be
     * withdrawn from the presenter.
     */
    public abstract class OnLoadPosterListener {
        boolean mLoading;

        public void setLoading(boolean loading) {
            this.mLoading = loading;
        }

        public boolean isLoading() {
            return this.mLoading;
        }

        /**
         * Called from showBitmap of the PosterLoadView; onPosterFailed is reached from
         * showLoadState and onPosterCancelled from showPosterProgress, which shareOneKey uses to
         * show a loading indicator.
         */
        abstract void onPosterLoaded(Bitmap bitmap);

        abstract void onPosterFailed();

        abstract void onPosterCancelled();
    }

    /**
     * Leaves innerChannel null, so on the "search" page getSourceLabel also returns null.
     */
    public PromotionAdapter(String pageType, String source, String outerChannel) {
        this(pageType, source, outerChannel, null);
    }

    /**
     * The share and reward presenters are created here for the adapter's whole life; the poster
     * and visiting-card presenters are created later on demand.
     */
    public PromotionAdapter(String pageType, String source, String outerChannel, String innerChannel) {
        this.pageType = pageType;
        this.pageSource = source;
        this.outerChannel = outerChannel;
        this.innerChannel = innerChannel;
        this.sharePresenter = new PromotionSharePresenter();
        this.rewardPresenter = new PromotionRewardPresenter();
    }

    public void setSensorsSource(String sensorsSource) {
        this.sensorsSource = sensorsSource;
    }

    public void setTrackClicks(boolean trackClicks) {
        this.trackClicks = trackClicks;
    }

    public void setCollapsedMaxLines(int lines) {
        this.collapsedMaxLines = lines;
    }

    /**
     * Does nothing when no reward order is pending. The second hasOrder check inside the delayed
     * task skips the query when release() or a dismissed confirm dialog cleared the order during
     * the 1000 ms wait.
     */
    public void retryRewardQuery() {
        if (rewardPresenter != null && rewardPresenter.hasOrder()) {
            TaskExecutor.scheduleTaskOnUiThread(1000L, () -> {
                if (rewardPresenter != null && rewardPresenter.hasOrder()) {
                    rewardPresenter.showRewardResult();
                }
            });
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout whatever the viewType, so each holder carries all
        // variants and bindItem switches their visibility per item.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotion_list, parent, false);
        return new ViewHolder(view);
    }

    public void setLoginTipsEnabled(boolean enabled) {
        this.loginTipsEnabled = enabled;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Paired with the unregister in onDetachedFromRecyclerView; EventBus rejects registering
        // the same subscriber twice, so the adapter must be attached to one RecyclerView at a
        // time.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Marks the row of a rewarded material as paid. The event's position is trusted only when it
     * is in range and the row there carries the same material id; otherwise the list is searched.
     * Example: an event for material "m7" at position 3 after the list shifted "m7" to 5 fails the
     * id check at 3, and refreshPromotionById updates index 5.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//UI线程
    public void onEvent(PromotionUpdateEvent event) {
        // Events without a promotion or data are dropped, since the material id is needed for both
        // the direct and the search path.
        if (event == null || event.promotion == null || event.promotion.getData() == null) {
            return;
        }
        if (event.position >= 0 && event.position <= getItemCount() - 1) {
            Promotion promotion = getItem(event.position);
            if (promotion != null && promotion.getData() != null && !StringUtils.isEmpty(promotion.getData().getMaterialId()) &&
                    promotion.getData().getMaterialId().equals(event.promotion.getData().getMaterialId())) {
                // 1 is the value that copyPromotionText, saveVideo and the reward handlers read as
                // "rewarded", so the row stops asking for payment.
                promotion.getData().setPaymentStatus(1);
                // The promotion is passed as a partial-update payload, then the whole list is
                // rebound.
                notifyItemChanged(event.position, promotion);
                notifyDataSetChanged();
            } else {
                refreshPromotionById(getItems(), event.promotion.getData().getMaterialId());
            }
        } else {
            refreshPromotionById(getItems(), event.promotion.getData().getMaterialId());
        }
    }

    /**
     * Finds the first row whose material id matches on a background thread, wraps its index in a
     * PromotionUpdateEvent, and applies the paid status and notifications in the UI-thread
     * continuation. Returns without work on an empty list or empty id; only the first match is
     * updated, and a miss returns null so the continuation stops.
     */
    private void refreshPromotionById(List<Promotion> promotions, String materialId) {
        if (promotions == null || promotions.isEmpty() || StringUtils.isEmpty(materialId)) {
            return;
        }
        Task.callInBackground(() -> {
            for (int i = 0; i < promotions.size(); i++) {
                Promotion promotion1 = promotions.get(i);
                if (promotion1.getData() != null && materialId.equals(promotion1.getData().getMaterialId())) {
                    return new PromotionUpdateEvent(promotion1, i);
                }
            }
            return null;
        }).continueWith(task -> {
            PromotionUpdateEvent event = task.getResult();
            if (event == null || event.promotion == null || event.promotion.getData() == null) {
                return null;
            }
            event.promotion.getData().setPaymentStatus(1);
            notifyItemChanged(event.position, event.promotion);
            notifyDataSetChanged();
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Display and tracking name of an item type; for types 6 and 10 the name changes when pageType
     * is "Landing_page". Unknown types return null, which then flows into tracking properties as
     * null.
     */
    public String getTypeName(int type) {
        switch (type) {
            case 1:
                return "海报";
            case 2:
                return "金句";
            case 3:
                return "文章";
            case 4:
                return "理念";
            case 5:
                return "商品";
            case 6:
                return "Landing_page".equals(pageType) ? "自上传落地页" : "自上传";
            case 7:
                return "音乐贺卡";
            case 8:
                return "小视频";
            case 9:
                return "动画";
            case 10:
                return "Landing_page".equals(pageType) ? "自上传落地页" : "多图自上传";
        }
        return null;
    }

    /**
     * pageType must not be null: a Java switch on a null String throws NullPointerException. The
     * parameter shadows the field, and every caller here passes the field. Unlisted pages return
     * null, which then goes out as the inner_channel extra.
     */
    public String getSourceLabel(String pageType) {
        switch (pageType) {
            case "recommend":
                return "每天展业-推荐";
            case "poster":
                return "每天展业-海报";
            case "headline":
                return "每天展业-头条";
            case "product":
                return "每天展业-产品";
            case "search":
                return innerChannel;
            default:
                return null;
        }
    }

    /**
     * Keys are the share-dialog codes handed to showShareDialog, not item types (code 4 here is
     * the multi-image save, while item type 4 is an idea). Codes outside 1 to 6 give null.
     */
    private String getDialogTitle(int promotionType) {
        switch (promotionType) {
            case 1:
                return "海报分享弹层";
            case 2:
                return "展业列表文章分享弹层";
            case 3:
                return "展业单图分享弹层";
            case 4:
                return "展业多图保存弹层";
            case 5:
            case 6:
                return "展业视频保存弹层";
            default:
                return null;
        }
    }

    /**
     * Body text of the dialog shown by showShareDialog for the same codes as getDialogTitle; null
     * for any other code.
     */
    private String getSuccessMessage(int promotionType) {
        switch (promotionType) {
            case 1:
                return "分享海报成功";
            case 2:
                return "分享至微信的链接可记录访客动态";
            case 3:
            case 6:
                return "分享成功";
            case 4:
                return "文案已复制，图片已保存至系统相册";
            case 5:
                return "文案已复制，视频已保存至系统相册";
            default:
                return null;
        }
    }

    /**
     * Joins the item's content and, when switches.status == 1 and card content exists, a newline
     * and the card's display text. Example: content "Hello" with card text "Call me" gives
     * "Hello\nCall me"; empty content with the card on gives "\nCall me". Returns null rather than
     * an empty string, so callers skip the clipboard.
     */
    private String buildShareText(Promotion promotion) {
        if (promotion == null || promotion.getData() == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(promotion.getData().getContent())) {
            sb.append(promotion.getData().getContent());
        }
        if (switches != null
                && switches.status == 1 && switches.hasContent()) {
            sb.append("\n");
            sb.append(switches.getDisplayContent());
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    public void setShareTag(String shareTag) {
        this.shareTag = shareTag;
    }

    public void setOuterChannel(String outerChannel) {
        this.outerChannel = outerChannel;
    }

    public void setMaterialData(SaMaterialData material) {
        this.material = material;
    }

    /**
     * Builds the poster presenter once with the first Activity passed in; later calls, even from
     * another Activity, keep it. Its view callbacks are forwarded to the current posterListener.
     */
    private void initPosterPresenter(Activity context) {
        if (posterPresenter == null) {
            posterPresenter = new SharePosterPresenter(context, new PosterLoadView() {
                @Override
                public void showBitmap(int i, Bitmap bitmap) {
                    if (posterListener != null) {
                        posterListener.onPosterLoaded(bitmap);
                    }
                }

                @Override
                public void showLoadState(int i) {
                    // A load-state report is treated as a failed poster load.
                    if (posterListener != null) {
                        posterListener.onPosterFailed();
                    }
                }

                @Override
                public void showPoster(PosterInfo posterInfo, int i) {
                }

                @Override
                public void showPosterProgress(int i) {
                    // A progress report is forwarded as onPosterCancelled, which shareOneKey's
                    // listener uses to show a loading toast.
                    if (posterListener != null) {
                        posterListener.onPosterCancelled();
                    }
                }
            });
        }
    }

    /**
     * Stores the card and switches and rebinds every row so the watermarks and card text follow.
     * The combining presenter is created once, when both values are non-null; setting them to null
     * later keeps it, and the save paths check visitingCard and switches themselves.
     */
    public void updateVisitingCard(VisitingCard visitingCard, PromotionSwitches switches) {
        this.visitingCard = visitingCard;
        this.switches = switches;
        notifyDataSetChanged();
        if (this.visitingCard != null && this.switches != null) {
            if (visitingCardPresenter == null) {
                visitingCardPresenter = new PromotionVisitingCardCombinePresenter();
            }
        }
    }

    public void setPlayActionListener(PlayActionListener playActionListener) {
        this.playActionListener = playActionListener;
    }

    /**
     * Resets the pay manager, dismisses both reward dialogs and clears any pending order, so a
     * later retryRewardQuery finds no order and does nothing.
     */
    public void release() {
        XrkPayManager.getInstance().reset();
        if (rewardDialog != null) {
            rewardDialog.dismissSafely();
            rewardDialog = null;
        }
        if (rewardConfirmDialog != null) {
            rewardConfirmDialog.dismissIfShowing();
            rewardConfirmDialog = null;
        }
        if (rewardPresenter != null) {
            rewardPresenter.clearRewardOrder();
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener4 = itemClickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bindItem(position);
    }

    @Override
    protected Animator[] getAnimators(View view) {
        return new Animator[0];
    }

    /**
     * Page-load failure event, sent from the video download error callback with the activity
     * title, a type label, a page label and the item id; each parameter's annotation names the
     * event property it fills.
     */
    @SensorsTrace("page_loading_failed")
    private void analyLoadFailed(
            @SensorsTraceParam("title") String title,
            @SensorsTraceParam("type") String type,
            @SensorsTraceParam("position") String position,
            @SensorsTraceParam("object_id") String objectId
    ) {
    }

    /**
     * Reward payment result; payResult is "success", "pay_cancel" or "pay_fail" from the holder's
     * reward callbacks, and the order id is passed as the "information" property.
     */
    @SensorsTrace("dashang_pay_order_result")
    private void analyOrderResult(
            @SensorsTraceParam("title") String title,
            @SensorsTraceParam("type") String payResult,
            @SensorsTraceParam("material_id") String materialId,
            @SensorsTraceParam("position") String position,
            @SensorsTraceParam("object_id") String objectId,
            @SensorsTraceParam("object_type") String objectType,
            @SensorsTraceParam("information") String amount,
            @SensorsTraceParam("outer_channel") String mOuterChannel
    ) {
    }

    /**
     * Play event; status "1" comes from full-screen play in playVideoWithType and "0" from inline
     * play in playVideo.
     */
    @SensorsTrace("play_click")
    private void analyPlayClick(
            @SensorsTraceParam("title") String title,
            @SensorsTraceParam("type") String type,
            @SensorsTraceParam("object_id") String objectId,
            @SensorsTraceParam("status") String status
    ) {
    }

    /**
     * Video save event; the boolean selects between the two listed event names and is true unless
     * pageType is "Landing_page".
     */
    @EventTrace({"app_zhanye_video_save", "app_zhanye_details_video_save"})
    private void analySave(@EventTraceSelector boolean isMainPage, @EventTraceParam("id") String id, @EventTraceParam("product_type") String productType) {
    }

    /**
     * Error report from saveVideoWithCard with code "001" when building the watermark bitmap
     * threw, "002" when the clipper failed, and "003" when the bitmap was null or recycled.
     */
    @SensorsTrace("error_collector")
    private void analySaveError(
            @SensorsTraceParam("title") String title,
            @SensorsTraceParam("object_id") String id,
            @SensorsTraceParam("object_name") String objectName,
            @SensorsTraceParam("info") String errorMsg,
            @SensorsTraceParam("code") String errorCode
    ) {
    }

    /**
     * Called from bindItem for each button with the row's data; the position parameter is flagged
     * isValueAutoPlusOne, and paymentStatus and vipType are sent as "share_type" and
     * "information".
     */
    @SensorsTrace(type = 5)
    private void analyAppClick(
            @SensorsTraceContext Context context,
            @SensorsTraceView View view,
            @SensorsTraceParam("event_type") String eventType,
            @SensorsTraceParam("type") String type,
            @SensorsTraceParam("$title") String title,
            @SensorsTraceParam(isValueAutoPlusOne = true, value = "position") int position,
            @SensorsTraceParam("object_id") String objectId,
            @SensorsTraceParam("object_type") String objectType,
            @SensorsTraceParam("company") String company,
            @SensorsTraceParam("company_id") String companyId,
            @SensorsTraceParam("url") String url,
            @SensorsTraceParam("material_text") String materialText,
            @SensorsTraceParam("published_time") Long publishedTime,
            @SensorsTraceParam("published_role") String publishedRole,
            @SensorsTraceParam("outer_channel") String outerChannel,
            @SensorsTraceParam("inner_channel") String innerChannel,
            @SensorsTraceParam("status") String status,
            @SensorsTraceParam("share_type") int paymentStatus,
            @SensorsTraceParam("information") int vipType) {
    }

    /**
     * Same as the overload above plus an $element_content label, used by bindItem for the
     * share-video button, the thumbnails and the material entry layouts.
     */
    @SensorsTrace(type = 5)
    private void analyAppClick(
            @SensorsTraceContext Context context,
            @SensorsTraceView View view,
            @SensorsTraceParam("event_type") String eventType,
            @SensorsTraceParam("type") String type,
            @SensorsTraceParam("$title") String title,
            @SensorsTraceParam(isValueAutoPlusOne = true, value = "position") int position,
            @SensorsTraceParam("object_id") String objectId,
            @SensorsTraceParam("object_type") String objectType,
            @SensorsTraceParam("company") String company,
            @SensorsTraceParam("company_id") String companyId,
            @SensorsTraceParam("url") String url,
            @SensorsTraceParam("material_text") String materialText,
            @SensorsTraceParam("published_time") Long publishedTime,
            @SensorsTraceParam("published_role") String publishedRole,
            @SensorsTraceParam("outer_channel") String outerChannel,
            @SensorsTraceParam("inner_channel") String innerChannel,
            @SensorsTraceParam("status") String status,
            @SensorsTraceParam("$element_content") String elementContent,
            @SensorsTraceParam("share_type") int paymentStatus,
            @SensorsTraceParam("information") int vipType) {
    }

    /**
     * One row of the list; it is also the view that the share and reward presenters call back
     * into, so the reward dialog flow ends in this holder's methods.
     */
    public class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder implements IPromotionShareView, IPromotionRewardView {
        View containerBg;
        FrescoImageView avatarView;
        RelativeLayout posterWaterMarkLayout;
        FrescoImageView posterView;
        PromotionDaysWaterMarkView posterDaysWaterMark;
        PromotionPersonalWaterMarkView posterPersonalWaterMark;
        FrescoImageView imageView;
        FrescoImageView cardImageView;
        TextView nameView;
        TextView contentView;
        TextView visitingCardView;
        TextView seeAllView;
        View linkContentLayout;
        View imageTextLayout;
        TextView titleView;
        View cardTextLayout;
        TextView cardTitleView;
        TextView shareInfoView;
        TextView oneKeyShareView;
        View videoLayout;
        FrescoImageView videoImageView;
        PromotionDaysWaterMarkView videoDaysWaterMark;
        PromotionPersonalWaterMarkView videoPersonalWaterMark;
        View videoRealWaterMark;
        PromotionDaysWaterMarkView videoDaysBigWaterMark;
        PromotionPersonalWaterMarkView videoPersonalBigWaterMark;
        ImageView playButton;
        RateFrameLayout videoFrame;
        MovieProgressBar videoProgressBar;
        TextView saveVideoView;
        TextView shareVideoView;
        FrescoImageView vipStatusView;
        /**
         * Decode sizes for the image views: the poster and square options are built once per
         * holder since their sizes are fixed, imageResizeOptions is rebuilt when the computed size
         * changes, and videoResizeOptions is replaced on every video bind.
         */
        ResizeOptions posterResizeOptions;
        ResizeOptions squareResizeOptions;
        ResizeOptions imageResizeOptions;
        ResizeOptions videoResizeOptions;
        /**
         * Decides whether the see-all toggle is shown once the content text has a layout; posted
         * from bindItem after the text is set.
         */
        Runnable ellipsisChecker;
        /**
         * Handed to PlayActionListener.onPlay so the player's state changes switch this row
         * between its thumbnail and the playing frame.
         */
        VideoView.SimpleOnStateChangeListener videoStateListener;
        View multipleLayout;
        NoScrollRecyclerView multipleRecycler;
        /**
         * Rebuilt on every bind of a type-10 item; imageUrls holds the full-size URLs that
         * downloadImages fetches and whose size is the progress denominator in onImageDownloaded.
         */
        List<PictureShow> pictureShows = null;
        List<String> imageUrls = null;
        PromotionDaysWaterMarkView multipleDaysWaterMark;
        PromotionPersonalWaterMarkView multiplePersonalWaterMark;
        GridLayoutManager gridManager;
        TextView saveMultipleView;
        PromotionMultipleAdapter multipleAdapter;
        /**
         * Set true when an image save starts and cleared by the dialog's cancel or by the last
         * image; both the download loop and onImageDownloaded stop acting once it is false.
         */
        boolean mDownloadingImages = false;
        /**
         * Pixel sizes for the layouts: maxImageWidth is the window width minus 132dp and caps
         * extreme aspect ratios in computeImageSize, maxImageSize (180dp) caps ordinary images,
         * and the three heights size the multi-image grid.
         */
        int maxImageWidth;
        int maxImageSize;
        int smallImageHeight;
        int mediumImageHeight;
        int largeImageHeight;

        /**
         * Finds all views and attaches every listener once. The item view's context must wrap an
         * Activity, since the sizes are read through getActivity() before any null check.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            maxImageWidth = AndroidUtils.getWindowWidth(getActivity()) - getActivity().getResources().getDimensionPixelSize(R.dimen.dp_132);
            maxImageSize = getActivity().getResources().getDimensionPixelSize(R.dimen.dp_180);
            smallImageHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.dp_96);
            mediumImageHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.dp_184);
            largeImageHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.dp_272);
            containerBg = itemView.findViewById(R.id.v_container_bg);
            avatarView = (FrescoImageView) itemView.findViewById(R.id.fiv_avatar);
            posterWaterMarkLayout = (RelativeLayout) itemView.findViewById(R.id.rl_poster_water_mark);
            posterView = (FrescoImageView) itemView.findViewById(R.id.iv_poster);
            posterDaysWaterMark = (PromotionDaysWaterMarkView) itemView.findViewById(R.id.v_photo_days_water_mark);
            posterPersonalWaterMark = (PromotionPersonalWaterMarkView) itemView.findViewById(R.id.v_photo_personal_water_mark);
            imageView = (FrescoImageView) itemView.findViewById(R.id.iv_img);
            cardImageView = (FrescoImageView) itemView.findViewById(R.id.iv_card_img);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            visitingCardView = (TextView) itemView.findViewById(R.id.tv_visiting_card);
            seeAllView = (TextView) itemView.findViewById(R.id.tv_see_all);
            linkContentLayout = itemView.findViewById(R.id.rl_link_content);
            imageTextLayout = itemView.findViewById(R.id.ll_image_text);
            titleView = itemView.findViewById(R.id.tv_title);
            cardTextLayout = itemView.findViewById(R.id.rl_card_text);
            cardTitleView = itemView.findViewById(R.id.tv_card_title);
            shareInfoView = itemView.findViewById(R.id.tv_share_info);
            oneKeyShareView = itemView.findViewById(R.id.tv_one_key_share);
            videoLayout = itemView.findViewById(R.id.rl_video);
            videoImageView = itemView.findViewById(R.id.iv_video);
            videoDaysWaterMark = (PromotionDaysWaterMarkView) itemView.findViewById(R.id.v_video_days_water_mark);
            videoPersonalWaterMark = (PromotionPersonalWaterMarkView) itemView.findViewById(R.id.v_video_personal_water_mark);
            videoRealWaterMark = itemView.findViewById(R.id.rl_video_real_water_mark);
            videoDaysBigWaterMark = (PromotionDaysWaterMarkView) itemView.findViewById(R.id.v_video_days_big_water_mark);
            videoPersonalBigWaterMark = (PromotionPersonalWaterMarkView) itemView.findViewById(R.id.v_video_personal_big_water_mark);
            playButton = itemView.findViewById(R.id.iv_play_btn);
            videoFrame = itemView.findViewById(R.id.fl_video);
            videoProgressBar = itemView.findViewById(R.id.progress_bar);
            saveVideoView = itemView.findViewById(R.id.tv_save_video);
            shareVideoView = itemView.findViewById(R.id.tv_share_video);
            multipleLayout = itemView.findViewById(R.id.rl_multiple);
            multipleRecycler = (NoScrollRecyclerView) itemView.findViewById(R.id.rv_multiple);
            multipleDaysWaterMark = (PromotionDaysWaterMarkView) itemView.findViewById(R.id.v_multiple_days_water_mark);
            multiplePersonalWaterMark = (PromotionPersonalWaterMarkView) itemView.findViewById(R.id.v_multiple_personal_water_mark);
            saveMultipleView = itemView.findViewById(R.id.tv_save_multiple);
            vipStatusView = itemView.findViewById(R.id.fiv_vip_status);

            int thumbnailSize = imageView.getResources().getDimensionPixelSize(R.dimen.dp_44);
            // Link-card thumbnails are decoded at 44dp square.
            imageView.setResizeOptions(new ResizeOptions(thumbnailSize, thumbnailSize));

            // Tapping the text copies it, subject to the VIP rule in copyPromotionText.
            contentView.setOnClickListener(view -> {
                copyPromotionText(PromotionAdapter.this.getItem(getBindPosition()));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });

            // Shared by the two link-card layouts: types 4, 5, 7 and 9 open their target URL with
            // outer_channel appended, and type 3 opens the in-app article reader by material id,
            // stopping early when that id is empty. A second switch then sends article or product
            // tracking.
            View.OnClickListener listener = view -> {
                Promotion promotion = PromotionAdapter.this.getItem(getBindPosition());
                if (promotion == null || promotion.getData() == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (itemClickListener4 != null) {
                    itemClickListener4.onItemClick(getBindPosition(), promotion, 1);
                }
                int type = promotion.getData().getType();

                switch (type) {
                    case 4:
                    case 5:
                    case 7:
                    case 9:
                        Router.forUrl(view.getContext(), URLUtil.appendParam(promotion.getData().getTargetUrl(), "outer_channel", outerChannel, true))
                                .withString("inner_channel", getSourceLabel(pageType))
                                .withString("outer_channel", outerChannel)
                                .navigate();
                        break;
                    case 3:
                        if (TextUtils.isEmpty(promotion.getData().getMaterialId())) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }
                        Router.forUrl(view.getContext(), RouterConstants.buildUri("reader/article"))
                                .withString("id", promotion.getData().getMaterialId())
                                .withString("inner_channel", getSourceLabel(pageType))
                                .withString("outer_channel", outerChannel)
                                .navigate();
                        break;
                    default:
                        break;
                }
                switch (type) {
                    case 3:
                    case 4:
                    case 7:
                    case 9: {
                        String shareUrl = null;
                        String materialType = null;
                        // The article event gets a URL and material type only when a share link
                        // exists: "headline" and "publisher" pages give "headline" and "", any
                        // other page "recommend".
                        if (promotion.getShareInfo() != null && StringUtils.isNotEmpty(promotion.getShareInfo().getLink())) {
                            shareUrl = URLUtil.appendParam(promotion.getShareInfo().getLink(), "outer_channel", outerChannel, true);
                            materialType = "recommend";
                            if ("headline".equals(pageType)) {
                                materialType = "headline";
                            }
                            if ("publisher".equals(pageType)) {
                                materialType = "";
                            }
                        }
                        analyArticleClick(getBindPosition(), promotion.getData().getId(), null, shareUrl, materialType);
                        break;
                    }
                    // Product events always build the URL from the target URL; the material type
                    // is "product" on the product page, "" on the publisher page and "recommend"
                    // otherwise.
                    case 5: {
                        String shareUrl = URLUtil.appendParam(promotion.getData().getTargetUrl(), "outer_channel", outerChannel, true);
                        String materialType = "recommend";
                        if ("product".equals(pageType)) {
                            materialType = "product";
                        }
                        if ("publisher".equals(pageType)) {
                            materialType = "";
                        }
                        analyProductClick(getBindPosition(), promotion.getData().getId(), null, shareUrl, materialType);
                        break;
                    }
                    default:
                        break;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            };
            imageTextLayout.setOnClickListener(listener);
            cardTextLayout.setOnClickListener(listener);
            // Types 1 and 2 open SharePosterDialog over every poster and quote in the list, and
            // type 6 opens the photo browser on the single image.
            posterView.setOnClickListener(view -> {
                Promotion promotion = PromotionAdapter.this.getItem(getBindPosition());
                if (promotion == null || promotion.getData() == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (itemClickListener4 != null) {
                    itemClickListener4.onItemClick(getBindPosition(), promotion, 1);
                }
                switch (promotion.getData().getType()) {
                    case 1:
                    case 2:
                        // The guard unwraps to the Activity, but the cast below uses
                        // view.getContext() directly, so the view's context must itself be a
                        // FragmentActivity.
                        if (!(getActivity() instanceof FragmentActivity) || getActivity().isFinishing()) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }
                        FragmentActivity ctx = (FragmentActivity) view.getContext();
                        List<PosterInfo> sources = new ArrayList<>();
                        int index = 0;
                        int currentIndex = 0;
                        boolean isCurrentPromotion = true;
                        // Collects every type-1 and type-2 item in list order and records the
                        // clicked item's place among them. Example: types [3, 1, 2, 1] with the
                        // last item clicked give three sources and index 2. Integer.valueOf throws
                        // NumberFormatException for a non-numeric material id.
                        for (int i = 0, size = PromotionAdapter.this.getItems().size(); i < size; i++) {
                            Promotion sourcePromotion = PromotionAdapter.this.getItem(i);
                            if (sourcePromotion.getData() != null && (sourcePromotion.getData().getType() == 1 || sourcePromotion.getData().getType() == 2)) {
                                PosterInfo source = new PosterInfo(sourcePromotion.getData().getTargetUrl(), Integer.valueOf(sourcePromotion.getData().getMaterialId())
                                );
                                // Posters (type 1) become posterType 2 and quotes (type 2)
                                // posterType 3.
                                source.posterType = sourcePromotion.getData().getType() == 1 ? 2 : 3;
                                sources.add(source);
                                // Only the first id match sets the index; isCurrentPromotion stops
                                // later duplicates from moving it.
                                if (isCurrentPromotion) {
                                    if (sourcePromotion.getData().getId().equals(promotion.getData().getId())) {
                                        isCurrentPromotion = false;
                                        index = currentIndex;
                                    }
                                }
                                currentIndex += 1;
                            }
                        }
                        SharePosterDialog dialog = new SharePosterDialog();
                        dialog.setActivity(ctx);
                        dialog.setSize(index, sources.size());
                        String posterType = "recommend";
                        if ("poster".equals(pageType)) {
                            posterType = "poster";
                        }
                        dialog.setSubTitle(posterType);
                        // The dialog reads and replaces posters in the shared sources list by
                        // index, under the parameter name type.
                        dialog.setLoadMoreListener(new IPosterLoadMore() {
                            @Override
                            public void updatePoster(PosterInfo poster, int type) {
                                sources.set(type, poster);
                            }

                            @Override
                            public void refreshPosterItem(int type) {
                            }

                            @Override
                            public PosterInfo getPoster(int type) {
                                return type >= 0 && type < sources.size() ? sources.get(type) : null;
                            }
                        });
                        // commitAllowingStateLoss keeps the add from throwing when the activity's
                        // state has already been saved.
                        ctx.getSupportFragmentManager().beginTransaction().add(dialog, "").commitAllowingStateLoss();
                        analyPosterClick(getBindPosition(), promotion.getData().getMaterialId(), posterType, "new");
                        break;
                    case 6:
                        if (!(getActivity() instanceof FragmentActivity) || getActivity().isFinishing()) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }
                        String targetUrl = promotion.getData().getTargetUrl();
                        if (!StringUtils.isEmpty(targetUrl)) {
                            PictureShow picture = PictureShow.createPictureShow(promotion.getData().getThumbnail(), promotion.getData().getTargetUrl(), posterView);
                            List<PictureShow> pictureShows = new ArrayList<>();
                            pictureShows.add(picture);
                            // A watermark is shown in the browser only for a logged-in user, once
                            // the watermark presenter is ready and on a special page type.
                            boolean hasWaterMark = AccountManager.getInstance().isLogin()
                                    && PromotionWaterMarkPresenter.isWaterMarkReady()
                                    && (PromotionTypes.isSpecialType(pageType));

                            // Calls getPublisher().getName() without a check, so type-6 items must
                            // carry a publisher.
                            SensorsPromotionData sensorsData = new SensorsPromotionData(material == null ? sensorsSource : material.title, pageSource,
                                    promotion.getData().getMaterialId(), material == null ? pageSource : material.type, material == null ? null : material.position,
                                    getTypeName(promotion.getData().getType()), promotion.getPublisher().getName(), promotion.getData().getContent(),
                                    promotion.getData().getCompanyName(), promotion.getData().getCompanyId(), promotion.getData().getPaymentStatus(),
                                    promotion.getData().getVipType(), outerChannel);
                            OpenActivityManager.getOpenActivityManager()
                                    .openPhotoBrowser(getActivity(), null, pictureShows, 0,
                                            true, hasWaterMark, getBindPosition(), promotion, sensorsData);
                            analyPosterClick(getBindPosition(), promotion.getData().getMaterialId(), "recommend", "new");
                        }
                        break;
                    default:
                        break;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            oneKeyShareView.setOnClickListener(view -> {
                // Binding the reward presenter here routes the payment callbacks to this row
                // before the action starts.
                if (rewardPresenter != null) {
                    rewardPresenter.setView(ViewHolder.this);
                }
                handleRewardAction(view);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            // Opens the publisher page. The avatar carries a Boolean tag and the name view none,
            // which is how analyPublisher's selector tells the two taps apart.
            View.OnClickListener listener1 = view -> {
                Promotion promotion = PromotionAdapter.this.getItem(getBindPosition());
                if (promotion == null || promotion.getData() == null || promotion.getPublisher() == null
                        || TextUtils.isEmpty(promotion.getPublisher().getId())) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                Router.forUrl(view.getContext(), RouterConstants.buildUri("dailyshow/publisher"))
                        .withString("id", promotion.getPublisher().getId())
                        .withString("title", promotion.getPublisher().getName())
                        .withString("outer_channel", outerChannel)
                        .navigate();
                String publisherUrl = URLUtil.appendParam(RouterConstants.buildUri("dailyshow/publisher"), "outer_channel", outerChannel);
                analyPublisher(view.getTag() instanceof Boolean, getBindPosition(), promotion.getPublisher().getName(), null, publisherUrl);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            };
            avatarView.setOnClickListener(listener1);
            nameView.setOnClickListener(listener1);
            avatarView.setTag(true);
            seeAllView.setOnClickListener(view -> {
                Promotion promotion = PromotionAdapter.this.getItem(getBindPosition());
                if (promotion == null || promotion.getData() == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // Flips the expanded state on the item itself, so it survives recycling, and
                // re-applies the label and max lines.
                promotion.setSelected(!promotion.isSelected());
                bindSeeAllText(promotion);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            // Re-posts itself every 30 ms until the TextView has a layout. The toggle is shown
            // when the text is non-empty and the item is expanded, the last line is ellipsized, or
            // the layout has more lines than the current maximum. Example: collapsed to 6 lines
            // with an 8-line layout shows it; a 4-line text that is not expanded hides it.
            ellipsisChecker = new Runnable() {
                @Override
                public void run() {
                    if (contentView == null) {
                        return;
                    }
                    Layout layout = contentView.getLayout();
                    if (layout == null) {
                        contentView.postDelayed(this, 30L);
                        return;
                    }
                    boolean text = layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
                    text = !text && layout.getLineCount() > contentView.getMaxLines();
                    Promotion promotion = PromotionAdapter.this.getItem(getBindPosition());
                    boolean selected = promotion != null && promotion.isSelected();
                    if (!TextUtils.isEmpty(contentView.getText()) && (selected || layout.getEllipsisCount(layout.getLineCount() - 1) > 0 || text)) {
                        seeAllView.setVisibility(View.VISIBLE);
                    } else {
                        seeAllView.setVisibility(View.GONE);
                    }
                }
            };
            // Full-screen play path: a storage permission check, a toast when the network type is
            // 0, otherwise the video screen opened with type 1.
            View.OnClickListener listener2 = view -> {
                if (!checkStoragePermission()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (0 == NetworkUtils.getNetworkType(getActivity())) { // 无网络
                    ToastUtils.toastMessage(getActivity(), R.string.index_network_is_error);
                } else {
                    playVideoWithType(1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            };
            playButton.setOnClickListener(listener2);
            videoImageView.setOnClickListener(listener2);
            // Tapping the video area outside the play button plays inline after a download
            // instead.
            videoLayout.setOnClickListener(view -> {
                playVideo();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            saveVideoView.setOnClickListener(view -> {
                saveVideo(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            shareVideoView.setOnClickListener(view -> {
                saveVideo(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            // The error, idle and paused states go back to showing the thumbnail and play button;
            // prepared and playing show the player. On an error the row's record is also dropped
            // with a null path, so the next play downloads again while the file itself is left in
            // place.
            videoStateListener = new VideoView.SimpleOnStateChangeListener() {
                @Override
                public void onPlayerStateChanged(int playerState) {
                    super.onPlayerStateChanged(playerState);
                }

                @Override
                public void onPlayStateChanged(int playState) {
                    super.onPlayStateChanged(playState);
                    switch (playState) {
                        case VideoView.STATE_ERROR:
                        case VideoView.STATE_IDLE:
                        // Dropping the playing frame and showing the thumbnail again lets the next
                        // tap start over.
                        case VideoView.STATE_PAUSED: {
                            if (VideoView.STATE_ERROR == playState) {
                                Task.callInBackground(() -> {
                                    // Runs on a background thread; the row index comes from
                                    // videoFrame's tag, which bindItem updates on every bind.
                                    deleteVideoFile((Integer) videoFrame.getTag(), null);
                                    return null;
                                });
                            }
                            videoImageView.setVisibility(View.VISIBLE);
                            playButton.setVisibility(View.VISIBLE);
                            videoFrame.setVisibility(View.INVISIBLE);
                        }
                        break;
                        case VideoView.STATE_PREPARED:
                        case VideoView.STATE_PLAYING:
                            videoImageView.setVisibility(View.INVISIBLE);
                            playButton.setVisibility(View.INVISIBLE);
                            videoProgressBar.setVisibility(View.GONE);
                            videoFrame.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            };
            videoFrame.setOnClickListener(listener2);
            // Holds the holder's position at creation; bindItem overwrites it with the bound
            // position on each bind.
            videoFrame.setTag(getBindPosition());
            itemView.setTag(this);

            if (getActivity() == null) {
                return;
            }
            // Transparent 10-unit gaps in both directions; the grid starts with three columns and
            // bindItem switches to two for exactly four pictures.
            multipleRecycler.addItemDecoration(new DividerItemDecoration(getActivity(), 1).setDividerColor(0).setDividerSize(10));
            multipleRecycler.addItemDecoration(new DividerItemDecoration(getActivity(), 0).setDividerColor(0).setDividerSize(10));
            gridManager = new GridLayoutManager(getActivity(), 3);
            multipleRecycler.setLayoutManager(gridManager);
            multipleAdapter = new PromotionMultipleAdapter(getActivity(), pageType);
            multipleRecycler.setAdapter(multipleAdapter);
            // Saves all pictures of a multi-image item after the permission check and the VIP or
            // login gate in handleVisitingCardReward.
            saveMultipleView.setOnClickListener(view -> {
                if (getActivity() == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (!checkStoragePermission()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (rewardPresenter != null) {
                    rewardPresenter.setView(ViewHolder.this);
                }

                handleVisitingCardReward();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            if (sharePresenter != null) {
                sharePresenter.setView(this);
            }
            // Refreshed by every holder constructed, so the adapter's flag reflects the last
            // check.
            douyinInstalled = AndroidUtils.isAppExist(getActivity(), "com.ss.android.ugc.aweme");
        }

        public Promotion getCurrentItem() {
            return PromotionAdapter.this.getItem(getBindPosition());
        }

        /**
         * Walks the ContextWrapper chain down to the first Activity; returns null when none is
         * found, for example with an application context.
         */
        private Activity getActivity() {
            for (Context context = itemView.getContext(); context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
            }
            return null;
        }

        /**
         * Used by asynchronous callbacks to drop their results once the screen is gone.
         */
        private boolean isActivityGone() {
            return getActivity() == null || getActivity().isFinishing();
        }

        /**
         * Copies only when the item is not VIP or has been rewarded; an unpaid VIP item (vipType
         * 1, paymentStatus 0) is ignored without a message. On the publisher page the tracked
         * material type is "".
         */
        private void copyPromotionText(Promotion promotion) {
            if (promotion == null || promotion.getData() == null) {
                return;
            }
            boolean isVip = promotion.getData().getVipType() == 1;
            boolean rewarded = promotion.getData().getPaymentStatus() == 1;
            if (!isVip || (isVip && rewarded)) {
                String shareText = buildShareText(promotion);
                if (StringUtils.isNotEmpty(shareText)) {
                    ClipBoardUtils.copy(shareText);
                    ToastUtils.toastMessage(getActivity(), getActivity().getString(R.string.text_copy_succ));
                    String materialType = "publisher"
                            .equals(pageType) ? "" : pageType;
                    analyCopy(getBindPosition(), materialType);
                }
            }
        }

        /**
         * Opens the full-screen video route with the URL, ids, thumbnail, share text, MD5 sign,
         * watermark flag, position and the whole promotion as a Parcelable. The fade-in transition
         * is applied right after navigate. Calls getPublisher().getName() without a check.
         */
        private void playVideoWithType(int type) {
            if (getActivity() == null) {
                return;
            }
            int position = getBindPosition();
            Promotion promotion = PromotionAdapter.this.getItem(position);
            if (promotion == null || (promotion.getData() == null)) {
                return;
            }
            if (itemClickListener4 != null) {
                itemClickListener4.onItemClick(position, promotion, 1);
            }
            SensorsPromotionData sensorsData = new SensorsPromotionData(material == null ? sensorsSource : material.title, pageSource,
                    promotion.getData().getMaterialId(), material == null ? pageSource : material.type, material == null ? null : material.position,
                    getTypeName(promotion.getData().getType()), promotion.getPublisher().getName(), promotion.getData().getContent(),
                    promotion.getData().getCompanyName(), promotion.getData().getCompanyId(), promotion.getData().getPaymentStatus(),
                    promotion.getData().getVipType(), outerChannel);
            Router.forUrl(getActivity(), RouterConstants.buildUri("promotion/videoScreen"))
                    .withInt("type", type)
                    .withString("url", promotion.getData().getTargetUrl())
                    .withString("id", promotion.getData().getId())
                    .withString("img", promotion.getData().getThumbnail())
                    .withString("content", buildShareText(promotion))
                    .withString("sign", promotion.getData().getSign())
                    .withBoolean("has_water_mark", PromotionTypes.isSpecialType(pageType))
                    .withInt("position", position)
                    .withParcelable("promotion", promotion)
                    .withSerializable("promotion_sensor", sensorsData)
                    .navigate();
            getActivity().overridePendingTransition(R.anim.activity_fade_in, 0);
            analyPlayClick(getTitleTextOrNull(), "小视频", promotion.getData().getMaterialId(), "1");
        }

        /**
         * Inline play: returns silently without permission, with no network (type 0), or on
         * network types 2 and 3 unless the mobile-traffic preference is on. The download runs
         * without auto-save, so its completion hands the file to PlayActionListener.
         */
        public void playVideo() {
            if (getActivity() == null) {
                return;
            }
            if (!checkStoragePermission()) {
                return;
            }
            int networkType = NetworkUtils.getNetworkType(getActivity());
            if (0 == networkType) {
                return;
            }
            if (2 == networkType || 3 == networkType) {
                if (!PreferenceManager.getBooleanData("pref_promotion_mobile_traffic_play")) {
                    return;
                }
            }
            Promotion promotion = PromotionAdapter.this.getItem(getBindPosition());
            downloadVideo(promotion, false, false);
            if (promotion != null && promotion.getData() != null) {
                String materialId = promotion.getData().getId();
                analyPlayClick(getTitleTextOrNull(), "小视频", materialId, "0");
            }
        }

        private void notifyPlayState(RateFrameLayout frame, String localFile) {
            if (playActionListener != null) {
                playActionListener.onPlay(frame, localFile, videoStateListener);
            }
        }

        private String getTitleTextOrNull() {
            String position = null;
            if (getActivity() == null) {
                return null;
            }
            CharSequence charSequence = getActivity().getTitle();
            if (charSequence != null) {
                position = charSequence.toString();
            }
            return position;
        }

        /**
         * share is true for the share-video button. Order: notify the listener, require the
         * checked app for sharing, bind the reward presenter, track a save (before the permission
         * and network checks, so it is recorded even when they stop the action), then gate. VIP
         * items need login and a reward whose commit resumes with playLocalVideo; logged-out
         * non-VIP users may first see LoginTipsDialog.
         */
        private void saveVideo(boolean share) {
            if (getActivity() == null) {
                return;
            }
            int position = getBindPosition();
            Promotion promotion = PromotionAdapter.this.getItem(position);
            if (promotion == null || (promotion.getData() == null)) {
                return;
            }
            if (itemClickListener4 != null) {
                itemClickListener4.onItemClick(position, promotion, share ? 5 : 3);
            }
            // Sharing needs the app whose presence the constructor checked; without it a toast and
            // an exposure event replace the action.
            if (share && !douyinInstalled) {
                ToastUtil.showToast(getActivity(), "您未安装抖音", 0);
                SensorAnalyUtils.analySensorExposure(false, null, "您未安装抖音", null, null, null,
                        material == null ? sensorsSource : material.title, null);
                return;
            }
            if (rewardPresenter != null) {
                rewardPresenter.setView(this);
            }
            if (!share) {
                analySave(!"Landing_page".equals(pageType), promotion.getData().getMaterialId(), "video");
            }
            if (!checkStoragePermission()) {
                return;
            }
            if (0 == NetworkUtils.getNetworkType(getActivity())) { // 无网络
                ToastUtils.toastMessage(getActivity(), R.string.index_network_is_error);
                return;
            }
            boolean isVip = promotion.getData().getVipType() == 1;
            boolean rewarded = promotion.getData().getPaymentStatus() == 1;
            if (isVip) {
                if (!AccountManager.getInstance().isLogin()) {
                    Router.openDefault(getActivity());
                    return;
                }
                if (!rewarded) {
                    // The position was fixed at the click, so a commit after the list changed
                    // still uses the original index.
                    showRewardDialog(promotion, new PromotionRewardSuccessDialog.OnRewardSuccessClickListener() {
                        @Override
                        public void onCommit() {
                            playLocalVideo(position, share);
                        }

                        @Override
                        public int getType() {
                            // 3 marks a share and 1 a save; one-key share uses 0 and the image
                            // save 2.
                            return share ? 3 : 1;
                        }
                    });
                    return;
                }
            } else if (isLoginTipRequired()) {
                new LoginTipsDialog(getActivity())
                        .setType(3)
                        .setListener(new LoginTipsDialog.OnClickListener() {
                            @Override
                            public void onLeftClick() {
                                playLocalVideo(position, share);
                            }

                            @Override
                            public void onRightClick() {
                                Router.openDefault(ViewHolder.this.getActivity());
                            }
                        })
                        .show();
                return;
            }
            playLocalVideo(position, share);
        }

        /**
         * Downloads to the cache directory "video" as "<id>.mp4", for example id "123" gives the
         * name "123.mp4". URLs that are empty or not http(s) are refused with a toast. autoSave
         * shows a blocking loading dialog and, on success, saves instead of playing inline;
         * savePoster is passed through to the save.
         */
        private void downloadVideo(Promotion promotion, final boolean autoSave, final boolean savePoster) {
            if (getActivity() == null) {
                return;
            }
            if (promotion == null || promotion.getData() == null) {
                return;
            }
            String id = promotion.getData().getId();
            String url = promotion.getData().getTargetUrl();
            String directory = FileUtils.getAppCache(getActivity(), "video");
            String fileName = id + ".mp4";
            final String localPath = directory + fileName;

            if (StringUtils.isEmpty(url) || (!url.startsWith("http://") && !url.startsWith("https://"))) {
                ToastUtils.toastMessage(getActivity(), "视频加载失败，下载链接异常！");
                return;
            }
            if (autoSave) {
                LoadingDialog.showLoading(getActivity(), "正在下载视频，请稍候");
            }
            VideoDownloadTaskManager.getInstance().download(url, directory, fileName, new VideoDownloadTaskManager.DownloadListener() {
                @Override
                public void completed(boolean cached) {
                    // Each callback returns at once when the activity is gone, so no view is
                    // touched after the screen closes.
                    if (isActivityGone()) {
                        return;
                    }
                    LoadingDialog.hideLoading();
                    // A file whose MD5 differs from the item's sign, or any file when the sign is
                    // empty, is treated as a failed download: the UI resets and the row and file
                    // are deleted.
                    if (!isFileMd5Match(localPath, promotion.getData().getSign())) {
                        playButton.setVisibility(View.VISIBLE);
                        videoImageView.setVisibility(View.VISIBLE);
                        videoFrame.setVisibility(View.INVISIBLE);
                        videoProgressBar.setVisibility(View.GONE);
                        ToastUtils.toastMessage(getActivity(), "视频加载失败，请重试");
                        LogUtil.e("Video", "completed: Fail --- download completed, but the file is loose");
                        deleteVideoFile((Integer) videoFrame.getTag(), localPath);
                        return;
                    }
                    // Only a fresh download writes the table; a new row uses the item id, or the
                    // current time as a string when the id is null, and an existing row gets the
                    // new path and time.
                    if (!cached) {
                        VideoInfo info = videoInfoDao.findByUrl(url);
                        if (info == null) {
                            long now = System.currentTimeMillis();
                            VideoInfo newInfo = new VideoInfo(null,
                                    id == null ? String.valueOf(now) : id,
                                    localPath, url, now);
                            videoInfoDao.insert(newInfo);
                        } else {
                            info.setPath(localPath);
                            info.setUrl(url);
                            info.setTime(System.currentTimeMillis());
                            videoInfoDao.update(info);
                        }
                    }
                    // Auto-save returns the row to its thumbnail state before saving; otherwise
                    // the frame is shown at 100% and handed to the play listener.
                    if (autoSave) {
                        playButton.setVisibility(View.VISIBLE);
                        videoImageView.setVisibility(View.VISIBLE);
                        videoFrame.setVisibility(View.INVISIBLE);
                        videoProgressBar.setVisibility(View.GONE);
                        playDownloadedVideo(promotion, new File(localPath), savePoster);
                    } else {
                        videoProgressBar.setProgress(100.0F);
                        videoProgressBar.setVisibility(View.GONE);
                        videoImageView.setVisibility(View.GONE);
                        videoFrame.setVisibility(View.VISIBLE);
                        playButton.setVisibility(View.GONE);
                        notifyPlayState(videoFrame, localPath);
                    }
                }

                @Override
                public void error(Throwable e) {
                    if (isActivityGone()) {
                        return;
                    }

                    LoadingDialog.hideLoading();
                    playButton.setVisibility(View.VISIBLE);
                    videoImageView.setVisibility(View.VISIBLE);
                    videoFrame.setVisibility(View.INVISIBLE);
                    videoProgressBar.setVisibility(View.GONE);
                    // No toast for auto-save or for that exact reset message; the log, cleanup and
                    // failure tracking still run.
                    if (!autoSave && !"error:stream was reset: PROTOCOL_ERROR".equals(e.getMessage())) {
                        ToastUtils.toastMessage(getActivity(), "视频加载失败，请重试");
                    }
                    LogUtil.e("Video", "error:" + e.getMessage());
                    // Removes the table row and the partial file so the next attempt downloads
                    // again.
                    deleteVideoFile((Integer) videoFrame.getTag(), localPath);
                    analyLoadFailed(getTitleTextOrNull(), "小视频", "视频列表页", id);
                }

                @Override
                public void paused() {
                    if (isActivityGone()) {
                        return;
                    }
                    playButton.setVisibility(View.VISIBLE);
                    videoImageView.setVisibility(View.VISIBLE);
                    videoFrame.setVisibility(View.INVISIBLE);
                    videoProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void prepare() {
                    if (isActivityGone()) {
                        return;
                    }
                    playButton.setVisibility(View.GONE);
                    videoProgressBar.setVisibility(View.VISIBLE);
                    videoProgressBar.setProgress(0.0F);
                }

                @Override
                public void progress(int progress) {
                    if (isActivityGone()) {
                        return;
                    }
                    videoProgressBar.setProgress(progress);
                }
            });
        }

        /**
         * Saves from a recorded file when both its table row and the file exist; a missing row or
         * missing file starts an auto-save download. The item at position must exist, since its
         * data is read without a check.
         */
        private void playLocalVideo(int position, boolean save) {
            if (getActivity() == null) {
                return;
            }
            Promotion promotion = PromotionAdapter.this.getItem(position);
            String url = promotion.getData().getTargetUrl();
            VideoInfo info = videoInfoDao.findByUrl(url);
            if (info == null) {
                downloadVideo(promotion, true, save);
            } else {
                bindShareInfo(promotion);
                File file = new File(info.getPath());
                if (!file.exists()) {
                    downloadVideo(promotion, true, save);
                } else {
                    playDownloadedVideo(promotion, file, save);
                }
            }
        }

        /**
         * Cancels any running download of the item's URL and deletes its table row; the file is
         * removed only when a path is given, which is how the error state keeps the file while
         * forgetting it.
         */
        private void deleteVideoFile(int position, String filePath) {
            Promotion promotion = PromotionAdapter.this.getItem(position);
            if (promotion == null || promotion.getData() == null) {
                return;
            }
            String url = promotion.getData().getTargetUrl();
            if (videoInfoDao == null || StringUtils.isEmpty(url)) {
                return;
            }
            VideoInfo info = videoInfoDao.findByUrl(url);
            VideoDownloadTaskManager.getInstance().cancel(url);
            if (info != null) {
                videoInfoDao.delete(info);
            }
            if (filePath == null) {
                return;
            }
            File file = new File(filePath);
            if (file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        }

        /**
         * True only when the file exists, the sign is non-empty and MD5Utils' digest equals the
         * sign exactly (String.equals, case-sensitive).
         */
        private boolean isFileMd5Match(String filePath, String sign) {
            File file = new File(filePath);
            boolean exists = file.exists();
            boolean match = false;
            if (exists && StringUtils.isNotEmpty(sign)) {
                String md5 = MD5Utils.md5File(file);
                if (StringUtils.isNotEmpty(md5) && md5.equals(sign)) {
                    match = true;
                }
            }
            return match;
        }

        /**
         * The album copy is named id plus the current time in milliseconds, so repeated saves do
         * not collide; id "123" at a clock of 5000 ms gives "1235000.mp4".
         */
        private void playDownloadedVideo(Promotion promotion, File file, boolean savePoster) {
            String materialId = promotion.getData().getMaterialId();
            String fileName = promotion.getData().getId() + System.currentTimeMillis() + ".mp4";
            String name = Cache.getVideoFileDirectory() + fileName;
            File newFile = FileUtils.createFile(Cache.getVideoFileDirectory(), fileName);
            String shareText = buildShareText(promotion);

            // 视频分享名片
            saveVideoWithCard(promotion, file, newFile, name, shareText, materialId, savePoster);
        }


        /**
         * Falls back to a plain copy unless the page is a special type, the video card is on with
         * work or user card content, and the combining presenter exists. Otherwise the big
         * watermark views are drawn into a bitmap sized to the video and burned in by
         * VideoClipper, and every failure on the way is tracked and ends in the plain copy.
         */
        private void saveVideoWithCard(Promotion promotion, File source, File dest, String name, String shareText, String materialId, boolean savePoster) {
            if (isActivityGone()) {
                return;
            }
            boolean hasVisitingCard = visitingCard != null && switches != null && switches.isVideoCardOn()
                    && (switches.hasVideoWork() || switches.hasVideoUserCard());
            if (!PromotionTypes.isSpecialType(pageType) || !hasVisitingCard || visitingCardPresenter == null) {
                copyVideoToAlbum(promotion, source, dest, name, shareText, savePoster);
                return;
            }

            LoadingDialog.showLoading(getActivity(), "正在保存视频，请稍候");

            VideoClipper clipper = new VideoClipper();
            clipper.setInputPath(source.getPath());
            clipper.setOutputPath(dest.getPath());
            Bitmap bitmap = null;
            try {
                bitmap = visitingCardPresenter.combineWaterMarks(getActivity(), videoDaysBigWaterMark, videoPersonalBigWaterMark, clipper.getVideoSize());
            } catch (IllegalArgumentException e) {
                LoadingDialog.hideLoading();
                analySaveError("朋友圈展业", materialId, "保存视频", "获取水印控件Bitmap异常" + e.getMessage(), "001");
                // The toast asks the user to scroll the preview back to the middle of the page,
                // since the bitmap is drawn from the on-screen watermark views; the plain copy
                // follows one second later.
                ToastUtils.toastMessage(getActivity(), "获取名片水印异常，如预览视频已滑出页面，请将视频滑动到页面中部再尝试保存");
                TaskExecutor.scheduleTaskOnUiThread(1000L, () -> copyVideoToAlbum(promotion, source, dest, name, shareText, savePoster));
                return;
            }
            // l,t,r,b
            int[] targetRect = new int[]{0, 0, clipper.getVideoSize()[0], clipper.getVideoSize()[1]};

            if (bitmap == null || bitmap.isRecycled()) {
                LoadingDialog.hideLoading();
                analySaveError("朋友圈展业", materialId, "保存视频", "获取水印控件Bitmap后，Bitmap为空或已被回收", "003");
                ToastUtils.toastMessage(getActivity(), "小视频名片叠加失败");
                copyVideoToAlbum(promotion, source, dest, name, shareText, savePoster);
                return;
            }

            clipper.setWaterMark(bitmap, targetRect);
            clipper.setOnFinishListener(() -> {
                // Task.call with UI_THREAD_EXECUTOR runs the completion on the main thread
                // whatever thread the clipper reports from.
                Task.call(() -> {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return null;
                    }
                    LoadingDialog.hideLoading();
                    // 复制视频到相册
                    SaveUtils.saveVideoToAlbum(getActivity(), name);
                    // 复制文案内容到剪贴板
                    if (StringUtils.isNotEmpty(shareText)) {
                        ClipBoardUtils.copy(shareText);
                    }
                    // Code 8 is passed together with savePoster; with savePoster set, the saved
                    // file is also handed to shareVideo with its tracking data.
                    sharePresenter.share(8, savePoster);
                    if (savePoster) {
                        Promotion.Data data = promotion.getData();
                        if (data == null) {
                            return null;
                        }
                        sharePresenter.shareVideo(getActivity(), name, data.getThumbnail(), String.valueOf(data.getSize()), data.getContent(),
                                new SensorsShareData(getTypeName(promotion.getData().getType()), null, materialId, String.valueOf(data.getSize()),
                                        sensorsSource, null, innerChannel, outerChannel, 2, 0));
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
            });
            clipper.setOnErrorListener((t, e) -> {
                LoadingDialog.hideLoading();
                analySaveError("朋友圈展业", materialId, "保存视频", "合成框架编解码合成水印失败：" + e.getMessage(), "002");
                ToastUtils.toastMessage(getActivity(), "小视频名片叠加失败");
                copyVideoToAlbum(promotion, source, dest, name, shareText, savePoster);
            });
            clipper.clip(0L, -1L);
        }

        /**
         * Copies the downloaded file to the album path and finishes like the watermarked path:
         * album, clipboard, share(8, ...) and an optional shareVideo. An IOException from the copy
         * only shows a toast.
         */
        private void copyVideoToAlbum(Promotion promotion, File source, File dest, String name, String shareText, boolean savePoster) {
            try {
                FileUtils.copyFile(source, dest);
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                SaveUtils.saveVideoToAlbum(getActivity(), name);
                if (StringUtils.isNotEmpty(shareText)) {
                    ClipBoardUtils.copy(shareText);
                }
                sharePresenter.share(8, savePoster);
                if (savePoster) {
                    Promotion.Data data = promotion.getData();
                    if (data == null) {
                        return;
                    }
                    sharePresenter.shareVideo(getActivity(), name, data.getThumbnail(), String.valueOf(data.getSize()), data.getContent(),
                            new SensorsShareData(getTypeName(data.getType()), null, data.getMaterialId(), String.valueOf(data.getSize()), sensorsSource, null, innerChannel, outerChannel, 2, 0));
                }
            } catch (IOException e) {
                ToastUtil.showToast(getActivity(), "视频保存失败", 0);
            }
        }

        private boolean checkStoragePermission() {
            // Returns the current grant state under request code 100; the right button of the
            // explanation dialog opens the app's settings page.
            return Permissions.checkPermissionWithListener(getActivity(), 100, true, new TipsDialog.DoubleListener() {
                @Override
                public void onLeftClick() {
                }

                @Override
                public void onRightClick() {
                    SettingsCompat.goIntentSetting(getActivity());
                }
            });
        }

        /**
         * Shows a cancellable, back-proof progress dialog and starts one asynchronous download per
         * non-empty URL. The one-element array is a counter shared by all callbacks. The loop
         * checks mDownloadingImages, so a cancel stops further downloads from starting.
         */
        private void downloadImages(int position) {
            Promotion promotion = PromotionAdapter.this.getItem(position);
            if (promotion == null || promotion.getData() == null) {
                return;
            }
            if (imageUrls == null || imageUrls.isEmpty()) {
                return;
            }
            mDownloadingImages = true;
            DownloadDialog dialog = new DownloadDialog(getActivity());
            dialog.setCancelText("取消保存");
            dialog.setCancelCallback(() -> mDownloadingImages = false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setBackEnabled(false);
            dialog.showSafely();
            boolean hasMaterialId = StringUtils.isNotEmpty(promotion.getData().getMaterialId());
            int[] count = new int[]{0};
            String shareText = buildShareText(promotion);
            boolean hasVisitingCard = visitingCard != null
                    && switches != null
                    && switches.isImageCardOn()
                    && (switches.hasImageWork() || switches.hasImageUserCard());
            for (int i = 0; i < imageUrls.size(); i++) {
                if (!mDownloadingImages) {
                    break;
                }
                String url = imageUrls.get(i);
                if (StringUtils.isEmpty(url)) {
                    continue;
                }
                // onImageDownloaded takes the same values handed to each
                // PromotionImageLoadListener here, plus the download result.
                ImageUtils.downloadImage(getActivity(), url, new PromotionImageLoadListener(this, dialog, hasMaterialId, promotion, i, hasVisitingCard, count, shareText), true);
            }
        }


        /**
         * Copies the share text first, then branches: posters and quotes (types 1 and 2) load a
         * rendered poster by numeric material id and share the bitmap; type 6 shares its image
         * URL; every other type needs shareInfo and shares a link.
         */
        private void shareOneKey(View view, int position) {
            Promotion promotion = PromotionAdapter.this.getItem(position);
            if (promotion == null || promotion.getData() == null) {
                return;
            }

            String shareText = buildShareText(promotion);
            if (StringUtils.isNotEmpty(shareText)) {
                ClipBoardUtils.copy(shareText);
            }
            String materialType = "publisher".equals(pageType) ? "" : pageType;
            analyOneKey(promotion.getData().getMaterialId(), position, materialType);

            if (promotion.getData().getType() == 1 || promotion.getData().getType() == 2) {
                initPosterPresenter(getActivity());
                // Marks the previous listener as loading so its pending result is ignored once
                // this one replaces it.
                if (posterListener != null) {
                    posterListener.setLoading(true);
                }
                Promotion c = promotion;
                posterListener = new OnLoadPosterListener() {
                    @Override
                    void onPosterLoaded(Bitmap bitmap) {
                        if (!canShare()) {
                            return;
                        }
                        // Marks itself done so a second bitmap callback for the same request does
                        // not open another share dialog.
                        setLoading(true);
                        ToastUtil.hideLoading();
                        if (!TextUtils.isEmpty(c.getData().getContent())) {
                            ToastUtils.toastMessage(view.getContext(), view.getContext().getString(R.string.text_copy_succ));
                        }
                        doShare(c, bitmap, c.getData().getType(), getTitleText(), getTypeName(c
                                        .getData().getType()),
                                c.getData().getMaterialId(), null, c.getData().getCompanyName(),
                                c.getData().getCompanyId(), null, getSourceLabel(pageType), outerChannel,
                                shareTag, 0, 2
                                , getDescription(c), getPublishTime(c), getPublisherName(c));
                    }

                    @Override
                    void onPosterFailed() {
                        if (!canShare()) {
                            return;
                        }
                        ToastUtil.hideLoading();
                        ToastUtil.showToast(getActivity(), "分享失败，请稍后重试");
                    }

                    @Override
                    void onPosterCancelled() {
                        if (!canShare()) {
                            return;
                        }
                        ToastUtil.showLoading(getActivity());
                    }

                    boolean canShare() {
                        return !isActivityGone() && !isLoading();
                    }
                };

                try {
                    // A non-numeric material id is caught here and the share is abandoned without
                    // a message.
                    PosterInfo source = new PosterInfo(null, Integer.parseInt(promotion.getData().getMaterialId()));
                    posterPresenter.showPoster(source, 0, false);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                return;
            }
            if (promotion.getData().getType() == 6) {
                if (!TextUtils.isEmpty(shareText)) {
                    ToastUtils.toastMessage(view.getContext(), view.getContext().getString(R.string.text_copy_succ));
                }
                doShare(promotion, null, promotion.getData().getType(), getTitleText(), getTypeName(promotion
                                .getData().getType()),
                        promotion.getData().getMaterialId(), null, promotion.getData().getCompanyName(),
                        promotion.getData().getCompanyId(), promotion.getData().getTargetUrl(), getSourceLabel(pageType), outerChannel,
                        shareTag, 0, 2
                        , getDescription(promotion), getPublishTime(promotion), getPublisherName(promotion));
                return;
            }
            if (promotion.getShareInfo() == null) {
                return;
            }

            String careShareUrl = promotion.getShareInfo().getLink();
            String shareTitle = promotion.getShareInfo().getTitle();
            String shareUrl;
            // Products carry the account's sso_id on top of the share link; outer_channel is then
            // appended for all types.
            if (promotion.getData().getType() == 5) {
                shareUrl = URLUtil.appendParam(promotion.getShareInfo().getLink(), "sso_id", AccountManager.getInstance().getAccount().ssoid);
            } else {
                shareUrl = careShareUrl;
            }
            shareUrl = URLUtil.appendParam(shareUrl, "outer_channel", outerChannel, true);
            // Music cards get the logged-in user's encoded name, phone, avatar and company as
            // parameters, and every "{*}" in the title is replaced with the real name, or removed
            // when logged out. Example: "Hi {*}" with realName "ABC" becomes "Hi ABC".
            if (promotion.getData().getType() == 7) {
                if (AccountManager.getInstance().isLogin()) {
                    Map<String, String> map = new HashMap<>();
                    map.put("username", URLUtil.encode(AccountManager.getInstance().getAccount().realName));
                    map.put("phone", AccountManager.getInstance().getAccount().phone);
                    map.put("head_img", AccountManager.getInstance().getAccount().mePic);
                    map.put("company_name", URLUtil.encode(AccountManager.getInstance().getAccount().companyName));
                    shareUrl = URLUtil.appendParam(shareUrl, map, true);
                }
                String user = AccountManager.getInstance().isLogin() ?
                        AccountManager.getInstance().getAccount().realName :
                        "";
                if (StringUtils.isNotEmpty(shareTitle)) {
                    shareTitle = shareTitle.replaceAll("\\{\\*\\}", user);
                }
            }
            if (!TextUtils.isEmpty(shareText)) {
                ToastUtils.toastMessage(getActivity(), getActivity().getString(R.string.text_copy_succ));
            }
            doShare(promotion, null, promotion.getData().getType(), getTitleText(), getTypeName(promotion
                            .getData().getType()),
                    promotion.getData().getMaterialId(), shareTitle, promotion.getData().getCompanyName(),
                    promotion.getData().getCompanyId(), shareUrl, getSourceLabel(pageType), outerChannel,
                    shareTag, 0, 2
                    , getDescription(promotion), getPublishTime(promotion), getPublisherName(promotion));
        }

        private String getDescription(Promotion promotion) {
            if (promotion != null && promotion.getData() != null) {
                return promotion.getData().getContent();
            }
            return null;
        }

        /**
         * A publish time of 0 is sent as null so the tracking property is left unset.
         */
        private Long getPublishTime(Promotion promotion) {
            if (promotion != null && promotion.getData() != null && promotion.getData().getPublishedAt() != 0L) {
                return promotion.getData().getPublishedAt();
            }
            return null;
        }

        private String getPublisherName(Promotion promotion) {
            if (promotion != null && promotion.getPublisher() != null) {
                return promotion.getPublisher().getName();
            }
            return null;
        }

        /**
         * Handles one finished image. A cancel dismisses the dialog and ignores the result.
         * Successful images are written under the material id, or the current time, plus "-" index
         * and the URL's suffix; material "88", index 0 and ".jpg" give "88-0.jpg". Only index 0
         * gets the visiting-card watermark. Failed images still count, so progress reaches 100 and
         * the finish runs.
         */
        public void onImageDownloaded(DownloadDialog dialog, boolean hasMaterialId,
                                      Promotion promotion, int index,
                                      boolean hasVisitingCard, int[] count, String shareText,
                                      int errCode, String url, Bitmap loadedImage) {
            if (!mDownloadingImages) {
                if (dialog.isShowing()) {
                    dialog.dismissIfShowing();
                }
                return;
            }
            if (errCode == 0) {
                String imgName = (hasMaterialId ?
                        promotion.getData().getMaterialId() :
                        String.valueOf(System.currentTimeMillis()))
                        + "-" + index
                        + SaveUtils.getImageSuffixName(url);
                String localPath = Cache.getPromotionImageFileDirectory() + imgName;
                Bitmap syncBitmap = null;
                //判断是不是第一张，并且只有第一张才合成名片
                if (index == 0 && hasVisitingCard && visitingCardPresenter != null) {
                    syncBitmap = visitingCardPresenter.combineWaterMarks(
                            getActivity(), multipleDaysWaterMark,
                            multiplePersonalWaterMark,
                            loadedImage, true);
                }
                if (syncBitmap == null || syncBitmap.isRecycled()) {
                    FileUtils.writeImage(loadedImage, localPath, 100);
                } else {
                    FileUtils.writeImage(syncBitmap, localPath, 100);
                }

                if (getActivity() != null && !getActivity().isFinishing()) {
                    SaveUtils.saveImgToAlbum(getActivity(), localPath);
                }
            }
            count[0]++;
            // Progress is the floor of the done share in percent; 2 of 3 images give 66.
            dialog.setProgress((int) Math.floor(count[0] / (imageUrls.size() * 1.0) * 100.0));
            // After the last image the share line is stamped and the flag cleared; the clipboard
            // copy and share(10) wait for the progress dialog to close, through its dismiss
            // listener when it is showing.
            if (count[0] == imageUrls.size()) {//最后一张图片保存完成
                bindShareInfo(promotion);
                mDownloadingImages = false;
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                Runnable runnable = () -> {
                    if (activity.isFinishing()) {
                        return;
                    }
                    if (StringUtils.isNotEmpty(shareText)) {
                        ClipBoardUtils.copy(shareText);
                    }
                    if (sharePresenter != null) {
                        sharePresenter.share(10);
                    }
                };
                if (dialog.isShowing()) {
                    dialog.setOnDismissListener(dialog1 -> runnable.run());
                    dialog.dismissIfShowing();
                } else {
                    runnable.run();
                }
            }
        }

        private String getTitleText() {
            Activity activity = getActivity();
            if (activity == null) {
                return null;
            }
            if (activity.getTitle() == null) {
                return null;
            }
            return getActivity().getTitle().toString();
        }

        /**
         * Builds a ShareDialog for the item type after the annotation-driven share_click tracking:
         * bitmap images for types 1 and 2, common links for 4, 5, 7 and 9, articles for 3, and for
         * type 6 a downloaded image combined with the poster watermark views. Types 8 and 10 open
         * nothing. Each dialog carries a "type" entry in its restored state and the listener from
         * createSharedListener.
         */
        @SensorsTrace("share_click")
        private void doShare(Promotion promotion,
                             Bitmap bitmap,
                             int type,
                             @SensorsTraceParam("title") String title,
                             @SensorsTraceParam("type") String typeStr,
                             @SensorsTraceParam("object_id") String objectId,
                             @SensorsTraceParam("object_name") String objectName,
                             @SensorsTraceParam("company") String company,
                             @SensorsTraceParam("company_id") String companyId,
                             @SensorsTraceParam("url") String shareUrl,
                             @SensorsTraceParam("inner_channel") String innerChannel,
                             @SensorsTraceParam("outer_channel") String outerChannel,
                             @SensorsTraceParam("status") String status,
                             @SensorsTraceParam("xrk_is_share") int xrkIsShare,
                             @SensorsTraceParam("share_type") int shareType,
                             @SensorsTraceParam("material_text") String materialText,
                             @SensorsTraceParam("published_time") Long publishedTime,
                             @SensorsTraceParam("published_role") String publishedRole) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            ShareDialog.Builder builder = new ShareDialog.Builder();
            builder.setSensorsData(
                    typeStr,
                    objectId,
                    objectName,
                    sensorsSource,
                    shareUrl,
                    innerChannel,
                    outerChannel,
                    shareType);
            switch (type) {
                case 1:
                case 2:
                    ShareDialog imageShare = builder
                            .setBitmap(bitmap)
                            .setShareType(ShareProxy.ShareType.IMAGE)
                            .setPlatforms(SharePlatForm.getShareAllPlatforms())
                            .build(getActivity());
                    Bundle image = new Bundle();
                    image.putString("type", "new_onekey");
                    imageShare.restoreShareState(image);
                    imageShare.setSharedListener(createSharedListener(promotion));
                    imageShare.showIfPermitted();
                    break;
                case 4:
                case 5:
                case 7:
                case 9:
                    builder
                            .setShareType(ShareProxy.ShareType.COMMON)
                            .setPlatforms(SharePlatForm.getDefaultPlatform())
                            .setContent(promotion.getShareInfo().getImgUrl())
                            .setImagePath(shareUrl)
                            .setLink(objectName)
                            .setQrCodeUrl(promotion.getShareInfo().getDesc())
                            .build(getActivity());
                    ShareDialog commonShare = builder.build(getActivity());
                    Bundle common = new Bundle();
                    common.putString("type", "new_onekey");
                    commonShare.restoreShareState(common);
                    commonShare.setSharedListener(createSharedListener(promotion));
                    commonShare.showIfPermitted();
                    break;
                case 3:
                    builder
                            .setShareType(ShareProxy.ShareType.ARTICLE)
                            .setBannerImage(objectId)
                            .setPlatforms(SharePlatForm.getDefaultPlatform())
                            .setContent(promotion.getShareInfo().getImgUrl())
                            .setImagePath(shareUrl)
                            .setLink(objectName)
                            .setQrCodeUrl(promotion.getShareInfo().getDesc())
                            .build(getActivity());
                    ShareDialog articleShare = builder.build(getActivity());
                    Bundle article = new Bundle();
                    article.putString("type", "new_onekey");
                    articleShare.restoreShareState(article);
                    articleShare.setSharedListener(createSharedListener(promotion));
                    articleShare.showIfPermitted();
                    break;
                case 6:
                    if (StringUtils.isEmpty(shareUrl)) {
                        return;
                    }
                    // The download callback builds the image share and then opens it through
                    // runTaskOnUiThread; on the landing page the state type is
                    // "Landing_page_onekey".
                    ImageUtils.downloadImage(getActivity(), shareUrl, (errCode, imageUrl, loaded) -> {
                        Bitmap waterBitmap = null;
                        if (visitingCardPresenter != null) {
                            waterBitmap = visitingCardPresenter.combineWaterMarks(getActivity(), posterDaysWaterMark, posterPersonalWaterMark, loaded);
                        }
                        builder.setShareType(ShareProxy.ShareType.IMAGE).setBitmap(waterBitmap).setContent(shareUrl).setPlatforms(SharePlatForm.getShareAllPlatforms());
                        TaskExecutor.runTaskOnUiThread(() -> {
                            ShareDialog multipleShare = builder.build(getActivity());
                            Bundle multiple = new Bundle();
                            multiple.putString("type", "Landing_page".equals(pageType) ? "Landing_page_onekey" : "new_onekey");
                            multipleShare.restoreShareState(multiple);
                            multipleShare.setSharedListener(createSharedListener(promotion));
                            multipleShare.showIfPermitted();
                        });
                    });
                    break;
                default:
                    break;
            }
        }

        /**
         * Only onStart does work: it stamps the share line locally and on the server, posts a
         * share record whose result may raise the workmate-recommend dialog, reports animation
         * shares (type 9) for a logged-in user, and calls share with the item type.
         */
        private SharedListener createSharedListener(final Promotion promotion) {
            return new SharedListener() {
                @Override
                public void onStart() {
                    if (promotion == null || promotion.getData() == null || TextUtils.isEmpty(promotion.getData().getId())) {
                        return;
                    }
                    bindShareInfo(promotion);
                    // 1 marks the headline page; items of type 1 and 2 send share type 1 and
                    // higher types 2, so type 6 sends 2.
                    final int isHeadLine = "headline".equals(pageType) ? 1 : 0;
                    final int typeShare = promotion.getData().getType() > 2 ? 2 : 1;
                    // A returned alert asking for the recommend popup is followed by an event for the
                    // workmate-recommend dialog.
                    PromotionUtils.postShareRecord2(isHeadLine, typeShare)
                            .continueWith(task -> {
                                ShareRecordDTO dto = task.getResult();
                                if (dto != null && dto.alert != null && dto.alert.isRecommendPopup()) {
                                    EventBus.getDefault().post(new ViewDealEvent(1, "msg_show_promotion_recommend_workmate_dialog"));
                                }
                                return null;
                            }, Task.UI_THREAD_EXECUTOR);
                    // The material-share report needs a login for the sso id and shareInfo for the
                    // link, title and image; 7 is the code it sends.
                    if (9 == promotion.getData().getType() && AccountManager.getInstance().isLogin()
                            && promotion.getShareInfo() != null) {
                        sharePresenter.reportMaterialShare(new MaterialShareRequest(
                                promotion.getData().getId(),
                                AccountManager.getInstance().getAccount().ssoid,
                                promotion.getShareInfo().getLink(),
                                promotion.getShareInfo().getTitle(),
                                promotion.getShareInfo().getImgUrl(),
                                7));
                    }


                    sharePresenter.share(promotion.getData().getType());
                }

                @Override
                public void onSuccess() {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onFail() {
                }
            };
        }

        /**
         * Same gate as saveVideo with button id 4: a VIP item needs login and then a reward (type
         * 2) whose commit resumes downloadImages, and a logged-out non-VIP user may first see
         * LoginTipsDialog.
         */
        private void handleVisitingCardReward() {
            int position = getBindPosition();
            Promotion promotion = PromotionAdapter.this.getItem(position);
            if (promotion == null || promotion.getData() == null) {
                return;
            }
            if (itemClickListener4 != null) {
                itemClickListener4.onItemClick(position, promotion, 4);
            }

            boolean isVip = promotion.getData().getVipType() == 1;
            boolean rewarded = promotion.getData().getPaymentStatus() == 1;
            if (isVip) {
                if (!AccountManager.getInstance().isLogin()) {
                    Router.openDefault(getActivity());
                    return;
                }
                if (!rewarded) {
                    showRewardDialog(promotion, new PromotionRewardSuccessDialog.OnRewardSuccessClickListener() {

                        @Override
                        public void onCommit() {
                            downloadImages(position);
                        }

                        @Override
                        public int getType() {
                            return 2;
                        }
                    });
                    return;
                }
            } else if (isLoginTipRequired()) {
                new LoginTipsDialog(getActivity())
                        .setType(3)
                        .setListener(new LoginTipsDialog.OnClickListener() {
                            @Override
                            public void onLeftClick() {
                                downloadImages(position);
                            }

                            @Override
                            public void onRightClick() {
                                Router.openDefault(ViewHolder.this.getActivity());
                            }
                        })
                        .show();
                return;
            }
            downloadImages(position);
        }

        /**
         * Same gate with button id 2: a VIP item needs login and then a reward (type 0) whose
         * commit resumes shareOneKey, and a logged-out non-VIP user may first see LoginTipsDialog.
         */
        private void handleRewardAction(View view) {
            int position = getBindPosition();
            Promotion promotion = PromotionAdapter.this.getItem(position);
            if (promotion == null || promotion.getData() == null) {
                return;
            }
            if (itemClickListener4 != null) {
                itemClickListener4.onItemClick(position, promotion, 2);
            }

            boolean isVip = promotion.getData().getVipType() == 1;
            boolean rewarded = promotion.getData().getPaymentStatus() == 1;
            if (isVip) {
                if (!AccountManager.getInstance().isLogin()) {
                    Router.openDefault(getActivity());
                    return;
                }
                if (!rewarded) {
                    showRewardDialog(promotion, new PromotionRewardSuccessDialog.OnRewardSuccessClickListener() {

                        @Override
                        public void onCommit() {
                            shareOneKey(view, position);
                        }

                        @Override
                        public int getType() {
                            return 0;
                        }
                    });
                    return;
                }
            } else if (isLoginTipRequired()) {
                new LoginTipsDialog(getActivity())
                        .setType(3)
                        .setListener(new LoginTipsDialog.OnClickListener() {
                            @Override
                            public void onLeftClick() {
                                shareOneKey(view, position);
                            }

                            @Override
                            public void onRightClick() {
                                Router.openDefault(ViewHolder.this.getActivity());
                            }
                        })
                        .show();
                return;
            }
            shareOneKey(view, position);
        }

        /**
         * Post-share dialog with an optional advertisement. Codes 1 and 3 show it only with an ad,
         * codes 4 to 6 always, code 2 only with an ad and then with an extra right button that
         * opens a fixed visitor page; any other code shows nothing. Ad type 1 is third-party and 2
         * internal.
         */
        @Override
        public void showShareDialog(int promotionType, boolean savePoster, boolean mustSeeTips, Advertisement advertisement) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            final boolean isThirdPartyAdv = advertisement != null && advertisement.type == 1;
            final boolean isInnerAdv = advertisement != null && advertisement.type == 2;
            final String source = isThirdPartyAdv ? "第三方聚合广告" : (isInnerAdv ? "内部广告" : null);
            final String dialogContent = advertisement != null ? advertisement.title : null;
            TipsWithAdvDialog.Builder builder = new TipsWithAdvDialog.Builder(getActivity())
                    .setTitle(getTitleText() + "-" + getDialogTitle(promotionType) + "广告")
                    .setContent(getSuccessMessage(promotionType))
                    .setAdvertisement(advertisement)
                    .setLeftBtnText("好的")
                    .setLeftBtnStrokeColor("#dddddd")
                    .setLeftBtnVisible(1)
                    .setListener(new TipsWithAdvDialog.TipsDialogActionListener() {

                        @Override
                        public void onTipsDialogLeftBtnClick() {
                        }

                        @Override
                        public void onTipsDialogRightBtnClick() {
                        }

                        @Override
                        public void onTipsDialogTopBtnClick() {

                        }

                        @Override
                        public void onTipsDialogClose() {
                        }

                        // On show an exposure event is sent; only third-party ads also record a
                        // display for the code and report exposure for their plan id.
                        @Override
                        public void onTipsDialogShow() {
                            SensorAnalyUtils.analySensorExposureWithSource(false, null, null, null, null, null, getDialogTitle(promotionType), getTitleText(),
                                    source, dialogContent);
                            if (sharePresenter != null && isThirdPartyAdv) {
                                AdvDialogManager.recordDisplay(promotionType);
                                sharePresenter.reportAdvExposure(advertisement.advertisementsPlanId);
                            }
                        }

                        @Override
                        public void onTipsAdvClick() {

                        }

                        // Only third-party ads record the time they were closed.
                        @Override
                        public void onTipsAdvClose() {
                            if (!isThirdPartyAdv) {
                                return;
                            }
                            AdvDialogManager.recordHideTime(promotionType);
                        }
                    });
            switch (promotionType) {
                case 1:
                case 3:
                    if (advertisement != null) {
                        builder.build3().show();
                    }
                    break;
                case 4:
                case 5:
                case 6:
                    builder.build3().show();
                    break;
                case 2:
                    if (advertisement != null) {
                        builder
                                .setLeftBtnText("返回")
                                .setRightBtnText("查看访客")
                                .setRightBtnBgColor("#ff6430")
                                .setRightBtnTextColor("#ffffff")
                                .setRightBtnVisible(1)
                                .setRightBtnUrl("https://promo.example/activity/html/m20190430WhoSeeMe/html/seeMeIndex.html");
                        builder.build3().show();
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Starts a new reward: any earlier order and picker are cleared first, so a single order
         * is pending. Picking an amount posts an order with the current bind position and the
         * listener that resumes the original action; the tips link shows the presenter's tips text
         * when it has one. Items without a publisher are ignored.
         */
        private void showRewardDialog(Promotion promotion, PromotionRewardSuccessDialog.OnRewardSuccessClickListener listener) {
            if (promotion == null || promotion.getData() == null || promotion.getPublisher() == null) {
                return;
            }
            if (rewardPresenter != null) {
                rewardPresenter.clearRewardOrder();
            }
            if (rewardDialog != null) {
                rewardDialog.dismissSafely();
                rewardDialog = null;
            }
            rewardDialog = new PromotionRewardDialog(getActivity());
            String materialId = promotion.getData().getMaterialId();
            int materialType = promotion.getData().getType();
            SensorsPromotionData sensorsData = new SensorsPromotionData(material == null ? sensorsSource : material.title, pageSource,
                    promotion.getData().getMaterialId(), material == null ? pageSource : material.type, material != null ? material.position : null,
                    getTypeName(promotion.getData().getType()), promotion.getPublisher().getName(), promotion.getData().getContent(),
                    promotion.getData().getCompanyName(), promotion.getData().getCompanyId(), promotion.getData().getPaymentStatus(),
                    promotion.getData().getVipType(), outerChannel);
            rewardDialog.bindReward(promotion.getData().getRewardConfig(), sensorsData, new PromotionRewardDialog.OnRewardClickListener() {
                @Override
                public void onAmountSelected(String amount) {
                    if (rewardPresenter != null) {
                        if (rewardDialog != null) {
                            rewardDialog.setLoading(false);
                        }
                        rewardPresenter.postRewardOrder(materialId, materialType, amount, sensorsData, getBindPosition(), listener);
                    }
                }

                @Override
                public void onTipsClick() {
                    if (rewardPresenter != null && rewardPresenter.getRewardTips() != null) {
                        showRewardDialogWithTitle(sensorsData, rewardPresenter.getRewardTips());
                    }
                }
            });
            rewardDialog.showWithTracking();
        }

        /**
         * Hides the picker without dropping it and shows the one confirm dialog; its button asks
         * the presenter to check the order, and any dismissal clears the order, which also stops
         * retryRewardQuery.
         */
        @Override
        public void showRewardDialog(SensorsPromotionData sensorsData) {
            if (rewardDialog != null) {
                rewardDialog.dismissSafely();
            }

            if (rewardConfirmDialog == null) {
                rewardConfirmDialog = new PromotionRewardConfirmDialog(getActivity());
            }
            rewardConfirmDialog.setRewardData(sensorsData, view1 -> {
                if (rewardPresenter != null) {
                    rewardPresenter.checkRewardOrder();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view1);
            });
            rewardConfirmDialog.setOnDismissListener(dialog -> {
                if (rewardPresenter != null) {
                    rewardPresenter.clearRewardOrder();
                }
            });
            rewardConfirmDialog.showAndTrack();
        }

        /**
         * Payment not completed: the picker is shown again so another amount can be chosen, the
         * confirm dialog and the order are dropped, and the result is tracked with payResult and
         * the order id.
         */
        @Override
        public void showRewardMessage(SensorsPromotionData sensorsData, String payResult, String orderId) {
            if (rewardDialog != null) {
                rewardDialog.setLoading(true);
                rewardDialog.showWithTracking();
            }
            if (rewardConfirmDialog != null) {
                rewardConfirmDialog.dismissIfShowing();
                rewardConfirmDialog = null;
            }
            if (rewardPresenter != null) {
                rewardPresenter.clearRewardOrder();
            }
            ToastUtil.showToast(getActivity(), "尚未打赏，请重新操作");
            if (sensorsData != null) {
                analyOrderResult(sensorsData.title, payResult, sensorsData.materialId, sensorsData.position, sensorsData.objectId, sensorsData.objectType, orderId, sensorsData.outerChannel);
            }
        }

        /**
         * Closes both reward dialogs and clears the order. Returns on -1 in either position or
         * reward; the row is looked up by reward. Posts a sticky PromotionUpdateEvent so onEvent,
         * and any later subscriber, marks it paid, then shows the success dialog with the listener
         * whose onCommit resumes the original action.
         */
        @Override
        public void showRewardSuccessDialog(SensorsPromotionData sensorsData, String orderId, int position, int reward, PromotionRewardSuccessDialog.OnRewardSuccessClickListener onRewardSuccessClickListener) {
            if (rewardDialog != null) {
                rewardDialog.dismissSafely();
                rewardDialog = null;
            }
            if (rewardConfirmDialog != null) {
                rewardConfirmDialog.dismissIfShowing();
                rewardConfirmDialog = null;
            }
            if (rewardPresenter != null) {
                rewardPresenter.clearRewardOrder();
            }
            if (position == -1 || reward == -1) {
                return;
            }
            Promotion promotion = PromotionAdapter.this.getItem(reward);
            if (promotion == null) {
                return;
            }
            EventBus.getDefault().postSticky(new PromotionUpdateEvent(promotion, reward));
            PromotionRewardSuccessDialog successDialog = new PromotionRewardSuccessDialog(getActivity());
            successDialog.bindReward(sensorsData, onRewardSuccessClickListener);
            successDialog.showWithTracking();
            if (sensorsData != null) {
                analyOrderResult(sensorsData.title, "success", sensorsData.materialId, sensorsData.position, sensorsData.objectId, sensorsData.objectType, orderId, sensorsData.outerChannel);
            }
        }

        @Override
        public void showRewardSuccessDialogFull(final String orderId, int payStatus, final SensorsPromotionData sensorsData, final String payResult, final int position, final int reward, final PromotionRewardSuccessDialog.OnRewardSuccessClickListener onRewardSuccessClickListener) {
            // Only payStatus 1 starts the payment; result code 0 counts as success, -2 as cancel
            // and any other code as failure, while a null result is ignored.
            if (payStatus != 1) {
                return;
            }
            try {
                XrkPayManager.getInstance().payWxUrl(getActivity(), orderId, result -> {
                    if (result == null) {
                        return;
                    }
                    if (result.getCode() == 0) {
                        showRewardSuccessDialog(sensorsData, payResult, position, reward, onRewardSuccessClickListener);
                    } else if (-2 == result.getCode()) {
                        showRewardMessage(sensorsData, "pay_cancel", payResult);
                    } else {
                        showRewardMessage(sensorsData, "pay_fail", payResult);
                    }
                });
            } catch (UnsupportedEncodingException e) {
                hideRewardDialog();
            }
        }

        @Override
        public void showRewardLoading() {
            ToastUtil.showToast(getActivity(), "打赏结果查询失败，请重试");
        }

        /**
         * Clears the pending order and tells the user the payment app could not be opened; the
         * picker stays as it is.
         */
        @Override
        public void hideRewardDialog() {
            if (rewardDialog != null) {
                rewardDialog.setLoading(true);
            }
            if (rewardPresenter != null) {
                rewardPresenter.clearRewardOrder();
            }
            ToastUtil.showToast(getActivity(), "无法调起微信，请重新操作");
        }

        @Override
        public void showRewardDialogWithTitle(SensorsPromotionData sensorsData, String title) {
            PromotionRewardTipsDialog dialog = new PromotionRewardTipsDialog(getActivity());
            dialog.bindTips(sensorsData, title);
            dialog.showAndTrack();
        }

        /**
         * True only for a logged-out user while loginTipsEnabled is set.
         */
        private boolean isLoginTipRequired() {
            return !AccountManager.getInstance().isLogin() && loginTipsEnabled;
        }

        /**
         * Logged-in users only: stamps the item with the user's real name and the current time,
         * refreshes the share line, then reports the share in the background. An exception while
         * stamping is printed and the report is still sent.
         */
        private void bindShareInfo(final Promotion promotion) {
            if (promotion == null || promotion.getData() == null) {
                return;
            }
            if (!AccountManager.getInstance().isLogin()) {
                return;
            }
            final Account account = AccountManager.getInstance().getAccount();
            try {
                promotion.getData().setNewestSharer(account.realName);
                promotion.getData().setNewestSharedAt(System.currentTimeMillis());
                updateShareInfoText(promotion);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            Task.callInBackground(() -> ServiceManager.fetchService(PosterStore.class).sharePromotion(promotion.getData().getId(), account.realName));
        }

        /**
         * Shows the newest share time, or the publish time when none is set (<= 0), then the
         * abbreviated sharer name with a "saved" verb for types 8 and 10 and "shared" otherwise;
         * with no sharer only the date and a space remain. The text is set through
         * runTaskOnUiThread.
         */
        private void updateShareInfoText(Promotion promotion) {
            if (shareInfoView == null) {
                return;
            }
            if (promotion == null || promotion.getData() == null) {
                return;
            }
            long shareTime = promotion.getData().getNewestSharedAt();
            if (shareTime <= 0L) {
                shareTime = promotion.getData().getPublishedAt();
            }
            String sharedStr = (promotion.getData().getType() == 8
                    || promotion.getData().getType() == 10) ?
                    " 保存过" : " 分享过";
            String sharer = TextUtils.isEmpty(promotion.getData().getNewestSharer()) ? "" :
                    QuestionAnswersUtils.abbreviateGbk(promotion.getData().getNewestSharer()) + sharedStr;

            final String shareInfo = DateUtils.dealWithDateInArticle(itemView.getContext(), shareTime) + " "
                    + sharer;

            TaskExecutor.runTaskOnUiThread(() -> {
                if (shareInfoView == null) {
                    return;
                }
                shareInfoView.setText(shareInfo);
            });
        }

        /**
         * Fills the row for one position. The frame tag is updated before any early return so
         * video cleanup finds the current row. Order: text and see-all state, card text,
         * watermarks, publisher, layout visibility by type, VIP styling, share line, per-type
         * images, then tracking. Early returns for an unsized image or an empty multi-image list
         * skip the tracking calls.
         */
        public void bindItem(final int position) {
            videoFrame.setTag(position);
            Promotion promotion = PromotionAdapter.this.getItem(position);
            if (promotion == null || promotion.getData() == null) {
                return;
            }
            bindSeeAllText(promotion);
            contentView.setText(promotion.getData().getContent());
            contentView.setVisibility(TextUtils.isEmpty(promotion.getData().getContent()) ? View.GONE : View.VISIBLE);
            // Posted so the check runs after the new text is laid out.
            contentView.post(ellipsisChecker);
            if (promotion.getShareInfo() != null) {
                titleView.setText(promotion.getShareInfo().getTitle());
            }

            // Same condition as buildShareText, so the shown card text matches what is copied.
            boolean bindVisitCardText = switches != null
                    && switches.status == 1
                    && switches.hasContent();
            String visitCardText = "\n" + (bindVisitCardText ? switches.getDisplayContent() : null);
            visitingCardView.setText(visitCardText);
            visitingCardView.setVisibility(bindVisitCardText ? View.VISIBLE : View.GONE);
            int gap = ViewUtils.dip2px(getActivity(), 4.0F);
            int personalPading = ViewUtils.dip2px(getActivity(), 8.0F);
            int avatarSize = ViewUtils.dip2px(getActivity(), 20.0F);
            int videoAvatarSize = ViewUtils.dip2px(getActivity(), 40.0F);
            int videoPersonalTextMaxWidth = ViewUtils.dip2px(getActivity(), 157.0F);

            boolean isLogged = AccountManager.getInstance().isLogin();
            boolean visitingCardAvailable = visitingCard != null && switches != null;
            // Watermarks are configured only on a special page type for a logged-in user with both
            // card and switches; otherwise the poster and video ones are hidden.
            if (!PromotionTypes.isSpecialType(pageType) || !isLogged || !visitingCardAvailable) {
                posterDaysWaterMark.setVisibility(View.GONE);
                posterPersonalWaterMark.setVisibility(View.GONE);
                videoDaysWaterMark.setVisibility(View.GONE);
                videoPersonalWaterMark.setVisibility(View.GONE);
            } else {
                account = AccountManager.getInstance().getAccount();
                boolean isPoster = 6 == promotion.getData().getType();
                boolean isMultiple = 10 == promotion.getData().getType();
                boolean isVideo = 8 == promotion.getData().getType();
                // Single images (type 6) use the image switches; visibility follows isImageCardOn
                // together with hasImageWork or hasImageUserCard, and each line (clock,
                // employment, avatar, company, nickname, phone) has its own switch.
                if (isPoster) {
                    posterDaysWaterMark.setContentTextSize(7.0F);
                    posterDaysWaterMark.setTexts(visitingCard.keepShare, visitingCard.employment);
                    posterPersonalWaterMark.setContentTextSize(7.0F);
                    posterPersonalWaterMark.setAvatarSize(avatarSize);
                    posterPersonalWaterMark.setUserInfo(account.mePic,
                            account.companyName,
                            account.realName,
                            account.phone);
                    posterDaysWaterMark.setVisibility(switches.isImageCardOn() && switches.hasImageWork() ?
                            View.VISIBLE :
                            View.GONE);
                    posterDaysWaterMark.setKeepShareDisplay(switches.isImageWorkClock());
                    posterDaysWaterMark.setEmploymentDisplay(switches.isImageWorkEmployee());
                    posterPersonalWaterMark.setVisibility(switches.isImageCardOn() && switches.hasImageUserCard() ?
                            View.VISIBLE :
                            View.GONE);
                    posterPersonalWaterMark.setAvatarDisplay(switches.isImageAvatarShown());
                    posterPersonalWaterMark.setPersonalToDisplay(switches.isImageCompanyOrNickname());
                    posterPersonalWaterMark.setCompanyDisplay(switches.isImageCompanyShown());
                    posterPersonalWaterMark.setNicknameDisplay(switches.isImageNicknameShown());
                    posterPersonalWaterMark.setPhoneDisplay(switches.isImagePhoneShown());
                } else {
                    posterDaysWaterMark.setVisibility(View.GONE);
                    posterPersonalWaterMark.setVisibility(View.GONE);
                }
                // Multi-image items (type 10) use the same image switches on their own watermark
                // views, which onImageDownloaded draws into the first picture.
                if (isMultiple) {
                    multipleDaysWaterMark.setContentTextSize(7.0F);
                    multipleDaysWaterMark.setTexts(visitingCard.keepShare, visitingCard.employment);
                    multiplePersonalWaterMark.setContentTextSize(7.0F);
                    multiplePersonalWaterMark.setAvatarSize(avatarSize);
                    multiplePersonalWaterMark.setUserInfo(account.mePic,
                            account.companyName,
                            account.realName,
                            account.phone);
                    multipleDaysWaterMark.setVisibility(switches.isImageCardOn() && switches.hasImageWork() ?
                            View.VISIBLE :
                            View.GONE);
                    multipleDaysWaterMark.setKeepShareDisplay(switches.isImageWorkClock());
                    multipleDaysWaterMark.setEmploymentDisplay(switches.isImageWorkEmployee());
                    multiplePersonalWaterMark.setVisibility(switches.isImageCardOn() && switches.hasImageUserCard() ?
                            View.VISIBLE :
                            View.GONE);
                    multiplePersonalWaterMark.setAvatarDisplay(switches.isImageAvatarShown());
                    multiplePersonalWaterMark.setPersonalToDisplay(switches.isImageCompanyOrNickname());
                    multiplePersonalWaterMark.setCompanyDisplay(switches.isImageCompanyShown());
                    multiplePersonalWaterMark.setNicknameDisplay(switches.isImageNicknameShown());
                    multiplePersonalWaterMark.setPhoneDisplay(switches.isImagePhoneShown());
                } else {
                    multipleDaysWaterMark.setVisibility(View.GONE);
                    multiplePersonalWaterMark.setVisibility(View.GONE);
                }
                if (isVideo) {
                    // 控制小视频
                    videoDaysWaterMark.setContentTextSize(7.0F);
                    videoDaysWaterMark.setTexts(visitingCard.keepShare, visitingCard.employment);
                    videoPersonalWaterMark.setContentTextSize(7.0F);
                    videoPersonalWaterMark.setAvatarSize(avatarSize);
                    videoPersonalWaterMark.setUserInfo(account.mePic,
                            account.companyName,
                            account.realName,
                            account.phone);
                    videoDaysWaterMark.setVisibility(switches.isVideoCardOn() && switches.hasVideoWork() ?
                            View.VISIBLE :
                            View.GONE);
                    videoDaysWaterMark.setKeepShareDisplay(switches.isVideoWorkClock());
                    videoDaysWaterMark.setEmploymentDisplay(switches.isVideoWorkEmployee());
                    videoPersonalWaterMark.setVisibility(switches.isVideoCardOn() && switches.hasVideoUserCard() ?
                            View.VISIBLE :
                            View.GONE);
                    videoPersonalWaterMark.setAvatarDisplay(switches.isVideoAvatarShown());
                    videoPersonalWaterMark.setPersonalToDisplay(switches.isVideoCompanyOrNickname());
                    videoPersonalWaterMark.setCompanyDisplay(switches.isVideoCompanyShown());
                    videoPersonalWaterMark.setNicknameDisplay(switches.isVideoNicknameShown());
                    videoPersonalWaterMark.setPhoneDisplay(switches.isVideoPhoneShown());

                    // The big video watermarks are the views combined into the saved video, so
                    // they use larger text, radius and padding than the small preview ones.
                    videoDaysBigWaterMark.setContainerRadius(2);
                    videoDaysBigWaterMark.setContentTextSize(10.0F);
                    videoDaysBigWaterMark.setMiddlePadding(gap);
                    videoDaysBigWaterMark.setTexts(visitingCard.keepShare, visitingCard.employment);
                    videoPersonalBigWaterMark.setContainerRadius(2);
                    videoPersonalBigWaterMark.setContentTextSize(12.0F);

                    videoPersonalBigWaterMark.setTextWidth(videoPersonalTextMaxWidth);
                    videoPersonalBigWaterMark.setAvatarSize(videoAvatarSize);
                    videoPersonalBigWaterMark.setMiddlePadding(personalPading);
                    videoPersonalBigWaterMark.setUserInfo(account.mePic,
                            account.companyName,
                            account.realName,
                            account.phone);
                    videoPersonalBigWaterMark.invalidate();

                    videoDaysBigWaterMark.setVisibility(switches.isVideoCardOn() && switches.hasVideoWork() ?
                            View.VISIBLE :
                            View.GONE);
                    videoDaysBigWaterMark.setKeepShareDisplay(switches.isVideoWorkClock());
                    videoDaysBigWaterMark.setEmploymentDisplay(switches.isVideoWorkEmployee());
                    videoPersonalBigWaterMark.setVisibility(switches.isVideoCardOn() && switches.hasVideoUserCard() ?
                            View.VISIBLE :
                            View.GONE);
                    videoPersonalBigWaterMark.setAvatarDisplay(switches.isVideoAvatarShown());
                    videoPersonalBigWaterMark.setPersonalToDisplay(switches.isVideoCompanyOrNickname());
                    videoPersonalBigWaterMark.setCompanyDisplay(switches.isVideoCompanyShown());
                    videoPersonalBigWaterMark.setNicknameDisplay(switches.isVideoNicknameShown());
                    videoPersonalBigWaterMark.setPhoneDisplay(switches.isVideoPhoneShown());
                } else {
                    videoDaysWaterMark.setVisibility(View.GONE);
                    videoPersonalWaterMark.setVisibility(View.GONE);
                }
            }
            // avatar
            if (promotion.getPublisher() != null) {
                nameView.setText(promotion.getPublisher().getName());
                float radius = ViewUtils.dimen2px(getActivity(), R.dimen.dp_icon_radius);
                avatarView.setCornerRadius(radius);
                avatarView.loadUrl(promotion.getPublisher().getAvator(), R.drawable.icon_face_default);
            }
            // poster
            boolean isPoster = promotion.getData().getType() == 1
                    || promotion.getData().getType() == 2
                    || promotion.getData().getType() == 6;
            posterView.setVisibility(isPoster ? View.VISIBLE : View.GONE);
            posterWaterMarkLayout.setVisibility(isPoster ? View.VISIBLE : View.GONE);
            // video
            boolean isVideo = promotion.getData().getType() == 8;
            videoLayout.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            videoRealWaterMark.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            videoImageView.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            playButton.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            saveVideoView.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            shareVideoView.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            if (isVideo) {
                // Orientation 1 gives a frame 212dp wide and 159dp high, any other value 159dp
                // wide and 212dp high; thumbnail, player frame and decode size all use it.
                boolean portrait = promotion.getData().getOrientation() == 1;
                int portraitSize = getActivity().getResources().getDimensionPixelSize(R.dimen.dp_159);
                int landscapeSize = getActivity().getResources().getDimensionPixelSize(R.dimen.dp_212);
                int width = portrait ? landscapeSize : portraitSize;
                int height = portrait ? portraitSize : landscapeSize;
                videoResizeOptions = new ResizeOptions(width, height);
                ViewUtils.setSize(videoImageView, width, height);
                ViewUtils.setSize(videoFrame, width, height);
            }

            // multi image
            boolean isMultiImages = promotion.getData().getType() == 10;
            // link content
            linkContentLayout.setVisibility(!isPoster && !isVideo && !isMultiImages ? View.VISIBLE : View.GONE);

            // Items with a material image use the card layout with its large image; the others use
            // the image-text layout with the share thumbnail.
            boolean hasImage = StringUtils.isNotEmpty(promotion.getData().getMaterialImg());
            imageTextLayout.setVisibility(hasImage ? View.GONE : View.VISIBLE);
            cardTextLayout.setVisibility(hasImage ? View.VISIBLE : View.GONE);
            multipleLayout.setVisibility(isMultiImages ? View.VISIBLE : View.GONE);
            saveMultipleView.setVisibility(isMultiImages ? View.VISIBLE : View.GONE);

            // The search page hides the share line; the one-key button is hidden for videos and
            // multi-image items, which have their own buttons.
            boolean isSearchResult = "search".equals(pageType);
            shareInfoView.setVisibility(isSearchResult ? View.GONE : View.VISIBLE);
            oneKeyShareView.setVisibility(!isVideo && !isMultiImages ? View.VISIBLE : View.GONE);

            boolean isVip = promotion.getData().getVipType() == 1;
            boolean rewarded = promotion.getData().getPaymentStatus() == 1;
            // VIP items get the badge, a paid or unpaid icon, a special background and gold-styled
            // action buttons.
            vipStatusView.setVisibility(isVip ? View.VISIBLE : View.GONE);
            vipStatusView.loadUrl("", rewarded ? R.drawable.icon_promotion_reward :
                    R.drawable.icon_promotion_disreward);
            containerBg.setBackgroundResource(isVip ? R.drawable.promotion_container_reward_bg
                    : R.color.white);
            if (isVideo) {
                saveVideoView.setBackgroundResource(isVip ? R.drawable.promotion_btn_reward_bg :
                        R.drawable.shape_green_cor10_44c41e);
                saveVideoView.setTextColor(isVip ? Color.parseColor("#905602") : Color.parseColor("#FFFFFF"));
                shareVideoView.setBackgroundResource(isVip ? (douyinInstalled ? R.drawable.btn_share_dy_vip : R.drawable.btn_share_dy_vip_disable) :
                        (douyinInstalled ? R.drawable.btn_share_dy_not_vip : R.drawable.btn_share_dy_not_vip_disable));
            } else if (isMultiImages) {
                saveMultipleView.setBackgroundResource(isVip ? R.drawable.promotion_btn_reward_bg :
                        R.drawable.shape_green_cor10_44c41e);
                saveMultipleView.setTextColor(isVip ? Color.parseColor("#905602") : Color.parseColor("#FFFFFF"));
            } else {
                oneKeyShareView.setBackgroundResource(isVip ? R.drawable.promotion_btn_reward_bg :
                        R.drawable.shape_orange_cor10_ff6430);
                oneKeyShareView.setTextColor(isVip ? Color.parseColor("#905602") : Color.parseColor("#FFFFFF"));
            }
            updateShareInfoText(promotion);
            // image
            switch (promotion.getData().getType()) {
                // Posters are shown at 115×204dp and quotes at 155dp square, from the target URL.
                case 1: {
                    ViewGroup.LayoutParams params = posterView.getLayoutParams();
                    params.width = itemView.getResources().getDimensionPixelSize(R.dimen.dp_115);
                    params.height = itemView.getResources().getDimensionPixelSize(R.dimen.dp_204);
                    if (posterResizeOptions == null) {
                        posterResizeOptions = new ResizeOptions(params.width, params.height);
                    }
                    posterView.setResizeOptions(posterResizeOptions);
                    posterView.setLayoutParams(params);
                    posterView.loadUrl(promotion.getData().getTargetUrl());
                }
                break;
                case 2: {
                    ViewGroup.LayoutParams params = posterView.getLayoutParams();
                    params.width = itemView.getResources().getDimensionPixelSize(R.dimen.dp_155);
                    params.height = itemView.getResources().getDimensionPixelSize(R.dimen.dp_155);
                    if (squareResizeOptions == null) {
                        squareResizeOptions = new ResizeOptions(params.width, params.height);
                    }
                    posterView.setResizeOptions(squareResizeOptions);
                    posterView.setLayoutParams(params);
                    posterView.loadUrl(promotion.getData().getTargetUrl());
                }
                break;
                case 3:
                case 4:
                case 5:
                case 7:
                case 9:
                    // Link types need shareInfo for their title; music cards and animations
                    // replace "{*}" in it with the logged-in user's real name.
                    if (promotion.getShareInfo() == null) {
                        break;
                    }
                    String title = promotion.getShareInfo().getTitle();
                    if (promotion.getData().getType() == 7
                            || promotion.getData().getType() == 9) {
                        String user = AccountManager.getInstance().isLogin() ?
                                AccountManager.getInstance().getAccount().realName :
                                "";
                        if (StringUtils.isNotEmpty(title)) {
                            title = title.replaceAll("\\{\\*\\}", user);
                        }

                    }
                    if (hasImage) {
                        cardImageView.loadUrl(promotion.getData().getMaterialImg());
                        cardTitleView.setText(title);
                    } else {
                        if (!TextUtils.isEmpty(promotion.getShareInfo().getImgUrl())) {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.loadUrl(promotion.getShareInfo().getImgUrl());
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                        titleView.setText(title);
                    }
                    break;
                case 8: {
                    String thumbnail = promotion.getData().getThumbnail();
                    videoImageView.setResizeOptions(videoResizeOptions);
                    videoImageView.loadUrl(thumbnail);
                    break;
                }
                // Sizes a single uploaded image from the w and h query parameters of its
                // thumbnail, removing them before loading; missing parameters default to
                // maxImageSize and non-numeric ones throw NumberFormatException. Example at
                // density 3: w=1000, h=500 and a 540px cap give 540×270, above the 360px and 216px
                // thresholds, so the watermark shows.
                case 6:
                    final int minImageSize180 = getActivity().getResources().getDimensionPixelSize(R.dimen.dp_72);
                    final int maxImageSize300 = getActivity().getResources().getDimensionPixelSize(R.dimen.dp_120);
                    ViewGroup.LayoutParams imageParams = posterView.getLayoutParams();
                    String sourceUrl = promotion.getData().getThumbnail();
                    int sourceWidth = maxImageSize;
                    int sourceHeight = maxImageSize;
                    if (StringUtils.isNotEmpty(sourceUrl)) {
                        String widthParam = URLUtil.getParamValue(sourceUrl, "w");
                        String heightParam = URLUtil.getParamValue(sourceUrl, "h");
                        sourceUrl = URLUtil.removeParam(sourceUrl, "w");
                        sourceUrl = URLUtil.removeParam(sourceUrl, "h");
                        if (StringUtils.isNotEmpty(widthParam)) {
                            sourceWidth = Integer.parseInt(widthParam);
                        }
                        if (StringUtils.isNotEmpty(heightParam)) {
                            sourceHeight = Integer.parseInt(heightParam);
                        }
                    }
                    int[] imageSize = computeImageSize(sourceWidth, sourceHeight);
                    if (imageSize == null) return;
                    boolean waterMarkVisible = imageSize[0] > maxImageSize300 && imageSize[1] > minImageSize180;
                    posterWaterMarkLayout.setVisibility(waterMarkVisible ? View.VISIBLE : View.INVISIBLE);
                    imageParams.width = imageSize[0];
                    imageParams.height = imageSize[1];
                    posterView.setLayoutParams(imageParams);
                    // The decode options are rebuilt only when the computed size differs from the
                    // last one.
                    if (imageResizeOptions == null || imageResizeOptions.width != imageParams.width || imageResizeOptions.height != imageParams.height) {
                        imageResizeOptions = new ResizeOptions(imageParams.width, imageParams.height);
                    }
                    posterView.setResizeOptions(imageResizeOptions);
                    posterView.setLayoutParams(imageParams);
                    posterView.loadUrl(sourceUrl);
                    break;
                // The thumbnail field holds comma-separated URLs. Each keeps an original without w
                // and h for saving and a thumbnail with both halved for the grid, so w=800 and
                // h=600 become w=400 and h=300.
                case 10://多图自上传
                    String multipleThumbnails = promotion.getData().getThumbnail();
                    pictureShows = new ArrayList<>();
                    imageUrls = new ArrayList<>();
                    List<String> multipleImages = null;
                    if (StringUtils.isNotEmpty(multipleThumbnails)) {
                        multipleImages = Arrays.asList(promotion.getData().getThumbnail().split(","));
                    }
                    if (multipleImages == null || multipleImages.isEmpty()) {
                        return;
                    }

                    SensorsPromotionData multipleSensorData = new SensorsPromotionData(material == null ? sensorsSource : material.title, pageSource,
                            promotion.getData().getMaterialId(), material == null ? pageSource : material.type, material == null ? null : material.position,
                            getTypeName(promotion.getData().getType()), promotion.getPublisher().getName(), promotion.getData().getContent(),
                            promotion.getData().getCompanyName(), promotion.getData().getCompanyId(), promotion.getData().getPaymentStatus(),
                            promotion.getData().getVipType(), outerChannel);
                    multipleAdapter.setSensorsData(multipleSensorData);
                    multipleAdapter.setPromotionData(getBindPosition(), promotion);
                    for (String item : multipleImages) {
                        if (StringUtils.isNotEmpty(item)) {
                            String multipleWidth = URLUtil.getParamValue(item, "w");
                            String multipleHeight = URLUtil.getParamValue(item, "h");
                            String multipleThumb = URLUtil.removeParam(URLUtil.removeParam(item, "w"), "h");
                            String multipleOrigin = URLUtil.removeParam(URLUtil.removeParam(item, "w"), "h");
                            if (StringUtils.isNotEmpty(multipleWidth)) {
                                multipleThumb = URLUtil.appendParam(multipleThumb, "w", String.valueOf(Integer.parseInt(multipleWidth) / 2));
                            }
                            if (StringUtils.isNotEmpty(multipleHeight)) {
                                multipleThumb = URLUtil.appendParam(multipleThumb, "h", String.valueOf(Integer.parseInt(multipleHeight) / 2));
                            }
                            PictureShow multiPicture = PictureShow.createPictureShow(multipleThumb, multipleOrigin, null);
                            pictureShows.add(multiPicture);
                            imageUrls.add(multipleOrigin);
                        }
                    }
                    if (pictureShows == null || pictureShows.isEmpty()) break;
                    // Four pictures get a 2×2 grid 184dp wide; other counts get three columns
                    // 272dp wide, with the height from getImageHeight.
                    boolean isFourPictures = pictureShows.size() == 4;
                    gridManager.setSpanCount(isFourPictures ? 2 : 3);
                    multipleAdapter.replaceItems(pictureShows);
                    RelativeLayout.LayoutParams pms = (RelativeLayout.LayoutParams) multipleRecycler.getLayoutParams();
                    pms.width = isFourPictures ? mediumImageHeight : largeImageHeight;
                    pms.height = getImageHeight(pictureShows.size());

                    break;
                default:
                    break;
            }
            // analtic
            if (trackClicks) {
                analyAppClick(getActivity(), oneKeyShareView, "按钮点击", pageSource, sensorsSource, position,
                        promotion.getData().getMaterialId(), getTypeName(promotion.getData().getType()),
                        promotion.getData().getCompanyName(), promotion.getData().getCompanyId(), null,
                        getDescription(promotion), getPublishTime(promotion), getPublisherName(promotion),
                        outerChannel, innerChannel, shareTag,
                        promotion.getData().getPaymentStatus(), promotion.getData().getVipType());
                analyAppClick(getActivity(), saveVideoView, "按钮点击", pageSource, sensorsSource, position,
                        promotion.getData().getMaterialId(), getTypeName(promotion.getData().getType()),
                        promotion.getData().getCompanyName(), promotion.getData().getCompanyId(), null,
                        getDescription(promotion), getPublishTime(promotion), getPublisherName(promotion),
                        outerChannel, innerChannel, shareTag,
                        promotion.getData().getPaymentStatus(), promotion.getData().getVipType());
                analyAppClick(getActivity(), shareVideoView, "按钮点击", pageSource, sensorsSource, position,
                        promotion.getData().getMaterialId(), getTypeName(promotion.getData().getType()),
                        promotion.getData().getCompanyName(), promotion.getData().getCompanyId(), null,
                        getDescription(promotion), getPublishTime(promotion), getPublisherName(promotion),
                        outerChannel, innerChannel, shareTag, "分享抖音",
                        promotion.getData().getPaymentStatus(), promotion.getData().getVipType());
                analyAppClick(getActivity(), saveMultipleView, "按钮点击", pageSource, sensorsSource, position,
                        promotion.getData().getMaterialId(), getTypeName(promotion.getData().getType()),
                        promotion.getData().getCompanyName(), promotion.getData().getCompanyId(), null,
                        getDescription(promotion), getPublishTime(promotion), getPublisherName(promotion),
                        outerChannel, innerChannel, shareTag,
                        promotion.getData().getPaymentStatus(), promotion.getData().getVipType());
                analyAppClick(getActivity(), posterView, "按钮点击", pageSource, sensorsSource, position,
                        promotion.getData().getMaterialId(), getTypeName(promotion.getData().getType()),
                        promotion.getData().getCompanyName(), promotion.getData().getCompanyId(), promotion.getData().getTargetUrl(),
                        getDescription(promotion), getPublishTime(promotion), getPublisherName(promotion),
                        outerChannel, innerChannel, shareTag, "缩略图",
                        promotion.getData().getPaymentStatus(), promotion.getData().getVipType());
                analyAppClick(getActivity(), videoFrame, "按钮点击", pageSource, sensorsSource, position,
                        promotion.getData().getMaterialId(), getTypeName(promotion.getData().getType()),
                        promotion.getData().getCompanyName(), promotion.getData().getCompanyId(), promotion.getData().getTargetUrl(),
                        getDescription(promotion), getPublishTime(promotion), getPublisherName(promotion),
                        outerChannel, innerChannel, shareTag, "缩略图",
                        promotion.getData().getPaymentStatus(), promotion.getData().getVipType());
                analyAppClick(getActivity(), videoImageView, "按钮点击", pageSource, sensorsSource, position,
                        promotion.getData().getMaterialId(), getTypeName(promotion.getData().getType()),
                        promotion.getData().getCompanyName(), promotion.getData().getCompanyId(), promotion.getData().getTargetUrl(),
                        getDescription(promotion), getPublishTime(promotion), getPublisherName(promotion),
                        outerChannel, innerChannel, shareTag, "缩略图",
                        promotion.getData().getPaymentStatus(), promotion.getData().getVipType());
                analyAppClick(getActivity(), playButton, "按钮点击", pageSource, sensorsSource, position,
                        promotion.getData().getMaterialId(), getTypeName(promotion.getData().getType()),
                        promotion.getData().getCompanyName(), promotion.getData().getCompanyId(), promotion.getData().getTargetUrl(),
                        getDescription(promotion), getPublishTime(promotion), getPublisherName(promotion),
                        outerChannel, innerChannel, shareTag, "缩略图",
                        promotion.getData().getPaymentStatus(), promotion.getData().getVipType());
                analyAppClick(getActivity(), imageTextLayout, "列表点击", pageSource, sensorsSource, position,
                        promotion.getData().getMaterialId(), getTypeName(promotion.getData().getType()),
                        promotion.getData().getCompanyName(), promotion.getData().getCompanyId(), promotion.getData().getTargetUrl(),
                        getDescription(promotion), getPublishTime(promotion), getPublisherName(promotion),
                        outerChannel, innerChannel, shareTag, "素材入口",
                        promotion.getData().getPaymentStatus(), promotion.getData().getVipType());
                analyAppClick(getActivity(), cardTextLayout, "列表点击", pageSource, sensorsSource, position,
                        promotion.getData().getMaterialId(), getTypeName(promotion.getData().getType()),
                        promotion.getData().getCompanyName(), promotion.getData().getCompanyId(), promotion.getData().getTargetUrl(),
                        getDescription(promotion), getPublishTime(promotion), getPublisherName(promotion),
                        outerChannel, innerChannel, shareTag, "素材入口",
                        promotion.getData().getPaymentStatus(), promotion.getData().getVipType());
            }
        }

        /**
         * Takes the picture count: 1 to 3 pictures give one row (96dp), 4 to 6 give 184dp, 7 to 9
         * give 272dp, and any other count 1px.
         */
        private int getImageHeight(int type) {
            switch (type) {
                case 1:
                case 2:
                case 3:
                    return smallImageHeight;
                case 4:
                case 5:
                case 6:
                    return mediumImageHeight;
                case 7:
                case 8:
                case 9:
                    return largeImageHeight;
                default:
                    return 1;
            }
        }

        /**
         * Returns {width, height} in pixels, or null without an Activity. Ratios above 3:1 become
         * a strip of maxImageWidth by a third of it, either way round; otherwise the longer side
         * is capped at maxImageSize with the aspect kept, and smaller images keep their size.
         * Example: 300×1200 becomes maxImageWidth/3 by maxImageWidth; 100×80 stays 100×80.
         */
        private int[] computeImageSize(int originWidth, int originHeight) {
            if (getActivity() == null) {
                return null;
            }
            // wider or higher than 3:1
            if ((originWidth * 1.0) / (originHeight * 1.0) > 3) {
                return new int[]{maxImageWidth, maxImageWidth / 3};
            }
            if ((originHeight * 1.0) / (originWidth * 1.0) > 3) {
                return new int[]{maxImageWidth / 3, maxImageWidth};
            }
            // larger
            if (originWidth >= originHeight && originWidth > maxImageSize) {
                int width = maxImageSize;
                return new int[]{width, (int) (originHeight * width / (originWidth * 1.0))};
            }
            if (originHeight >= originWidth && originHeight > maxImageSize) {
                int height = maxImageSize;
                return new int[]{(int) (originWidth * height / (originHeight * 1.0)), height};
            }
            return new int[]{originWidth, originHeight};
        }

        private void bindSeeAllText(Promotion promotion) {
            // Empty content hides the toggle; for non-empty content ellipsisChecker decides
            // visibility after layout.
            if (TextUtils.isEmpty(promotion.getData().getContent())) {
                seeAllView.setVisibility(View.GONE);
            }
            seeAllView.setText(promotion.isSelected() ? R.string.see_part : R.string.see_all);
            contentView.setMaxLines(promotion.isSelected() ? Integer.MAX_VALUE : collapsedMaxLines);
        }

        /**
         * Avatar or name tap; the selector chooses between the two listed event names and is true
         * for the avatar.
         */
        @EventTrace({"app_daily_photo_click", "app_daily_name_click"})
        private void analyPublisher(
                @EventTraceSelector boolean isAvator,
                @EventTraceParam(isValueAutoPlusOne = true, value = "position") int position,
                @EventTraceParam("id") String id,
                @EventTraceParam("from") String from,
                @EventTraceParam("to") String to) {
        }

        @EventTrace("app_daily_forwarding_onekey_click")
        private void analyOneKey(@EventTraceParam("id") String id, @EventTraceParam(isValueAutoPlusOne = true, value = "position") int position, @EventTraceParam("type") String type) {
        }

        @EventTrace("app_daily_character_copy")
        private void analyCopy(
                @EventTraceParam(isValueAutoPlusOne = true, value = "position") int position,
                @EventTraceParam("type") String type) {
        }

        @EventTrace("app_daily_question_click")
        private void analyProductTips(
                @EventTraceParam("id") String id,
                @EventTraceParam("from") String from,
                @EventTraceParam("to") String to,
                @EventTraceParam("type") String type) {
        }

        /**
         * Poster template click, sent from the poster tap with the material id, a source of
         * "recommend" or "poster" and the type "new".
         */
        @EventTrace("app-poster_modelclick")
        private void analyPosterClick(
                @EventTraceParam(isValueAutoPlusOne = true, value = "position") int position,
                @EventTraceParam("id") String templateId,
                @EventTraceParam("from") String from,
                @EventTraceParam("type") String type) {
        }

        @EventTrace("app_daily_product_click")
        private void analyProductClick(
                @EventTraceParam(isValueAutoPlusOne = true, value = "position") int position,
                @EventTraceParam("id") String id,
                @EventTraceParam("from") String from,
                @EventTraceParam("to") String to,// url
                @EventTraceParam("type") String type) {
        }

        @EventTrace("app_daily_article_click")
        private void analyArticleClick(
                @EventTraceParam(isValueAutoPlusOne = true, value = "position") int position,
                @EventTraceParam("id") String id,
                @EventTraceParam("from") String from,
                @EventTraceParam("to") String to,// url
                @EventTraceParam("type") String type) {
        }
    }

    public interface PlayActionListener {
        void stop();

        /**
         * Receives the frame to play in, the verified local file and the holder's state listener,
         * whose state changes switch the row back to its thumbnail on pause, idle or error.
         */
        void onPlay(final RateFrameLayout frameLayout, String localFilePath, VideoView.SimpleOnStateChangeListener videoStateListener);
    }

    public interface ItemClickListener {
        /**
         * buttonId is 1 for content, poster and full-screen play, 2 for one-key share, 3 for save
         * video, 4 for save images and 5 for share video.
         */
        void onItemClick(int position, Promotion promotion, int buttonId);
    }
}
