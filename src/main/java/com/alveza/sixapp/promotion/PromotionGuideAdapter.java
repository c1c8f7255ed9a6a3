/*
 * Supplies the pages of a cycling pager of promotion items, and hands each page's inflation,
 * binding and sharing to one of two inner view adapters chosen by viewType: poster pages, which
 * load through one presenter per position, or headline pages, which show text and an optional
 * image. createView asks the current adapter to inflate a page, stores it in the shared views
 * array at its position, tags it and then binds it, and the inner adapters find their widgets
 * through that array with hasView and getView. Poster pages react to presenter callbacks by
 * switching loading and failure overlays and by fitting the bitmap to the page. Sharing copies any
 * text to the clipboard and calls the annotated doShareWithAnalyse with the item id and a share
 * type.
 */
package com.alveza.sixapp.promotion;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.ClipBoardUtils;
import com.alveza.base.util.SharePlatForm;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.AppContext;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.poster.interfaces.PosterFragmentPopupView;
import com.alveza.sixapp.promotion.bean.Promotion;
import com.alveza.sixapp.promotion.bean.PromotionGuideInfo;
import com.alveza.sixapp.ui.adapter.pagerAdapter.CyclePagerAdapter;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.sixapp.ui.dialog.SharePosterFragment;
import com.alveza.sixapp.ui.extend.BaseActivity;
import com.alveza.sixapp.ui.interfaces.SharedListener;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Description:引导图适配器
 */
public class PromotionGuideAdapter extends CyclePagerAdapter<Promotion.Data> {

    /**
     * Values for viewType; getCurrentAdapter picks the poster adapter for TYPE_POSTER and the
     * headline adapter for any other value.
     */
    public static final int TYPE_POSTER = 0;
    public static final int TYPE_HEADLINE = 1;

    /**
     * One page view per position, shared by both inner adapters; it is reallocated whenever
     * getCount changes, and that drops every view stored before.
     */
    private View[] views;
    private int viewType;
    /**
     * Adapters that recycle releases; getCurrentAdapter adds the poster adapter here when it
     * creates it.
     */
    private List<ViewAdapter> adapters = new ArrayList<>();
    private PosterViewAdapter posterAdapter;
    private HeadLineViewAdapter headLineAdapter;
    private PromotionGuideInfo guideInfo;
    private BaseActivity activity;


    /**
     * Binding must come after views[position] is set, because both adapters look up their widgets
     * through getView. For example, with getCount 5 and views still null, a new five-slot array is
     * made and page 2 is stored at index 2 before bind(2) runs.
     */
    @Override
    public View createView(ViewGroup container, int position) {
        View view = getCurrentAdapter().createView(container,position);
        if (views == null || views.length != getCount()) {
            views = new View[getCount()];
        }
        views[position] = view;
        // The page is tagged with its Integer position.
        view.setTag(position);
        getCurrentAdapter().bind(position);
        return view;
    }

    /**
     * POSITION_NONE tells the pager that no existing page keeps its place, so after a data change
     * every page is created and bound again.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE ;
    }

    public void recycle() {
        if (adapters != null) {
            for (ViewAdapter adapter : adapters) {
                adapter.release();
            }
        }
    }

    /**
     * Poster pages. The presenter made in bind calls back through the PosterFragmentPopupView
     * methods below with a page index, and they switch that page's spinner, failure overlay and
     * image.
     */
    public class PosterViewAdapter extends ViewAdapter implements PosterFragmentPopupView {

        /**
         * Paddings are converted to pixels once, when the adapter is built; by then the outer
         * constructor has already set activity.
         */
        int contentPadding = ViewUtils.dip2px(activity,10);
        int descPadding = ViewUtils.dip2px(activity,12);
        /**
         * One presenter per page position, kept so that a retry or a share on that page reuses the
         * presenter that loaded it.
         */
        HashMap<Integer,PromotionGuidePresenter> presenters = new HashMap<>();
        @Override
        public Object getItem(int position) {
            return getPosterInfo(position);
        }

        @Override
        public void showPosterPosition(int posterPosition) {
            setLoadingVisible(posterPosition,true);
        }

