/*
 * Shows a pageable set of share posters, either as a popup that slides in or as an inline block,
 * and lets the user share, save, refresh or personalise the poster on screen. The host sets it up
 * through its setters before the view is built; initView then fills the pager with one placeholder
 * item per page and selects the start page. Each page change runs through onPageSelected and
 * loadPosterData, which either asks the IPosterLoadMore listener to fetch more poster data or asks
 * SharePosterPresenter to render the poster. The presenter answers through the
 * PosterFragmentPopupView callbacks, and showPosterBitmap keeps the result in posterBitmap for
 * sharing and saving. Page views are found again later through tags built from their position, and
 * bindPosterViews sizes them and switches the DIY photo layer on or off.
 */
package com.alveza.sixapp.ui.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.image.ImageInfo;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.VerticalRangeSeekBar;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.ClipBoardUtils;
import com.alveza.base.util.FileUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.Permissions;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.data.Cache;
import com.alveza.sixapp.entity.PhotoInfo;
import com.alveza.sixapp.poster.bean.PosterDetailInfo;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.poster.event.ActivityResultEvent;
import com.alveza.sixapp.poster.event.PosterSettingChangeEvent;
import com.alveza.sixapp.poster.interfaces.IPosterLoadMore;
import com.alveza.sixapp.poster.interfaces.PosterDialogView;
import com.alveza.sixapp.poster.interfaces.PosterFragmentPopupView;
import com.alveza.sixapp.poster.presenter.SharePosterPresenter;
import com.alveza.sixapp.promotion.utils.PromotionUtils;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.adapter.pagerAdapter.CyclePagerAdapter;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.interfaces.SharedListener;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.RollViewPager.RollPagerView;
import com.alveza.sixapp.util.MultiplePhotoPicker.MultiplePhotoUtils;
import com.alveza.sixapp.util.PhotoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.senab.photoview.PhotoView;

public class SharePosterFragment extends BaseFragment implements DialogInterface.OnDismissListener, View.OnClickListener, PosterFragmentPopupView, SelectDialog.onActionListener, RollPagerView.onPagerChangeListener {
    /**
     * index of the page on screen; it goes with pageCount in the "n/total" label, the arrows and
     * every load, share and save call.
     */
    private int currentPosition;
    private int pageCount;
    private int posterType;
    private String specialSource;
    private String entryType;
    private String outerChannel;
    private String shareTag;

    private Activity activity;
    private RelativeLayout rootLayout;
    private RelativeLayout loadingLayout;
    private RelativeLayout posterLayout;
    private LinearLayout shareLayout;
    private LinearLayout downloadLayout;
    private LinearLayout refreshLayout;
    private LinearLayout buttonsLayout;
    private LinearLayout tipsContainer;
    private TextView positionText;
    private TextView closeText;
    private ImageView previousButton;
    private ImageView nextButton;
    private ImageView downloadButton;
    private ImageView shareButton;
    private RollPagerView rollPager;
    private View markLayout;

    /**
     * Dialog enables the slide-in animation, the close title and dismissal in hidePopup; Normal
     * changes margins and adds white borders to the images.
     */
    private Style style = Style.Dialog;
    /**
     * The three visibility flags are kept so that setters called before the view exists still
     * apply; initView replays them.
     */
    private boolean downloadVisible = true;
    private boolean refreshVisible = true;
    private boolean titleVisible;

    private PhotoInfo diyPhoto;
    /**
     * uri of the user's DIY photo; when empty, bindPosterViews fills it from the
     * "pref_poster_diy_img_uri" preference, and checkDiyReady refuses to share or save without it.
     */
    private String diyImageUri;
    /**
     * set when a download waits for the storage permission, so onRequestPermissionsResult can save
     * once permission is granted, then cleared.
     */
    private boolean pendingDownload;
    /**
     * initView already loads the first poster, so the first onResume returns early to avoid a
     * second load.
     */
    private boolean skipFirstResume = true;

    private PosterDialogView dialogView;
    private IPosterLoadMore loadMoreListener;
    private SharePosterPresenter presenter;
    private MyAdapter adapter;
    private AnalyTabHelper tabHelper = new AnalyTabHelper();

    /**
     * -1 until the first page is selected, so the first selection never counts as a left or right
     * swipe.
     */
    private int lastPosition = -1;
    /**
     * passed to the presenter as the refresh flag; refresh taps, settings changes and logins set
     * it, and a page swipe clears it.
     */
    private boolean needRefresh;
    /**
     * true for 50 ms after initView, so the initial page selection is not reported as a swipe.
     */
    private boolean pageSettling = true;

    /**
     * last rendered bitmap for the current page; share and save use it and trigger a reload when
     * it is null or recycled.
     */
    private Bitmap posterBitmap;
    /**
     * composed DIY photo layer captured by checkDiyReady right before a share or save, then merged
     * under the poster.
     */
    private Bitmap diyBitmap;

    /**
     * fragment-wide DIY mode, recomputed by every bindPosterViews call; it blocks dismissal on
     * background taps and enables the photo capture and merge.
     */
    private boolean isDiy = false;

    /**
     * name typed for the name field; it is also kept as the "customer_name" extra on the activity
     * intent, from which bindPosterViews reads it back.
     */
    private String customerName;

    /**
     * told the current poster's diy value whenever a poster is loaded or its info arrives.
     */
    private PosterTypeChangeListener typeChangeListener;

