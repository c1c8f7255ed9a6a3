/*
 * Renders a list of promotion items (posters, articles, custom images and short videos) in a
 * RecyclerView and handles every tap on a row: copying text, opening articles or poster galleries,
 * one-key sharing, playing, downloading and saving videos. The adapter holds the page context
 * (pageType, listType, outerChannel), the shared video player manager, a lazily created poster
 * presenter and the optional visiting card whose text is appended to copied and shared text.
 * ViewHolder.bind lays out a row by the material type number, and each click handler reads the
 * bound item back through getItem(getItemPosition()). Video playback on mobile networks goes
 * through a traffic warning, then a download checked against the material's sign by MD5, and the
 * local file is recorded in the VideoInfo DAO keyed by URL.
 */
package com.alveza.sixapp.promotion;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.ui.MediaPlayerWrapper;
import com.volokh.danylo.video_player_manager.ui.ScalableTextureView;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.ClipBoardUtils;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.FileUtils;
import com.alveza.base.util.MD5Utils;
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
import com.alveza.modvideo.download.DownloadTaskManager;
import com.alveza.modvideo.widget.MovieProgressBar;
import com.alveza.modvideo.widget.MyVideoPlayerView;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.bean.Permissions;
import com.alveza.sixapp.data.Cache;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.PictureShow;
import com.alveza.sixapp.entity.VisitingCard;
import com.alveza.sixapp.learn.event.ViewDealEvent;
import com.alveza.sixapp.learn.utils.QuestionAnswersUtils;
import com.alveza.sixapp.managers.OpenActivityManager;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.poster.interfaces.IPosterLoadMore;
import com.alveza.sixapp.poster.interfaces.PosterFragmentPopupView;
import com.alveza.sixapp.poster.presenter.SharePosterPresenter;
import com.alveza.sixapp.promotion.bean.Promotion;
import com.alveza.sixapp.promotion.bean.ShareRecordDTO;
import com.alveza.sixapp.promotion.utils.PromotionUtils;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.dialog.LoginTipsDialog;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.sixapp.ui.dialog.SharePosterDialog;
import com.alveza.sixapp.ui.dialog.TipsDialog;
import com.alveza.sixapp.ui.interfaces.SharedListener;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.NetWorkUtils.NetworkUtils;
import com.alveza.sixapp.util.SensorAnalyUtils;
import com.alveza.sixapp.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

/**
 * 推案Adapter
 */
public class PromotionAdapter extends MyBaseRecyclerAdapter {

    /**
     * Visiting card shown under every row and appended to copied text; null until setVisitingCard
     * is called, and only used when its status is 1.
     */
    private VisitingCard card = null;
    /**
     * Page identifier compared against "publisher", "headline", "product", "poster", "recommend"
     * and "Landing_page" to pick event types, channels and share extras; channelName switches on
     * it, so it must be non-null whenever a row navigates or shares.
     */
    private String pageType;
    /**
     * Passed unchanged as the "type" property of the row-level analytics recorded during bind.
     */
    private String listType;
    /**
     * Forwarded as the "outer_channel" router extra and share trace parameter on every navigation
     * and share started from a row.
     */
    private String outerChannel;
    /**
     * Shared player manager; playVideo stops any playback through it before leaving the list, and
     * setupPlayer plays downloaded files into a row's player view.
     */
    private SingleVideoPlayerManager videoManager;
    /**
     * Downloaded-video records, looked up by video URL, that tell saveVideo whether a local copy
     * exists and that releaseVideo deletes on failure.
     */
    private CommonDaoUtils<VideoInfo> videoDao = DaoUtilsStore.getInstance().getVideoInfoDaoUtils();

    /**
     * Created once by ensurePresenter on the first poster one-key share and reused for every later
     * poster load.
     */
    private SharePosterPresenter presenter;
    /**
     * Callback set for one poster load; once loaded is true, the anonymous subclass in oneKeyShare
     * ignores every further callback, which is how a superseded load is silenced.
     */
    public abstract class OnLoadPosterListener{
        /**
         * Set by the listener itself after the first ready bitmap, and by oneKeyShare on the old
         * listener before a new one replaces it.
         */
        boolean loaded;
        public void setLoaded(boolean loaded){
            this.loaded = loaded;
        }
        public boolean isLoaded(){
            return loaded;
        }
        /**
         * The three abstract callbacks are package-private, so only subclasses in this package can
         * implement them.
         */
        abstract void onPosterReady(Bitmap bitmap);
        abstract void onLoadFailed();
        abstract void onShareFailed();
    }
    /**
     * The listener for the most recent poster one-key share; the presenter callbacks always read
     * this field, so only the latest listener receives results.
     */
    private OnLoadPosterListener posterListener;

    /**
     * The player manager may be null; playVideo checks it, but setupPlayer and the error handler
     * call it directly.
     */
    public PromotionAdapter(String pageType, String listType, String outerChannel, SingleVideoPlayerManager videoManager) {
        this.pageType = pageType;
        this.listType = listType;
        this.outerChannel = outerChannel;
        this.videoManager = videoManager;
    }

    /**
     * Builds the presenter only on the first call, binding it to that activity; later calls, even
     * from another activity, reuse the same presenter.
     */
    private void ensurePresenter(Activity activity) {
        if (presenter == null) {
            // Each presenter callback is forwarded to whatever posterListener is current at call
            // time: showPosterCount goes to onLoadFailed, showPosterPosition to onShareFailed and
            // showPosterBitmap to onPosterReady; the other three callbacks do nothing.
            presenter = new SharePosterPresenter(activity, new PosterFragmentPopupView() {
                @Override
                public void showPosterCount(int count) {
                    // Null check needed because the presenter may report before oneKeyShare has
                    // installed a listener.
                    if(posterListener != null){
                        posterListener.onLoadFailed();
                    }
                }

                @Override
                public void showPosterPosition(int position) {
                    if(posterListener != null){
                        posterListener.onShareFailed();
                    }
                }

                @Override
                public void showPosterBitmap(int position, Bitmap bitmap) {
                    if(posterListener != null){
                        posterListener.onPosterReady(bitmap);
                    }
                }

                @Override
                public void showPosterInfo(PosterInfo posterInfo, int status) {

                }

                @Override
                public void sharePoster(PosterInfo posterInfo, int status) {

                }

                @Override
                public void hidePopup() {

                }
            });
        }
    }

    /**
     * Rebinds every row because each row shows the card text and builds its share text from it.
     */
    public void setVisitingCard(VisitingCard card){
        this.card = card;
        notifyDataSetChanged();
    }

    /**
     * No item animation: the base adapter receives an empty array.
     */
    @Override
    protected Animator[] getAnimators(View holder) {
        return new Animator[0];
    }