        /**
         * Treats its argument as a page index: hides the spinner and shows the failure overlay
         * with its retry button. showPosterBitmap also calls it when the bitmap is missing or
         * recycled.
         */
        @Override
        public void showPosterCount(int count) {
            setLoadingVisible(count,false);
            setFailVisible(count,true);
        }

        @Override
        public void showPosterInfo(PosterInfo posterInfo, int index) {

        }

        /**
         * Fits the bitmap to the image view's current width and, when there is a description,
         * shrinks it to fit the content area. Example: a 600x900 bitmap gives a ratio of 0.667,
         * and a 300 px wide view gives a height of 450. With paddings of 30 and 36 and a desc
         * height of 60, heightDiff is 30+60+72=162. For a 500 px content area, 612 is more than
         * 500, so the height becomes 338 and the width (int)(338*0.667)=225.
         */
        @Override
        public void showPosterBitmap(int index, Bitmap bitmap) {
            ImageView imageView = getImageView(index);
            if (imageView != null && bitmap != null && !bitmap.isRecycled()){
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                float ratio = width / (height * 1.0f);
                // ratio is computed before this check, but it is used only when both sides are
                // positive.
                if (width > 0 && height > 0){
                    int viewWidth = imageView.getWidth();
                    int viewHeight = (int) (viewWidth /ratio);

                    // A square bitmap gets a square view of the current width, with no fitting
                    // around the description.
                    if (ratio == 1){
                        ViewUtils.setSize(imageView, viewWidth, viewWidth);
                    }else {
                        View contentView = getView(index);
                        View descView = getDescView(index);
                        PosterInfo posterInfo = getPosterInfo(index);
                        if (contentView != null && descView != null && posterInfo != null){
                            boolean isDescHasContent = StringUtils.isNotEmpty(posterInfo.desc);
                            int heightDiff = 0;
                            int contentHeight = contentView.getHeight();
                            if (isDescHasContent){
                                heightDiff = contentPadding + descView.getHeight() + descPadding * 2;
                            }
                            int imageHeight = viewHeight + heightDiff;
                            if (imageHeight > contentHeight){
                                viewHeight = contentHeight - heightDiff;
                                viewWidth = (int) (viewHeight * ratio);
                            }
                        }
                        ViewUtils.setSize(imageView, viewWidth, viewHeight);
                    }
                }
                // The "loaded" tag is what share requires before sharing, and it stops the preview
                // from sharePoster from replacing this bitmap.
                imageView.setImageBitmap(addBorder(bitmap));
                imageView.setTag("loaded");
            }else {
                showPosterCount(index);
            }
            // The spinner is hidden on both paths.
            setLoadingVisible(index,false);
        }

        @Override
        public void hidePopup() {

        }