    public SharePosterFragment() {
        pageCount = 0;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLoadMoreListener(IPosterLoadMore loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * needs to be called before the view is created, because initView builds one pager item per
     * pageCount and selects position at that moment.
     */
    public void setPositionAndCount(int position, int pageCount) {
        this.currentPosition = position;
        this.pageCount = pageCount;
    }

    public void setDialogView(PosterDialogView dialogView) {
        this.dialogView = dialogView;
    }

    public void setPosterType(int posterType) {
        this.posterType = posterType;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public void setSpecialSource(String specialSource) {
        this.specialSource = specialSource;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public void setOuterChannel(String outerChannel) {
        this.outerChannel = outerChannel;
    }

    public void setShareTag(String shareTag) {
        this.shareTag = shareTag;
    }

    /**
     * before initView the views are null, so only the flag is kept and initView applies it later.
     */
    public void setDownloadVisible(boolean visible) {
        downloadVisible = visible;
        if (downloadLayout != null) {
            downloadLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * uses getView, so before the view exists only the flag changes.
     */
    public void setRefreshVisible(boolean visible) {
        refreshVisible = visible;
        if (getView() != null) {
            getView().findViewById(R.id.ll_refresh).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleVisible(boolean visible) {
        titleVisible = visible;
        if (closeText != null) {
            closeText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share_poster;
    }

    @Override
    protected void initView() {
        // finds all views, replays the stored visibility flags, wires every click to onClick,
        // applies the style, builds the pager and selects the start page.
        View rootView = getRootView();
        rootLayout = rootView.findViewById(R.id.rl_root);
        positionText = rootView.findViewById(R.id.tv_position);
        previousButton = rootView.findViewById(R.id.iv_previous);
        nextButton = rootView.findViewById(R.id.iv_next);
        posterLayout = rootView.findViewById(R.id.rl_poster);
        loadingLayout = rootView.findViewById(R.id.rl_loading);
        tipsContainer = rootView.findViewById(R.id.ll_tips_container);
        rollPager = rootView.findViewById(R.id.vp_posters);
        refreshLayout = rootView.findViewById(R.id.ll_refresh);
        downloadButton = rootView.findViewById(R.id.iv_download);
        shareButton = rootView.findViewById(R.id.iv_share);
        buttonsLayout = rootView.findViewById(R.id.ll_btns);
        markLayout = rootView.findViewById(R.id.ll_mark);
        closeText = rootView.findViewById(R.id.tv_title_close);
        shareLayout = rootView.findViewById(R.id.ll_share);
        downloadLayout = rootView.findViewById(R.id.ll_download);

        // these setters ran possibly before any view existed, so their flags are applied again now
        // that the views are found.
        setDownloadVisible(downloadVisible);
        setRefreshVisible(refreshVisible);
        setTitleVisible(titleVisible);

        markLayout.setOnClickListener(this);
        rootView.findViewById(R.id.rl_root).setOnClickListener(this);
        updateArrows();
        posterLayout.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        refreshLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        closeText.setOnClickListener(this);
        buttonsLayout.setOnClickListener(this);
        applyStyleLayout();

        adapter = new MyAdapter();
        // the pager items are only placeholders; page content comes from loadMoreListener by
        // position, so only the count matters here.
        List<Integer> mDatas = new ArrayList<Integer>();
        mDatas.addAll(Collections.nCopies(pageCount, 0));
        rollPager.setSupportCycle(false);
        adapter.setData(mDatas);
        rollPager.setAdapter(adapter);
        rollPager.setOnPagerChangeListener(this);
        rollPager.setHintViewVisibility(false);

        // the presenter has to exist before the page selection below, because onPageSelected calls
        // loadPosterData, which uses it.
        presenter = new SharePosterPresenter(activity, this);

        pageSettling = true;
        // position 0 is already the current item, so select it directly
        if (currentPosition == 0) {
            onPageSelected(currentPosition);
        } else {
            rollPager.setCurrentItem(currentPosition);
        }
        // after 50 ms page selections count as user swipes and may be reported as tab changes.
        rollPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageSettling = false;
            }
        }, 50);
        rollPager.setAutoScroll(false);

        updatePositionText();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // for logged-in users, half a second after the view appears, show the employment dialog if
        // it is due, else go straight to the company logo guide.
        if (AccountManager.getInstance().isLoggedIn()) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!canShowEmploymentDialog()) {
                        showCompanyLogoGuide();
                    }
                }
            }, 500);
        }
    }

    /**
     * returns true when nothing else must follow now, either because the activity is gone or
     * because the employment dialog was shown; onDismiss then shows the guide once that dialog
     * closes.
     */
    private boolean canShowEmploymentDialog() {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        return PosterSettingEmploymentDialog.showIfFirstTime(getContext(), this);
    }

    /**
     * runs when a dialog this fragment listens to closes, so the logo guide follows the employment
     * dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        showCompanyLogoGuide();
    }

    /**
     * shown at most while the "pref_poster_company_logo_guide_showed" flag is false; the same key
     * is handed to the guide builder.
     */
    private void showCompanyLogoGuide() {
        if (PreferenceManager.getBooleanData("pref_poster_company_logo_guide_showed")) {
            return;
        }
        if (activity == null
                || activity.isFinishing()) {
            return;
        }
        new GuideDialog.Builder()
                .setPrefKey("pref_poster_company_logo_guide_showed")
                .setImageRes(R.drawable.poster_company_logo_guide)
                .setScaleType(ScalingUtils.ScaleType.FIT_XY)
                .build(activity)
                .show();
    }

    /**
     * a change in poster settings reuses the refresh button's path, so the current poster is
     * rendered again with needRefresh set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPosterSettingChange(PosterSettingChangeEvent event) {
        if (refreshLayout != null) {
            refreshLayout.callOnClick();
        }
    }

    /**
     * position is ignored; the loading state and disabled actions apply to whatever page is on
     * screen.
     */
    @Override
    public void showPosterPosition(int position) {
        setActionsEnabled(false);
        tipsContainer.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * only acts for the page on screen: shows the tips container instead of the loading view and
     * leaves share and download disabled.
     */
    @Override
    public void showPosterCount(int position) {
        if (position == currentPosition) {
            setActionsEnabled(false);
            tipsContainer.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * results for pages the user has left are ignored, so a slow render cannot overwrite the
     * current poster.
     */
    @Override
    public void showPosterBitmap(int position, Bitmap bitmap) {
        if (activity == null
                || position != currentPosition) {
            return;
        }
        // a missing or recycled bitmap is handled like a failed load: tips shown and actions kept
        // disabled.
        if (bitmap == null
                || bitmap.isRecycled()) {
            tipsContainer.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            setActionsEnabled(false);
        } else {
            // kept for share and save; the adapter then rebinds the page and puts the bitmap into
            // its poster view.
            posterBitmap = bitmap;
            tipsContainer.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            adapter.setPosterBitmap(position, posterBitmap);
            posterLayout.setBackgroundColor(Color.TRANSPARENT);
            setActionsEnabled(true);
        }
    }

    /**
     * with hasDiy, diyBitmap must be non-null; checkDiyReady guarantees this before share and
     * save. The result has the poster's size and config.
     */
    private Bitmap mergeBitmaps(boolean hasDiy, Bitmap posterBitmap, Bitmap diyBitmap) {
        if (hasDiy) {
            Bitmap mergeBitmap = Bitmap.createBitmap(posterBitmap.getWidth(),
                    posterBitmap.getHeight(), posterBitmap.getConfig());
            Canvas canvas = new Canvas(mergeBitmap);
            // the DIY photo is drawn first and the poster over it, so the photo shows only where
            // the poster has transparent pixels.
            canvas.drawBitmap(diyBitmap, 0, 0, null);
            canvas.drawBitmap(posterBitmap, 0, 0, null);
            return mergeBitmap;
        } else {
            return posterBitmap;
        }
    }

    /**
     * only the Dialog style can dismiss itself, and only through dialogView; in Normal style this
     * does nothing.
     */
    @Override
    public void hidePopup() {
        if (style == Style.Dialog
                && dialogView != null) {
            dialogView.dismissDialog();
        }
    }

    /**
     * passes the new info to the listener first, so the rebinding below reads it back through
     * getPosterInfo.
     */
    @Override
    public void showPosterInfo(PosterInfo posterInfo, int position) {
        if (loadMoreListener != null
                && posterInfo != null) {
            loadMoreListener.updatePosterInfo(posterInfo, position);
            if (getContext() != null && adapter != null) {
                // views are found by the tags set in createItemView; a page the pager no longer
                // holds yields null and is skipped.
                View posterView = rollPager.getViewPager().findViewWithTag(position);
                View bgView = rollPager.getViewPager().findViewWithTag("bg" + position);
                if (posterView instanceof FrescoImageView) {
                    FrescoImageView frescoImageView = (FrescoImageView) posterView;
                    FrescoImageView bgImageView = (FrescoImageView) bgView;
                    adapter.bindPosterViews(position, frescoImageView, bgImageView, null, posterInfo.type);
                }
            }
        }
        // notified with the diy flag even without a loadMoreListener.
        if (typeChangeListener != null && posterInfo != null) {
            typeChangeListener.onPosterTypeChanged(posterInfo.diy);
        }
    }

    /**
     * loads the poster image url into the page's poster view rather than starting a share.
     */
    @Override
    public void sharePoster(PosterInfo posterInfo, int position) {
        adapter.setDiyImage(position, posterInfo.imageUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // currentPosition moves before the page turns; onPageSelected then sets it again to
            // the page actually selected.
            case R.id.iv_previous:
                currentPosition--;
                rollPager.previousPage();
                break;
            case R.id.iv_next:
                currentPosition++;
                rollPager.nextPage();
                break;
            case R.id.tv_title_close:
                hidePopup();
                break;
            // share and download both first check that the DIY layer is ready, then the login; a
            // guest can skip login and go on.
            case R.id.ll_share:
                if (checkDiyReady()) {
                    // checkLoginOrTip returns true when it showed the login tips dialog; the share
                    // then happens only through onSkip.
                    if (!checkLoginOrTip(new LoginTipsDialog.OnClickListener() {
                        @Override
                        public void onSkip() {
                            sharePoster();
                        }

                        @Override
                        public void onLogin() {
                            Router.toLogin(activity);
                        }
                    })) {
                        sharePoster();
                    }
                }
                break;
            // saving needs the storage permission, requested with code 100; if it is missing, the
            // save is deferred through pendingDownload.
            case R.id.ll_download:
                if (checkDiyReady()) {
                    if (!checkLoginOrTip(new LoginTipsDialog.OnClickListener() {
                        @Override
                        public void onSkip() {
                            if (Permissions.checkStoragePermission(SharePosterFragment.this, 100)) {
                                savePoster();
                            } else {
                                pendingDownload = true;
                            }
                        }

                        @Override
                        public void onLogin() {
                            Router.toLogin(activity);
                        }
                    })) {
                        if (Permissions.checkStoragePermission(this, 100)) {
                            savePoster();
                        } else {
                            pendingDownload = true;
                        }
                    }
                }
                break;
            // forces a fresh render of the current poster and reports the tap with the poster's
            // type label and id.
            case R.id.ll_refresh:
                needRefresh = true;
                loadPosterData(currentPosition);
                if (loadMoreListener != null) {
                    String title = style == Style.Dialog ? "海报列表" : "定制海报";
                    PosterInfo posterInfo = loadMoreListener.getPosterInfo(currentPosition);
                    if (posterInfo != null) {
                        analyButtonClick(title, "刷新", getPosterTypeName(posterInfo.type, posterInfo.diy, posterInfo.subType), outerChannel, posterInfo.id, currentPosition);
                    }
                }
                break;
            // opens the poster settings page; a guest gets the login tips, and login leads to the
            // same page afterwards.
            case R.id.ll_mark:
                if (!checkLoginOrTip(new LoginTipsDialog.OnClickListener() {
                    @Override
                    public void onSkip() {
                    }

                    @Override
                    public void onLogin() {
                        Router.toLoginWithTarget(activity, RouterConstants.getUrl("post/setting"));
                    }
                })) {
                    Router.build(getContext(), RouterConstants.getUrl("post/setting")).navigate();
                    String title = style == Style.Dialog ? "海报列表" : "定制海报";
                    PosterInfo posterInfo = loadMoreListener.getPosterInfo(currentPosition);
                    if (posterInfo != null) {
                        analyButtonClick(title, "水印设置", getPosterTypeName(posterInfo.type, posterInfo.diy, posterInfo.subType), outerChannel, posterInfo.id, currentPosition);
                    }
                }
                break;
            // taps on the background close the popup except in DIY mode, where the user is editing
            // the photo.
            case R.id.rl_root:
                if (!isDiy) {
                    hidePopup();
                }
                break;
        }
    }

    /**
     * the result is handed to the Permissions helper; the deferred save runs only on its onGranted
     * callback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Permissions.onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults, new Permissions.PermissionsCallback() {
            @Override
            public void onGranted() {
                if (pendingDownload) {
                    savePoster();
                    pendingDownload = false;
                }
            }
        });
    }

    /**
     * the three SelectDialog callbacks only report which photo option was picked.
     */
    @Override
    public void onTopClick() {
        String title = style == Style.Dialog ? "海报列表" : "定制海报";
        analyButtonClick(title, "拍照", "DIY海报", outerChannel, null, null);
    }

    @Override
    public void onMiddleClick() {
        String title = style == Style.Dialog ? "海报列表" : "定制海报";
        analyButtonClick(title, "从相册中选取", "DIY海报", outerChannel, null, null);
    }

    @Override
    public void onBottomClick() {
        String title = style == Style.Dialog ? "海报列表" : "定制海报";
        analyButtonClick(title, "取消", "DIY海报", outerChannel, null, null);
    }

    /**
     * copies the share text first; the first time ever, a tips dialog is shown and the method
     * returns, so the image is shared on the next tap.
     */
    private void sharePoster() {
        final PosterInfo posterInfo = loadMoreListener.getPosterInfo(currentPosition);
        if (posterInfo != null) {
            if (StringUtils.isNotEmpty(posterInfo.shareText)) {
                ClipBoardUtils.copy(getContext(), posterInfo.shareText);
                // "pref_poster_tips_showed" makes the tips dialog appear only once; later shares
                // show a toast instead.
                boolean tipsShowed = PreferenceManager.getBooleanData("pref_poster_tips_showed");
                if (!tipsShowed) {
                    new TipsDialog.Builder(getContext())
                            .setContent("文案已复制\n可以在微信和朋友圈内粘贴")
                            .setButtonType(1)
                            .setConfirmText("确定")
                            .build()
                            .show();
                    PreferenceManager.setData("pref_poster_tips_showed", true);
                    return;
                } else {
                    ToastUtils.toastMessage(getContext(), "文案已复制");
                }
            }
            // the activity title, if any, goes along as quotes; in DIY mode the captured photo
            // layer is merged under the poster before sharing.
            if (posterBitmap != null && !posterBitmap.isRecycled()) {
                String quotes = null;
                if (getActivity() != null && !TextUtils.isEmpty(getActivity().getTitle())) {
                    quotes = getActivity().getTitle() + "";
                }
                presenter.startSharePoster(mergeBitmaps(isDiy, posterBitmap, diyBitmap), posterInfo,
                        posterInfo.type, specialSource, entryType, getPosterTypeName(posterInfo.type, posterInfo.diy, posterInfo.subType), posterInfo.id + "", quotes, 1, null, outerChannel, shareTag, SharePosterPresenter.getDefaultPlatforms(), new SharedListener() {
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
                                PromotionUtils.onShareStart(style == Style.Dialog ? 1 : 0, 1);
                            }
                        });
            } else {
                // with no usable bitmap, share falls back to rendering the poster again, and the
                // user has to tap share once more.
                loadPosterData(currentPosition);
            }
        }
    }

    /**
     * records analytics, draws the birthday text for subType 4, writes the merged image as a PNG
     * and adds it to the media store, then blocks the button for 2 seconds.
     */
    private void savePoster() {
        if (posterBitmap != null && !posterBitmap.isRecycled()) {
            PosterInfo posterInfo = loadMoreListener.getPosterInfo(currentPosition);
            // default from the poster type: 1 gives "app-poster_product", 2 gives
            // "app-poster_information", anything else "app_quotes_read"; a non-empty entryType
            // field replaces it.
            String entryType = posterInfo.type == 1 ? "app-poster_product" : (posterInfo.type == 2 ? "app-poster_information" : "app_quotes_read");
            if (!TextUtils.isEmpty(this.entryType)) {
                entryType = this.entryType;
            }
            // the recommend and poster entry types are reported as type "new"; the others report
            // the entry type itself.
            boolean isRecommend = "recommend".equals(this.entryType)
                    || "poster".equals(this.entryType);
            String type = isRecommend ? "new" : entryType;
            // quote posters (type 3) report specialSource when set; all others use the "source"
            // extra of the activity intent.
            String source;
            if (posterInfo.type == 3 && !StringUtils.isEmpty(specialSource)) {
                source = specialSource;
            } else {
                source = activity.getIntent().getStringExtra("source");
            }
            analyse(PreferenceManager.getStringData("share_id"), String.valueOf(posterInfo.id), entryType, type, source);
            String quotes = null;
            if (getActivity() != null && !TextUtils.isEmpty(getActivity().getTitle())) {
                quotes = getActivity().getTitle() + "";
            }
            analyZhanyeDownload(posterInfo.type == 3 ? "金句" : "子海报", posterInfo.title, posterInfo.id, quotes);

            // the birthday text is drawn into a bitmap only for saving; posterBitmap itself stays
            // as rendered.
            Bitmap saveBitmap = posterBitmap;
            if (posterInfo.subType == 4 && posterInfo.detail != null) {
                saveBitmap = presenter.drawBirthdayText(posterInfo.detail.getBirthdayTextStyle(), posterBitmap);
            }
            // the file name is the current time in milliseconds, so each save writes a new file in
            // the poster image directory.
            String path = Cache.getPosterImageFileDirectory() + System.currentTimeMillis() + ".png";
            FileUtils.writeImage(mergeBitmaps(isDiy, saveBitmap, diyBitmap), path, 100);
            // scanning the new file lets the gallery list it right away.
            AndroidUtils.scanFile(activity, path);
            ToastUtils.toastMessage(activity, "图片已保存到图库");
            // 预防下载按钮被快速点击
            downloadLayout.setEnabled(false);
            downloadLayout.setAlpha(0.4f);
            // the 2000 ms delay re-enables the download area.
            downloadButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (downloadButton != null) {
                        downloadLayout.setEnabled(true);
                        downloadLayout.setAlpha(1f);
                    }
                }
            }, 2000);
        } else {
            // as with sharing, a missing bitmap triggers a new render instead of a save.
            loadPosterData(currentPosition);
        }
    }

