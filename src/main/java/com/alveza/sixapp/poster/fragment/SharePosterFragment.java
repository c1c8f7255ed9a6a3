/*
 * Shows a swipeable pager of share posters and lets the user share, save, customise or edit the
 * poster on screen. Poster data is read by index from an IPosterLoadMore, and a
 * SharePosterPresenter renders the chosen poster and calls back through the view interface
 * (showPoster, showBitmap, updateAfterLoad, onPosterSaved) with the bitmap that sharing and saving
 * then use. The inner adapter builds one page per index and finds its views again through position
 * tags, while the DIY photo path and customer name are also kept in the host activity's intent so
 * rebuilt pages can restore them. The loader, position, count and style must be set before
 * initView runs, because initView sizes the pager from totalCount and lays out the chosen style.
 */
package com.alveza.sixapp.poster.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import bolts.Task;

import com.bumptech.glide.Glide;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.image.ImageInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.ClipBoardUtils;
import com.alveza.base.util.FileUtils;
import com.alveza.base.util.LogUtil;
import com.alveza.base.util.SaveUtils;
import com.alveza.base.util.SettingsCompat;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sensor.bean.SaMaterialData;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.bean.Permissions;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.data.Cache;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.entity.PhotoInfo;
import com.alveza.sixapp.learn.event.ViewDealEvent;
import com.alveza.sixapp.managers.AdvDialogManager;
import com.alveza.sixapp.poster.PosterVariable;
import com.alveza.sixapp.poster.bean.PosterAdvQRCodeDTO;
import com.alveza.sixapp.poster.bean.PosterDetailInfo;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.poster.event.ActivityResultEvent;
import com.alveza.sixapp.poster.event.PosterSettingChangeEvent;
import com.alveza.sixapp.poster.interfaces.IPosterLoadMore;
import com.alveza.sixapp.poster.interfaces.PosterDialogView;
import com.alveza.sixapp.poster.interfaces.PosterFragmentLoadView;
import com.alveza.sixapp.poster.presenter.SharePosterPresenter;
import com.alveza.sixapp.poster.widget.PosterAdvQrIllegalDialog;
import com.alveza.sixapp.poster.widget.PosterAdvQrLoginDialog;
import com.alveza.sixapp.poster.widget.PosterCustomerEditDialog;
import com.alveza.sixapp.poster.widget.PosterEditAdvQrDialog;
import com.alveza.sixapp.poster.widget.PosterSettingEmploymentDialog;
import com.alveza.sixapp.promotion.interfaces.IPromotionShareView;
import com.alveza.sixapp.promotion.presenter.PromotionSharePresenter;
import com.alveza.sixapp.promotion.utils.PromotionUtils;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.adapter.pagerAdapter.CyclePagerAdapter;
import com.alveza.sixapp.ui.dialog.GuideDialog;
import com.alveza.sixapp.ui.dialog.LoadingDialog;
import com.alveza.sixapp.ui.dialog.LoginTipsDialog;
import com.alveza.sixapp.ui.dialog.SelectDialog;
import com.alveza.sixapp.ui.dialog.TipsDialog;
import com.alveza.sixapp.ui.dialog.TipsWithAdvDialog;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.interfaces.SharedListener;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.RollViewPager.RollPagerView;
import com.alveza.sixapp.util.MultiplePhotoPicker.MultiplePhotoUtils;
import com.alveza.sixapp.util.PhotoUtils;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.senab.photoview.PhotoView;

/**
 * 分享海报
 */