        /**
         * Preloads the poster URL through Glide and sets it as a preview only while the image view
         * has no tag, that is, before showPosterBitmap has run. With a description the preview is
         * center-cropped with 8 px rounded corners. Both listener methods return true, so Glide
         * does not also deliver the result to its preload target.
         */
        @Override
        public void sharePoster(PosterInfo posterInfo, final int index) {
            if (!hasView(index) || posterInfo == null){
                return;
            }
            if (activity == null || activity.isFinishing()){
                return;
            }
            RequestBuilder<Drawable> requestBuilder;
            if (posterInfo != null && StringUtils.isNotEmpty(posterInfo.desc)) {
               requestBuilder = Glide.with(activity)
                        .load(posterInfo.imageUrl)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.pic_main)
                                .transform(new Transformation[]{new CenterCrop(), new RoundedCorners(8)}));
            } else {
                requestBuilder = Glide.with(activity)
                        .load(posterInfo.imageUrl)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.pic_main));
            }
            RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                    boolean isFirstResource) {
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                    DataSource dataSource, boolean isFirstResource) {
                    ImageView imageView = getImageView(index);
                    if (hasView(index)&& imageView!= null && imageView.getTag() == null) {
                        imageView.setImageDrawable(resource);
                    }
                    return true;
                }
            };

            requestBuilder.listener(requestListener).preload();
        }

        /**
         * Builds a new PosterInfo on every call, and returns null when the item cannot be
         * converted.
         */
        public PosterInfo getPosterInfo(int position) {
            PosterInfo posterInfo;
            Promotion.Data promotion = getItemData(position);
            posterInfo = buildPosterInfo(promotion);
            return posterInfo;
        }

        /**
         * Integer.valueOf needs a numeric id; a non-numeric id or null data throws, the exception
         * is caught and printed, and null is returned. posterType becomes 3 when the item type is
         * 2, and 2 otherwise.
         */
        PosterInfo buildPosterInfo(Promotion.Data data) {
            PosterInfo posterInfo = null;
            try {
                posterInfo = new PosterInfo(data.getPosterUrl(), Integer.valueOf(data.getId()), data.getContent());
                posterInfo.posterType = data.getType() == 2 ? 3 : 2;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return posterInfo;
        }

        /**
         * The retry button calls bind again for this position. That hides the failure overlay and
         * asks the same presenter to load the poster again.
         */
        @Override
        public View createView(ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_promotion_guide_item, container, false);
            ((TextView) view.findViewById(R.id.tv_retry)).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    getCurrentAdapter().bind(position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

                return view;
        }

        /**
         * The presenter is created the first time a position is bound and reused after that.
         * getPosterInfo is called twice here, so the presenter and bindDescription get separate
         * PosterInfo objects.
         */
        @Override
        public void bind(int position) {
            setFailVisible(position, false);

            PromotionGuidePresenter presenter;
            if (presenters.containsKey(position)){
                presenter= presenters.get(position);
            }else {
                presenter = new PromotionGuidePresenter(activity,this);
                presenters.put(position,presenter);
            }
            if (presenter != null){
                presenter.loadPoster(getPosterInfo(position),position,false);
            }
            bindDescription(getPosterInfo(position),position);
        }

        /**
         * With description text, the content area gets padding and a white rounded background, the
         * description row is shown, and a tap copies the text with a toast. Without text, there is
         * no padding, the background is transparent, the row is hidden and the click listener is
         * cleared.
         */
        private void bindDescription(final PosterInfo posterInfo, int position) {
            if (posterInfo == null){
                return;
            }
            boolean isDescHasContent = StringUtils.isNotEmpty(posterInfo.desc);
            int padding = isDescHasContent? contentPadding: 0;
            // Depends on the page already being stored in views, which createView ensures before
            // it calls bind.
            View contentView = getView(position).findViewById(R.id.rl_content);
            TextView descView = (TextView) getView(position).findViewById(R.id.tv_desc);

            contentView.setPadding(padding, padding, padding, padding);
            if (isDescHasContent){
                contentView.setBackgroundResource(R.drawable.shape_white_solid_corner_8);
            }else {
                contentView.setBackgroundColor(Color.TRANSPARENT);
            }
            getView(position).findViewById(R.id.rl_desc).setVisibility(isDescHasContent? View.VISIBLE: View.GONE);
            descView.setText(isDescHasContent? posterInfo.desc: "");
            View.OnClickListener descListener = isDescHasContent ?new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    ClipBoardUtils.copy(activity, posterInfo.desc);
                    ToastUtils.toastMessage(activity, "文案已复制");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            } : null;
            descView.setOnClickListener(descListener);
        }



        /**
         * Both visibility helpers do nothing for a position that has no stored view.
         */
        void setFailVisible(int position, boolean visible){
            if (hasView(position)){
                getView(position).findViewById(R.id.rl_fail).setVisibility(visible? View.VISIBLE: View.GONE);
            }
        }

        void setLoadingVisible(int position, boolean visible){
            if (hasView(position)) {
                getView(position).findViewById(R.id.pb).setVisibility(visible? View.VISIBLE: View.GONE);
            }
        }

        /**
         * Shares only after showPosterBitmap has tagged the image "loaded" and the drawable is a
         * BitmapDrawable, so the shared bitmap is the bordered copy. Through this position's
         * presenter it starts the poster share, then copies any description to the clipboard and
         * records the share. An item type of 2 or less is recorded as poster_recommend, and a
         * higher type as app-main_zhanye_recommend.
         */
        @Override
        public void share(int position, SharedListener sharedListener) {
            ImageView imageView = getImageView(position);
            if (!hasView(position)|| imageView == null || imageView.getTag() == null){
                return;
            }
            PosterInfo posterInfo = getPosterInfo(position);
            Drawable drawable = imageView.getDrawable();
            if (posterInfo == null || !(drawable instanceof  BitmapDrawable)){
                return;
            }
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (presenters != null){
                PromotionGuidePresenter presenter = presenters.get(position);
                if (presenter != null) {
                    presenter.startSharePoster(bitmap, posterInfo, 0, null, null,
                            SharePosterFragment.buildShareParams(posterInfo.posterType, 0, posterInfo.extra), "" + posterInfo.id,
                            activity.getPageName(), 1, activity.getPageName(), null, null, PromotionGuidePresenter.getShareSource(),
                            sharedListener);
                    if (StringUtils.isNotEmpty(posterInfo.desc)){
                        ClipBoardUtils.copy(activity, posterInfo.desc);
                        ToastUtils.toastMessage(activity, "文案已复制");
                    }

                    Promotion.Data data = getItemData(position);
                    if (data != null){
                        doShareWithAnalyse(data.getId(),data.getType() <= 2 ? "poster_recommend" :
                                "app-main_zhanye_recommend");
                    }
                }
            }
        }

        /**
         * Destroys every presenter and empties the map, so a later bind creates new presenters.
         */
        @Override
        public void release() {
            super.release();
            if (presenters != null){
                Iterator<Integer> keys = presenters.keySet().iterator();
                while (keys.hasNext()){
                    Integer key = keys.next();
                    PromotionGuidePresenter presenter = presenters.get(key);
                    if (presenter != null){
                        presenter.destroy();
                    }
                }
                presenters.clear();
            }

        }

        private ImageView getImageView(int position){
            return hasView(position)? (ImageView) getView(position).findViewById(R.id.image):null;
        }

        private View getDescView(int position){
            return hasView(position)?  getView(position).findViewById(R.id.rl_desc):null;
        }

        //增加边框
        Bitmap addBorder(Bitmap bitmap){

            // The new bitmap is 2 px larger on each side and filled white, and the source is drawn
            // at (1,1), which leaves a 1 px white frame; a 600x900 bitmap becomes 602x902. The
            // source bitmap is not changed.
            Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth() + 2 , bitmap.getHeight() + 2 ,
                    bitmap.getConfig());
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap,1,1,null);
            return newBitmap;
        }
    }

    /**
     * Headline pages: text that collapses to six lines with a see-all toggle, an optional
     * background image taken from guideInfo for each position, and an optional image sized from
     * the w and h parameters of its URL.
     */
    public class HeadLineViewAdapter extends ViewAdapter {

        /**
         * Size in pixels of the dp_140 dimension, read once from the application resources.
         */
        int defaultImageSize = AppContext.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_140);

        public HeadLineViewAdapter() {
        }

        @Override
        public Object getItem(int position) {
            return getData(position);
        }

        public Promotion.Data getData(int position) {
            return getItemData(position);
        }

        @Override
        public View createView(ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_promotion_guide_headline_item, container, false);
            return view;
        }

        // Caps the aspect ratio at 3:1 and scales the longer side down to defaultImageSize
        private int[] computeSize(int width, int height){
            // Example with defaultImageSize 420: a 900x200 image has a ratio of 4.5, so it gets
            // 420x140. A 0x0 size makes both ratios NaN and both tests false, and it falls through
            // to return 0x0.
            if (width / (height * 1D) > 3){
                return new int[]{defaultImageSize, defaultImageSize / 3};
            }else if (height / (width * 1D) > 3){
                return new int[]{defaultImageSize / 3 , defaultImageSize};
            }else if (width >= height){
                if (width > defaultImageSize){
                    return new int[]{defaultImageSize, (int) (defaultImageSize * height / (width * 1D))};
                }
            }else {
                if (height > defaultImageSize){
                    return new int[]{(int) (width * defaultImageSize / (height * 1D)), defaultImageSize};
                }
            }
            return new int[]{width, height};
        }

        /**
         * Needs the page stored in views and a non-null item at this position.
         */
        @Override
        public void bind(final int position) {
            final TextView tvContent = (TextView) getView(position).findViewById(R.id.tv_content);
            final View llSeeAll = getView(position).findViewById(R.id.ll_see_all);
            final TextView tvSeeAll = (TextView) getView(position).findViewById(R.id.tv_see_all);
            final FrescoImageView ivImage = (FrescoImageView) getView(position).findViewById(R.id.iv_image);
            final FrescoImageView ivBg = (FrescoImageView) getView(position).findViewById(R.id.iv_bg);
            final ImageView ivSeeAll = (ImageView) getView(position).findViewById(R.id.iv_see_all);
            final Promotion.Data data = getData(position);
            tvContent.setEllipsize(TextUtils.TruncateAt.END);
            tvContent.setMaxLines(6);
            tvContent.setText(data.getContent());
            // The background image is loaded only when bgImages has an entry for this position;
            // otherwise ivBg is left untouched.
            if (guideInfo != null && guideInfo.bgImages != null && guideInfo.bgImages.length > position){
                ivBg.loadImage(guideInfo.bgImages[position],R.color.color_e6f7f8);
            }

            // Shows "see all" once the text is laid out and turns out to be truncated
            tvContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The layout is null until the TextView has been measured, so the check tries
                    // again every 30 ms until it exists.
                    Layout layout = tvContent.getLayout();
                    if (layout != null) {
                        // The text counts as truncated when its last line has an ellipsis, or when
                        // there are more lines than maxLines; the second line reduces to that OR.
                        boolean isEllipsis = layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
                        isEllipsis = isEllipsis?isEllipsis: (layout.getEllipsisCount(layout.getLineCount() -1) <= 0 && layout.getLineCount() > tvContent.getMaxLines());
                        if (!TextUtils.isEmpty(tvContent.getText()) && isEllipsis){
                            llSeeAll.setVisibility(View.VISIBLE);
                        }else {
                            llSeeAll.setVisibility(View.GONE);
                        }
                    } else {
                        tvContent.postDelayed(this, 30);
                    }
                }
            },50);
            // A maxLines of 6 is the collapsed state. A tap expands to unlimited lines, shows the
            // see_part text and turns the arrow 180 degrees; the next tap restores all three.
            llSeeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (tvContent.getMaxLines() == 6){
                        tvContent.setMaxLines(Integer.MAX_VALUE);
                        tvSeeAll.setText(R.string.see_part);
                        ivSeeAll.setRotation(180);

                    }else {
                        tvContent.setMaxLines(6);
                        tvSeeAll.setText(R.string.see_all);
                        ivSeeAll.setRotation(0);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            ViewGroup.LayoutParams layoutParams = ivImage.getLayoutParams();

            // The w and h query parameters give the image's natural size and are removed before
            // loading; a missing parameter falls back to defaultImageSize. For example, w=900 and
            // h=200 lead to 420x140 through computeSize.
            String url = data.getImageUrl();
            if (!TextUtils.isEmpty(url)){
                ivImage.setVisibility(View.VISIBLE);
                int width = defaultImageSize, height = defaultImageSize;
                if (StringUtils.isNotEmpty(url)){
                    String strWidth = URLUtil.getParamValue(url,"w");
                    String strHeight = URLUtil.getParamValue(url,"h");
                    url = URLUtil.removeParam(URLUtil.removeParam(url,"w"),"h");
                    width = StringUtils.isNotEmpty(strWidth)? Integer.valueOf(strWidth): defaultImageSize;
                    height = StringUtils.isNotEmpty(strHeight)? Integer.valueOf(strHeight): defaultImageSize;
                }
                int[] ints = computeSize(width, height);
                layoutParams.width = ints[0];
                layoutParams.height = ints[1];
                ivImage.setLayoutParams(layoutParams);
                // ResizeOptions asks Fresco to decode the image at about the layout size instead
                // of at full resolution.
                ResizeOptions resizeOptions = new ResizeOptions(layoutParams.width, layoutParams.height);
                ivImage.setResizeOptions(resizeOptions);
                ivImage.setLayoutParams(layoutParams);
                ivImage.loadImage(url);
            }else {
                ivImage.setVisibility(View.GONE);
            }
        }

        /**
         * Copies the item text and shows a toast, then opens an image share dialog after 1200 ms
         * so the toast can be read; with no text the dialog opens at once. The toast sits in a
         * one-element array so the Runnable can read and cancel it.
         */
        @Override
        public void share(final int position, final SharedListener sharedListener) {
            if (activity != null && !activity.isFinishing()){
                String content = getData(position).getContent();
                final Toast[] toasts = {null};

                if (!TextUtils.isEmpty(content)){
                    ClipBoardUtils.copy(activity, content);
                    toasts[0] = Toast.makeText(activity, activity.getString(R.string.text_copy_succ_and_share), Toast.LENGTH_SHORT);
                    toasts[0].show();
                }
                Runnable postDelayed = new Runnable() {
                    @Override
                    public void run() {
                        // The activity is checked again because it may have finished during the
                        // delay.
                        if (activity == null || activity.isFinishing()){
                            return;
                        }
                        if (toasts[0] != null){
                            toasts[0].cancel();
                        }
                        ShareDialog.Builder builder = new ShareDialog.Builder();
                        // getImageUrl is read again here, so the shared URL still carries the w
                        // and h parameters that bind removed.
                        builder.setShareType(ShareProxy.ShareType.IMAGE)
                                .setImageUrl(getData(position).getImageUrl())
                                .setPlatforms(SharePlatForm.getShareAllPlatforms());
                        ShareDialog dialog = builder.build(activity);
                        if (sharedListener != null){
                            dialog.setSharedListener(sharedListener);
                        }
                        dialog.show();
                        Promotion.Data data = getItemData(position);
                        // The share is recorded after the dialog is shown, with the same type rule
                        // as poster pages: item type 2 or less is poster_recommend.
                        doShareWithAnalyse(data.getId(),data.getType() <= 2 ? "poster_recommend" : "app-main_zhanye_recommend");
                    }
                };

                if (toasts[0] == null){
                    postDelayed.run();
                }else {
                    new Handler(activity.getMainLooper()).postDelayed(postDelayed,1200);
                }

            }
        }
    }

    /**
     * Package-private; the activity is used for inflation contexts, the presenters, Glide, the
     * clipboard and the dialogs.
     */
    PromotionGuideAdapter(BaseActivity activity,PromotionGuideInfo info) {
        this.activity = activity;
        this.guideInfo = info;
    }

    /**
     * Base contract for the two page kinds. Both kinds read page views from the outer views array,
     * so a page is found only at the index where createView stored it.
     */
    public abstract class ViewAdapter<T> {
        public abstract View createView(ViewGroup container, int position);

        boolean hasView(int position){
            // A position is present only when it is inside the current array and its slot has been
            // filled.
            return views != null && views.length > position && views[position] != null;
        }
        View getView(int position){
            return hasView(position) ? views[position]: null;
        }
        public void release() {}
        public abstract T getItem(int position);
        public abstract void share(int position,SharedListener listener);

        public abstract void bind(int position);
    }

    /**
     * Creates each inner adapter when it is first needed and returns the one matching the current
     * viewType. Because viewType is read on every call, pages created after setViewType use the
     * new kind.
     */
    ViewAdapter getCurrentAdapter() {
        ViewAdapter adapter ;
        if (viewType == TYPE_POSTER) {
            if (posterAdapter == null) {
                posterAdapter = new PosterViewAdapter();
                adapters.add(posterAdapter);
            }
            adapter = posterAdapter;
        } else {
            if (headLineAdapter == null) {
                headLineAdapter = new HeadLineViewAdapter();
            }
            adapter = headLineAdapter;
        }
        return adapter;
    }

    public void setViewType(int type) {
        this.viewType = type;
    }


    /**
     * The body is empty; the event name app-share_click and the parameter names id and type are
     * carried only by the EventTrace annotations. Callers pass the item id and either
     * poster_recommend or app-main_zhanye_recommend.
     */
    @EventTrace("app-share_click")
    private void doShareWithAnalyse(@EventTraceParam("id") String campaignId,
                                    @EventTraceParam("type") String shareType) { }
}