    /**
     * callers pass the poster's type, diy and subType. Theme 3 wins first; then diy 1 with subType
     * 1 gives the combined label, diy 1 alone the DIY label, and subType 1, 2 and 4 give their own
     * labels; anything else is "海报". Example: (2, 0, 4) returns "生日贺卡海报", (3, 1, 1) returns "金句".
     */
    public static String getPosterTypeName(int theme, int isDiy, int isWish) {

        return theme == 3 ? "金句" : isDiy == 1 && isWish == 1 ? "DIY海报、晚安海报" : isDiy == 1 ? "DIY海报" : isWish == 1 ? "晚安海报" : isWish == 2 ? "产品海报" : isWish == 4 ? "生日贺卡海报" : "海报";

    }

    /**
     * outside DIY mode this is always true and diyBitmap is left unchanged. In DIY mode it needs a
     * photo uri and a successful capture of the photo layer.
     */
    private boolean checkDiyReady() {
        if (isDiy) {
            if (StringUtils.isEmpty(diyImageUri)) {
                ToastUtils.toastMessage(getContext(), "请先上传照片");
                return false;
            }
            // needs posterBitmap to be present, because the capture is sized from it; a failed
            // capture returns null.
            diyBitmap = adapter.captureDiyBitmap(currentPosition);
            if (diyBitmap == null || diyBitmap.isRecycled()) {
                // on failure the photo is loaded into the view again so the next attempt can
                // capture it.
                adapter.updateDiyImage(currentPosition, diyImageUri);
                ToastUtils.toastMessage(getContext(), "生成DIY图片失败，请重试！");
                return false;
            }
        }

        return true;
    }