public class SharePosterFragment extends BaseFragment implements PosterFragmentLoadView,
    View.OnClickListener, RollPagerView.onPagerChangeListener, SelectDialog.onActionListener,
    DialogInterface.OnDismissListener, IPromotionShareView {

    /**
     * Callback for the poster's customType; loadPosterAt and onPosterSaved call it with the
     * customType of the poster being shown, and only when that value is non-null.
     */
    public interface PosterTypeChangeListener {
        int TYPE_DEFAULT = 0;
        int TYPE_ALT = 1;

        void onTypeChanged(Integer type);
    }

    /**
     * Selects the layout: Dialog shows the title bar, hides the more-posters entry and slides the
     * page in, while Normal hides the title bar. The style also picks the analytics category
     * labels used throughout, and showLoading only acts in Dialog style.
     */
    public enum Style {
        Dialog, Normal
    }

    /**
     * Minimum gap in milliseconds between two page_view reports. lastPageViewTime is static, so
     * the throttle spans every instance: selections at 1000 ms and 1150 ms report once, because
     * 150 is not above 200.
     */
    private static final int pageViewIntervalMs = 200;
    private static long lastPageViewTime;

    public void setTypeChangeListener(PosterTypeChangeListener typeChangeListener) {
        this.typeChangeListener = typeChangeListener;
    }

    private PosterTypeChangeListener typeChangeListener;
    private String customerName;
    /**
     * Starts true so the page selection made while initView positions the pager is not reported as
     * a left or right swipe; initView clears it 50 ms after the adapter is set.
     */
    private boolean ignorePageChange = true;
    private Style style = Style.Dialog;


    /**
     * Holds a swipe report whose destination poster was not loaded at selection time, until
     * updateAfterLoad supplies that poster.
     */
    private AnalyTabHelper analyTabHelper = new AnalyTabHelper();

    /**
     * Maps poster fields to the label used in share, download and analytics calls. type 3 wins
     * over everything; otherwise customType 1 with templateType 1 gives the combined label,
     * customType 1 alone the DIY label, and templateType 1, 2 or 4 their own labels. Null fields
     * count as no match, so type 0 with both fields null returns the default label.
     */
    public static String getPosterTypeName(int type, Integer customType, Integer templateType) {
        String typeName = "海报";
        if (type == 3) {
            typeName = "金句";
        } else {
            if ((customType != null && customType == 1) && (templateType != null && templateType == 1)) {
                typeName = "DIY海报、晚安海报";
            } else if (customType != null && customType == 1) {
                typeName = "DIY海报";
            } else if (templateType != null && templateType == 1) {
                typeName = "晚安海报";
            } else if (templateType != null && templateType == 2) {
                typeName = "产品海报";
            } else if (templateType != null && templateType == 4) {
                typeName = "生日贺卡海报";
            }
        }
        return typeName;
    }

    private RelativeLayout rootLayout;
    private RelativeLayout titleBar;
    private TextView closeButton;
    private TextView moreButton;
    private TextView positionText;
    private ImageView previousButton;
    private ImageView nextButton;
    private RelativeLayout loadingLayout;
    private LinearLayout tipsContainer;
    private RollPagerView rollPager;
    private PromotionSharePresenter promotionPresenter;

    /**
     * Optional; when set, its category and title replace the activity title in share, page-view
     * and download reports, and its extra fills empty poster titles in onPageSelected.
     */
    private SaMaterialData materialData;

    private PosterDialogView dialogView;
    private Activity activity;
    /**
     * Rendered poster for currentIndex, assigned only by showBitmap for the current index. Share,
     * save and the QR edit dialog all use it, and each reloads the poster instead of acting when
     * it is null or recycled.
     */
    private Bitmap posterBitmap;
    /**
     * Snapshot of the user's photo at poster size, taken by checkDiyReady just before an action
     * and drawn under the poster by mergeBitmaps.
     */
    private Bitmap diyBitmap;
    /**
     * Index of the poster on screen, and the key presenter callbacks are compared against so
     * results for other pages are dropped.
     */
    private int currentIndex;
    private int totalCount = 0;
    private IPosterLoadMore posterLoadMore;
    private String pageId;
    private String shareFrom;
    private String posterFrom;
    private boolean watermarkEnabled;
    private String diyImagePath;
    private String shareAppId;
    private String shareIconUrl;
    private String shareDesc;

    private RelativeLayout posterLayout;

    private LinearLayout shareMoreLayout;
    private LinearLayout shareWxCircleLayout;
    private LinearLayout shareWxLayout;
    private LinearLayout downloadLayout;
    private FrameLayout markLayout;
    private FrameLayout uploadLayout;
    private FrameLayout editNameLayout;
    private ImageView downloadIcon;

    /**
     * Set when a save is blocked by a missing permission, so the grant callback in
     * onRequestPermissionsResult performs the save and clears it.
     */
    private boolean pendingDownload;
    private String outerChannel;
    private String sourceChannel;
    private MyAdapter posterAdapter;
    private PopupWindow popupWindow;
    private View moreView;
    private View popupBackground;
    /**
     * Extra horizontal offset for the more popup: 0 in Dialog style and the screen width in Normal
     * style, set by applyStyleLayout.
     */
    private int popupOffsetX;
    /**
     * Kept so initView can apply a visibility requested before the view existed.
     */
    private boolean downloadVisible = true;
    /**
     * True while the last bound poster is a DIY one (customType 1 laid out as type 2); it decides
     * whether actions need an uploaded photo and whether the photo is merged into the output.
     */
    private boolean diyMode = false;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share_poster;
    }

    /**
     * 复制文案并分享海报
     *
     * @param isCopy 是否复制文案
     */
    private void copyAndShare(boolean isCopy, final int type) {
        // Checks run in a fixed order, copy text, permission, bitmap, then share, and any failed
        // check simply returns, so the user taps again after granting permission or after the
        // reloaded poster arrives.
        if (isActivityFinished()) {
            return;
        }
        if (posterLoadMore == null) {
            return;
        }
        PosterInfo info = posterLoadMore.getPoster(currentIndex);
        if (info == null) {
            return;
        }
        // Copying only when isCopy is true lets the first-time tips dialog re-enter this method
        // with isCopy false: the text is already on the clipboard, so the second pass goes
        // straight on to the share.
        if (StringUtils.isNotEmpty(info.desc) && isCopy) {
            ClipBoardUtils.copy(info.desc);

            // The tips dialog shows once: the preference is set as soon as the dialog is shown,
            // and this pass returns so the share starts only from the dialog's confirm button.
            boolean tipsShowed = PreferenceManager.getBooleanData("pref_poster_tips_showed");
            if (!tipsShowed) {
                new TipsDialog.Builder(activity)
                    .setMessage((CharSequence) "文案已复制\n可以在微信和朋友圈内粘贴")
                    .setType(1)
                    .setListener((TipsDialog.SingleListener) () -> copyAndShare(false, type))
                    .setSingleText("确定")
                    .build()
                    .show();
                PreferenceManager.setData("pref_poster_tips_showed", true);
                return;
            }
            ToastUtils.toastMessage(activity, "文案已复制");
        }

        // Uses request code 100, the same code as the download path; when permission is missing
        // the check returns false and this share is dropped, with permissionListener offering the
        // settings screen.
        if (!Permissions.checkPermissionWithListener(this, 100,
            true, permissionListener)) {
            return;
        }

        // A missing or recycled bitmap triggers a reload of the current poster instead of sharing;
        // the share is not resumed when showBitmap later delivers it.
        if (posterBitmap == null || posterBitmap.isRecycled()) {
            loadPosterAt(currentIndex);
            return;
        }

        String imgTitle = null;
        if (!isActivityFinished() && !TextUtils.isEmpty(activity.getTitle())) {
            imgTitle = activity.getTitle() + "";
        }

        if (null != sharePresenter) {
            String category = imgTitle;
            Bitmap tempPosterBitmap;
            // With watermarking on, the presenter's footer version of the poster is shared instead
            // of the plain render.
            if (watermarkEnabled) {
                tempPosterBitmap = sharePresenter.addFooterText(posterBitmap);
            } else {
                tempPosterBitmap = posterBitmap;
            }

            boolean tempWatermarkEnabled = watermarkEnabled;
            String materialCategory = materialData == null ? category : materialData.category;

            String title = (null == materialData) ? null : materialData.title;
            // The bitmap passed has the DIY photo under the poster when diyMode holds. type is the
            // channel code 1, 2 or 3 from the click handler; it is turned into a label by
            // getShareChannelName and also passed as the final argument.
            sharePresenter.startSharePoster(mergeBitmaps(diyMode, tempPosterBitmap, diyBitmap), info, info.type, sourceChannel,
                    posterFrom, tempWatermarkEnabled, getPosterTypeName(info.type, info.customType, info.templateType), info.id + "", title,
                    getShareChannelName(type), materialCategory, 1, null, outerChannel,
                    shareFrom, null, watermarkEnabled ? 1 : 0, new SharedListener() {
                @Override
                public void onFail() {

                }

                // Runs when the presenter starts the share: records it with 1 for Dialog style and
                // 0 otherwise, reports to the promotion presenter with source type 2 for type-3
                // posters and 1 for the rest, sends the QR share info received through
                // showShareInfo, and shows an uncancelable loading dialog that onResume dismisses
                // when the user comes back.
                @Override
                public void onStart() {
                    PromotionUtils.postShareRecord2(style == Style.Dialog ? 1 : 0, 1);
                    if (promotionPresenter != null) {
                        promotionPresenter.share(SharePosterFragment.this.getSourceType(info.type), watermarkEnabled, false);
                    }

                    if (watermarkEnabled && null != sharePresenter) {
                        sharePresenter.shareQrPoster(shareAppId, shareIconUrl, shareDesc);
                    }
                    LoadingDialog.showUncancelableLoading(activity, "海报生成中...");
                }

                @Override
                public void onSuccess() {

                }

                @Override
                public void onCancel() {

                }
            }, type);

        }
    }

    /**
     * Either asks the loader for the page holding position or has the presenter render the poster.
     * Pages count from 1 in steps of 18 positions: positions 0 to 17 request page 1, and position
     * 37 requests page 3.
     */
    private void loadPosterAt(int position) {
        if (posterLoadMore == null) {
            return;
        }
        PosterInfo info = posterLoadMore.getPoster(position);
        if (null == info) {
            int page = position / 18 + 1;
            posterLoadMore.refreshPosterItem(page);
        } else {
            if (null != sharePresenter) {
                // refreshRequested lets login, the refresh entry or a settings change force a new
                // render; onPageSelected resets it to false before loading.
                sharePresenter.showPoster(info, currentIndex, refreshRequested);
                if (null != typeChangeListener && info.customType != null) {
                    typeChangeListener.onTypeChanged(info.customType);
                }
            }
        }
    }

    /**
     * True when the next render should be forced; set by onLoginSuccess and the refresh entry,
     * cleared on every page selection.
     */
    private boolean refreshRequested;

    /**
     * Opens the dialog that edits the advert QR content. It needs a rendered bitmap and a loaded
     * poster; on commit the entered title and content go to the presenter's drawAdvQrCode with the
     * current bitmap and the poster id as a string.
     */
    private void showEditAdvQrDialog() {
        if (isActivityFinished()) {
            return;
        }
        if (posterBitmap == null || posterBitmap.isRecycled()) {
            loadPosterAt(currentIndex);
            return;
        }
        if (posterLoadMore == null) {
            return;
        }
        PosterInfo info = posterLoadMore.getPoster(currentIndex);
        if (null == info || sharePresenter == null) {
            return;
        }
        final PosterEditAdvQrDialog editAdvQrDialog = new PosterEditAdvQrDialog(activity);
        editAdvQrDialog.setOnCommitListener((title, content) -> forwardToPresenter(currentIndex, posterBitmap, title, content, String.valueOf(info.id)));
        editAdvQrDialog.setObjectId(info.id);
        editAdvQrDialog.setOuterChannel(outerChannel);
        editAdvQrDialog.showWithTrack();
    }

    /**
     * Gate for share, save and edit actions. Outside diyMode it only checks the activity; in
     * diyMode it needs a chosen photo path and a drawable snapshot, and stores that snapshot in
     * diyBitmap for mergeBitmaps to use right after.
     */
    private boolean checkDiyReady() {
        if (isActivityFinished()) {
            return false;
        }
        if (diyMode) {
            if (StringUtils.isEmpty(diyImagePath)) {
                ToastUtils.toastMessage(activity, "请先上传照片");
                return false;
            }
            // The snapshot fails when, for example, the DIY view or posterBitmap still has zero
            // size; the photo is then applied to the page again and the user is asked to retry, so
            // a later tap can succeed.
            Bitmap bitmap = posterAdapter.getDiyBitmap(currentIndex);
            diyBitmap = bitmap;
            if (bitmap == null || bitmap.isRecycled()) {
                posterAdapter.setDiyImage(currentIndex, diyImagePath);
                ToastUtils.toastMessage(activity, "生成DIY图片失败，请重试！");
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the company-logo guide at most once; the same preference key is given to the builder
     * and read here, so once it is set the method stops before building any dialog.
     */
    private void showCompanyLogoGuide() {
        if (PreferenceManager.getBooleanData("pref_poster_company_logo_guide_showed")) {
            return;
        }
        if (isActivityFinished()) {
            return;
        }
        new GuideDialog.Builder().setPreferenceKey("pref_poster_company_logo_guide_showed")
                .setImageResId(R.drawable.poster_company_logo_guide)
                .setScaleType(ScalingUtils.ScaleType.FIT_XY).build(activity).show();
    }

    /**
     * Returns true when nothing more should be shown, either because the activity is gone or
     * because the employment dialog appeared for the first time; callers show the logo guide only
     * on false.
     */
    private boolean checkEmploymentDialog() {
        if (isActivityFinished()) {
            return true;
        }
        return PosterSettingEmploymentDialog.showFirstTime(activity, this);
    }

    public void setSubListTitle(String subListTitle) {
        this.subListTitle = subListTitle;
    }

    /**
     * Loader-facing alias for showLoadState, which acts only when position is the current index.
     */
    public void refreshLoadState(int position) {
        showLoadState(position);
    }

    public void setCategoryCode(int categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setSubCategoryCode(int subCategoryCode) {
        this.subCategoryCode = subCategoryCode;
    }


    public void setPosterFrom(String posterFrom) {
        this.posterFrom = posterFrom;
    }

    /**
     * rollPager is assigned in initView, so this must not be called before the view is built.
     */
    public ViewPager getViewPager() {
        return rollPager.getViewPager();
    }

    public void setOuterChannel(String outerChannel) {
        this.outerChannel = outerChannel;
    }

    /**
     * True until initView has built the pager; tag lookups through getViewPager are guarded by
     * this or by a null check on rollPager.
     */
    public boolean isViewGone() {
        return rollPager == null;
    }

    public void setSourceChannel(String sourceChannel) {
        this.sourceChannel = sourceChannel;
    }

    /**
     * Applies a name from the customer edit dialog to the presenter's blessing text, the visible
     * page's label and the field. The name is also written to the intent extra customer_name
     * because bindPosterViews reloads customerName from that extra on every bind; without it a
     * rebind would bring back the old name.
     */
    private PosterCustomerEditDialog.OnClickListener customerEditListener = name -> {
        if (this.sharePresenter != null) {
            this.sharePresenter.setBlessingName(name);
        }
        if (posterAdapter != null) {
            posterAdapter.updateCustomerName(currentIndex, name);
        }
        customerName = name;

        // 这里需要更新下intent, 存放上一次的输入名字
        if (!isActivityFinished() && activity.getIntent() != null) {
            activity.getIntent().putExtra("customer_name", name);
        }
    };

    /**
     * One page per poster index. Each page's views are tagged with its position (an Integer for
     * the content image, prefixed strings such as "bg", "diy", "content", "desc", "editName" and
     * "diyGuide" for the others), and later updates find them with findViewWithTag, which only
     * succeeds while that page is attached to the pager.
     */
    private class MyAdapter extends CyclePagerAdapter<Integer> {

        /**
         * Returns 0 when the pager has not been created, which calculateLayoutSizes then uses as
         * the available height.
         */
        private int getRollPagerHeight() {
            return (rollPager != null) ? rollPager.getHeight() : 0;
        }

        /**
         * Shows the name followed by a colon, with blank padding before the colon when the name is
         * empty, and hides the whole name row when the stored name is blank.
         */
        public void updateCustomerName(int position, String name) {
            customerName = name;
            if (isActivityFinished() || isViewGone()) {
                return;
            }
            View findViewWithTag = getViewPager().findViewWithTag("editName" + position);
            //以定制海报名字为标示，更新姓名
            TextView tvRealName = (TextView) findViewWithTag.findViewById(R.id.tv_real_name);
            if (tvRealName != null && StringUtils.isNotBlank(customerName)) {
                tvRealName.setText(String.format("%s:", (StringUtils.isNotEmpty(name) ? name : "          ")));
            }
            findViewWithTag.setVisibility(StringUtils.isNotBlank(customerName) ? View.VISIBLE : View.GONE);
        }

        /**
         * Inflates a page and tags its views by position so later calls can find them. The poster
         * type read here drives the first layout; once Fresco reports the decoded image size the
         * page may be laid out again with a forced type.
         */
        @Override
        public View createView(ViewGroup container, final int position) {
            if (isActivityFinished()) {
                return null;
            }
            final View rootView = LayoutInflater.from(activity).inflate(R.layout.view_poster_content_layout, null);
            final FrescoImageView backgroundImage = (FrescoImageView) rootView.findViewById(R.id.fiv_poster_bg);
            final RelativeLayout contentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_poster);
            final FrescoImageView posterContentImage = (FrescoImageView) rootView.findViewById(R.id.fiv_poster);
            final PhotoView pvDiy = (PhotoView) rootView.findViewById(R.id.pv_diy);
            final RelativeLayout editNameLayout = (RelativeLayout) rootView.findViewById(R.id.rl_edit_name);
            final RelativeLayout descLayout = (RelativeLayout) rootView.findViewById(R.id.rl_desc);
            final TextView descText = (TextView) rootView.findViewById(R.id.tv_desc);
            final TextView descChangeText = (TextView) rootView.findViewById(R.id.tv_desc_change);
            final FrescoImageView diyGuideImage = (FrescoImageView) rootView.findViewById(R.id.fiv_diy_guide);
            diyGuideImage.loadUrl("", R.drawable.poster_diy_guide);
            posterContentImage.setTag(position);
            backgroundImage.setTag("bg" + position);
            pvDiy.setTag("diy" + position);
            contentLayout.setTag("content" + position);
            descLayout.setTag("desc" + position);
            editNameLayout.setTag("editName" + position);
            diyGuideImage.setTag("diyGuide" + position);

            // Zoom levels are minimum 0.1, middle 1 and maximum 2, starting at 1, so the user can
            // shrink the photo well below its fitted size. Parent intercept at the edge is
            // disabled so dragging the photo at its border pans it instead of swiping to the next
            // poster.
            pvDiy.setScaleLevels(0.10f, 1f, 2f);
            pvDiy.setScale(1f);
            pvDiy.setZoomTransitionDuration(10);
            pvDiy.setAllowParentInterceptOnEdge(false);
            pvDiy.setZoomable(true);

            // The placeholder is center-cropped while the final image is anchored at the top
            // start, so a tall poster lines up at its top rather than its middle.
            posterContentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            posterContentImage.setActualImageScaleType(ScalingUtils.ScaleType.FIT_START);
            posterContentImage.setPlaceHolderDrawable
                    (ContextCompat.getDrawable(activity, R.drawable.pic_main), ScalingUtils.ScaleType.CENTER_CROP);

            backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            backgroundImage.setActualImageScaleType(ScalingUtils.ScaleType.FIT_START);
            backgroundImage.setPlaceHolderDrawable
                    (ContextCompat.getDrawable(activity, R.drawable.pic_main), ScalingUtils.ScaleType.CENTER_CROP);

            pvDiy.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The poster is null when its page has not been fetched; posterType then stays 0,
            // which calculateLayoutSizes treats as a non-product type.
            final PosterInfo posterInfo;
            if (posterLoadMore != null) {
                posterInfo = posterLoadMore.getPoster(position);
            } else {
                posterInfo = null;
            }
            int posterType = 0;
            if (posterInfo != null) {
                posterType = posterInfo.type;
            }
            bindPosterViews(position, posterContentImage, backgroundImage, rootView, posterType);
            posterContentImage.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo,
                                            @Nullable Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    if (imageInfo != null) {
                        // Rebinding with 3 sends the page through the non-product branch of
                        // calculateLayoutSizes, and rebinding with 2 through the 0.5625 branch;
                        // the two conditions exclude each other, so each decoded image causes at
                        // most one rebind.
                        if ((imageInfo.getHeight() == imageInfo.getWidth())
                                && (posterContentImage.getAspectRatio() != 1f)) {
                            //图片为正方形而视图不是1:1时，按方形重新布局
                            bindPosterViews(position, posterContentImage, backgroundImage, rootView, 3);
                        } else if ((imageInfo.getHeight() != imageInfo.getWidth())
                                && (posterContentImage.getAspectRatio() == 1f)) {
                            //图片不是正方形而视图为1:1时，重新布局
                            bindPosterViews(position, posterContentImage, backgroundImage, rootView, 2);
                        }
                    }
                }
            });

            // The toggle's current text gives the state: the collapse text means the description
            // is expanded, so it folds back to 3 lines and shows the expand text; otherwise it
            // expands to 10 lines. The click is tracked on every exit, including the early return.
            descChangeText.setOnClickListener(v -> {
                if (isActivityFinished()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                CharSequence descChangeTxt = descChangeText.getText();
                boolean needShrink = "收起".contentEquals(descChangeTxt);

                // Dialog style always reports the list label; Normal style reports the custom
                // label only for customType 1 and the plain label otherwise.
                String materialCategory;
                if (style == Style.Dialog) {
                    materialCategory = "海报列表";
                } else {
                    if (posterInfo.customType != null && posterInfo.customType == 1) {
                        materialCategory = "定制海报";
                    } else {
                        materialCategory = "海报";
                    }
                }
                if (needShrink) {
                    descText.setMaxLines(3);
                    descChangeText.setText("展开");
                    analyAppClick(activity, descChangeText, "按钮点击", materialCategory, getPosterTypeName(posterInfo.type, posterInfo.customType, posterInfo.templateType), posterInfo.id, outerChannel, "收起");
                } else {
                    descText.setMaxLines(10);
                    descChangeText.setText("收起");
                    analyAppClick(activity, descChangeText, "按钮点击", materialCategory, getPosterTypeName(posterInfo.type, posterInfo.customType, posterInfo.templateType), posterInfo.id, outerChannel, "展开");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // 点击隐藏缩放引导
            diyGuideImage.setOnClickListener(v -> {
                v.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });


            // Tapping the description copies it to the clipboard with a toast; nothing is copied
            // when the poster was not loaded when the page was built.
            descText.setOnClickListener(v -> {
                if (isActivityFinished()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (posterInfo == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                ClipBoardUtils.copy(posterInfo.desc);
                ToastUtils.toastMessage(activity, "文案已复制");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            if (posterInfo != null) {
                boolean hasDesc = StringUtils.isNotEmpty(posterInfo.desc);
                descLayout.setVisibility(hasDesc ? View.VISIBLE : View.GONE);
                if (hasDesc) {
                    descText.setText(posterInfo.desc);
                }

                // Waits 50 ms so descLayout has been laid out before its height is compared with
                // descFoldHeight; only a description taller than that limit is folded to 3 lines
                // and gets the toggle, which starts on the expand text.
                TaskExecutor.scheduleTaskOnUiThread(50, () -> {
                    if (isActivityFinished()) {
                        return;
                    }
                    boolean overflow = descLayout.getHeight() > PosterVariable.descFoldHeight;
                    if (overflow) {
                        descText.setMaxLines(3);
                    }
                    descChangeText.setVisibility(overflow ? View.VISIBLE : View.GONE);
                    descChangeText.setText("展开");
                });

                String materialCategory;
                if (style == Style.Dialog) {
                    materialCategory = "海报列表";
                } else {
                    if (posterInfo.customType != null && posterInfo.customType == 1) {
                        materialCategory = "定制海报";
                    } else {
                        materialCategory = "海报";
                    }
                }

                // These calls run once when the page is built, not on click; they pass the
                // description views with the category, the type label and the poster id.
                analyAppClick(activity, descText, "文字点击", materialCategory, getPosterTypeName(posterInfo.type, posterInfo.customType, posterInfo.templateType), posterInfo.id);
                analyAppClick(activity, descChangeText, "按钮点击", materialCategory, getPosterTypeName(posterInfo.type, posterInfo.customType, posterInfo.templateType), posterInfo.id);
            }
            return rootView;
        }

        // 引导用户进行双指缩放
        void showDiyGuide(int curr) {
            // Posted to the pager so it runs after pending work; shows the pinch guide on the page
            // at curr and reports a guide event with the poster's type label and id.
            rollPager.post(() -> {
                if (isActivityFinished() || isViewGone()) {
                    return;
                }
                View findViewWithTag = getViewPager().findViewWithTag("diyGuide" + curr);
                if (findViewWithTag != null) {
                    findViewWithTag.setVisibility(View.VISIBLE);
                }
                if (null == posterLoadMore) return;
                PosterInfo poster = posterLoadMore.getPoster(curr);
                SensorAnalyUtils.analySensorClickWithInfo(!TextUtils.isEmpty(activity.getTitle()) ? activity.getTitle() + "" : null,
                        getPosterTypeName(poster.type, poster.customType, poster.templateType), "双指缩放手势引导",
                        String.valueOf(poster.id), null, null, null);
            });

        }

        // 选择DIY海报
        void setDiyImage(final int curr, final String path) {
            // Stores the path and, once the posted task runs, hides the template background as
            // soon as a path exists and loads the photo into the page's PhotoView with Glide.
            if (isViewGone()) {
                return;
            }
            rollPager.post(() -> {
                if (isActivityFinished() || isViewGone()) {
                    return;
                }
                diyImagePath = path;

                View findViewWithTag = getViewPager().findViewWithTag("bg" + curr);
                View diyViewTag = getViewPager().findViewWithTag("diy" + curr);
                if (findViewWithTag instanceof FrescoImageView) {
                    FrescoImageView bgImage = (FrescoImageView) findViewWithTag;
                    bgImage.setVisibility(StringUtils.isEmpty(path) ? View.VISIBLE : View.GONE);
                }
                if (diyViewTag instanceof PhotoView) {
                    PhotoView diyView = (PhotoView) diyViewTag;
                    Glide.with(diyView).load(path).into(diyView);
                }
            });

        }

        // 显示海报
        void showBitmap(final int curr, final Bitmap bitmap) {
            // Rebinds the page's layout with its own type first, then draws the rendered bitmap; a
            // null or recycled bitmap leaves the rebound page without a new image.
            rollPager.post(() -> {
                if (isActivityFinished() || rollPager == null) {
                    return;
                }
                View findViewWithTag = getViewPager().findViewWithTag(curr);
                View findViewWithTagBg = getViewPager().findViewWithTag("bg" + curr);
                if (findViewWithTag instanceof FrescoImageView) {
                    FrescoImageView frv = (FrescoImageView) findViewWithTag;
                    FrescoImageView frvBg = (FrescoImageView) findViewWithTagBg;
                    bindPosterViews(curr, frv, frvBg, null, 0);
                    if (bitmap == null || bitmap.isRecycled()) {
                        return;
                    }
                    frv.setImageBitmap(bitmap);
                }
            });

        }

        // 加载海报模板图
        void loadBackground(final int curr, final String url) {
            // Loads the template URL into the page's content image (the Integer-tagged view),
            // falling back to the default drawable, after the pager finishes pending work.
            if (isViewGone()) {
                return;
            }
            rollPager.post(() -> {
                if (isViewGone()) {
                    return;
                }
                View findViewWithTagContent = getViewPager().findViewWithTag(curr);
                if (findViewWithTagContent instanceof FrescoImageView) {
                    FrescoImageView frv = (FrescoImageView) findViewWithTagContent;
                    frv.loadUrl(url, R.drawable.pic_main);
                }
            });
        }

        /**
         * Lays out one page for poster curr. Each view comes from the arguments when given and
         * otherwise from a tag lookup; customLayout is the page root, used to find the DIY view,
         * container, description and name row directly. ignoreType above 0 replaces the poster's
         * own type for DIY detection and sizing. It also sets the fragment-wide diyMode and
         * diyImagePath, so the most recently bound page decides them.
         */
        private void bindPosterViews(int curr, @Nullable FrescoImageView posterContentImage, @Nullable FrescoImageView backgroundImage,
                                     @Nullable View customLayout, int ignoreType) {
            if (isActivityFinished() || posterLoadMore == null) {
                return;
            }
            PosterInfo info = posterLoadMore.getPoster(curr);
            if (info == null) {
                return;
            }
            if ((posterContentImage == null || backgroundImage == null || customLayout == null) && isViewGone()) {
                return;
            }
            View findViewWithTagContent;
            if (posterContentImage != null) {
                findViewWithTagContent = posterContentImage;
            } else {
                findViewWithTagContent = getViewPager().findViewWithTag(curr);
            }

            View findViewWithTagBg;
            if (backgroundImage != null) {
                findViewWithTagBg = backgroundImage;
            } else {
                findViewWithTagBg = getViewPager().findViewWithTag("bg" + curr);
            }

            View findViewWithTagDiy;
            if (customLayout != null) {
                findViewWithTagDiy = customLayout.findViewById(R.id.pv_diy);
            } else {
                findViewWithTagDiy = getViewPager().findViewWithTag("diy" + curr);
            }

            View findViewWithTagContainer;
            if (customLayout != null) {
                findViewWithTagContainer = customLayout.findViewById(R.id.rl_poster);
            } else {
                findViewWithTagContainer = getViewPager().findViewWithTag("content" + curr);
            }

            View findViewWithTagDesc;
            if (customLayout != null) {
                findViewWithTagDesc = customLayout.findViewById(R.id.rl_desc);
            } else {
                findViewWithTagDesc = getViewPager().findViewWithTag("desc" + curr);
            }

            View editNameLayout;
            if (customLayout != null) {
                editNameLayout = customLayout.findViewById(R.id.rl_edit_name);
            } else {
                editNameLayout = getViewPager().findViewWithTag("editName" + curr);
            }
            TextView descTextView = (TextView) findViewWithTagDesc.findViewById(R.id.tv_desc);
            TextView tvStart = (TextView) editNameLayout.findViewById(R.id.tv_start);
            TextView tvRealName = (TextView) editNameLayout.findViewById(R.id.tv_real_name);
            View vUnderline = editNameLayout.findViewById(R.id.v_underline);

            //以定制海报名字为标示，更新姓名
            if (activity.getIntent() != null)
                customerName = activity.getIntent().getStringExtra("customer_name");
            // customerName has just been reloaded from the intent extra, so a name saved through
            // customerEditListener survives rebuilt pages; an empty name renders as padding before
            // the colon.
            tvRealName.setText(String.format("%s:", (StringUtils.isNotEmpty(customerName) ? customerName : "          ")));
            if (sharePresenter != null && StringUtils.isNotEmpty(customerName)) {
                sharePresenter.setBlessingName(customerName);
            }
            if (SharePosterFragment.this.editNameLayout != null) {
                analyAppClick(activity, SharePosterFragment.this.editNameLayout, "按钮点击", "生日贺卡海报详情页", info.id, "生日贺卡海报", outerChannel);
            }

            PosterDetailInfo posterDetailInfo = info.detail;
            if (posterDetailInfo != null) {
                // The birthday text colour from the poster detail is applied to the start label,
                // the name and the underline alike; posters without detail or text style keep the
                // layout colours.
                PosterDetailInfo.Content content = posterDetailInfo.getBirthdayTextStyle();
                if (content != null) {
                    int colorInteger;
                    if (StringUtils.isNotEmpty(content.color)) {
                        try {
                            // Server colours may use a "0x" prefix. It is rewritten to "#" so
                            // Color.parseColor accepts it; for example "0xFF8800" becomes
                            // "#FF8800". An empty or unparsable value falls back to opaque white.
                            colorInteger = Color.parseColor(content.color.replace("0x", "#"));
                        } catch (Exception e) {
                            colorInteger = Color.WHITE;
                        }
                    } else {
                        colorInteger = Color.WHITE;
                    }

                    tvStart.setTextColor(colorInteger);
                    tvRealName.setTextColor(colorInteger);
                    vUnderline.setBackgroundColor(colorInteger);
                }
            }
            // Stops when the content or background view could not be found, for example when the
            // page is not attached; the name and colour updates above have already been applied.
            if (!(findViewWithTagContent instanceof FrescoImageView && findViewWithTagBg instanceof FrescoImageView)) {
                return;
            }
            final FrescoImageView posterContentImage2 = (FrescoImageView) findViewWithTagContent;
            final FrescoImageView backgroundImage2 = (FrescoImageView) findViewWithTagBg;
            final PhotoView pvDiy2 = (PhotoView) findViewWithTagDiy;
            // 指定的类型优先于海报自身类型
            int posterType = ignoreType > 0 ? ignoreType : info.type;
            // DIY needs customType 1 and an effective type of 2, so a DIY poster rebound with type
            // 3 because its image is square is not treated as DIY.
            diyMode = (info.customType != null && info.customType == 1) && (posterType == 2);

            // A photo chosen earlier is recovered from the intent extra poster_diy_select_path
            // written by onActivityResult, so a recreated page shows it again.
            if (StringUtils.isEmpty(diyImagePath) && activity.getIntent() != null) {
                diyImagePath = activity.getIntent().getStringExtra("poster_diy_select_path");
            }
            // The template background is the tap target for picking a photo: it is visible only in
            // DIY mode while no photo is chosen, and hidden once a photo fills the poster area.
            backgroundImage2.setVisibility((diyMode && StringUtils.isEmpty(diyImagePath)) ? View.VISIBLE : View.GONE);
            backgroundImage2.loadUrl(info.backgroundUrl);

            backgroundImage2.setOnClickListener(v -> {
                if (activity.isFinishing()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                PhotoUtils.showSelectDialogWithListener(activity, 1, SharePosterFragment.this);

                String type;
                if (style == Style.Dialog) {
                    type = "海报列表";
                } else {
                    type = "定制海报";
                }
                analyIconClick(type, info.id, info.title, "DIY海报", outerChannel);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            if (null != pvDiy2) {
                pvDiy2.setVisibility(diyMode ? View.VISIBLE : View.GONE);
                if (StringUtils.isNotEmpty(diyImagePath)) {
                    Glide.with(pvDiy2).load(diyImagePath).into(pvDiy2);
                }
            }

            // The name row appears only for templateType 4 with a non-blank name.
            editNameLayout.setVisibility(info.templateType != null && info.templateType == 4 && StringUtils.isNotBlank(customerName) ? View.VISIBLE : View.GONE);

            boolean hasDesc = StringUtils.isNotEmpty(info.desc);
            findViewWithTagDesc.setVisibility(hasDesc ? View.VISIBLE : View.GONE);
            if (hasDesc) {
                descTextView.setText(info.desc);
            }

            final View contentLayout = findViewWithTagContainer;
            final View diyImage = findViewWithTagDiy;
            final View descLayout = findViewWithTagDesc;
            // Types 1 and 2 use the tall 0.5625 preview; every other type, including 0 for an
            // unloaded poster, uses the non-product ratios.
            final boolean notProductOrInfo = posterType != 2 && posterType != 1;
            // After 50 ms, once the description has a height, one width and height are applied to
            // the container, DIY view, content image and background so the photo, template and
            // poster overlay line up; the top margins place the poster and the description above
            // it.
            TaskExecutor.scheduleTaskOnUiThread(50, () -> {
                if (isActivityFinished()) {
                    return;
                }
                int[] layouts = calculateLayoutSizes(notProductOrInfo, descLayout.getHeight());
                ViewUtils.setSize(contentLayout, layouts[0], layouts[1]);
                if (diyImage != null) {
                    ViewUtils.setSize(diyImage, layouts[0], layouts[1]);
                }
                ViewUtils.setSize(posterContentImage2, layouts[0], layouts[1]);
                ViewUtils.setSize(backgroundImage2, layouts[0], layouts[1]);
                ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).topMargin = layouts[2];
                ((RelativeLayout.LayoutParams) descLayout.getLayoutParams()).topMargin = layouts[3];
            });
        }

        /**
         * Needs both the DIY view and posterBitmap to have a nonzero size; otherwise it returns
         * null, which checkDiyReady treats as a failure.
         */
        Bitmap getDiyBitmap(int curr) {
            if (isActivityFinished() || isViewGone()) {
                return null;
            }
            View findViewWithTagDiy = getViewPager().findViewWithTag("diy" + curr);
            Bitmap bitmap = null;
            if (findViewWithTagDiy instanceof PhotoView) {
                if (posterBitmap != null
                        && !posterBitmap.isRecycled()
                        && findViewWithTagDiy.getWidth() > 0
                        && findViewWithTagDiy.getHeight() > 0
                        && posterBitmap.getWidth() > 0
                        && posterBitmap.getHeight() > 0) {
                    PhotoView diyView = (PhotoView) findViewWithTagDiy;
                    bitmap = drawDiyBitmap(diyView, posterBitmap.getWidth(), posterBitmap.getHeight(), findViewWithTagDiy.getWidth(), findViewWithTagDiy.getHeight());
                }
            }
            return bitmap;
        }

        /**
         * Draws what the DIY view shows (its pan and zoom included) into a bitmap of the poster
         * size, so the crop matches the poster it is merged with.
         */
        private Bitmap drawDiyBitmap(PhotoView diyView, int width, int height, int viewWidth, int viewHeight) {
            // The canvas is scaled by poster size over view size: a 540 by 960 view drawn for a
            // 1080 by 1920 poster uses a factor of 2 on both axes, so the pan and zoom carry over.
            // ARGB_8888 keeps transparency where the photo does not cover.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.scale((float) width / viewWidth, (float) height / viewHeight);
            diyView.draw(canvas);
            return bitmap;
        }

        /**
         * Returns width, height, poster top margin and description top margin. Width starts at
         * screen width minus padding and height follows from the aspect ratio; if that height
         * exceeds pager height minus bottomSpace, height is capped and width recomputed. With
         * width 1000, ratio 0.5625, pager 1600 and bottomSpace 200, height 1777 exceeds 1400, so
         * height becomes 1400 and width 787.
         */
        private int[] calculateLayoutSizes(boolean notProductOrInfo, int descHeight) {
            int[] values = new int[4];

            boolean isPersonalOrProduct = SharePosterPresenter.isPersonalOrProductEnabled(notProductOrInfo);
            float previewAspectRatio;
            if (notProductOrInfo) {
                previewAspectRatio = isPersonalOrProduct ? 0.81602377f : 1f;
            } else {
                previewAspectRatio = 0.5625f;
            }
            int maxContentHeight;
            int maxContentWidth = PosterVariable.screenWidth - PosterVariable.horizontalPadding;
            maxContentHeight = (int) (maxContentWidth / previewAspectRatio);

            int currentContentMaxHeight = getRollPagerHeight() - PosterVariable.bottomSpace;
            LogUtil.i("SharePosterPosition", "currentContentMaxHeight:" + currentContentMaxHeight);
            if (maxContentHeight > currentContentMaxHeight) {
                maxContentHeight = currentContentMaxHeight;
                maxContentWidth = (int) (maxContentHeight * previewAspectRatio);
            }
            LogUtil.i("SharePosterPosition", "maxWidth:" + maxContentWidth + ",maxHeight:" + maxContentHeight);

            LogUtil.i("SharePosterPosition", "descHeight:" + descHeight);
            int defaultDescHeight = PosterVariable.maxDescHeight;
            descHeight = (descHeight > defaultDescHeight) ? defaultDescHeight : descHeight;

            // The poster top is three quarters of the free height: pager 1600 with content 1400
            // gives 200 times 0.75, which is 150. The description, first capped at maxDescHeight,
            // moves up to sit descPadding above the poster only when that room exceeds topMargin
            // plus its height plus the padding; otherwise it stays at topMargin.
            int postTop = (int) ((getRollPagerHeight() - maxContentHeight) * 0.75f);
            LogUtil.i("SharePosterPosition", "posterTopMargin:" + postTop);
            int descTop = PosterVariable.topMargin;
            int defaultPadding = PosterVariable.descPadding;
            if (postTop > (descTop + descHeight + defaultPadding)) {
                descTop = postTop - descHeight - defaultPadding;
            }
            LogUtil.i("SharePosterPosition", "descTopMargin:" + descTop);
            values[0] = maxContentWidth;
            values[1] = maxContentHeight;
            values[2] = postTop;
            values[3] = descTop;

            return values;
        }
    }

    /**
     * Maps poster type 3 to source type 2 and every other type to 1 for the promotion presenter.
     */
    public int getSourceType(int mPosterType) {
        return mPosterType == 3 ? 2 : 1;
    }

    private SharePosterPresenter sharePresenter;

    /**
     * Runs in order: find views, build popup content, attach listeners, apply the style, create
     * the adapter and presenters, then fill the pager asynchronously. applyStyleLayout reads
     * style, and the page count comes from totalCount, so setStyle and setPositionAndCount must be
     * called first.
     */
    @Override
    protected void initView() {
        View rootView = getRootView();

        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_root);
        titleBar = (RelativeLayout) rootView.findViewById(R.id.rl_title_bar);
        closeButton = (TextView) rootView.findViewById(R.id.tv_close);
        moreButton = (TextView) rootView.findViewById(R.id.tv_more);
        positionText = (TextView) rootView.findViewById(R.id.tv_position);
        previousButton = (ImageView) rootView.findViewById(R.id.iv_previous);
        nextButton = (ImageView) rootView.findViewById(R.id.iv_next);
        posterLayout = (RelativeLayout) rootView.findViewById(R.id.rl_poster);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_loading);
        tipsContainer = (LinearLayout) rootView.findViewById(R.id.ll_tips_container);
        rollPager = (RollPagerView) rootView.findViewById(R.id.vp_posters);

        downloadIcon = (ImageView) rootView.findViewById(R.id.iv_download);
        markLayout = (FrameLayout) rootView.findViewById(R.id.fl_mark);
        uploadLayout = (FrameLayout) rootView.findViewById(R.id.fl_upload_pic);
        editNameLayout = (FrameLayout) rootView.findViewById(R.id.fl_edit_name);
        shareMoreLayout = (LinearLayout) rootView.findViewById(R.id.ll_share_more);
        shareWxCircleLayout = (LinearLayout) rootView.findViewById(R.id.ll_share_wx_circle);
        shareWxLayout = (LinearLayout) rootView.findViewById(R.id.ll_share_wx);
        downloadLayout = (LinearLayout) rootView.findViewById(R.id.ll_download);
        // Falls back to the host activity when setActivity was not called.
        if (null == activity) {
            activity = getActivity();
        }
        popupBackground = rootView.findViewById(R.id.v_popup_bg);
        moreView = LinearLayout.inflate(activity, R.layout.view_poster_detail_more, null);
        moreView.findViewById(R.id.ll_more_poster).setOnClickListener(this);
        moreView.findViewById(R.id.ll_refresh).setOnClickListener(this);
        moreView.findViewById(R.id.ll_edit_poster).setOnClickListener(this);
        moreView.findViewById(R.id.ll_feedback).setOnClickListener(this);

        setDownloadVisible(downloadVisible);
        updateArrowVisibility();

        posterLayout.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        markLayout.setOnClickListener(this);
        uploadLayout.setOnClickListener(this);
        editNameLayout.setOnClickListener(this);
        shareMoreLayout.setOnClickListener(this);
        shareWxCircleLayout.setOnClickListener(this);
        shareWxLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        applyStyleLayout();

        // posterAdapter must exist before onPageSelected and presenter callbacks, which call into
        // it.
        posterAdapter = new MyAdapter();
        // one page a poster: the pager stops at the last poster, as setSupportCycle(false) asks
        posterAdapter.setLoop(false);

        rollPager.setSupportCycle(false);
        rollPager.setOnPagerChangeListener(this);
        rollPager.setHintViewVisibility(false);

        // 初始化海报分享
        sharePresenter = new SharePosterPresenter(activity, this);
        sharePresenter.setShareType(pageId);
        promotionPresenter = new PromotionSharePresenter();
        promotionPresenter.setView(this);

        // Builds a list of totalCount zeros off the UI thread; pages read their poster by
        // position, so only the list size matters. With totalCount 0 the pager gets no pages.
        Task
                .callInBackground(() -> {
                    List<Integer> items = new ArrayList<>(Collections.nCopies(totalCount, 0));
                    return items;
                })
                .continueWith(task -> {
                    if (task != null && task.getResult() != null) {
                        if (isActivityFinished() || posterAdapter == null || rollPager == null) {
                            return null;
                        }
                        posterAdapter.setItems(task.getResult());
                        rollPager.setAdapter(posterAdapter);
                        ignorePageChange = true;
                        // At index 0 the pager already sits on the requested page, so
                        // setCurrentItem would not count as a change; onPageSelected is called
                        // directly to load the first poster, while other indices go through
                        // setCurrentItem.
                        if (currentIndex == 0) {
                            onPageSelected(currentIndex);
                        } else {
                            rollPager.setCurrentItem(currentIndex);
                        }
                        // Clears ignorePageChange 50 ms later, so only swipes after that point are
                        // reported with a direction.
                        rollPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ignorePageChange = false;
                            }
                        }, 50);
                        rollPager.setAutoScroll(false);
                        updatePositionText();

                        // Posts a completion event on EventBus once the pager has its adapter and
                        // starting page.
                        EventBus.getDefault().post(new ViewDealEvent(4, "msg_poster_content_complete"));
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);

        // The right button of the permission dialog opens the app's settings screen; the left
        // button does nothing.
        permissionListener = new TipsDialog.DoubleListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                if (isActivityFinished()) {
                    return;
                }
                SettingsCompat.goIntentSetting(activity);
            }
        };

    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setShareFrom(String shareFrom) {
        this.shareFrom = shareFrom;
    }

    private String subListTitle;
    private int categoryCode;
    private int subCategoryCode = -1;

    private TipsDialog.DoubleListener permissionListener;

    /**
     * One-based display: index 2 of 10 posters reads 3/10.
     */
    private void updatePositionText() {
        String text = (currentIndex + 1) + "/" + totalCount;
        positionText.setText(text);
    }

    /**
     * Hides previous at the first index and next at the last, and both when there is a single
     * poster; with 5 posters at index 4 only previous shows.
     */
    private void updateArrowVisibility() {
        if (totalCount == 1) {
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        } else if (currentIndex == 0) {
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
        } else if (currentIndex == (totalCount - 1)) {
            previousButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
        } else {
            previousButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null activity counts as finished; onDestroy nulls it, so every guarded method and posted
     * task stops after destruction.
     */
    @Override
    public boolean isActivityFinished() {
        return activity == null || activity.isFinishing();
    }

    /**
     * The callback handed to the Permissions helper saves a download that was waiting for
     * permission and then clears pendingDownload.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (isActivityFinished()) {
            return;
        }
        Permissions.onRequestPermissionsResult(activity, requestCode, permissions, grantResults,
                () -> {
                    if (pendingDownload) {
                        savePosterToAlbum();
                        pendingDownload = false;
                    }
                });
    }

    /**
     * After login the current poster is loaded again with a forced render.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent loginEvent) {
        refreshRequested = true;
        loadPosterAt(currentIndex);
    }

    /**
     * Reuses the refresh entry by triggering a click on it, so a settings change behaves like
     * choosing refresh: forced render, report and popup dismissal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPosterSettingChange(PosterSettingChangeEvent posterSettingEvent) {
        if (moreView != null) {
            View refreshView = moreView.findViewById(R.id.ll_refresh);
            if (refreshView != null) {
                refreshView.callOnClick();
            }
        }
    }

    /**
     * Receives picker results through EventBus on the main thread. resultCode 16 goes through
     * PhotoUtils.handlePickResult; 14 takes the first photo from the multi-picker and clears it,
     * returning early when the list is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityResult(ActivityResultEvent event) {
        switch (event.resultCode) {
            case 16: {
                // 选择相册图片回调
                if (isActivityFinished()) {
                    return;
                }
                String imagePath = PhotoUtils.handlePickResult(activity, event.data, event.resultCode, event.requestCode);
                if (imagePath != null) {
                    diyPhoto = new PhotoInfo(imagePath);
                }
            }
            break;
            case 14: {
                List<PhotoInfo> photos = MultiplePhotoUtils.getInstance().getPhotos();
                if (photos == null || photos.isEmpty()) {
                    return;
                }
                diyPhoto = photos.get(0);
                MultiplePhotoUtils.getInstance().clear();
            }
            break;
            default:
                break;
        }
        // The chosen path is saved to the intent so later binds restore it, then applied to the
        // current page; the pinch guide shows only while GlobalVariable.isFirstLaunch is false,
        // and the flag is set right away so later picks skip it.
        if (diyPhoto != null) {
            if (!isActivityFinished() && activity.getIntent() != null) {
                activity.getIntent().putExtra("poster_diy_select_path", diyPhoto.getAbsolutePath());
            }
            posterAdapter.setDiyImage(currentIndex, diyPhoto.getAbsolutePath());
            // 缩放引导只提示一次
            if (!GlobalVariable.isFirstLaunch) {
                GlobalVariable.isFirstLaunch = true;
                posterAdapter.showDiyGuide(currentIndex);
            }
        }
    }

    /**
     * Last photo picked; kept across events until onDestroy.
     */
    private PhotoInfo diyPhoto;

    /**
     * The select-photo dialog's buttons only report which choice was made; the picked photo
     * arrives later through onActivityResult.
     */
    @Override
    public void onTopClick() {
        String materialCategory;
        if (style == Style.Dialog) {
            materialCategory = "海报列表";
        } else {
            materialCategory = "定制海报";
        }
        analyButtonClick(materialCategory, "拍照", "DIY海报", outerChannel, null, null);
    }

    @Override
    public void onMiddleClick() {
        String materialCategory;
        if (style == Style.Dialog) {
            materialCategory = "海报列表";
        } else {
            materialCategory = "定制海报";
        }
        analyButtonClick(materialCategory, "从相册中选取", "DIY海报", outerChannel, null, null);
    }


    @Override
    public void onBottomClick() {
        String materialCategory;
        if (style == Style.Dialog) {
            materialCategory = "海报列表";
        } else {
            materialCategory = "定制海报";
        }
        analyButtonClick(materialCategory, "取消", "DIY海报", outerChannel, null, null);
    }

    /**
     * Recycles both bitmaps and drops the presenters, adapter and activity; afterwards
     * isActivityFinished returns true, which stops posted tasks and late callbacks that check it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (diyPhoto != null) {
            diyPhoto = null;
        }
        if (diyBitmap != null) {
            diyBitmap.recycle();
            diyBitmap = null;
        }
        if (posterBitmap != null) {
            posterBitmap.recycle();
            posterBitmap = null;
        }
        if (null != sharePresenter) {
            sharePresenter.onDestroy();
            sharePresenter = null;
        }
        if (promotionPresenter != null) {
            promotionPresenter = null;
        }
        if (null != posterAdapter) {
            posterAdapter = null;
        }
        if (null != activity) {
            activity = null;
        }
    }


    /**
     * Shows the logo guide when a dialog given this fragment as its dismiss listener closes.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        showCompanyLogoGuide();
    }

    //是否显示下载按钮
    public void setDownloadVisible(boolean visible) {
        // Stored so initView can apply it when this is called before the view exists.
        downloadVisible = visible;
        if (downloadLayout != null) {
            downloadLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A direction is recorded only after startup, with a valid previous index and a real change:
     * moving from 3 to 4 is right and from 4 to 3 is left. The poster is then loaded and a page
     * view reported, throttled by pageViewIntervalMs.
     */
    @Override
    public void onPageSelected(int position) {
        PosterInfo srcInfo = null;
        String materialCategory = null;
        if (!ignorePageChange && previousIndex >= 0 && position != previousIndex && posterLoadMore != null) {
            if (position > previousIndex) {
                materialCategory = "right";
            } else {
                materialCategory = "left";
            }
            srcInfo = posterLoadMore.getPoster(previousIndex);
        }
        currentIndex = position;
        previousIndex = position;
        updatePositionText();
        updateArrowVisibility();

        // A page change always renders normally; only login, refresh or a settings change set the
        // flag again.
        refreshRequested = false;
        loadPosterAt(position);

        PosterInfo info = null;
        if (posterLoadMore != null) {
            info = posterLoadMore.getPoster(position);
            String title = null;
            if (info != null) {
                title = info.title;
            }
            // A poster without a title takes materialData.extra, and the updated poster is written
            // back to the loader so later reads see it.
            if (StringUtils.isEmpty(title)) {
                title = (null == materialData) ? null : materialData.extra;
                if (StringUtils.isNotEmpty(title) && info != null) {
                    info.title = title;
                    posterLoadMore.updatePoster(info, position);
                }
            }

            {
                long now = System.currentTimeMillis();
                if ((now - lastPageViewTime) > pageViewIntervalMs) {
                    if (info != null) {
                        String category;
                        if (style == Style.Dialog) {
                            category = "海报列表";
                        } else {
                            // Here a null or 0 customType counts as a plain poster and any other
                            // value as custom.
                            if (info.customType == null || info.customType == 0) {
                                category = "海报";
                            } else {
                                category = "定制海报";
                            }
                        }
                        String materialCategoryCustom = (null == materialData) ? category : materialData.category;
                        String materialCategoryExtra = (null == materialData) ? null : materialData.title;

                        analyPageView(materialCategoryCustom, position, info.id, materialCategoryExtra, title, getPosterTypeName(info.type, info.customType, info.templateType), outerChannel);
                        lastPageViewTime = now;
                    }
                }
            }
        }
        // If the destination poster is loaded the swipe is reported now; otherwise the helper
        // keeps it and updateAfterLoad completes it when that poster arrives. categoryCode 3 picks
        // the quotes source label.
        if (materialCategory != null && srcInfo != null) {
            String from = (categoryCode == 3) ? "app_quotes_read" : "app-poster";
            if (info != null) {
                analyTab(materialCategory, srcInfo.id, info.id, from);
            } else {
                analyTabHelper.setPendingTab(materialCategory, srcInfo.id, from, position);
            }
        }
    }

    /**
     * Reports the close and more buttons with the category of the shown poster; null results and a
     * finished activity are ignored.
     */
    @Override
    public void showPosterResult(PosterInfo gallery, int position) {
        if (gallery == null) {
            return;
        }
        if (isActivityFinished()) {
            return;
        }
        String materialCategory;
        if (style == Style.Dialog) {
            materialCategory = "海报列表";
        } else {
            if (gallery.customType != null && gallery.customType == 1) {
                materialCategory = "定制海报";
            } else {
                materialCategory = "海报";
            }
        }

        getPosterTypeName(gallery.type, gallery.customType, gallery.templateType);
        analyAppClick(activity, closeButton, materialCategory, "返回");
        analyAppClick(activity, moreButton, materialCategory);
    }

    /**
     * Failure state for the current page only: actions disabled, tips shown and spinner hidden.
     */
    @Override
    public void showLoadState(int position) {
        if (position != currentIndex) {
            return;
        }
        setActionEnabled(false);
        tipsContainer.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Unlike showLoadState it does not compare the position, so a loading report for any page
     * disables the actions.
     */
    @Override
    public void showPosterLoading(int position) {
        setActionEnabled(false);
        tipsContainer.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPosterProgress(int position) {
        showPosterLoading(position);
    }

    @Override
    public void setUploadVisible(boolean visible) {
        uploadLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEditNameVisible(boolean visible) {
        editNameLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateJoinState(boolean joinable, int posterId) {
        setUploadVisible(joinable);
    }

    @Override
    public void setBirthdayPoster(boolean birthdayPoster) {
        setEditNameVisible(birthdayPoster);
    }

    /**
     * Only hides: joined true hides the upload button, false leaves its visibility as it is.
     */
    @Override
    public void setJoined(boolean joined) {
        if (joined) {
            setUploadVisible(false);
        }
    }

    @Override
    public void setAdvQrCodeVisible(boolean visible) {
        advQrCodeDrawn = visible;
    }

    @Override
    public void onAdvQrCodeDrawn(String userId, String posterId, String activityId) {
        advQrCodeDrawn = true;
    }

    @Override
    public void showAdvQrCodeTips(String tips) {
        showToast(tips);
    }

    private boolean advQrCodeDrawn;

    /**
     * Disabled actions are dimmed to 40% opacity. For download only the icon is disabled while its
     * layout is dimmed; savePosterToAlbum disables the layout itself for 2 seconds.
     */
    private void setActionEnabled(boolean enabled) {
        shareMoreLayout.setEnabled(enabled);
        shareMoreLayout.setAlpha(enabled ? 1 : 0.4f);

        shareWxCircleLayout.setEnabled(enabled);
        shareWxCircleLayout.setAlpha(enabled ? 1f : 0.4f);

        shareWxLayout.setEnabled(enabled);
        shareWxLayout.setAlpha(enabled ? 1f : 0.4f);

        downloadIcon.setEnabled(enabled);
        downloadLayout.setAlpha(enabled ? 1f : 0.4f);
    }

    /**
     * Stored as watermarkEnabled, which chooses the footer-text version for share and save and is
     * reported as status 1 or 0.
     */
    @Override
    public void setSaveEnabled(boolean watermarkEnable) {
        watermarkEnabled = watermarkEnable;
    }

    @Override
    public void showToast(String msg) {
        if (isActivityFinished()) {
            return;
        }
        ToastUtils.toastMessage(activity, msg);
    }

    /**
     * The body is empty, so a call does nothing here beyond what its annotations bring; each
     * parameter is tagged with a property name. The overloads differ only in which properties they
     * carry, so callers pick one by its parameter list.
     */
    @SensorsTrace(type = 5)
    private void analyAppClick(@SensorsTraceContext
                       Context context, @SensorsTraceView
                               View clickView, @SensorsTraceParam(value = "$title") String materialCategory) {

    }

    @SensorsTrace(type = 5)
    private void analyAppClick(@SensorsTraceContext
                       Context context, @SensorsTraceView
                               View clickView, @SensorsTraceParam(value = "event_type") String eventType, @SensorsTraceParam(value = "$title") String materialCategory,
                       @SensorsTraceParam(value = "object_id") int contentId, @SensorsTraceParam(value = "object_type") String typeDescription, @SensorsTraceParam(value = "outer_channel") String outerChannel) {

    }

    @SensorsTrace(type = 5)
    private void analyAppClick(@SensorsTraceContext
                       Context context, @SensorsTraceView
                               View clickView, @SensorsTraceParam(value = "event_type") String eventType, @SensorsTraceParam(value = "$title") String materialCategory,
                       @SensorsTraceParam(value = "type") String typeDescription, @SensorsTraceParam(value = "object_id") int contentId) {

    }

    @SensorsTrace(type = 5)
    private void analyAppClick(@SensorsTraceContext
                       Context context, @SensorsTraceView
                               View clickView, @SensorsTraceParam(value = "event_type") String eventType, @SensorsTraceParam(value = "$title") String materialCategory,
                       @SensorsTraceParam(value = "type") String typeDescription, @SensorsTraceParam(value = "object_id") int contentId,
                       @SensorsTraceParam(value = "outer_channel") String outerChannel, @SensorsTraceParam(value = "$element_content") String elementContent) {

    }

    @SensorsTrace(type = 5)
    private void analyAppClick(@SensorsTraceContext
                       Context context, @SensorsTraceView
                               View clickView, @SensorsTraceParam(value = "$title") String materialCategory, @SensorsTraceParam(value = "$element_content") String elementContent) {

    }

    /**
     * Called from onPageSelected with the zero-based pager index as position, the poster id as
     * material_id, the materialData title as object_id and the poster title as object_name.
     */
    @SensorsTrace("page_view")
    private void analyPageView(@SensorsTraceParam(value = "title") String title, @SensorsTraceParam(value = "position", isValueAutoPlusOne = true) int
            position, @SensorsTraceParam(value = "material_id") int materialId,
                       @SensorsTraceParam(value = "object_id") String objectId, @SensorsTraceParam(value = "object_name") String objectName,
                       @SensorsTraceParam(value = "type") String type, @SensorsTraceParam(value = "outer_channel") String outerChannel) {

    }

    /**
     * Called from the photo dialog buttons, the watermark setting and refresh; the poster id and
     * index are null when the poster is unknown.
     */
    @SensorsTrace("button_click")
    private void analyButtonClick(@SensorsTraceParam(value = "title") String materialCategory, @SensorsTraceParam(value = "object_name") String buttonText,
                          @SensorsTraceParam(value = "type") String type, @SensorsTraceParam(value = "outer_channel") String outerChannel, @SensorsTraceParam(value = "information") Integer materialType, @SensorsTraceParam(value = "position", isValueAutoPlusOne = true) Integer position) {


    }


    @SensorsTrace("icon_click")
    private void analyIconClick(@SensorsTraceParam(value = "title") String materialCategory, @SensorsTraceParam(value = "object_id") int contentId, @SensorsTraceParam(value = "object_name") String iconTitle,
                        @SensorsTraceParam(value = "type") String type, @SensorsTraceParam(value = "outer_channel") String outerChannel) {

    }

    /**
     * Called by savePosterToAlbum; status carries the watermark flag as 1 or 0.
     */
    @SensorsTrace("zhanye_download")
    private void analyZhanyeDownload(@SensorsTraceParam(value = "type") String type, @SensorsTraceParam(value = "object_name") String name, @SensorsTraceParam(value = "material_id") int
            materialId,
                             @SensorsTraceParam(value = "object_id") String id, @SensorsTraceParam(value = "title") String title,
                             @SensorsTraceParam(value = "outer_channel") String outerChannel, @SensorsTraceParam(value = "status") int status) {

    }

    /**
     * Download event: position receives the stored share_id preference, from the poster source
     * label, and type either that label or "new".
     */
    @EventTrace(value = "app-post_detail_download")
    private void analyse(@EventTraceParam(value = "position") String position, @EventTraceParam(value = "id") String posterId, @EventTraceParam(value = "from") String posterTitle, @EventTraceParam(value = "type") String shareChannel, @EventTraceParam(value = "source") String channel) {

    }

    /**
     * Swipe event: the direction, the source poster id, the destination poster id and the source
     * label; called directly from onPageSelected or later through AnalyTabHelper.
     */
    @EventTrace(value = "app-poster_detail_tab")
    public void analyTab(@EventTraceParam(value = "id") String materialCategory, @EventTraceParam(value = "from") int materialId,
                  @EventTraceParam(value = "to") int ccId, @EventTraceParam(value = "type") String type) {

    }


    /**
     * Runs in order: bitmap check with reload, watermark footer, presenter and analytics reports,
     * birthday blessing text, DIY merge, then writes a PNG named by the current time into the
     * poster cache directory and adds it to the album.
     */
    private void savePosterToAlbum() {
        if (null == posterBitmap || posterBitmap.isRecycled()) {
            loadPosterAt(currentIndex);
            return;
        }
        if (isActivityFinished()) {
            return;
        }
        Bitmap tempBitmap;
        if (watermarkEnabled) {
            tempBitmap = sharePresenter.addFooterText(posterBitmap);
        } else {
            tempBitmap = posterBitmap;
        }
        if (posterLoadMore == null) {
            return;
        }
        PosterInfo poster = posterLoadMore.getPoster(currentIndex);
        if (null == poster) {
            return;
        }
        sharePresenter.reportShareTemplate(poster.id, 3, outerChannel, poster.detail == null ? 0 : poster.detail.getShowTime());

        // Types 1 and 2 map to the product and information labels and anything else to the quotes
        // label; posterFrom, when set, overrides it.
        String typeName;
        if (poster.type == 1) {
            typeName = "app-poster_product";
        } else if (poster.type == 2) {
            typeName = "app-poster_information";
        } else {
            typeName = "app_quotes_read";
        }
        String tempPosterFrom = (!TextUtils.isEmpty(posterFrom)) ? posterFrom : typeName;
        // currentFlag becomes 1 for the recommend or poster sources, which reports "new" as the
        // type instead of the label.
        int currentFlag = 0;
        if ("recommend".equals(posterFrom) || "poster".equals(posterFrom)) {
            currentFlag++;
        }
        String source = null;
        if (activity.getIntent() != null) {
            source = activity.getIntent().getStringExtra("source");
        }
        // Quote posters (type 3) report sourceChannel when it is set; all others report the
        // intent's source extra.
        String customSource = (poster.type == 3 && !StringUtils.isEmpty(sourceChannel)) ? sourceChannel : source;
        analyse(PreferenceManager.getStringData("share_id"), String.valueOf(poster.id), tempPosterFrom, currentFlag == 0 ? tempPosterFrom : "new", customSource);

        String imgTitle = null;
        if (!TextUtils.isEmpty(activity.getTitle())) {
            imgTitle = activity.getTitle() + "";
        }
        String materialCategory = (null == materialData) ? imgTitle : materialData.category;
        String materialTitle = (null == materialData) ? null : materialData.title;

        analyZhanyeDownload(getPosterTypeName(poster.type, poster.customType, poster.templateType), poster.title, poster.id, materialTitle, materialCategory, outerChannel, watermarkEnabled ? 1 : 0);

        // Birthday posters (templateType 4) get the blessing name drawn by the presenter with the
        // poster's text style on top of the footer version, so both appear in the saved image.
        boolean isBirthdayPoster = (poster.templateType != null && poster.templateType == 4);
        if (isBirthdayPoster && sharePresenter != null && poster.detail != null) {
            tempBitmap = sharePresenter.drawBlessingText(poster.detail.getBirthdayTextStyle(), tempBitmap);
        }
        if (tempBitmap == null || tempBitmap.isRecycled()) {
            return;
        }
        // In diyMode the save stops without a photo snapshot; checkDiyReady fills diyBitmap just
        // before this runs from the download button.
        if (diyMode && (diyBitmap == null || diyBitmap.isRecycled())) {
            return;
        }
        String imgPath = Cache.getPosterImageFileDirectory() + System.currentTimeMillis() + ".png";
        Bitmap finalPosterBitmap = mergeBitmaps(diyMode, tempBitmap, diyBitmap);
        FileUtils.writeImage(finalPosterBitmap, imgPath, 100);
        SaveUtils.saveImgToAlbum(activity, imgPath);

        if (promotionPresenter != null) {
            promotionPresenter.share(SharePosterFragment.this.getSourceType(poster.type), watermarkEnabled, true);
        }

        // 保存下载成功2s内不可重复下载
        downloadLayout.setEnabled(false);
        downloadLayout.setAlpha(0.4f);
        // After 2000 ms the download layout is enabled again at full opacity.
        downloadIcon.postDelayed(() -> {
            if (downloadIcon != null) {
                downloadLayout.setEnabled(true);
                downloadLayout.setAlpha(1f);
            }
        }, 2000L);
    }

    /**
     * The output takes posterBitmap's size and config. The photo is drawn first and the poster
     * over it, so only the poster's transparent areas show the photo; getDiyBitmap renders the
     * photo at poster size, so both start at 0,0 and line up. Outside diyMode or without a usable
     * photo the poster is returned unchanged.
     */
    private Bitmap mergeBitmaps(boolean diyMode, Bitmap posterBitmap, Bitmap diyBitmap) {
        if (!diyMode || diyBitmap == null || diyBitmap.isRecycled()) {
            return posterBitmap;
        }
        Bitmap mergeBitmap = Bitmap.createBitmap(posterBitmap.getWidth(), posterBitmap.getHeight(), posterBitmap.getConfig());
        Canvas canvas = new Canvas(mergeBitmap);
        canvas.drawBitmap(diyBitmap, 0, 0, null);
        canvas.drawBitmap(posterBitmap, 0, 0, null);
        return mergeBitmap;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Dispatches every click in the fragment and its popup. Paths that return early track the
        // click themselves; the rest fall through to the tracking call at the end.
        switch (v.getId()) {
            case R.id.tv_more:
                showMorePopup();
                break;
            case R.id.ll_more_poster:
                if (isActivityFinished()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // subCategoryCode -1, its default, opens the full poster list; any other value
                // opens the sub list with both category codes and the title.
                if (subCategoryCode == -1) {
                    Router.forUrl(activity, RouterConstants.buildUri("post/list")).withString("type", "0").withString("outer_channel", outerChannel).navigate();
                } else {
                    Router.forUrl(activity, RouterConstants.buildUri("post/subList"))
                            .withString("outer_channel", outerChannel)
                            .withInt("category_code", categoryCode)
                            .withInt("sub_category_code", subCategoryCode)
                            .withString("sub_list_title", subListTitle)
                            .navigate();
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.tv_close:
                // Close defers to showLoading, which only asks the dialog view to show in Dialog
                // style.
                showLoading();
                break;
            case R.id.iv_previous:
                if (isViewGone()) {
                    break;
                }
                // currentIndex moves before the pager scrolls; onPageSelected then sets it again
                // from the page actually selected.
                currentIndex--;
                rollPager.previous();
                break;
            case R.id.iv_next:
                if (isViewGone()) {
                    break;
                }
                currentIndex++;
                rollPager.next();
                break;
            case R.id.fl_mark:
                if (isActivityFinished()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // ensureLoggedInTips returns true when the user is not logged in, after showing
                // the login tips; its right button here opens watermark settings. Logged-in users
                // go straight to settings, and the tap is reported with the poster id and index.
                boolean isLogin = ensureLoggedInTips(new LoginTipsDialog.OnClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        if (isActivityFinished()) {
                            return;
                        }
                        Router.openUrl(activity, RouterConstants.buildUri("post/setting"));
                    }
                });
                if (isLogin) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Router.forUrl(activity, RouterConstants.buildUri("post/setting")).navigate();
                String materialCategory;
                PosterInfo poster;
                if (style == Style.Dialog) {
                    materialCategory = "海报列表";
                } else {
                    materialCategory = "定制海报";
                }
                if (posterLoadMore == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                poster = posterLoadMore.getPoster(currentIndex);
                if (null == poster) {
                    break;
                }
                analyButtonClick(materialCategory, "水印设置", getPosterTypeName(poster.type, poster.customType, poster.templateType), outerChannel, poster.id, currentIndex);

                break;
            case R.id.fl_upload_pic:
                if (isActivityFinished()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                PhotoUtils.showSelectDialogWithListener(activity, 1, SharePosterFragment.this);
                analyButtonClick("定制海报", "上传照片", "DIY海报", outerChannel, null, null);

                break;
            case R.id.fl_edit_name:
                if (isActivityFinished()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (posterLoadMore == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                PosterInfo posterInfo = posterLoadMore.getPoster(currentIndex);
                PosterCustomerEditDialog dialog = new PosterCustomerEditDialog(activity);
                dialog.setName(customerName);
                dialog.setObjectId(posterInfo != null ? posterInfo.id : -1);
                dialog.setOuterChannel(outerChannel);
                dialog.setConfirmListener(customerEditListener);
                dialog.show();

                break;
            case R.id.ll_share_more:
                // Share codes are 1 for more, and 2 and 3 for the channels named by
                // getShareChannelName. When logged out, the tips' left button shares anyway with
                // the same code and the right button opens the default route.
                if (!checkDiyReady()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                isLogin = ensureLoggedInTips(new LoginTipsDialog.OnClickListener() {
                    @Override
                    public void onLeftClick() {
                        copyAndShare(true, 1);
                    }

                    @Override
                    public void onRightClick() {
                        if (isActivityFinished()) {
                            return;
                        }
                        Router.openDefault(activity);
                    }
                });
                if (isLogin) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                copyAndShare(true, 1);
                break;
            case R.id.ll_share_wx_circle:
                if (!checkDiyReady()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                isLogin = ensureLoggedInTips(new LoginTipsDialog.OnClickListener() {
                    @Override
                    public void onLeftClick() {
                        copyAndShare(true, 2);
                    }

                    @Override
                    public void onRightClick() {
                        if (isActivityFinished()) {
                            return;
                        }
                        Router.openDefault(activity);
                    }
                });
                if (isLogin) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                copyAndShare(true, 2);
                break;
            case R.id.ll_share_wx:
                if (!checkDiyReady()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                isLogin = ensureLoggedInTips(new LoginTipsDialog.OnClickListener() {
                    @Override
                    public void onLeftClick() {
                        copyAndShare(true, 3);
                    }

                    @Override
                    public void onRightClick() {
                        if (isActivityFinished()) {
                            return;
                        }
                        Router.openDefault(activity);
                    }
                });
                if (isLogin) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                copyAndShare(true, 3);
                break;
            case R.id.ll_download:
                // A missing permission marks pendingDownload so the grant resumes the save; the
                // left button of the login tips runs the same check.
                if (!checkDiyReady()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                isLogin = ensureLoggedInTips(new LoginTipsDialog.OnClickListener() {
                    @Override
                    public void onLeftClick() {
                        if (!Permissions.checkPermissionWithListener(SharePosterFragment.this, 100,
                                true, permissionListener)) {
                            pendingDownload = true;
                            return;
                        }
                        savePosterToAlbum();
                    }

                    @Override
                    public void onRightClick() {
                        if (isActivityFinished()) {
                            return;
                        }
                        Router.openDefault(activity);
                    }
                });
                if (isLogin) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (!Permissions.checkPermissionWithListener(this, 100,
                        true, permissionListener)) {
                    pendingDownload = true;
                    break;
                }
                savePosterToAlbum();

                break;
            case R.id.ll_edit_poster:
                if (!checkDiyReady()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The popup closes first; ensureLoggedIn shows the QR login dialog when logged
                // out, and that dialog's left button opens the QR edit dialog.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                isLogin = ensureLoggedIn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showEditAdvQrDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                if (isLogin) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                showEditAdvQrDialog();

                break;
            case R.id.ll_refresh:
                // Forces a new render of the current poster, reports with the type label when the
                // poster is known, and closes the popup; onPosterSettingChange also lands here.
                refreshRequested = true;
                loadPosterAt(currentIndex);
                if (posterLoadMore == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                String mc;
                if (style == Style.Dialog) {
                    mc = "海报列表";
                } else {
                    mc = "定制海报";
                }
                PosterInfo info = posterLoadMore.getPoster(currentIndex);

                if (info != null) {
                    analyButtonClick(mc, "刷新", getPosterTypeName(info.type, info.customType, info.templateType), outerChannel, info.id, currentIndex);
                } else {
                    analyButtonClick(mc, "刷新", null, outerChannel, null, currentIndex);
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.ll_feedback:
                // Feedback opens with fixed channel values, plus the poster id when the current
                // poster is loaded.
                Router router = Router.forUrl(activity, RouterConstants.buildUri("feedback"))
                        .withString("param_feedback_other_channel", "zhanyesucai007")
                        .withString("outer_channel", "1001001007");
                if (posterLoadMore != null) {
                    PosterInfo poster_info = posterLoadMore.getPoster(currentIndex);
                    if (poster_info != null) {
                        router.withString("material_id", String.valueOf(poster_info.id));
                    }
                }
                router.navigate();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Builds a new focusable popup around the same moreView on each call, so the view is detached
     * from its previous parent first, since a view can have only one parent. The empty
     * BitmapDrawable background lets outside touches dismiss it on older Android versions. The x
     * offset is popupOffsetX plus the button width minus the popup width minus 12dp.
     */
    public void showMorePopup() {
        int paddingAlbum = getResources().getDimensionPixelOffset(R.dimen.dp_12);

        if (moreView != null && moreView.getParent() instanceof ViewGroup) {
            ((ViewGroup) moreView.getParent()).removeView(moreView);
        }

        if (isActivityFinished()) {
            return;
        }
        popupWindow = new PopupWindow(moreView,
                getResources().getDimensionPixelOffset(R.dimen.dp_140), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置PopupWindow是否能响应点击事件
        popupWindow.setTouchable(true);
        // 设置PopupWindow是否能响应外部点击事件
        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The dim background shown with the popup is hidden again on dismiss.
                popupBackground.setVisibility(View.GONE);
            }
        });
        popupWindow.showAsDropDown(moreButton, popupOffsetX - popupWindow.getWidth() + moreButton.getWidth() - paddingAlbum, 10);
        popupBackground.setVisibility(View.VISIBLE);
    }

    /**
     * Normal style uses the screen width as the popup offset, moves the position text down and
     * pads the tips box; Dialog style hides the more-posters entry and animates the root in from
     * 2000 px below while fading from 0 to 1 over 300 ms. Must run after moreView is inflated.
     */
    private void applyStyleLayout() {
        if (style == Style.Normal) {
            popupOffsetX = PosterVariable.screenWidth;

            ((ViewGroup.MarginLayoutParams) positionText.getLayoutParams()).topMargin = PosterVariable.topMargin;
            titleBar.setVisibility(View.GONE);
            tipsContainer.setPadding(0, PosterVariable.tipsPadding, 0, PosterVariable.tipsPadding);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tipsContainer.getLayoutParams();
            layoutParams.leftMargin = PosterVariable.tipsMargin;
            layoutParams.rightMargin = PosterVariable.tipsMargin;
            tipsContainer.setLayoutParams(layoutParams);
        } else if (style == Style.Dialog) {
            if (moreView != null) {
                moreView
                        .findViewById(R.id.ll_more_poster).setVisibility(View.GONE);
            }
            popupOffsetX = 0;
            titleBar.setVisibility(View.VISIBLE);
            AnimatorSet animator = new AnimatorSet();
            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(rootLayout, "translationY", 2000, 0);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rootLayout, "alpha", 0, 1f);
            animator
                    .setDuration(300);
            animator
                    .play(translationAnimator).with(alphaAnimator);
            animator.start();
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Source of every PosterInfo by index; most methods return early when it is null.
     */
    public void setPosterLoadMore(IPosterLoadMore posterLoadMore) {
        this.posterLoadMore = posterLoadMore;
    }

    /**
     * Codes 3, 2 and 1 map to channel labels; any other code returns null.
     */
    public static String getShareChannelName(int type) {
        String channel = null;
        switch (type) {
            case 3:
                channel = "微信好友";
                break;
            case 2:
                channel = "朋友圈";
                break;
            case 1:
                channel = "分享更多";
                break;
            default:
                break;
        }
        return channel;
    }

    public void setDialogView(PosterDialogView dialogView) {
        this.dialogView = dialogView;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    @Override
    public void showLoading() {
        // Only Dialog style forwards to the dialog view; Normal style ignores the call.
        if (style != Style.Dialog) {
            return;
        }
        if (dialogView != null) {
            dialogView.showDialog();
        }
    }

    public void setMaterialData(SaMaterialData materialData) {
        this.materialData = materialData;
    }

    @Override
    public void showBitmap(final int index, final Bitmap bitmap) {
        if (isActivityFinished()) {
            return;
        }
        if (index != currentIndex) {
            return;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            tipsContainer.setVisibility(View.VISIBLE);
            setActionEnabled(false);
            return;
        }
        posterBitmap = bitmap;
        tipsContainer.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        if (null != posterAdapter) {
            posterAdapter.showBitmap(index, bitmap);
        }
        posterLayout.setBackgroundColor(Color.TRANSPARENT);
        setActionEnabled(true);
    }

    @Override
    public void showPoster(PosterInfo gallery, int position) {
        if (null == posterAdapter || null == gallery) {
            return;
        }
        posterAdapter.loadBackground(position, gallery.templateUrl);
    }

    @Override
    public void showPopupMsg(PosterAdvQRCodeDTO.PopupMsg msg) {
        if (isActivityFinished()) {
            return;
        }
        if (msg == null || StringUtils.isEmpty(msg.bgImageUrl) || msg.openMiniProgram == null) {
            return;
        }
        final PosterAdvQrIllegalDialog dialog = new PosterAdvQrIllegalDialog(activity);
        dialog.showContent(msg.bgImageUrl, msg.openMiniProgram);

        if (null != posterLoadMore) {
            PosterInfo info = posterLoadMore.getPoster(currentIndex);
            if (info != null) {
                dialog.setObjectId(info.id);
            }
        }
        dialog.setOuterChannel(outerChannel);
        dialog.showWithTrack();
    }

    @Override
    public void showShareInfo(String appId, String iconUrl, String desc) {
        shareAppId = appId;
        shareIconUrl = iconUrl;
        shareDesc = desc;
    }

    /**
     * Must precede initView: count sizes the pager and position is the first page selected.
     */
    public void setPositionAndCount(int position, int count) {
        currentIndex = position;
        totalCount = count;
    }

    /**
     * -1 until the first selection, so the first page is never reported as a swipe.
     */
    private int previousIndex = -1;
    /**
     * The first onResume is skipped because onViewCreated already schedules the dialogs and
     * initView loads the first poster; later resumes, such as returning from a share, dismiss the
     * loading dialog and reload a missing bitmap.
     */
    private boolean skipFirstResume = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // For logged-in users, 500 ms after creation the employment dialog gets the first chance,
        // and the logo guide shows only when it did not appear.
        if (AccountManager.getInstance().isLoggedIn()) {
            view.postDelayed(() -> {
                if (checkEmploymentDialog()) {
                    return;
                }
                showCompanyLogoGuide();
            }, 500);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (skipFirstResume) {
            skipFirstResume = false;
            return;
        }

        LoadingDialog.dismissLoading();
        // A bitmap recycled while away is dropped and the poster reloaded, with actions disabled
        // until showBitmap enables them again.
        if (posterBitmap == null || posterBitmap.isRecycled()) {
            posterBitmap = null;
            setActionEnabled(false);
            loadPosterAt(currentIndex);
        }
        if (AccountManager.getInstance().isLoggedIn()) {
            rootView.postDelayed(() -> {
                if (checkEmploymentDialog()) {
                    return;
                }
                showCompanyLogoGuide();
            }, 500);
        }

    }

    /**
     * Keeps one swipe report whose destination id is not known yet; tabPosition marks which page's
     * load completes it.
     */
    public class AnalyTabHelper {
        private String tabDirection;
        private int tabFrom;
        private int tabTo;
        private String tabType;
        private int tabPosition;

        void setPendingTab(String direction, int from, String type, int position) {
            tabDirection = direction;
            tabFrom = from;
            tabType = type;
            tabPosition = position;
        }

        public void reportPendingTab() {
            // Reports only a complete record: direction and type non-empty and both ids positive.
            if (!TextUtils.isEmpty(tabDirection) && tabFrom > 0 && tabTo > 0 && !TextUtils.isEmpty(tabType)) {
                analyTab(tabDirection, tabFrom, tabTo, tabType);
            }
        }

        void onTabPosterInfo(int position, PosterInfo posterInfo) {
            // Reports only when the loaded page matches the pending one, then clears in every
            // case, so a record waits for at most one load result.
            if (tabPosition == position) {
                tabTo = posterInfo.id;
                reportPendingTab();
            }
            clearPendingTab();
        }

        public void clearPendingTab() {
            tabDirection = null;
            tabFrom = 0;
            tabTo = 0;
            tabType = null;
            tabPosition = -1;
        }
    }

    public void updateAfterLoad(int index, final PosterInfo gallery, final boolean loadBoth) {
        // Called when a poster arrives from the loader. For the current index it asks the
        // presenter to render it and completes a pending swipe report; the pending record is
        // cleared either way.
        if (gallery != null && index == currentIndex) {
            if (null != sharePresenter) {
                sharePresenter.showPoster(gallery, currentIndex, loadBoth);
                analyTabHelper.onTabPosterInfo(index, gallery);
            }
        }
        analyTabHelper.clearPendingTab();
    }

    @Override
    public void updateLikeState(boolean isLiked, int position) {
        // The edit entry in the more popup is visible only for liked posters; position is passed
        // as the object id in the report.
        if (moreView != null) {
            final View editPosterView = moreView.findViewById(R.id.ll_edit_poster);
            if (editPosterView != null) {
                editPosterView.setVisibility(isLiked ? View.VISIBLE : View.GONE);
                if (isActivityFinished()) {
                    return;
                }
                analyAppClick(activity, editPosterView, "按钮点击", "海报", null, position, outerChannel, "定制海报");
            }
        }
    }

    @Override
    public void onPosterSaved(PosterInfo poster, int index) {
        // Writes the saved poster back to the loader and lays out its page again with the saved
        // type when the page is attached, then informs the type listener.
        if (posterLoadMore != null && poster != null) {
            posterLoadMore.updatePoster(poster, index);
            if (!isActivityFinished() && posterAdapter != null && !isViewGone()) {
                View findViewWithTag = getViewPager().findViewWithTag(index);
                View findViewWithTagBg = getViewPager().findViewWithTag("bg" + index);
                if (findViewWithTag instanceof FrescoImageView) {
                    FrescoImageView frv = (FrescoImageView) findViewWithTag;
                    FrescoImageView frvBg = (FrescoImageView) findViewWithTagBg;
                    posterAdapter.bindPosterViews(index, frv, frvBg, null, poster.type);
                }
            }
        }
        if (null != typeChangeListener && poster != null && poster.customType != null) {
            typeChangeListener.onTypeChanged(poster.customType);
        }
    }

    @Override
    public void showShareDialog(final int index, final boolean shareToWx, final boolean saveToAlbum, final Advertisement advertisement) {
        // Result dialog with an advert after a share or save. The text is the save message when
        // saveToAlbum holds, else the chat share message when shareToWx holds, else the generic
        // one. For third-party adverts (type 1) display and close are recorded against index and
        // exposure is reported by plan id; internal adverts only send the exposure event.
        if (isActivityFinished() || advertisement == null) {
            return;
        }
        final boolean isThird = advertisement.type == 1;
        final String sensorSource =
                isThird ? "第三方聚合广告" : "内部广告";
        TipsWithAdvDialog.Builder builder = new TipsWithAdvDialog.Builder(activity)
                .setTitle("海报-海报分享弹层广告");
        if (saveToAlbum) {
            builder.setContent("保存海报成功");
        } else {
            if (shareToWx) {
                builder.setContent("分享成功，可在首页-获客查看访客");
            } else {
                builder.setContent("分享海报成功");
            }
        }
        builder.setAdvertisement(advertisement)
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
                    public void onTipsAdvClick() {

                    }

                    @Override
                    public void onTipsAdvClose() {
                        if (!isThird) {
                            return;
                        }
                        AdvDialogManager.recordHideTime(index);
                    }

                    @Override
                    public void onTipsDialogShow() {
                        SensorAnalyUtils.analySensorExposureWithSource(false, null, null, null, null, null,
                                "海报分享弹层", "海报", sensorSource, advertisement.title);
                        if (promotionPresenter != null && isThird) {
                            AdvDialogManager.recordDisplay(index);
                            promotionPresenter.reportAdvExposure(advertisement.advertisementsPlanId);
                        }
                    }

                    @Override
                    public void onTipsDialogTopBtnClick() {

                    }

                    @Override
                    public void onTipsDialogClose() {

                    }

                }).build3().show();

    }

    private void forwardToPresenter(int currentIndex, Bitmap posterBitmap, String uploadUrl, String shortQuoteContent, String objectId) {
        // The QR dialog's title and content arrive here in the parameters named uploadUrl and
        // shortQuoteContent and go to the presenter unchanged.
        sharePresenter.drawAdvQrCode(currentIndex, posterBitmap, uploadUrl, shortQuoteContent, objectId);
    }

    private boolean ensureLoggedIn(final View.OnClickListener clickListener) {
        // Returns true when the caller must stop because the user is not logged in, showing the QR
        // login dialog if the activity is alive; that dialog's left button runs clickListener.
        boolean isLoggedIn = AccountManager.getInstance().isLoggedIn();
        if (!isLoggedIn && !isActivityFinished()) {
            PosterAdvQrLoginDialog tipsDialog = new PosterAdvQrLoginDialog(activity);
            tipsDialog.setLeftClickListener(clickListener);

            if (null != posterLoadMore) {
                PosterInfo info = posterLoadMore.getPoster(currentIndex);
                if (info != null) {
                    tipsDialog.setObjectId(info.id);
                }
            }
            tipsDialog.setOuterChannel(outerChannel);
            tipsDialog.showAndTrack();
        }
        return !isLoggedIn;
    }

    private boolean ensureLoggedInTips(final LoginTipsDialog.OnClickListener clickListener) {
        // Same return contract as ensureLoggedIn, using LoginTipsDialog with the list label in
        // Dialog style and the home poster column label otherwise.
        boolean isLoggedIn = AccountManager.getInstance().isLoggedIn();
        if (!isLoggedIn && !isActivityFinished()) {
            String materialCategory;
            if (style == Style.Dialog) {
                materialCategory = "海报列表";
            } else {
                materialCategory = "首页海报栏";
            }
            LoginTipsDialog tipsDialog = new LoginTipsDialog(activity);
            tipsDialog.setTypeAndPosition(2, materialCategory);
            tipsDialog.setListener(clickListener);
            tipsDialog.show();
        }
        return !isLoggedIn;
    }

}