    /**
     * Every row uses the same layout; view type is ignored and the row's content is chosen in
     * bind.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotion_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Both bind entry points route through bindViewHolder so the base-class binding always runs
     * before the row-specific one.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder)holder, position);
    }

    /**
     * The cast assumes every holder came from onCreateViewHolder, which only creates this
     * ViewHolder.
     */
    @Override
    public void onBindItem(MyBaseRecyclerAdapter.MyViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    /**
     * super.onBindItem runs first, then holder.bind fills the row for the same position.
     */
    public void bindViewHolder(ViewHolder holder, int position) {
        super.onBindItem(holder, position);
        holder.bind(position);
    }

    /**
     * Returns the material content followed by a newline and the card text when the card has
     * status 1 and content for its type; for content "A" and card text "B" the result is "A\nB",
     * with no content it is "\nB", and it is null when the item or material is null or both parts
     * are empty.
     */
    private String buildShareText(Promotion item){
        String content = null;
        if(item != null && item.getMaterial() != null){
            StringBuilder builder = new StringBuilder();
            if(!TextUtils.isEmpty(item.getMaterial().getContent())){
                builder.append(item.getMaterial().getContent());
            }
            // hasContent and getContent are both keyed by the card's own cardType, so the text
            // appended matches the card variant that is active.
            if(card != null && card.status == 1 && card.hasContent(card.cardType)){
                builder.append("\n");
                builder.append(card.getContent(card.cardType));
            }
            // An empty builder yields null rather than "", so callers can skip copying and
            // toasting with a single isNotEmpty check.
            if(builder.length() > 0){
                content = builder.toString();
            }
        }
        return content;
    }

    /**
     * 事件收集
     */
    @SensorsTrace(type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view,
                               @SensorsTraceParam("event_type")String clickName, @SensorsTraceParam("type")String type,
                               @SensorsTraceParam("$title")String pageTitle, @SensorsTraceParam(value = "position", isValueAutoPlusOne = true)int position,
                               @SensorsTraceParam("object_id")String objId, @SensorsTraceParam("company")String company,
                               @SensorsTraceParam("company_id")String companyId, @SensorsTraceParam("url")String url) {

    }

    /**
     * Empty body: the load-failure event is described entirely by the annotation and its parameter
     * keys; called from the download error path.
     */
    @SensorsTrace("page_loading_failed")
    private void analyLoadFailed(@SensorsTraceParam("title")String pageTitle, @SensorsTraceParam("type")String type,
                                 @SensorsTraceParam("position")String fromWhere, @SensorsTraceParam("object_id")String objId) {
    }

    /**
     * Status "0" is sent when a download starts in downloadVideo and "1" when playVideo opens the
     * full-screen player.
     */
    @SensorsTrace("play_click")
    private void analyPlayClick(@SensorsTraceParam("title")String pageTitle, @SensorsTraceParam("type")String type,
                               @SensorsTraceParam("object_id")String objId, @SensorsTraceParam("status")String status) {
    }

    /**
     * The boolean selector picks one of the two event names; onSaveClick passes true for any page
     * except "Landing_page", choosing the first name.
     */
    @EventTrace({"app_zhanye_video_save", "app_zhanye_details_video_save"})
    private void analySave(@EventTraceSelector boolean isMainPage, @EventTraceParam("id")String objId,
                           @EventTraceParam("product_type")String productType) {

    }

    /**
     * Row holder; it resolves its item on each tap through getItemPosition, so handlers always act
     * on the item currently bound rather than one captured at creation.
     */
    public class ViewHolder extends MyViewHolder {

        /**
         * Resize options reused across binds: the poster ones are created once since their sizes
         * are fixed dimens, pictureOptions follows the fitted custom-image size and videoOptions
         * is rebuilt on each video bind.
         */
        ResizeOptions squareOptions, posterSmallOptions, pictureOptions, videoOptions;
        /**
         * Field initializers run after super(itemView), so getActivity can already reach itemView
         * here; the limit is the window width minus dp_132 and caps the long side of very wide or
         * very tall custom images in fitImageSize.
         */
        int maxWidth = AndroidUtils.getWindowWidth(getActivity()) - getActivity().getResources().getDimensionPixelSize(R.dimen.dp_132);//图片最大宽度
        int baseSize = getActivity().getResources().getDimensionPixelSize(R.dimen.dp_180);//图片最小尺寸
        /**
         * contentImage is the small square article thumbnail; posterImage shows posters and custom
         * images, sized per type in bind.
         */
        FrescoImageView avatarImage, contentImage;
        FrescoImageView posterImage;
        TextView nameText, contentText, visitingCardText, seeAllText;
        View imageTextLayout;
        FrescoImageView videoCover;
        ImageView playButton;
        MyVideoPlayerView videoPlayer;
        MovieProgressBar progressBar;
        TextView titleText, shareInfoText, oneKeyShareText;
        View tipsIcon;
        TextView videoLabel, saveVideoText;
        View videoLayout;
        /**
         * Decides whether "see all" is visible once the content TextView has been laid out; bind
         * posts it after setting the text.
         */
        Runnable ellipsisChecker;

        /**
         * Listeners are attached once here and look up the item on each tap, so rebinding a
         * recycled holder needs no listener changes.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.iv_avator);
            posterImage = itemView.findViewById(R.id.iv_poster);
            contentImage = itemView.findViewById(R.id.iv_img);
            nameText = itemView.findViewById(R.id.tv_name);
            contentText = itemView.findViewById(R.id.tv_content);
            visitingCardText = itemView.findViewById(R.id.tv_visiting_card);
            seeAllText = itemView.findViewById(R.id.tv_see_all);
            imageTextLayout = itemView.findViewById(R.id.ll_image_text);
            titleText = itemView.findViewById(R.id.tv_title);
            shareInfoText = itemView.findViewById(R.id.tv_share_info);
            oneKeyShareText = itemView.findViewById(R.id.tv_one_key_share);
            tipsIcon = itemView.findViewById(R.id.iv_tips);
            videoLayout = itemView.findViewById(R.id.rl_video);
            videoCover = itemView.findViewById(R.id.iv_video);
            playButton = itemView.findViewById(R.id.iv_play_btn);
            videoPlayer = itemView.findViewById(R.id.v_video_player);
            progressBar = itemView.findViewById(R.id.progress_bar);
            videoLabel = itemView.findViewById(R.id.tv_video_label);
            saveVideoText = itemView.findViewById(R.id.tv_save_video);

            // Article thumbnails are always decoded at a fixed dp_44 square.
            int size = contentImage.getResources().getDimensionPixelSize(R.dimen.dp_44);
            contentImage.setResizeOptions(new ResizeOptions(size, size));
            // Tapping the text copies it, using the same builder as sharing so the card text is
            // included.
            contentText.setOnClickListener(this::onCopyClick);
            imageTextLayout.setOnClickListener(this::onArticleClick);
            posterImage.setOnClickListener(this::onPosterClick);
            oneKeyShareText.setOnClickListener(this::onShareClickWithLogin);
            View.OnClickListener publisherClickListener = this::onPublisherClick;
            avatarImage.setOnClickListener(publisherClickListener);
            nameText.setOnClickListener(publisherClickListener);
            // The Boolean tag marks the avatar: onPublisherClick uses getTag() instanceof Boolean
            // to send the avatar event instead of the name event.
            avatarImage.setTag(true);
            seeAllText.setOnClickListener(this::onSeeAllClick);
            // Hides "see all" only when the text is empty, or when the item is collapsed and its
            // text neither ends in an ellipsis nor exceeds the max lines; an expanded item keeps
            // the link so it can be collapsed again.
            ellipsisChecker = new Runnable() {
                @Override
                public void run() {
                    if(contentText != null){
                        // getLayout returns null until the TextView has been measured, which is
                        // why the else branch retries.
                        Layout layout = contentText.getLayout();
                        if(layout != null) {
                            // Only the last visible line is checked, since that is where
                            // truncation at maxLines appears.
                            boolean hasEllipsis = layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
                            boolean isOverMax = layout.getLineCount() > contentText.getMaxLines();
                            // The item is read from the current position when the runnable runs,
                            // so a delayed run after recycling evaluates the newly bound item.
                            Promotion item = (Promotion) getItem(getItemPosition());
                            boolean isExpanded = item != null && item.isExpanded();
                            // With collapsed text of 4 lines, no ellipsis and maxLines 6, every
                            // condition after the empty check holds, so the link is hidden.
                            if(TextUtils.isEmpty(contentText.getText()) || (!isExpanded && !hasEllipsis && !isOverMax)){
                                seeAllText.setVisibility(View.GONE);
                            }else{
                                seeAllText.setVisibility(View.VISIBLE);
                            }
                        }else{
                            // Retries every 30 ms until a layout exists; there is no retry limit.
                            contentText.postDelayed(this, 30);
                        }
                    }
                }
            };
            // The play button and the cover both open full-screen playback through the network and
            // traffic checks in onPlayClick.
            View.OnClickListener videoClickListener = this::onPlayClick;
            playButton.setOnClickListener(videoClickListener);
            videoCover.setOnClickListener(videoClickListener);
            // Tapping the video area outside the button and cover downloads the video for inline
            // playback instead.
            videoLayout.setOnClickListener(this::onVideoCoverClick);
            saveVideoText.setOnClickListener(this::onSaveClick);
            // The player listener toggles the cover, label, play button and progress bar so they
            // never overlap a playing video.
            videoPlayer.addMediaPlayerListener(new MediaPlayerWrapper.MainThreadMediaPlayerListener() {
                @Override
                public void onBufferingUpdateMainThread(int position) {
                }

                @Override
                public void onVideoPreparedMainThread() {
                    // Once prepared, the overlays are made INVISIBLE rather than GONE so the video
                    // area keeps its layout.
                    videoCover.setVisibility(View.INVISIBLE);
                    videoLabel.setVisibility(View.INVISIBLE);
                    playButton.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onVideoCompletionMainThread() {

                }

                @Override
                public void onErrorMainThread(int position, int errorCode) {
                    // Releasing touches the DAO and the download manager, so it runs on a
                    // background thread; the view and manager reset then run on the UI thread
                    // after it.
                    Task.callInBackground(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            // The position is read from the player's tag. bind sets that tag to
                            // the bound position.
                            releaseVideo((int)videoPlayer.getTag(), null);
                            return null;
                        }
                    }).continueWith(new Continuation<Void, Void>() {
                        @Override
                        public Void then(Task<Void> task) throws Exception {
                            // Restores the cover overlays; the progress bar is left as it was.
                            videoCover.setVisibility(View.VISIBLE);
                            videoLabel.setVisibility(View.VISIBLE);
                            playButton.setVisibility(View.VISIBLE);
                            // Clears the shared manager's player so the next playNewVideo starts
                            // from a fresh state.
                            videoManager.resetMediaPlayer();
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                }

                @Override
                public void onVideoSizeChangedMainThread(int width, int height) {

                }

                @Override
                public void onVideoStoppedMainThread() {
                    // A stopped video shows the cover, label and play button again, for example
                    // after stopAnyPlayback from another row.
                    videoCover.setVisibility(View.VISIBLE);
                    videoLabel.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                }
            });
            // Size 0×0 with CENTER_CROP leaves scaling to the player; looping replays the clip
            // until playback is stopped.
            videoPlayer.setScaleType(ScalableTextureView.ScaleType.CENTER_CROP);
            videoPlayer.setVideoSize(0, 0);
            videoPlayer.setLooping(true);
            // Tapping the inline player opens full-screen playback directly, without the network
            // check used by the play button.
            videoPlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo(1);
                }
            });
            // Provisional value; bind overwrites the tag with the bound position, which
            // releaseVideo later uses to find the item.
            videoPlayer.setTag(getItemPosition());
        }

        /**
         * Empty body: the copy event comes from the annotation; position is passed zero-based with
         * isValueAutoPlusOne set.
         */
        @EventTrace("app_daily_character_copy")
        private void analyCopy(@EventTraceParam(value = "position", isValueAutoPlusOne = true)int position, @EventTraceParam("type")String clickType) {

        }

        /**
         * Does nothing when the item, material or built text is empty, so no toast or event is
         * sent for a row without text.
         */
        final void onCopyClick(View view) {
            Promotion item = (Promotion) getItem(getItemPosition());
            if(item != null && item.getMaterial() != null){
                // Copies the combined material and card text from buildShareText, not only the
                // visible content.
                String name = buildShareText(item);
                if(StringUtils.isNotEmpty(name)){
                    ClipBoardUtils.copy(view.getContext(), name);
                    ToastUtils.toastMessage(view.getContext(), view.getContext().getString(R.string.text_copy_succ));
                    // The type property is "" on the publisher page and the page type elsewhere;
                    // the same rule is used by the one-key and article events.
                    analyCopy(getItemPosition(), "publisher".equals(pageType) ? "" : pageType);
                }
            }
        }

        @EventTrace("app_daily_product_click")
        private void analyProductClick(@EventTraceParam(value = "position", isValueAutoPlusOne = true)int position, @EventTraceParam("id")String productId,
                                        @EventTraceParam("from")String channel, @EventTraceParam("to")String url, @EventTraceParam("type")String clickType) {

        }

        @EventTrace("app_daily_article_click")
        private void analyArticleClick(@EventTraceParam(value = "position", isValueAutoPlusOne = true)int position, @EventTraceParam("id")String articleId,
                                        @EventTraceParam("from")String channel, @EventTraceParam("to")String url, @EventTraceParam("type")String clickType){

        }

        /**
         * Navigation and tracking are chosen by the material type number; types without a case
         * here (1, 2, 6, 8) do neither.
         */
        final void onArticleClick(View view) {
            Promotion item = (Promotion) getItem(getItemPosition());
            if(item != null && item.getMaterial() != null){
                int type = item.getMaterial().getType();
                // Type 3 opens the in-app article reader by material id; types 4, 5 and 7 open the
                // material URL through the router.
                switch (item.getMaterial().getType()){
                    case 3://文章
                        // A type-3 item without a material id neither navigates nor reaches the
                        // tracking below, because the case returns instead of breaking.
                        if(!TextUtils.isEmpty(item.getMaterial().getMaterialId())){
                            Router.build(view.getContext(), RouterConstants.getUrl("reader/article")).with("id", item.getMaterial().getMaterialId())
                                    .with("inner_channel", channelName(pageType))
                                    .with("outer_channel", outerChannel).navigate();
                            break;
                        }
                        // Ends the handler for type 3 without an id, so no article event is
                        // recorded.
                        return;
                    case 4://理念
                    case 5://商品
                    case 7://音乐贺卡
                        // The outer_channel value is appended to the URL itself, while the
                        // outer_channel extra carries this adapter's outerChannel.
                        Router.build(view.getContext(), URLUtil.appendParam(item.getMaterial().getUrl(), "outer_channel",
                                "1001001003", true)).with("inner_channel", channelName(pageType)).with("outer_channel", outerChannel).navigate();
                        break;
                }
                // Types 3, 4 and 7 track the share-info URL, so they are tracked only when share
                // info is present. Type 5 tracks the material URL.
                if((type == 3 || type == 4 || type == 7) && item.getShareInfo() != null){
                    String url = URLUtil.appendParam(item.getShareInfo().getLink(), "outer_channel", "1001001003", true);
                    // Article events are typed "headline" only on the headline page and
                    // "recommend" on every other page except the publisher page, which sends "".
                    String _type = "headline".equals(pageType) ? "headline" : "recommend";
                    analyArticleClick(getItemPosition(), item.getMaterial().getId(), null, url,  "publisher".equals(pageType) ? "" : _type);
                }else if(type == 5){
                    String url = URLUtil.appendParam(item.getMaterial().getUrl(), "outer_channel", "1001001003", true);
                    // Product events use "product" on the product page, "recommend" elsewhere and
                    // "" on the publisher page.
                    String _type = "product".equals(pageType) ? "product" : "recommend";
                    analyProductClick(getItemPosition(), item.getMaterial().getId(), null, url,  "publisher".equals(pageType) ? "" : _type);
                }
            }
        }

        @EventTrace("app-poster_modelclick")
        private void analyPosterClick(@EventTraceParam(value = "position", isValueAutoPlusOne = true)int position, @EventTraceParam("id")String posterId,
                                @EventTraceParam("from")String channel, @EventTraceParam("type")String clickType){
        }

        /**
         * Types 1 and 2 open a paged poster dialog over all poster items in the list; type 6 opens
         * a single-image viewer.
         */
        final void onPosterClick(View view) {
            Promotion item = (Promotion) getItem(getItemPosition());
            if(item != null && item.getMaterial() != null){
                // Other material types ignore poster taps.
                switch (item.getMaterial().getType()){
                    case 1:
                    case 2:
                        // The dialog is only added when the activity is a FragmentActivity that is
                        // not finishing.
                        if(getActivity() instanceof FragmentActivity && !getActivity().isFinishing()){
                            FragmentActivity activity = (FragmentActivity) view.getContext();
                            final List<PosterInfo> posters = new ArrayList<>();
                            // index counts poster items seen so far; position records the index of
                            // the tapped item within that filtered list, and isFirst keeps the
                            // first match if ids repeat.
                            int index = 0, position = 0;
                            boolean isFirst = true;
                            // Scans the whole loaded list, not only visible rows, so the dialog
                            // can page through every poster item.
                            int count = getDataList().size();
                            for(int i = 0; i < count; i++){
                                Promotion _item = (Promotion) getItem(i);
                                // For a list with types [3, 1, 5, 2, 1] and a tap on the type-2
                                // item, posters holds three entries and position becomes 1.
                                if(_item.getMaterial() != null && (_item.getMaterial().getType() == 1 || _item.getMaterial().getType() == 2)){
                                    // Every poster-type item's material id must parse as an int;
                                    // Integer.valueOf throws NumberFormatException otherwise, and
                                    // this handler does not catch it.
                                    PosterInfo info = new PosterInfo(_item.getMaterial().getUrl(), Integer.valueOf(_item.getMaterial().getMaterialId()));
                                    // Material type 1 maps to PosterInfo type 2 and material type
                                    // 2 maps to PosterInfo type 3.
                                    info.type = _item.getMaterial().getType() == 1 ? 2 : 3;
                                    posters.add(info);
                                    // Matches by material id rather than by list index, so the
                                    // dialog opens on the tapped poster.
                                    if (isFirst && _item.getMaterial().getId().equals(item.getMaterial().getId())) {
                                        isFirst = false;
                                        position = index;
                                    }
                                    index++;
                                }
                            }

                            // The dialog gets the starting position and total count; pages are
                            // served from the posters list through getPosterInfo and loadMore does
                            // nothing.
                            SharePosterDialog dialog = new SharePosterDialog();
                            dialog.setActivity(activity);
                            // Starting page and page count come from the scan above.
                            dialog.setPosition(position, posters.size());
                            String type = "poster".equals(pageType) ? "poster" : "recommend";
                            dialog.setFrom(type);
                            dialog.setPosterLoadMore(new IPosterLoadMore() {
                                @Override
                                public void loadMore(int position) {
                                }

                                @Override
                                public PosterInfo getPosterInfo(int position) {
                                    // Positions beyond posters.size() - 1 throw
                                    // IndexOutOfBoundsException; the dialog is told the size so it
                                    // stays in range.
                                    return posters.get(position);
                                }

                                @Override
                                public void onPosterChanged(PosterInfo posterInfo, int status) {

                                }
                            });
                            // commitAllowingStateLoss lets the dialog be added even after the
                            // activity has saved its state.
                            activity.getSupportFragmentManager().beginTransaction().add(dialog, "").commitAllowingStateLoss();
                            // The from property is "poster" on the poster page and "recommend"
                            // elsewhere; the type property is always "new".
                            analyPosterClick(getItemPosition(), item.getMaterial().getMaterialId(), type, "new");
                        }
                        break;
                    case 6:
                        // Type 6 needs a non-empty material URL; the viewer gets the image, URL
                        // and poster view in a one-element list starting at index 0.
                        if(getActivity() instanceof FragmentActivity && !getActivity().isFinishing() && !StringUtils.isEmpty(item.getMaterial().getUrl())){
                            // The poster view is passed along with the image and URL when building
                            // the picture show.
                            PictureShow show = PictureShow.createPictureShow(item.getMaterial().getImage(), item.getMaterial().getUrl(), posterImage);
                            List<PictureShow> showList = new ArrayList<>();
                            showList.add(show);
                            OpenActivityManager.getInstance().openPictureShow(getActivity(), null, showList, 0);
                            analyPosterClick(getItemPosition(), item.getMaterial().getMaterialId(), "recommend", "new");
                        }
                        break;
                }
            }
        }

        @EventTrace("app_daily_forwarding_onekey_click")
        private void analyOneKey(@EventTraceParam("id")String articleId, @EventTraceParam(value = "position", isValueAutoPlusOne = true)int position, @EventTraceParam("type")String clickType) {

        }

        /**
         * Anonymous users see a login prompt whose skip button still shares; logged-in users share
         * directly.
         */
        final void onShareClickWithLogin(View view) {
            if(isNotLoggedIn()){
                // Prompt type 3 is the same one confirmSaveVideo uses.
                new LoginTipsDialog(getActivity()).setType(3).setOnClickListener(new LoginTipsDialog.OnClickListener(){
                    @Override
                    public void onSkip() {
                        // Skipping login continues with the share, so sharing never requires an
                        // account.
                        oneKeyShare(view);
                    }

                    @Override
                    public void onLogin() {
                        Router.toLogin(getActivity());
                    }
                }).show();
            } else {
                oneKeyShare(view);
            }
        }

        @EventTrace({"app_daily_photo_click", "app_daily_name_click"})
        private void analyPublisher(@EventTraceSelector boolean isAvator, @EventTraceParam(value = "position", isValueAutoPlusOne = true)int position, @EventTraceParam("id")String articleId,
                                @EventTraceParam("from")String channel, @EventTraceParam("to")String url) {
            
        }

        /**
         * Requires a publisher with a non-empty id; otherwise the tap does nothing.
         */
        final void onPublisherClick(View view) {
            Promotion item = (Promotion) getItem(getItemPosition());
            if(item != null && item.getMaterial() != null && item.getPublisher() != null
                    && !TextUtils.isEmpty(item.getPublisher().getId())){
                Router.build(view.getContext(), RouterConstants.getUrl("dailyshow/publisher"))
                        .with("id", item.getPublisher().getId())
                        .with("title", item.getPublisher().getName())
                        .with("outer_channel", outerChannel)
                        .navigate();
                // The tracked URL is the publisher route with the outer_channel value, not the
                // extras actually sent to the router.
                String url = URLUtil.appendParam(RouterConstants.getUrl("dailyshow/publisher"), "outer_channel", "1001001003");
                // Only the avatar carries a Boolean tag, so the selector is true for avatar taps
                // and false for name taps; the publisher name is sent as the id property.
                analyPublisher(view.getTag() instanceof Boolean, getItemPosition(), item.getPublisher().getName(), null, url);
            }
        }

        /**
         * The expanded flag is stored on the item, so it survives scrolling and recycling;
         * updateExpandState applies it immediately.
         */
        final void onSeeAllClick(View view) {
            Promotion item = (Promotion) getItem(getItemPosition());
            if(item != null && item.getMaterial() != null){
                // Toggles between collapsed at 6 lines and unlimited lines.
                item.setExpanded(!item.isExpanded());
                updateExpandState(item);
            }
        }

        /**
         * Network type 0 shows an error toast, types 2 and 3 may need the traffic prompt, and
         * every other type plays at once.
         */
        final void onPlayClick(View view) {
            if (checkPermission()) {
                // Only 0, 2 and 3 are treated specially here; these are values returned by
                // NetworkUtils.getNetworkType.
                switch (NetworkUtils.getNetworkType(getActivity())) {
                    case 0:
                        ToastUtils.toastMessage(getActivity(), R.string.index_network_is_error);
                        break;
                    case 2:
                    case 3:
                        // The prompt is skipped when the stored preference is true or mobile
                        // traffic was already allowed in this process.
                        if (!PreferenceManager.getBooleanData("pref_promotion_mobile_traffic_play")
                                && !GlobalVariable.allowMobileTraffic) {
                           showTrafficWarning(new TipsDialog.DoubleListener() {
                               @Override
                               public void onLeftClick() {
                               }

                               @Override
                               public void onRightClick() {
                                   // Accepting sets a process-wide flag, so later plays and saves
                                   // skip the prompt until the process restarts.
                                   GlobalVariable.allowMobileTraffic = true;
                                   playVideo(1);
                               }
                           });
                            // This break only runs when the prompt was shown; otherwise control
                            // falls through into default and plays immediately.
                            break;
                        }
                    // Reached by fall-through from cases 2 and 3 when mobile traffic is already
                    // allowed.
                    default:
                        playVideo(1);
                        break;
                }
            }
        }

        /**
         * Unlike onPlayClick, this path shows no prompt or toast: with no network it does nothing,
         * and on mobile it downloads only when the stored preference is true.
         */
        final void onVideoCoverClick(View view) {
            if (checkPermission()) {
                switch (NetworkUtils.getNetworkType(getActivity())) {
                    case 0:
                        break;
                    case 2:
                    case 3:
                        // Only the preference is checked here, not the session flag set by the
                        // traffic prompt.
                        if(!PreferenceManager.getBooleanData("pref_promotion_mobile_traffic_play")) {
                            break;
                        }
                    default:
                        // Downloads for inline playback inside the row rather than opening the
                        // full-screen player.
                        downloadVideo();
                        break;
                }
            }
        }

        /**
         * The save event is sent before the permission and network checks, so it is recorded even
         * when the save does not proceed.
         */
        final void onSaveClick(View view) {
            Promotion item = (Promotion) getItem(getItemPosition());
            if(item != null && item.getMaterial() != null) {
                // Passing true means any page except "Landing_page" and selects the first event
                // name of analySave.
                analySave(!"Landing_page".equals(pageType), item.getMaterial().getMaterialId(), "video");
            }
            // Follows the same network, preference and session-flag rules as onPlayClick, ending
            // in confirmSaveVideo instead of playback.
            if (checkPermission()) {
                switch (NetworkUtils.getNetworkType(getActivity())) {
                    case 0:
                        ToastUtils.toastMessage(getActivity(), R.string.index_network_is_error);
                        break;
                    case 2:
                    case 3:
                        // Same fall-through as onPlayClick: the break after the prompt is skipped
                        // when traffic is already allowed.
                        if(!PreferenceManager.getBooleanData("pref_promotion_mobile_traffic_play")
                                && !GlobalVariable.allowMobileTraffic) {
                            showTrafficWarning(new TipsDialog.DoubleListener() {
                                @Override
                                public void onLeftClick() {
                                }

                                @Override
                                public void onRightClick() {
                                    GlobalVariable.allowMobileTraffic = true;
                                    confirmSaveVideo();
                                }
                            });
                            break;
                        }
                    default:
                        confirmSaveVideo();
                        break;
                }
            }
        }

        /**
         * Shows a two-button dialog; only the right button acts, through the listener passed in,
         * and the left button just closes it.
         */
        private void showTrafficWarning(final TipsDialog.DoubleListener doubleListener) {
            TipsDialog dialog = new TipsDialog.Builder(getActivity()).setStyle(2).setContent("当前是移动网络，播放或保存视频会消耗流量，是否继续？").setRightButtonText("继续").setDoubleListener(doubleListener).build();

            dialog.show();
            // The buttons are read after show(), and each is tracked only if the dialog exposes
            // it.
            if(dialog.getLeftButton() != null){
                analyAppClick(getActivity(), dialog.getLeftButton(), "按钮点击", "流量消耗提示", pageTitle(), -1, null, null, null, null);
            }
            if(dialog.getRightButton() != null){
                analyAppClick(getActivity(), dialog.getRightButton(), "按钮点击", "流量消耗提示", pageTitle(), -1, null, null, null, null);
            }

            // Records that the traffic prompt popup was shown, with the page title and prompt
            // name.
            SensorAnalyUtils.trackPopupShow(false, null, null, null, null, null, pageTitle(), "流量消耗提示");
        }

        /**
         * Type 1 is normal playback from taps; type 2 is used by saveVideo when no local copy is
         * available.
         */
        private void playVideo(int type){
            if(getActivity() != null){
                if(videoManager != null){
                    // Stops any row's inline playback before opening the full-screen screen so two
                    // players never run at once.
                    videoManager.stopAnyPlayback();
                }
                Promotion item = (Promotion) getItem(getItemPosition());
                if(item != null && item.getMaterial() != null){
                    // Passes everything the video screen needs to play and share: URL, ids, cover
                    // image, share text, sign and company.
                    Router.build(getActivity(), RouterConstants.getUrl("promotion/videoScreen"))
                            .with("type", type).with("url", item.getMaterial().getUrl())
                            .with("id", item.getMaterial().getId())
                            .with("material_id", item.getMaterial().getMaterialId())
                            .with("img", item.getMaterial().getImage())
                            .with("content", buildShareText(item))
                            .with("sign", item.getMaterial().getSign())
                            .with("companyId", item.getMaterial().getCompanyId())
                            .with("company", item.getMaterial().getCompany())
                            .navigate();
                    // Replaces the default opening animation with a fade-in; the 0 means no exit
                    // animation for the list.
                    getActivity().overridePendingTransition(R.anim.activity_fade_in, 0);
                    analyPlayClick(pageTitle(), "小视频", item.getMaterial().getMaterialId(), "1");
                }
            }
        }

        /**
         * Same login gate as one-key sharing: skipping still saves and login only opens the login
         * page.
         */
        private void confirmSaveVideo() {
            if(isNotLoggedIn()){
                new LoginTipsDialog(getActivity()).setType(3).setOnClickListener(new LoginTipsDialog.OnClickListener() {
                    @Override
                    public void onSkip() {
                        saveVideo();
                    }

                    @Override
                    public void onLogin() {
                        Router.toLogin(getActivity());
                    }
                }).show();
            } else {
                saveVideo();
            }
        }

        /**
         * Assumes the bound item and its material are non-null; it is only reached from the save
         * button flow.
         */
        private void saveVideo(){
            Promotion item = (Promotion) getItem(getItemPosition());
            String mVideoUrl = item.getMaterial().getUrl();
            // A missing DAO record means the video was never downloaded, so the full-screen screen
            // is opened in save mode instead.
            VideoInfo videoInfo = videoDao.query(mVideoUrl);
            if (videoInfo == null) {//视频要重新下载
                playVideo(2);
            } else {
                // For logged-in users the share line is updated before the request is sent, and
                // the request result is not awaited.
                if(AccountManager.getInstance().isLoggedIn()){
                    final String realName = AccountManager.getInstance().getAccount().realName;
                    try {
                        item.getMaterial().setSharerName(realName);
                        item.getMaterial().setShareTime(System.currentTimeMillis());
                        // Runs first so the row shows the sharer and time at once; any exception
                        // here is printed and the save continues.
                        updateTime(item);//客户端先行处理
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sends the share record for this material in the background; the returned
                    // task is not observed.
                    Task.callInBackground(new Callable<BaseResponse>() {
                        @Override
                        public BaseResponse call() throws Exception {
                            return ServiceManager.getStore(PosterStore.class).sharePromotion(item.getMaterial().getId(), realName);
                        }
                    });
                }
                try {
                    File videoSrcFile = new File(videoInfo.getPath());
                    // The record can outlive its file, so a missing file also falls back to save
                    // mode in the full-screen screen.
                    if (!videoSrcFile.exists()) {//视频要重新下载
                        playVideo(2);
                    } else {
                        //保存到视频目录
                        String newFileName = item.getMaterial().getId() + System.currentTimeMillis() + ".mp4";
                        // The new file name is the material id followed by the current
                        // milliseconds, so repeated saves of one video never overwrite each other.
                        String filePath = Cache.getVideoFileDirectory() + newFileName;//视频路径
                        File videoNewFile = FileUtils.createFile(Cache.getVideoFileDirectory(), newFileName);
                        // An IOException from creating or copying the file ends in the failure
                        // toast; the clipboard copy after it is then skipped.
                        FileUtils.copyFile(videoSrcFile, videoNewFile);
                        // Scanning the copied file registers it with the media store so it appears
                        // in the gallery.
                        AndroidUtils.scanFile(getActivity(), filePath);
                        String content = buildShareText(item);
                        if(StringUtils.isNotEmpty(content)){
                            ClipBoardUtils.copy(getActivity(), content);
                        }
                        ToastUtil.showToast(getActivity(), "文案已复制，视频已保存到系统相册", 1);
                    }
                } catch (IOException e1) {
                    ToastUtil.showToast(getActivity(), "视频保存失败", 0);
                }
            }
        }

        /**
         * Downloads to the app's video cache as "<material id>.mp4", then checks the file against
         * the sign before playing it inline.
         */
        private void downloadVideo() {
            final Promotion item = (Promotion) getItem(getItemPosition());
            if(item != null && item.getMaterial() != null){
                String mediaId = item.getMaterial().getId();
                String mVideoUrl = item.getMaterial().getUrl();
                // The cache path is fixed per material id, so a later download of the same item
                // targets the same file.
                String fileRootDirectory = FileUtils.getAppCache(getActivity(), "video") ;
                String fileName = mediaId + ".mp4";
                String mVideoPath = fileRootDirectory + fileName;//视频路径
                if (StringUtils.isEmpty(mVideoUrl) || (!mVideoUrl.startsWith("http://")
                        && !mVideoUrl.startsWith("https://"))) {
                    ToastUtils.toastMessage(getActivity(), "视频加载失败，下载链接异常！");
                    return;
                }

                // Download callbacks update this holder's views directly, so they reflect
                // whichever item the holder shows when they fire.
                DownloadTaskManager.getInstance().download(mVideoUrl, fileRootDirectory, fileName, new DownloadTaskManager.DownloadListener(){

                    @Override
                    public void onStart() {
                        playButton.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(0.0f);
                    }

                    @Override
                    public void onCancel() {
                        // Cancel, complete and error stop early when the activity is gone or
                        // finishing, so no view or toast is touched after it closes.
                        if (getActivity() == null || getActivity().isFinishing()) return;

                        playButton.setVisibility(View.VISIBLE);
                        videoCover.setVisibility(View.VISIBLE);
                        videoPlayer.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onProgress(int progress) {
                        // Progress goes straight to the bar; onStart reset it to 0.
                        progressBar.setProgress(progress);
                    }

                    @Override
                    public void onComplete(boolean existed) {
                        if (getActivity() == null || getActivity().isFinishing()) return;

                        // A file whose MD5 does not equal the sign, or an empty sign, counts as a
                        // failed load: the cover returns, a toast is shown and the file and record
                        // are removed.
                        if (!verifyVideoFile(mVideoPath, item.getMaterial().getSign())) {//显示播放按钮
                            playButton.setVisibility(View.VISIBLE);
                            videoCover.setVisibility(View.VISIBLE);
                            videoPlayer.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            ToastUtils.toastMessage(getActivity(), "视频加载失败！");
                            // Removes the unverified file so the next attempt downloads again
                            // instead of reusing it.
                            releaseVideo((int)videoPlayer.getTag(), mVideoPath);
                            return;
                        }
                        // Fills and hides the bar, then shows the player and starts playback
                        // before hiding the cover.
                        progressBar.setProgress(100.0f);
                        progressBar.setVisibility(View.GONE);
                        videoPlayer.setVisibility(View.VISIBLE);
                        playButton.setVisibility(View.GONE);
                        // Playback starts on the verified local file, not the remote URL.
                        setupPlayer(videoPlayer, mVideoPath);
                        videoCover.setVisibility(View.GONE);
                        videoLabel.setVisibility(View.GONE);

                        // Only a fresh download updates the DAO; when the download manager reports
                        // the file already existed, the record is left as it is.
                        if(!existed){
                            VideoInfo videoInfo = videoDao.query(mVideoUrl);
                            if (videoInfo == null) {
                                long currentTimeMillis = System.currentTimeMillis();
                                // A null media id falls back to the current milliseconds as the
                                // record id.
                                String cvideoId = mediaId == null ? String.valueOf(currentTimeMillis) : mediaId;

                                videoInfo = new VideoInfo(null, cvideoId, mVideoPath, mVideoUrl, currentTimeMillis);
                                videoDao.insert(videoInfo);
                            } else {
                                //更新数据库记录
                                videoInfo.setPath(mVideoPath);
                                videoInfo.setUrl(mVideoUrl);
                                videoInfo.setTime(System.currentTimeMillis());
                                videoDao.update(videoInfo);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(getActivity() == null || getActivity().isFinishing()) return;
                        playButton.setVisibility(View.VISIBLE);
                        videoCover.setVisibility(View.VISIBLE);
                        videoPlayer.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        ToastUtils.toastMessage(getActivity(),"视频加载失败！");
                        releaseVideo((int)videoPlayer.getTag(), mVideoPath);
                        analyLoadFailed(pageTitle(), "小视频", "视频列表页", mediaId);
                    }
                });
                analyPlayClick(pageTitle(), "小视频", mediaId, "0");
            }
        }

        /**
         * The manager plays the file in this row's view and stops any other row's video.
         */
        private void setupPlayer(MyVideoPlayerView holder, String videoUrl) {
            videoManager.playNewVideo(null, holder, videoUrl);
        }

        /**
         * Takes a list position rather than an item because it is also called from the player
         * error callback, which only has the player's tag.
         */
        private void releaseVideo(int position, String videoPath) {
            Promotion item = (Promotion) getItem(position);
            if(item != null && item.getMaterial() != null) {
                String mVideoUrl = item.getMaterial().getUrl();
                if (videoDao != null && !StringUtils.isEmpty(mVideoUrl)) {
                    VideoInfo videoInfo = videoDao.query(mVideoUrl);
                    // Any running download of the same URL is cancelled before the record and file
                    // are removed.
                    DownloadTaskManager.getInstance().cancel(mVideoUrl);
                    if (videoInfo != null) {
                        videoDao.delete(videoInfo);
                    }

                    // A null path keeps the file; the player error path passes null, so only the
                    // DAO record is dropped there.
                    if (videoPath != null) {
                        File file = new File(videoPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }
        }

        /**
         * Returns true only when the file exists, the expected hash is non-empty and the computed
         * MD5 equals it exactly, including case.
         */
        private boolean verifyVideoFile(String mVideoPath, String fileMD5) {
            boolean fileNeedDownload = true;

            File videoFile = new File(mVideoPath);
            // An empty expected hash never verifies, so an item without a sign always fails the
            // check after download.
            if (videoFile.exists() && StringUtils.isNotEmpty(fileMD5)) {
                String videoMD5 = MD5Utils.md5File(videoFile);
                // An empty MD5 result also fails verification.
                if (StringUtils.isNotEmpty(videoMD5) && videoMD5.equals(fileMD5)) {
                    fileNeedDownload = false;
                }
            }

            return !fileNeedDownload;
        }

        /**
         * Copies the text, records the event, then shares by type: types 1 and 2 load a rendered
         * poster first, type 6 shares its image URL, and other types with share info share a link.
         */
        private void oneKeyShare(View view){
            final Promotion item = (Promotion) getItem(getItemPosition());
            if(item != null && item.getMaterial() != null) {
                //复制文案
                String content = buildShareText(item);
                // The copy happens before any share dialog appears, so the text is in the
                // clipboard when the user picks a platform.
                if(StringUtils.isNotEmpty(content)){
                    ClipBoardUtils.copy(getActivity(), content);
                }

                //上报
                analyOneKey(item.getMaterial().getMaterialId(), getItemPosition(), "publisher".equals(pageType) ? "" : pageType);

                //分享
                if(item.getMaterial().getType() == 1 || item.getMaterial().getType() == 2) {//海报
                    // Poster shares need the presenter to render a bitmap; the dialog opens only
                    // when onPosterReady fires.
                    ensurePresenter(getActivity());
                    // Marking the old listener loaded makes its isActive false, so late callbacks
                    // from an earlier poster load cannot open a second dialog.
                    if(posterListener != null){
                        posterListener.setLoaded(true);
                    }
                    // This listener captures the item and view at the time of the tap, so its
                    // share uses that item even if the row is rebound before the bitmap arrives.
                    posterListener = new OnLoadPosterListener() {
                        // Callbacks run only while the activity is alive and before the first
                        // bitmap has been handled.
                        boolean isActive(){
                            return getActivity() != null && !getActivity().isFinishing() && !isLoaded();
                        }

                        @Override
                        public void onPosterReady(Bitmap bitmap) {
                            // setLoaded(true) comes first so any further ready callback for this
                            // load is ignored.
                            if(isActive()){
                                setLoaded(true);
                                // Closes the loading indicator opened by onLoadFailed.
                                ToastUtil.hideLoading();//使用loading时需要关闭
                                if (!TextUtils.isEmpty(item.getMaterial().getContent())) {
                                    ToastUtils.toastMessage(view.getContext(), view.getContext().getString(R.string.text_copy_succ));
                                }
                                // Shares the rendered bitmap as an image with no URL or object
                                // name; share trace type is 0 and share source 2.
                                doShare(item, bitmap, item.getMaterial().getType(), activityTitle(), shareTypeName(item.getMaterial().getType()),
                                        item.getMaterial().getMaterialId(), null, item.getMaterial().getCompany(), item.getMaterial().getCompanyId(), null, channelName(pageType), outerChannel, 0, 2);
                            }
                        }

                        @Override
                        void onLoadFailed() {
                            // Opens the loading indicator, which onPosterReady and onShareFailed
                            // later close.
                            if(isActive()){
                                ToastUtil.showLoading(getActivity());
                            }
                        }

                        @Override
                        void onShareFailed() {
                            // Closes the loading indicator and shows a failure toast; the listener
                            // stays active, so a later bitmap can still share.
                            if(isActive()){
                                ToastUtil.hideLoading();
                                ToastUtil.showFailToast(getActivity(), "分享失败，请稍后重试");
                            }
                        }
                    };
                    try {
                        // A non-numeric material id is caught and printed; the new listener stays
                        // installed but no poster is requested.
                        PosterInfo posterInfo = new PosterInfo(null, Integer.valueOf(item.getMaterial().getMaterialId()));
                        presenter.loadPoster(posterInfo, 0, false);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else if(item.getMaterial().getType() == 6) {//自上传
                    // Custom images share the material URL as an image, without waiting for a
                    // bitmap.
                    if (!TextUtils.isEmpty(content)) {
                        ToastUtils.toastMessage(view.getContext(), view.getContext().getString(R.string.text_copy_succ));
                    }
                    // The material URL is passed as the share URL, which doShare uses as the image
                    // URL for type 6.
                    doShare(item, null, item.getMaterial().getType(), activityTitle(), shareTypeName(item.getMaterial().getType()),
                            item.getMaterial().getMaterialId(), null, item.getMaterial().getCompany(), item.getMaterial().getCompanyId(), item.getMaterial().getUrl(), channelName(pageType), outerChannel, 0, 2);
                }

                // Runs for every type except 1 and 2 when share info exists, building a share link
                // from the share info's link and title.
                if(item.getShareInfo() != null && item.getMaterial().getType() != 1 && item.getMaterial().getType() != 2){
                    String shareUrl = item.getShareInfo().getLink();
                    String shareContent = item.getShareInfo().getTitle();
                    // Product shares carry the account's ssoid as the sso_id parameter.
                    if (item.getMaterial().getType() == 5) {
                        shareUrl = URLUtil.appendParam(item.getShareInfo().getLink(), "sso_id", AccountManager.getInstance().getAccount().ssoid);
                    }

                    // The outer_channel value is added after sso_id, so a product link carries
                    // both parameters.
                    shareUrl = URLUtil.appendParam(shareUrl, "outer_channel", "1001001003", true);
                    // Music cards get the sharer's name, phone, avatar and company as URL
                    // parameters when logged in; name and company are URL-encoded first.
                    if (item.getMaterial().getType() == 7) {//音乐贺卡
                        if(AccountManager.getInstance().isLoggedIn()){
                            HashMap<String, String> values = new HashMap<>();
                            // Only name and company are encoded; phone and avatar are added as
                            // read from the account.
                            values.put("username", URLUtil.encode(AccountManager.getInstance().getAccount().realName));
                            values.put("phone", AccountManager.getInstance().getAccount().phone);
                            values.put("head_img", AccountManager.getInstance().getAccount().mePic);
                            values.put("company_name", URLUtil.encode(AccountManager.getInstance().getAccount().companyName));
                            shareUrl = URLUtil.appendParam(shareUrl, values, true);
                        }

                        String name = AccountManager.getInstance().isLoggedIn() ? AccountManager.getInstance().getAccount().realName : "";
                        if (StringUtils.isNotEmpty(shareContent)) {
                            // The regex matches the literal text "{*}"; it is replaced with the
                            // real name when logged in, or removed otherwise, the same
                            // substitution bind applies to the displayed title.
                            shareContent = shareContent.replaceAll("\\{\\*\\}", name);
                        }
                    }

                    //复制文案
                    if (!TextUtils.isEmpty(content)) {
                        ToastUtils.toastMessage(getActivity(), getActivity().getString(R.string.text_copy_succ));
                    }

                    //分享
                    doShare(item, null, item.getMaterial().getType(), activityTitle(), shareTypeName(item.getMaterial().getType()),
                            item.getMaterial().getMaterialId(), shareContent, item.getMaterial().getCompany(), item.getMaterial().getCompanyId(), shareUrl, channelName(pageType), outerChannel, 0, 2);
                }
            }
        }

        /**
         * 事件收集
         */
        @SensorsTrace("share_click")
        private void doShare(final Promotion item, Bitmap bitmap, int type, @SensorsTraceParam("title")String pageTitle,
                             @SensorsTraceParam("type")String binderType, @SensorsTraceParam("object_id")String objId, @SensorsTraceParam("object_name")String objName,
                             @SensorsTraceParam("company")String company, @SensorsTraceParam("company_id")String companyId,
                             @SensorsTraceParam("url")String shareUrl, @SensorsTraceParam("inner_channel")String innerChannel,  @SensorsTraceParam("outer_channel")String outerChannel,
                             @SensorsTraceParam("xrk_is_share")int channel, @SensorsTraceParam("share_type") int shareFrom){
            // Empty trace body aside, this builds and shows the share dialog for the type; the
            // annotated parameters feed the share event, while item, bitmap and type only drive
            // the dialog. Types 3, 4, 5 and 7 read item.getShareInfo() and require it non-null,
            // which oneKeyShare guarantees; any type without a case shows nothing.
            ShareDialog.Builder builder = new ShareDialog.Builder()
                    .setTraceParams(binderType, objId, objName, null, shareUrl, innerChannel, outerChannel, shareFrom);
            // Every case attaches the same share listener and a "type" extra so the dialog can
            // tell a one-key share from other shares.
            switch (type) {
                case 1:// 海报模版 长海报
                case 2:// 海报模版 方海报
                    // Poster types share the rendered bitmap as an image to all platforms.
                    builder.setBitmap(bitmap).setShareType(ShareProxy.ShareType.IMAGE).setPlatforms(SharePlatForm.getShareAllPlatforms());
                    ShareDialog shareDialog = builder.build(getActivity());
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "new_onekey");
                    shareDialog.setExtras(bundle);
                    shareDialog.setSharedListener(buildShareListener(item));
                    shareDialog.show();
                    break;

                case 6:// 图片模版
                    builder.setShareType(ShareProxy.ShareType.IMAGE).setImageUrl(shareUrl).setPlatforms(SharePlatForm.getShareAllPlatforms());
                    shareDialog = builder.build(getActivity());
                    bundle = new Bundle();
                    // On the landing page, custom-image shares are tagged "Landing_page_onekey";
                    // every other case uses "new_onekey".
                    bundle.putString("type", "Landing_page".equals(getAdapter().pageType) ? "Landing_page_onekey" : "new_onekey");
                    shareDialog.setExtras(bundle);
                    shareDialog.setSharedListener(buildShareListener(item));
                    shareDialog.show();
                    break;

                case 3:// 银行文章模版
                    // Bank articles share as an article with the article id, while types 4, 5 and
                    // 7 share as a common link; both use the default platform set and the share
                    // info's image and description.
                    builder.setShareType(ShareProxy.ShareType.ARTICLE)
                            .setArticleId(objId).setPlatforms(SharePlatForm.getDefaultPlatform()).setImageUrl(item.getShareInfo().getImgUrl())
                            .setUrl(shareUrl).setTitle(objName).setDescription(item.getShareInfo().getDescription()).build(getActivity());
                    shareDialog = builder.build(getActivity());
                    bundle = new Bundle();
                    bundle.putString("type", "new_onekey");
                    shareDialog.setExtras(bundle);
                    shareDialog.setSharedListener(buildShareListener(item));
                    shareDialog.show();
                    break;
                case 4:// 理念文章模版
                case 5:// 商品文章模版
                case 7:// 音乐贺卡
                    // objName carries the share title built in oneKeyShare, including the music
                    // card name substitution.
                    builder.setShareType(ShareProxy.ShareType.COMMON).setPlatforms(SharePlatForm.getDefaultPlatform())
                            .setImageUrl(item.getShareInfo().getImgUrl())
                            .setUrl(shareUrl)
                            .setTitle(objName).setDescription(item.getShareInfo().getDescription())
                            .build(getActivity());
                    shareDialog = builder.build(getActivity());
                    bundle = new Bundle();
                    bundle.putString("type", "new_onekey");
                    shareDialog.setExtras(bundle);
                    shareDialog.setSharedListener(buildShareListener(item));
                    shareDialog.show();
                    break;
            }
        }

        /**
         * Only onStart acts; success, failure and cancel are ignored, so the share record is sent
         * when sharing begins whatever its outcome.
         */
        private SharedListener buildShareListener(final Promotion item){
            return new SharedListener() {
                @Override
                public void onStart() {
                    // Requires a material id; without it nothing is updated or reported.
                    if(item != null && item.getMaterial() != null && !TextUtils.isEmpty(item.getMaterial().getId())){
                        if(AccountManager.getInstance().isLoggedIn()){
                            final Account account = AccountManager.getInstance().getAccount();
                            try {
                                item.getMaterial().setSharerName(account.realName);
                                item.getMaterial().setShareTime(System.currentTimeMillis());
                                // Updates the row's share line before the server call returns; an
                                // exception here is printed and does not stop the report.
                                updateTime(item);//客户端先行处理
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The account is read once before the lambda, so the background call
                            // sends the name shown in the row.
                            Task.callInBackground(() -> ServiceManager.getStore(PosterStore.class).sharePromotion(item.getMaterial().getId(), account.realName));
                        }
                        // Queries the share record with 1 on the headline page and 0 elsewhere,
                        // and 2 for material types above 2 and 1 for posters.
                        PromotionUtils.getShareRecord("headline".equals(pageType) ? 1 : 0, item.getMaterial().getType() > 2 ? 2 : 1)
                                .continueWith(task -> {
                                    ShareRecordDTO shareRecordDTO = task.getResult();
                                    // The recommend-colleague dialog event is posted only when the
                                    // response and its data exist and the data asks for the
                                    // dialog; the continuation runs on the UI thread.
                                    if (shareRecordDTO != null && shareRecordDTO.data != null && shareRecordDTO.data.needShowDialog()) {
                                        EventBus.getDefault().post(new ViewDealEvent(1, "msg_show_promotion_recommend_workmate_dialog"));
                                    }
                                    return null;
                                }, Task.UI_THREAD_EXECUTOR);
                    }
                }

                @Override
                public void onSuccess() {
                }

                @Override
                public void onFail() {
                }

                @Override
                public void onCancel() {
                }
            };
        }

        /**
         * Used by both login gates so one-key sharing and saving check the same account state.
         */
        private boolean isNotLoggedIn(){
            return !AccountManager.getInstance().isLoggedIn();
        }

        /**
         * Applies the item's expanded flag to the text's max lines and the link label; when
         * content is present, the link's visibility is left to ellipsisChecker.
         */
        private void updateExpandState(Promotion item){
            // Empty content always hides the link, whatever the expanded flag.
            if(TextUtils.isEmpty(item.getMaterial().getContent())){
                seeAllText.setVisibility(View.GONE);
            }
            seeAllText.setText(item.isExpanded() ? R.string.see_part : R.string.see_all);
            // Collapsed rows show at most 6 lines; expanded rows are unlimited.
            contentText.setMaxLines(item.isExpanded() ? Integer.MAX_VALUE : 6);
        }

        /**
         * Shows the date followed by the formatted sharer name and action, or only the date when
         * no sharer is known.
         */
        private void updateTime(Promotion item){
            if(shareInfoText != null && item != null && item.getMaterial() != null){
                // A share time of 0 or less falls back to the publish time, so unshared items show
                // when they were published.
                long timeValue = item.getMaterial().getShareTime() > 0 ? item.getMaterial().getShareTime() : item.getMaterial().getPublishTime();
                // Videos (type 8) use the saved wording and every other type the shared wording.
                String action = item.getMaterial().getType() == 8 ? " 保存过" : " 分享过";
                String time = item.getMaterial().getSharerName();
                if(!TextUtils.isEmpty(time)){
                    time = QuestionAnswersUtils.formatName(time) + action;
                } else {
                    time = "";
                }
                // The date is formatted from timeValue through DateUtils, and the name part is
                // empty when there is no sharer.
                shareInfoText.setText(DateUtils.dealWithDateInArticle(itemView.getContext(), timeValue) + " " + time);
            }
        }

        /**
         * Fills one row from the item at position: text and card, publisher, share line, and the
         * media area chosen by material type, then records the row's analytics. A null item or
         * material leaves the row's views as they were.
         */
        public void bind(int position) {
            Promotion item = (Promotion) getItem(position);
            // The item tag lets row-level code find the bound model from the view.
            itemView.setTag(item);
            // The player tag is what the error and download failure paths read to find the item to
            // release.
            videoPlayer.setTag(position);
            if (item != null && item.getMaterial() != null) {
                //文案
                updateExpandState(item);
                // The text is set after updateExpandState so the max lines already apply when
                // ellipsisChecker measures it.
                contentText.setText(item.getMaterial().getContent());
                contentText.setVisibility(TextUtils.isEmpty(item.getMaterial().getContent()) ? View.GONE : View.VISIBLE);
                // Posting defers the check until after layout, when the text's Layout exists.
                contentText.post(ellipsisChecker);
                //文章
                if (item.getShareInfo() != null) {
                    titleText.setText(item.getShareInfo().getTitle());
                }
                //名片
                boolean hasVisitingCard = card != null && card.status == 1
                        && ((card.cardType == 0 && StringUtils.isNotEmpty(card.defaultContent))
                        || (card.cardType == 1 && StringUtils.isNotEmpty(card.content)));
                // cardType 0 shows the default content and 1 the custom content, each after a
                // leading newline.
                String content = "\n" + (hasVisitingCard ? (card.cardType == 0 ? card.defaultContent : card.content) : null);
                visitingCardText.setText(content);
                // The card line is hidden unless the card is active and its selected text is
                // non-empty.
                visitingCardText.setVisibility(hasVisitingCard ? View.VISIBLE : View.GONE);
                // The tips icon appears only on product (type 5) rows.
                tipsIcon.setVisibility(item.getMaterial().getType() == 5 ? View.VISIBLE : View.GONE);
                //发布人
                if (item.getPublisher() != null) {
                    nameText.setText(item.getPublisher().getName());
                    avatarImage.setImageUrl(item.getPublisher().getAvator(), R.drawable.icon_face_default);
                }
                //海报
                boolean showPoster = item.getMaterial().getType() == 1 || item.getMaterial().getType() == 2 || item.getMaterial().getType() == 6;
                // Types 1, 2 and 6 use the poster image; their sizes are set in the switch below.
                posterImage.setVisibility(showPoster ? View.VISIBLE : View.GONE);
                //视频
                boolean showVideo = item.getMaterial().getType() == 8;
                videoLayout.setVisibility(showVideo ? View.VISIBLE : View.GONE);
                videoCover.setVisibility(showVideo ? View.VISIBLE : View.GONE);
                videoLabel.setVisibility(showVideo ? View.VISIBLE : View.GONE);
                playButton.setVisibility(showVideo ? View.VISIBLE : View.GONE);
                // Video rows replace the one-key share button with the save button.
                oneKeyShareText.setVisibility(showVideo ? View.GONE : View.VISIBLE);
                saveVideoText.setVisibility(showVideo ? View.VISIBLE : View.GONE);
                if(showVideo){
                    // A ratio of 1 gives a box dp_212 wide and dp_159 tall; any other ratio gives
                    // dp_159 wide and dp_212 tall.
                    boolean isVertical = item.getMaterial().getRatio() == 1;
                    int normal = getActivity().getResources().getDimensionPixelSize(R.dimen.dp_159);
                    int vertical = getActivity().getResources().getDimensionPixelSize(R.dimen.dp_212);
                    // The cover and the player get the same box so the video replaces the cover
                    // without a jump.
                    int width = isVertical ? vertical : normal;
                    int height = isVertical ? normal : vertical;
                    videoOptions = new ResizeOptions(width, height);
                    ViewUtils.setSize(videoCover, width, height);
                    ViewUtils.setSize(videoPlayer, width, height);
                }
                // The article layout is shown only for rows that are neither poster-like nor
                // video.
                imageTextLayout.setVisibility(!showPoster && !showVideo ? View.VISIBLE : View.GONE);
                // Runs for every type, so each row shows its share or publish time.
                updateTime(item);
                //图片
                switch (item.getMaterial().getType()) {
                    // Long posters are sized to dp_115 by dp_204 and square posters to dp_155 by
                    // dp_155.
                    case 1:
                        /**
                         * 长海报
                         */
                        ViewGroup.LayoutParams layoutParams = posterImage.getLayoutParams();
                        // These dimens do not change, so the options below are built once per
                        // holder and reused.
                        int smallPosterWidth = itemView.getResources().getDimensionPixelSize(R.dimen.dp_115),
                                smallPosterHeight = itemView.getResources().getDimensionPixelSize(R.dimen.dp_204);
                        layoutParams.width = smallPosterWidth;
                        layoutParams.height = smallPosterHeight;
                        // Created lazily on the first long poster this holder shows.
                        if (posterSmallOptions == null) {
                            posterSmallOptions = new ResizeOptions(smallPosterWidth, smallPosterHeight);
                        }
                        posterImage.setResizeOptions(posterSmallOptions);
                        posterImage.setLayoutParams(layoutParams);
                        posterImage.setImageUrl(item.getMaterial().getUrl());
                        break;
                    case 2:
                        /**
                         * 方海报
                         */
                        layoutParams = posterImage.getLayoutParams();
                        // Square posters use the same dimen for both sides.
                        int squarWidth = itemView.getResources().getDimensionPixelSize(R.dimen.dp_155),
                                squarHeight = itemView.getResources().getDimensionPixelSize(R.dimen.dp_155);
                        layoutParams.width = squarWidth;
                        layoutParams.height = squarHeight;
                        if (squareOptions == null) {
                            squareOptions = new ResizeOptions(squarWidth, squarHeight);
                        }
                        posterImage.setResizeOptions(squareOptions);
                        posterImage.setLayoutParams(layoutParams);
                        posterImage.setImageUrl(item.getMaterial().getUrl());
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 7:
                        /**
                         * 文章
                         */
                        if (item.getShareInfo() != null) {
                            // Without an image URL the thumbnail is hidden rather than left
                            // showing an earlier item's image.
                            if (TextUtils.isEmpty(item.getShareInfo().getImgUrl())) {
                                contentImage.setVisibility(View.GONE);
                            } else {
                                contentImage.setVisibility(View.VISIBLE);
                                contentImage.setImageUrl(item.getShareInfo().getImgUrl());
                            }
                            String title = item.getShareInfo().getTitle();
                            // The displayed music card title gets the same "{*}" substitution as
                            // the shared title.
                            if (item.getMaterial().getType() == 7) {//音乐贺卡
                                String name = AccountManager.getInstance().isLoggedIn() ? AccountManager.getInstance().getAccount().realName : "";
                                if (StringUtils.isNotEmpty(title)) {
                                    // Anonymous users see the placeholder removed.
                                    title = title.replaceAll("\\{\\*\\}", name);
                                }
                            }
                            titleText.setText(title);
                        }
                        break;
                    case 6:
                        /**
                         * 自定义图片
                         */
                        layoutParams = posterImage.getLayoutParams();
                        // The custom image URL may carry "w" and "h" parameters giving its size;
                        // they are read and then removed from the URL that is loaded.
                        String picUrl = item.getMaterial().getImage();
                        int imageWidth = baseSize, imageHeight = baseSize;
                        // Without a URL or without those parameters, baseSize is used for the
                        // missing side.
                        if(StringUtils.isNotEmpty(picUrl)) {
                            String width = URLUtil.getParamValue(picUrl, "w");
                            String height = URLUtil.getParamValue(picUrl, "h");
                            picUrl = URLUtil.removeParam(picUrl, "w");
                            picUrl = URLUtil.removeParam(picUrl, "h");
                            // A non-numeric w or h makes Integer.valueOf throw
                            // NumberFormatException out of bind.
                            imageWidth = StringUtils.isNotEmpty(width) ? Integer.valueOf(width) : baseSize;
                            imageHeight = StringUtils.isNotEmpty(height) ? Integer.valueOf(height) : baseSize;
                        }
                        // The parsed size is fitted to the row limits; see fitImageSize.
                        int[] size = fitImageSize(imageWidth, imageHeight);
                        if(size == null){
                            // A null size means no activity, and bind returns before the row
                            // analytics are sent.
                            return;
                        }
                        layoutParams.width = size[0];
                        layoutParams.height = size[1];
                        posterImage.setLayoutParams(layoutParams);
                        // pictureOptions is recreated whenever the fitted size differs from the
                        // one it was built with.
                        if(pictureOptions == null || pictureOptions.width != layoutParams.width || pictureOptions.height != layoutParams.height){
                            pictureOptions = new ResizeOptions(layoutParams.width, layoutParams.height);
                        }
                        posterImage.setResizeOptions(pictureOptions);
                        posterImage.setLayoutParams(layoutParams);
                        posterImage.setImageUrl(picUrl);
                        break;
                    case 8:
                        /**
                         * 视频
                         */
                        picUrl = item.getMaterial().getImage();
                        // videoOptions was computed above from the video ratio.
                        videoCover.setResizeOptions(videoOptions);
                        videoCover.setImageUrl(picUrl);
                        break;
                }
                //上报
                analyAppClick(getActivity(), oneKeyShareText, "按钮点击", listType, pageTitle(), position, item.getMaterial().getMaterialId(), item.getMaterial().getCompany(), item.getMaterial().getCompanyId(), null);
                // Each bind records the share button, the save button and the article layout; the
                // save view's event is sent even when the button is hidden.
                analyAppClick(getActivity(), saveVideoText, "按钮点击", listType, pageTitle(), position, item.getMaterial().getMaterialId(), item.getMaterial().getCompany(), item.getMaterial().getCompanyId(), null);
                analyAppClick(getActivity(), imageTextLayout, "列表点击", listType, pageTitle(), position, item.getMaterial().getMaterialId(), item.getMaterial().getCompany(), item.getMaterial().getCompanyId(), item.getMaterial().getUrl());
            }
        }

        /**
         * Unwraps ContextWrapper layers until an Activity is found, returning null when the chain
         * ends without one.
         */
        private Activity getActivity() {
            if (itemView != null) {
                Context context = itemView.getContext();
                // Views inflated with a themed or wrapped context hold the activity only as a base
                // context, hence the loop.
                while (context instanceof ContextWrapper) {
                    if (context instanceof Activity) {
                        return (Activity) context;
                    }
                    context = ((ContextWrapper) context).getBaseContext();
                }

                return null;
            } else {
                return null;
            }
        }

        /**
         * Permission check run by the play, cover and save handlers before any network work.
         */
        private boolean checkPermission(){
            return Permissions.check(getActivity(), 100, true);
        }

        /**
         * Null when there is no activity or it has no title.
         */
        private String activityTitle(){
            return getActivity() != null && getActivity().getTitle() != null ? getActivity().getTitle().toString() : null;
        }

        /**
         * Human-readable label for the share type; the landing page adds a suffix to custom
         * images, and types without a case, such as video 8, give null.
         */
        private String shareTypeName(int type){
            String name = null;
            switch (type) {
                case 1:
                    name = "海报";
                    break;
                case 2:
                    name = "金句";
                    break;
                case 3:
                    name = "文章";
                    break;
                case 4:
                    name = "理念";
                    break;
                case 5:
                    name = "商品";
                    break;
                case 6:
                    name = "自上传";
                    // The suffix separates landing-page custom-image shares from the same type
                    // shared from the list.
                    if("Landing_page".equals(pageType)){
                        name += "落地页";
                    }
                    break;
                case 7:
                    name = "音乐贺卡";
                    break;

            }
            return name;
        }

        /**
         * Maps the four list pages to their channel labels; "publisher", "Landing_page" and any
         * other value give null.
         */
        private String channelName(String type){
            String name = null;
            // A switch on a null String throws NullPointerException, so the type passed here must
            // not be null.
            switch (type){
                case "recommend":
                    name = "每天展业-推荐";
                    break;
                case "poster":
                    name = "每天展业-海报";
                    break;
                case "headline":
                    name = "每天展业-头条";
                    break;
                case "product":
                    name = "每天展业-产品";
                    break;
            }
            return name;
        }

        /**
         * Same result as activityTitle; used for analytics and the traffic prompt events.
         */
        private String pageTitle(){
            CharSequence title = getActivity() != null ? getActivity().getTitle() : null;
            return title != null ? title.toString() : null;
        }

        /**
         * Keeps extreme shapes to a 3:1 box whose long side is maxWidth, and shrinks other images
         * so the long side is at most baseSize. With baseSize 540, a 1080×720 image becomes
         * 540×360; a 900×200 image has ratio 4.5, so it becomes maxWidth wide and maxWidth/3 tall.
         * Images already within baseSize keep their size.
         */
        private int[] fitImageSize(int width, int height){
            if(getActivity() == null){
                return null;
            }
            int finalWidth = width, finalHeight = height;
            // The checks are ordered: extreme width first, then extreme height, then proportional
            // shrinking by the longer side.
            if (width / (double) height > 3) {// 图片过宽
                finalWidth = maxWidth;
                finalHeight = finalWidth / 3;
            } else if (height / (double) width > 3) {// 图片过长
                finalHeight = maxWidth;
                finalWidth = finalHeight / 3;
            } else if (width >= height && finalWidth > baseSize) {// 按比例缩小尺寸
                finalWidth = baseSize;
                finalHeight = (int) (finalWidth * height / (double) width);
            } else if (height >= width && finalHeight > baseSize) {
                finalHeight = baseSize;
                finalWidth = (int) (width * finalHeight / (double) height);
            }
            return new int[]{finalWidth, finalHeight};
        }

        private String authStatusName(int type){
            String name = "";
            switch (type) {
                case 0:
                    name = "未认证";
                    break;
                case 2:
                case 6:
                    name = "认证中";
                    break;
                case 3:
                case 4:
                case 5:
                    name = "认证失败";
                    break;
            }
            return name;
        }

        @EventTrace("app_daily_question_click")
        private void analyProductTips(@EventTraceParam("id")String articleId, @EventTraceParam("from")String channel, @EventTraceParam("to")String url, @EventTraceParam("type")String clickType) {

        }

        /**
         * Lets doShare read the adapter's pageType through the enclosing instance.
         */
        private PromotionAdapter getAdapter(){
            return PromotionAdapter.this;
        }
    }
}