    /**
     * on later resumes the poster is rendered again only when its bitmap has gone missing or was
     * recycled, and the login-only dialog and guide sequence runs again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (skipFirstResume) {
            skipFirstResume = false;
            return;
        }
        if (posterBitmap == null || posterBitmap.isRecycled()) {
            posterBitmap = null;
            setActionsEnabled(false);
            loadPosterData(currentPosition);
        }
        if (AccountManager.getInstance().isLoggedIn()) {
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!canShowEmploymentDialog()) {
                        showCompanyLogoGuide();
                    }
                }
            }, 500);
        }
    }

    /**
     * called when poster data arrives; only the page on screen is rendered, and a pending swipe
     * report for that page is completed.
     */
    public void onPosterInfoChanged(int position, PosterInfo info, boolean refresh) {
        if (info != null && position == currentPosition) {
            presenter.loadPoster(info, currentPosition, refresh);
            tabHelper.onPosterInfoReady(position, info);
        }
        // any pending tab report is dropped after each info update, whether or not it matched.
        tabHelper.resetTab();
    }

    /**
     * shows the tips state for position when it is the current page; other positions are ignored.
     */
    public void refreshPage(int position) {
        showPosterCount(position);
    }

    /**
     * the buttons are disabled and their containers dimmed to 40 percent alpha together, so a
     * half-loaded poster cannot be shared or saved.
     */
    private void setActionsEnabled(boolean enabled) {
        shareButton.setEnabled(enabled);
        shareLayout.setAlpha(enabled ? 1f : 0.4f);
        downloadButton.setEnabled(enabled);
        downloadLayout.setAlpha(enabled ? 1f : 0.4f);
    }

    /**
     * one-based for display: position 0 of 5 shows "1/5".
     */
    private void updatePositionText() {
        StringBuilder sb = new StringBuilder();
        sb.append(currentPosition + 1).append("/").append(pageCount);
        positionText.setText(sb.toString());
    }

    /**
     * example with pageCount 5: position 0 shows only next, 4 only previous, 2 both; with a single
     * page both arrows are hidden.
     */
    private void updateArrows() {
        if (pageCount == 1) {
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        } else {
            if (currentPosition == 0) {
                previousButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
            } else if (currentPosition == pageCount - 1) {
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
            } else {
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * runs for every page change, whether by swipe, arrow or initial selection, and renders the
     * newly selected poster.
     */
    @Override
    public void onPageSelected(int position) {
        String tab = null;
        PosterInfo oldPoster = null;
        // a swipe is reported only after settling, from a known earlier page to a different one;
        // moving to a higher index counts as "right".
        if (!pageSettling && lastPosition >= 0 && position != lastPosition) {
            tab = position > lastPosition ? "right" : "left";
            oldPoster = loadMoreListener.getPosterInfo(lastPosition);
        }
        currentPosition = position;
        lastPosition = currentPosition;
        updatePositionText();
        updateArrows();
        // swiping to another page renders without the forced refresh.
        needRefresh = false;
        loadPosterData(position);
        if (tab != null
                && oldPoster != null) {
            String tabType;
            if (posterType == 3) {
                tabType = "app_quotes_read";
            } else {
                tabType = "app-poster";
            }
            // if the new page's info has not arrived yet, the report waits in tabHelper until
            // onPosterInfoChanged delivers it.
            PosterInfo newPoster = loadMoreListener.getPosterInfo(position);
            if (newPoster != null) {
                analyTab(tab, oldPoster.id, newPoster.id, tabType);
                String title = style == Style.Dialog ? "海报列表" : newPoster.diy == 0 ? "海报" : "定制海报";
                analyPageView(title, position, newPoster.id, newPoster.title, getPosterTypeName(newPoster.type, newPoster.diy, newPoster.subType), outerChannel);
            } else {
                tabHelper.setPendingTab(tab, oldPoster.id, tabType, position);
            }
        }
    }

    /**
     * without a listener nothing happens. A missing info triggers loading its page; otherwise the
     * presenter renders the poster.
     */
    private void loadPosterData(int position) {
        if (loadMoreListener != null) {
            PosterInfo posterInfo = loadMoreListener.getPosterInfo(position);
            if (posterInfo == null) {
                // pages are counted in groups of 18 positions, one-based: position 17 asks for
                // page 1, position 18 for page 2, position 40 for page 3.
                int pageNo = position / 18 + 1;
                loadMoreListener.loadMore(pageNo);
            } else {
                presenter.loadPoster(posterInfo, currentPosition, needRefresh);
                if (typeChangeListener != null) {
                    typeChangeListener.onPosterTypeChanged(posterInfo.diy);
                }
            }
        }
    }

    /**
     * Normal style tightens the top margins and narrows the tips box; Dialog style shows the close
     * title and animates the root in.
     */
    private void applyStyleLayout() {
        if (style == Style.Normal) {
            int marginTopDpValue = 15;
            int marginTop = ViewUtils.dip2px(activity, marginTopDpValue);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) positionText.getLayoutParams();
            lp.topMargin = marginTop;
            lp = (ViewGroup.MarginLayoutParams) buttonsLayout.getLayoutParams();
            lp.topMargin = marginTop;
            buttonsLayout.setLayoutParams(lp);
            closeText.setVisibility(View.GONE);
            int tipsPadding = ViewUtils.dip2px(getContext(), 25);
            int horizontalMargin = ViewUtils.dip2px(getContext(), 95);
            tipsContainer.setPadding(0, tipsPadding, 0, tipsPadding);
            lp = (ViewGroup.MarginLayoutParams) tipsContainer.getLayoutParams();
            lp.leftMargin = horizontalMargin;
            lp.rightMargin = horizontalMargin;
            tipsContainer.setLayoutParams(lp);
        } else if (style == Style.Dialog) {
            closeText.setVisibility(View.VISIBLE);
            AnimatorSet mAnimatorSet = new AnimatorSet();
            // slides the root up from 2000 pixels below while fading it from transparent to
            // opaque, both over 300 ms.
            ObjectAnimator translationY = ObjectAnimator.ofFloat(rootLayout, "translationY", 2000, 0);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rootLayout, "alpha", 0f, 1f);
            mAnimatorSet.setDuration(300);
            mAnimatorSet.play(translationY).with(alphaAnimator);
            mAnimatorSet.start();
        }
    }

    /**
     * photo results arrive as an event; a photo path under request code 16, or the first selected
     * photo under request code 14, becomes the DIY photo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityResult(ActivityResultEvent event) {
        switch (event.requestCode) {
            case 16:
                String path = PhotoUtils.getPhotoPath(getContext(), event.data, event.requestCode, event.resultCode);
                if (path != null) {
                    diyPhoto = new PhotoInfo(path);
                }
                break;
            case 14:
                // the picker's selection is cleared after reading, so the same photos are not
                // picked up again on the next result.
                List<PhotoInfo> photos = MultiplePhotoUtils.getInstance().getSelectedPhotos();
                if (photos != null && !photos.isEmpty()) {
                    diyPhoto = photos.get(0);
                    MultiplePhotoUtils.getInstance().clearSelected();
                } else {
                    return;
                }
                break;
        }
        // the path is stored in preferences so later bindings, even after a restart, start with
        // the same photo.
        if (diyPhoto != null) {
            PreferenceManager.setData("pref_poster_diy_img_uri", diyPhoto.getAbsolutePath());
            adapter.updateDiyImage(currentPosition, diyPhoto.getAbsolutePath());
        }
    }

    public ViewPager getPosterViewPager() {
        return rollPager.getViewPager();
    }

    /**
     * the presenter is released and set to null before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        super.onDestroy();
    }

    /**
     * returns true when the user is not logged in and the login tips dialog was shown; the caller
     * then waits for the listener instead of going on.
     */
    private boolean checkLoginOrTip(LoginTipsDialog.OnClickListener listener) {
        boolean hasLogin = AccountManager.getInstance().isLoggedIn();
        if (!hasLogin) {
            String title = style == Style.Dialog ? "海报列表" : "首页海报栏";
            new LoginTipsDialog(activity).setSource(2, title).setListener(listener).show();
        }
        return !hasLogin;
    }

    /**
     * after a login the current poster is rendered again with refresh forced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        needRefresh = true;
        loadPosterData(currentPosition);
    }

    @SensorsTrace("zhanye_download")
    private void analyZhanyeDownload(@SensorsTraceParam("type") String type,
                                     @SensorsTraceParam("title") String title,
                                     @SensorsTraceParam("material_id") int materialId,
                                     @SensorsTraceParam("page_title") String pageTitle) {
        // reported by the trace aspect
    }

    @EventTrace("app-post_detail_download")
    private void analyse(@EventTraceParam("position") String position,
                         @EventTraceParam("id") String id,
                         @EventTraceParam("from") String from,
                         @EventTraceParam("type") String type,
                         @EventTraceParam("source") String source) {
        // reported by the trace aspect
    }

    /**
     * the callers here pass a poster's diy value, not necessarily one of these constants.
     */
    public interface PosterTypeChangeListener {
        int TYPE_DIALOG = 0;
        int TYPE_NORMAL = 1;
        void onPosterTypeChanged(int type);
    }

    public void setTypeChangeListener(PosterTypeChangeListener listener) {
        typeChangeListener = listener;
    }

    @SensorsTrace("page_view")
    private void analyPageView(@SensorsTraceParam("title") String title,
                               @SensorsTraceParam(isValueAutoPlusOne = true, value = "position") int position,
                               @SensorsTraceParam("object_id") int objectId,
                               @SensorsTraceParam("object_name") String objectName,
                               @SensorsTraceParam("type") String type,
                               @SensorsTraceParam("outer_channel") String outerChannel) {
        // reported by the trace aspect
    }

    @SensorsTrace("icon_click")
    private void analyIconClick(@SensorsTraceParam("title") String title,
                                @SensorsTraceParam("object_id") int objectId,
                                @SensorsTraceParam("object_name") String objectName,
                                @SensorsTraceParam("type") String type,
                                @SensorsTraceParam("outer_channel") String outerChannel) {
        // reported by the trace aspect
    }

    @SensorsTrace("button_click")
    private void analyButtonClick(@SensorsTraceParam("title") String title,
                                  @SensorsTraceParam("object_name") String objectName,
                                  @SensorsTraceParam("type") String type,
                                  @SensorsTraceParam("outer_channel") String outerChannel,
                                  @SensorsTraceParam("information") Integer information,
                                  @SensorsTraceParam(isValueAutoPlusOne = true, value = "position") Integer position) {
        // reported by the trace aspect
    }

    @EventTrace("app-poster_detail_tab")
    public void analyTab(@EventTraceParam("id") String leftOrRight,
                         @EventTraceParam("from") int form,
                         @EventTraceParam("to") int to,
                         @EventTraceParam("type") String type) {
        // reported by the trace aspect
    }

    @SensorsTrace(type = 5)
    private void analyAppClick(@SensorsTraceContext Context context,
                               @SensorsTraceView View view,
                               @SensorsTraceParam("event_type") String eventType,
                               @SensorsTraceParam("$title") String title,
                               @SensorsTraceParam("type") String type,
                               @SensorsTraceParam("object_id") int objectId) {
        // reported by the trace aspect
    }

    @SensorsTrace(type = 5)
    private void analyAppClick(@SensorsTraceContext Context context,
                               @SensorsTraceView View view,
                               @SensorsTraceParam("event_type") String eventType,
                               @SensorsTraceParam("$title") String title,
                               @SensorsTraceParam("object_id") int objectId,
                               @SensorsTraceParam("object_type") String objectType,
                               @SensorsTraceParam("outer_channel") String outerChannel) {
        // reported by the trace aspect
    }

    /**
     * holds a swipe report whose target poster id was unknown at swipe time, until that poster's
     * info arrives.
     */
    public class AnalyTabHelper {
        private String tabId;
        private int fromPosition;
        private int toPosition;
        private String tabType;
        private int pendingPosition;

        /**
         * reports only when direction and type are set and both poster ids are positive, so a
         * reset helper never reports.
         */
        public void reportTabChange(){
            if (!TextUtils.isEmpty(tabId)
                    && fromPosition > 0
                    && toPosition > 0
                    && !TextUtils.isEmpty(tabType)) {
                analyTab(tabId, fromPosition, toPosition, tabType);
            }
        }

        /**
         * fromPosition receives the old poster's id; position is the page whose info must arrive.
         */
        void setPendingTab(String tabId, int fromPosition, String tabType, int position) {
            this.tabId = tabId;
            this.fromPosition = fromPosition;
            this.tabType = tabType;
            this.pendingPosition = position;
        }

        /**
         * completes the report only for the pending page, and resets afterwards in every case.
         */
        void onPosterInfoReady(int position, PosterInfo info) {
            if (pendingPosition == position) {
                toPosition = info.id;
                reportTabChange();
            }
            resetTab();
        }

        /**
         * pendingPosition -1 matches no page, because pages start at 0.
         */
        public void resetTab() {
            tabId = null;
            fromPosition = 0;
            toPosition = 0;
            tabType = null;
            pendingPosition = -1;
        }
    }

    public enum Style {
        Dialog, Normal
    }

    /**
     * builds a page view per position, tags its parts with the position so the fragment can find
     * them later, and sizes them for the poster type.
     */
    class MyAdapter extends CyclePagerAdapter<Integer> {
        /**
         * width over height of the tall poster: calcPosterSize divides a width by it to get the
         * height.
         */
        private final float aspectRatio = 0.56338f;
        private float touchX;
        private float touchY;

        /**
         * dp sizes converted to pixels once here, so layout code can use them directly.
         */
        private final int dip10;
        private final int dip20;
        private final int dip30;
        private final int dip42;
        private final int dip52;
        private final int dip62;
        private final int dip64;
        private final int dip72;

        private MyAdapter() {
            dip10 = ViewUtils.dip2px(getActivity(), 10);
            dip20 = ViewUtils.dip2px(getActivity(), 20);
            dip30 = ViewUtils.dip2px(getActivity(), 30);
            dip42 = ViewUtils.dip2px(getActivity(), 42);
            dip52 = ViewUtils.dip2px(getActivity(), 52);
            dip62 = ViewUtils.dip2px(getActivity(), 62);
            dip64 = ViewUtils.dip2px(getActivity(), 64);
            dip72 = ViewUtils.dip2px(getActivity(), 72);
        }

        @Override
        public View createItemView(ViewGroup container, final int position) {
            // inflated without a parent; the pager adapter base adds it to the container.
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_poster_content_layout, null);
            FrescoImageView bgImageView = view.findViewById(R.id.fiv_poster_bg);
            final FrescoImageView imageView = view.findViewById(R.id.fiv_poster);
            PhotoView photoView = view.findViewById(R.id.pv_diy);
            RelativeLayout diyLayout = view.findViewById(R.id.rl_diy);
            final RelativeLayout contentLayout = view.findViewById(R.id.rl_content);
            final RelativeLayout nameEditLayout = view.findViewById(R.id.rl_edit_name);
            final RelativeLayout btnEditLayout = view.findViewById(R.id.rl_edit_btn);
            final RelativeLayout imgDescLayout = view.findViewById(R.id.rl_desc);
            final LinearLayout uploadLayout = view.findViewById(R.id.ll_upload);
            final TextView imgDescTextView = view.findViewById(R.id.tv_desc);
            final TextView realNameTextView = view.findViewById(R.id.tv_real_name);
            VerticalRangeSeekBar seekBar = view.findViewById(R.id.range_seek_bar);
            // the seek bar shows ten times the photo scale, so 10 stands for scale 1.
            seekBar.setValue(10);
            seekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {

                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

                }

                @Override
                public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                }
            });

            // the poster view gets the bare position and each other view a text prefix plus the
            // position, so "bg3" and "diy3" address page 3 without clashing.
            imageView.setTag(position);
            bgImageView.setTag("bg" + position);
            photoView.setTag("diy" + position);
            seekBar.setTag("seekBar" + position);
            diyLayout.setTag("diyLayout" + position);
            contentLayout.setTag("content" + position);
            imgDescLayout.setTag("desc" + position);
            nameEditLayout.setTag("editName" + position);
            btnEditLayout.setTag("editBtn" + position);
            PosterInfo info;
            if (loadMoreListener != null) {
                info = loadMoreListener.getPosterInfo(position);
            } else {
                info = null;
            }
            // scales from 0.1 to 2 match seek bar values 1 to 20 under the ten-times mapping.
            photoView.setScaleLevels(0.1f, 1f, 2f);
            photoView.setScale(1f);
            photoView.setZoomTransitionDuration(10);
            photoView.setAllowParentInterceptOnEdge(false);
            photoView.setEdgeEnable(false);
            photoView.setZoomable(true);
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // binds with the known type, or 0 when info is not loaded yet; the image listener
            // below may rebind once the real image size is known.
            bindPosterViews(position, imageView, bgImageView, view, info == null ? 0 : info.type);
            imageView.setControllerListener(new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                    handleFinalImage(id, (ImageInfo) imageInfo, animatable);
                }

                public void handleFinalImage(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    if (imageInfo != null) {
                        // a square image in a non-square view is rebound as type 3, which gives a
                        // square layout; a non-square image in a square view is rebound as type 2,
                        // the tall layout.
                        if (imageInfo.getHeight() == imageInfo.getWidth() && imageView.getAspectRatio() != 1) {
                            bindPosterViews(position, imageView, bgImageView, view, 3);
                        } else if (imageInfo.getHeight() != imageInfo.getWidth() && imageView.getAspectRatio() == 1) {
                            bindPosterViews(position, imageView, bgImageView, view, 2);
                        }
                    }
                }

            });

            // tapping the page background closes the popup outside DIY mode.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackgroundClick(v);
                }
            });

            uploadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUploadClick(v);
                }
            });

            imgDescTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCopyTextClick(info, v);
                }
            });

            btnEditLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEditNameClick(info, realNameTextView, v);
                }
            });


            // the text tap is reported here, when the page view is created.
            if (info != null) {
                final String title = style == Style.Dialog ? "海报列表" : info.diy == 0 ? "海报" : "定制海报";
                final String posterTypeName;
                posterTypeName = getPosterTypeName(info.type, info.diy, info.subType);
                analyAppClick(activity, imgDescTextView, "文字点击", title, posterTypeName, info.id);
            }

            // the seek bar follows pinch zoom 50 ms later; scales under 0.1 are skipped, and the
            // zoom focus is kept for later scaling from the seek bar.
            photoView.setOnScaleChangeListener((scaleFactor, focusX, focusY) -> seekBar.postDelayed(() -> {
                if (photoView.getScale() * 10 < 1) {
                    return;
                }
                seekBar.setValue(photoView.getScale() * 10);
                touchX = focusX;
                touchY = focusY;
            }, 50));

            // a tap also sets the focus point from which seek bar scaling happens.
            photoView.setOnViewTapListener((tapView, x, y) -> {
                touchX = x;
                touchY = y;
            });

            // replaces the listener set above; seek bar value 15 scales the photo to 1.5 around
            // the last touch point.
            seekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                    // skips values that already match the photo scale, so an update caused by
                    // pinch zoom does not scale the photo again.
                    if (leftValue != photoView.getScale() * 10) {
                        photoView.setScale(0.1f * leftValue, touchX, touchY, true);
                    }
                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

                }

                @Override
                public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

                }
            });
            return view;
        }


        final void onBackgroundClick(View view) {
            if (!isDiy) {
                hidePopup();
            }
        }

        /**
         * opens the photo picker; its result comes back through onActivityResult.
         */
        final void onUploadClick(View view) {
            PhotoUtils.showPhotoPicker(activity, 1, SharePosterFragment.this);
            analyButtonClick("定制海报", "上传照片", "DIY海报", outerChannel, null, null);
        }

        /**
         * does nothing while the page's info was still null at creation time.
         */
        final void onCopyTextClick(PosterInfo info, View view) {
            if (info != null) {
                ClipBoardUtils.copy(activity, info.shareText);
                ToastUtils.toastMessage(getContext(), "文案已复制");
            }
        }


        /**
         * the confirmed name goes to the presenter, the text view, the field and the intent extra
         * that bindPosterViews reads on every rebind.
         */
        final void onEditNameClick(final PosterInfo info, final TextView view, View v) {
            PosterCustomerEditDialog dialog = new PosterCustomerEditDialog(activity);
            dialog.setName(customerName);
            dialog.setObjectId((info == null) ? -1 : info.id);
            dialog.setOuterChannel(outerChannel);
            dialog.setOnConfirmListener(name -> {
                presenter.setCustomerName(name);
                // a blank name shows a run of spaces instead of an empty label.
                view.setText(String.format("%s:", StringUtils.isNotEmpty(name) ? name : "          "));
                customerName = name;
                activity.getIntent().putExtra("customer_name", name);
            });
            dialog.show();
        }

        /**
         * each null argument makes the method look the views up by tag in the pager; magicType 0
         * means "use the poster's own type".
         */
        private void bindPosterViews(int position,
                                     @Nullable FrescoImageView posterView,
                                     @Nullable FrescoImageView posterBgView,
                                     @Nullable View itemView,
                                     int magicType) {
            // needs loadMoreListener to be set.
            final PosterInfo info = loadMoreListener.getPosterInfo(position);
            View photoView;
            if (posterView != null) {
                photoView = posterView;
            } else {
                photoView = rollPager.getViewPager().findViewWithTag(position);
            }
            View bgView;
            if (posterBgView != null) {
                bgView = posterBgView;
            } else {
                bgView = rollPager.getViewPager().findViewWithTag("bg" + position);
            }

            View diyPhotoView;
            if (itemView != null) {
                diyPhotoView = itemView.findViewById(R.id.pv_diy);
            } else {
                diyPhotoView = rollPager.getViewPager().findViewWithTag("diy" + position);
            }
            View rangeSeekBar;
            if (itemView != null) {
                rangeSeekBar = itemView.findViewById(R.id.range_seek_bar);
            } else {
                rangeSeekBar = rollPager.getViewPager().findViewWithTag("seekBar" + position);
            }
            View diyLayout;
            if (itemView != null) {
                diyLayout = itemView.findViewById(R.id.rl_diy);
            } else {
                diyLayout = rollPager.getViewPager().findViewWithTag("diyLayout" + position);
            }
            View contentLayout;
            if (itemView != null) {
                contentLayout = itemView.findViewById(R.id.rl_content);
            } else {
                contentLayout = rollPager.getViewPager().findViewWithTag("content" + position);
            }
            View imgDescLayout;
            if (itemView != null) {
                imgDescLayout = itemView.findViewById(R.id.rl_desc);
            } else {
                imgDescLayout = rollPager.getViewPager().findViewWithTag("desc" + position);
            }

            View nameEditLayout;
            if (itemView != null) {
                nameEditLayout = itemView.findViewById(R.id.rl_edit_name);
            } else {
                nameEditLayout = rollPager.getViewPager().findViewWithTag("editName" + position);
            }

            View btnEditLayout;
            if (itemView != null) {
                btnEditLayout = itemView.findViewById(R.id.rl_edit_btn);
            } else {
                btnEditLayout = rollPager.getViewPager().findViewWithTag("editBtn" + position);
            }
            // the description and name views must exist: imgDescLayout and nameEditLayout are used
            // without null checks.
            TextView tvImgDesc = imgDescLayout.findViewById(R.id.tv_desc);
            TextView tvStart = nameEditLayout.findViewById(R.id.tv_start);
            TextView tvRealName = nameEditLayout.findViewById(R.id.tv_real_name);

            View underLineView = nameEditLayout.findViewById(R.id.v_underline);

            // read from the intent on every bind, so names typed on one page show on all pages.
            customerName = activity.getIntent().getStringExtra("customer_name");
            tvRealName.setText(String.format("%s:", StringUtils.isNotEmpty(customerName) ? customerName : "          "));

            if (info != null) {
                analyAppClick(activity, btnEditLayout, "按钮点击", "生日贺卡海报详情页", info.id, "生日贺卡海报", outerChannel);
            }
            // the birthday text style sets colour and size of the name field and the colour of its
            // underline.
            if (info != null && info.detail != null) {
                PosterDetailInfo.Content textStyle = info.detail.getBirthdayTextStyle();
                if (textStyle != null) {
                    int color = Color.WHITE;
                    if (StringUtils.isNotEmpty(textStyle.color)) {
                        try {
                            // a colour like "0xFF8800" becomes "#FF8800"; if parsing fails the
                            // text stays white.
                            String textColor = textStyle.color.replace("0x", "#");
                            color = Color.parseColor(textColor);
                        } catch (Exception e) {
                        }
                    }
                    tvStart.setTextColor(color);
                    tvRealName.setTextColor(color);
                    // the style size is in pixels and is converted to sp for the text views.
                    tvStart.setTextSize(ViewUtils.px2sp(activity, textStyle.size));
                    tvRealName.setTextSize(ViewUtils.px2sp(activity, textStyle.size));

                    underLineView.setBackgroundColor(color);
                }
            }

            // the name setup above still runs when the poster or background view is missing; only
            // the image sizing is skipped.
            if (getContext() == null || !(photoView instanceof FrescoImageView) || !(bgView instanceof FrescoImageView)) {
                return;
            }
            FrescoImageView imageView = (FrescoImageView) photoView;
            FrescoImageView bgImageView = (FrescoImageView) bgView;
            PhotoView imageViewDiy = (PhotoView) diyPhotoView;
            // a positive magicType overrides the poster's own type, as the image size listener
            // does with types 2 and 3.
            magicType = magicType > 0 ? magicType : (info == null ? 0 : info.type);
            // DIY mode needs both a diy poster and the tall type 2 layout.
            isDiy = info != null && info.diy == 1 && magicType == 2;
            if (StringUtils.isEmpty(diyImageUri)) {
                diyImageUri = PreferenceManager.getStringData("pref_poster_diy_img_uri");
            }
            // the background image stands in as a tap target for choosing a photo only while a DIY
            // poster has no photo yet.
            bgImageView.setVisibility(isDiy && StringUtils.isEmpty(diyImageUri) ? View.VISIBLE : View.GONE);
            if (info != null) {
                bgImageView.setImageUrl(info.bgImageUrl);
            }
            // tapping the background opens the photo picker; a missing info only skips the
            // analytics report.
            bgImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoUtils.showPhotoPicker(activity, 1, SharePosterFragment.this);
                    if (info == null) {
                        return;
                    }
                    final String titleTag = style == Style.Dialog ? "海报列表" : "定制海报";
                    analyIconClick(titleTag, info.id, info.title, "DIY海报", outerChannel);
                }
            });
            // the photo layer is shown in DIY mode, and zoom from the seek bar is enabled only
            // once a photo exists.
            if (imageViewDiy != null) {
                imageViewDiy.setVisibility(isDiy ? View.VISIBLE : View.GONE);
                if (StringUtils.isNotEmpty(diyImageUri)) {
                    imageViewDiy.setImageUri(diyImageUri);
                }
            }
            if (rangeSeekBar != null) {
                rangeSeekBar.setEnabled(isDiy && StringUtils.isNotEmpty(diyImageUri));
            }
            if (diyLayout != null) {
                diyLayout.setVisibility(isDiy ? View.VISIBLE : View.GONE);
            }

            // subType 4 shows the name field and its edit button.
            boolean showNameEdit = info != null && info.subType == 4;
            nameEditLayout.setVisibility(showNameEdit ? View.VISIBLE : View.GONE);
            btnEditLayout.setVisibility(showNameEdit ? View.VISIBLE : View.GONE);

            // the description box shows the share text; with text the margins grow (72 dp instead
            // of 62 dp beside tall posters).
            boolean hasDesc = info != null && StringUtils.isNotEmpty(info.shareText);
            int horizontalMargin = hasDesc ? dip72 : dip62;

            imgDescLayout.setVisibility(hasDesc ? View.VISIBLE : View.GONE);

            // the white rounded background appears whenever the description or the name field is
            // shown.
            if (!hasDesc && !showNameEdit) {
                contentLayout.setBackgroundColor(Color.TRANSPARENT);
            } else {
                contentLayout.setBackgroundResource(R.drawable.shape_white_solid_corner_8);
                tvImgDesc.setText(info.shareText);
            }
            // any type other than 1 and 2, including 0 and 3, gets the square layout.
            boolean isNormalPoster = !(magicType == 2 || magicType == 1);
            if (isNormalPoster) {
                imageView.setAspectRatio(1);
                imageView.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                imageView.setPlaceholder(ContextCompat.getDrawable(getContext(), R.drawable.pic_main), ScalingUtils.ScaleType.CENTER_CROP);
                int margin = hasDesc ? dip52 : dip42;
                // the square side is the window width minus twice the margin; at 3x density on a
                // 1080 pixel window, a 42 dp margin (126 px) gives 828 pixels.
                int size = AndroidUtils.getWindowWidth(getContext()) - 2 * margin;
                ViewUtils.setSize(imageView, size, size);
                ViewUtils.setWidth(contentLayout, size + dip20);
            } else {
                // height taken by the description box, name button and their spacing is removed
                // from the space left for the poster.
                int topViewHeight = 0;
                if (hasDesc) {
                    topViewHeight = imgDescLayout.getHeight() + dip10;
                }
                int buttonHeight = 0;
                if (showNameEdit) {
                    buttonHeight = dip30;
                }
                int imageMain = 0;
                if (hasDesc || showNameEdit) {
                    imageMain = dip20;
                }
                // the DIY background and photo views get the poster size but are 12 pixels
                // shorter.
                int[] whsize = calcPosterSize(horizontalMargin, topViewHeight, buttonHeight, imageMain);
                imageView.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                imageView.setPlaceholder(ContextCompat.getDrawable(getContext(), R.drawable.pic_main), ScalingUtils.ScaleType.CENTER_CROP);
                imageView.setAspectRatio(aspectRatio);
                ViewUtils.setSize(imageView, whsize[0], whsize[1]);
                if (isDiy) {
                    bgImageView.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                    bgImageView.setPlaceholder(ContextCompat.getDrawable(getContext(), R.drawable.pic_main), ScalingUtils.ScaleType.CENTER_CROP);
                    ViewUtils.setSize(bgImageView, whsize[0], whsize[1] - 12);
                }
                if (imageViewDiy != null) {
                    ViewUtils.setSize(imageViewDiy, whsize[0], whsize[1] - 12);
                }
                ViewUtils.setWidth(contentLayout, whsize[0] + dip20);
            }
            // in Normal style both images get a 1 dp white border.
            if (style == Style.Normal) {
                imageView.setBorder(ContextCompat.getColor(getContext(), R.color.white), ViewUtils.dip2px(getContext(), 1));
                bgImageView.setBorder(ContextCompat.getColor(getContext(), R.color.white), ViewUtils.dip2px(getContext(), 1));
            }
        }

        /**
         * 0 before the pager has been laid out, which makes calcPosterSize fall back to a size
         * from the width alone.
         */
        private int getViewPagerHeight() {
            return rollPager != null ? rollPager.getHeight() : 0;
        }

        /**
         * margin arguments arrive in pixels. Example with a 1080 pixel window and 216 px margins:
         * width 648; with no pager height the height is 648 / 0.56338 = 1150. With a pager height
         * leaving 808 pixels, 648/808 is wider than the ratio, so the width becomes 808 * 0.56338
         * = 455.
         */
        private int[] calcPosterSize(int marginWidthDp, int topOthersViewHeightPx, int buttonHeightPx, int imageMarginPx) {
            int windowWidth = AndroidUtils.getWindowWidth(getContext());
            int posterWidth = windowWidth - 2 * marginWidthDp;
            int posterHeight = 0;
            if (getViewPagerHeight() == 0) {
                posterHeight = (int) (posterWidth / aspectRatio);
            } else {
                posterHeight = getViewPagerHeight() - dip64 - topOthersViewHeightPx - buttonHeightPx - imageMarginPx;
            }
            float width = posterWidth * 1f;
            float height = posterHeight * 1f;
            float ratio = width / height;
            if (ratio > aspectRatio) { //height为标准,计算width值
                posterWidth = (int) (posterHeight * aspectRatio);

            } else {//width为标准,计算height值
                posterHeight = (int) (posterWidth / aspectRatio);
            }
            return new int[]{posterWidth, posterHeight};
        }

        /**
         * posted so that the page view is laid out before it is rebound and given the bitmap.
         */
        void setPosterBitmap(final int position, final Bitmap bitmap) {
            rollPager.post(new Runnable() {
                @Override
                public void run() {
                    if (getContext() == null) {
                        return;
                    }
                    View posterView = rollPager.getViewPager().findViewWithTag(position);
                    View bgView = rollPager.getViewPager().findViewWithTag("bg" + position);
                    if (posterView instanceof FrescoImageView) {
                        FrescoImageView frescoImageView = (FrescoImageView) posterView;
                        FrescoImageView bgImageView = (FrescoImageView) bgView;
                        // rebinding with 0 uses the poster's own type before the bitmap is shown.
                        bindPosterViews(position, frescoImageView, bgImageView, null, 0);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            frescoImageView.setImageBitmap(bitmap);
                        }
                    }
                }
            });
        }

        /**
         * posted to the pager; pages not held by the pager are skipped.
         */
        void setDiyImage(final int position, final String uri) {
            rollPager.post(() -> {
                View v = rollPager.getViewPager().findViewWithTag(position);
                if (v instanceof FrescoImageView) {
                    ((FrescoImageView) v).loadImage(uri, R.drawable.pic_main);
                }
            });
        }

        /**
         * stores the uri for the whole fragment, hides the background placeholder when the uri is
         * set, and turns on seek bar zoom in DIY mode.
         */
        void updateDiyImage(final int position, final String uri) {
            rollPager.post(() -> {
                if (getContext() != null) {
                    SharePosterFragment.this.diyImageUri = uri;
                    View bgView = rollPager.getViewPager().findViewWithTag("bg" + position);
                    View photoView = rollPager.getViewPager().findViewWithTag("diy" + position);
                    View rangeSeekBar = rollPager.getViewPager().findViewWithTag("seekBar" + position);
                    if (bgView instanceof FrescoImageView) {
                        bgView.setVisibility(StringUtils.isEmpty(uri) ? View.VISIBLE : View.GONE);
                    }
                    if (photoView instanceof PhotoView) {
                        ((PhotoView) photoView).setImageUri(uri);
                    }
                    if (rangeSeekBar instanceof VerticalRangeSeekBar) {
                        rangeSeekBar.setEnabled(isDiy && StringUtils.isNotEmpty(diyImageUri));
                    }
                }
            });
        }

        /**
         * returns null when the page's photo view is not found, posterBitmap is missing or
         * recycled, or any of the sizes is zero.
         */
        Bitmap captureDiyBitmap(final int position) {
            Bitmap bitmap = null;
            if (getContext() != null) {
                View photo = rollPager.getViewPager().findViewWithTag("diy" + position);
                if (photo instanceof PhotoView) {
                    if (posterBitmap != null && !posterBitmap.isRecycled()
                            && photo.getWidth() > 0 && photo.getHeight() > 0
                            && posterBitmap.getWidth() > 0 && posterBitmap.getHeight() > 0
                            ) {
                        bitmap = ((PhotoView) photo).a(posterBitmap.getWidth(), posterBitmap.getHeight(), photo.getWidth(), photo.getHeight());
                    }
                }
            }
            return bitmap;
        }
    }
}
