/*
 * Shows promotion items as pager pages in one of two modes: poster pages, whose image arrives
 * through a presenter and is sized to fit the page, or headline pages, which hold collapsible text
 * plus a thumbnail. setAdapterType picks the mode, and getCurrentAdapter lazily builds and caches
 * the matching inner helper. createView stores each inflated page in the shared views array before
 * binding it. Every helper method finds its widgets through that array, so a page must go through
 * createView before the helper can touch it. Sharing goes to the helper's shareItem, which copies
 * the text, shares, and then reports through doShareWithAnalyse.
 */
package com.alveza.sixapp.promotion.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.alveza.base.util.ClipBoardUtils;
import com.alveza.base.util.SharePlatForm;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.poster.fragment.SharePosterFragment;
import com.alveza.sixapp.poster.interfaces.PosterLoadView;
import com.alveza.sixapp.poster.presenter.SharePosterPresenter;
import com.alveza.sixapp.promotion.bean.Promotion;
import com.alveza.sixapp.promotion.bean.PromotionGuideInfo;
import com.alveza.sixapp.promotion.presenter.PromotionGuidePresenter;
import com.alveza.sixapp.ui.adapter.pagerAdapter.CyclePagerAdapter;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.sixapp.ui.extend.BaseActivity;
import com.alveza.sixapp.ui.interfaces.SharedListener;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Pager adapter over Promotion.Data that hands page creation, binding and sharing to the helper
 * for the current mode; both helpers read the outer views array and the outer items.
 */
public class PromotionGuideAdapter extends CyclePagerAdapter<Promotion.Data> {
    /**
     * Mode values for setAdapterType. getCurrentAdapter tests only for TYPE_POSTER, so any other
     * value selects headline mode.
     */
    public static final int TYPE_POSTER = 0;
    public static final int TYPE_HEADLINE = 1;
    /**
     * Used by the helpers for inflating context, Glide requests, toasts, presenters, the page name
     * in share reports, and isFinishing checks before late work.
     */
    private BaseActivity activity;

    private int adapterType;
    /**
     * Supplies bgImg, indexed by page position, for headline backgrounds; a missing array or a
     * short array just leaves the background unloaded.
     */
    private PromotionGuideInfo info;

    /**
     * Helpers that releaseViewAdapters must reach; only the poster helper is ever added here.
     */
    private List<ViewAdapter> viewAdapters = new ArrayList<>();

    /**
     * Page views indexed by position, filled by createView; isViewCreated and getItemView read
     * this array, so a page that has not been created yields null lookups.
     */
    private View views[];

    public PromotionGuideAdapter(BaseActivity activity, PromotionGuideInfo info) {
        this.activity = activity;
        this.info = info;
    }

    /**
     * Calls release on each registered helper; for the poster helper this destroys every
     * per-position presenter and empties its map.
     */
    public void releaseViewAdapters() {
        List<ViewAdapter> adapters = viewAdapters;
        if (adapters != null) {
            for (ViewAdapter adapter : adapters) {
                adapter.release();
            }
        }
    }

    /**
     * Creates the helper for the current adapterType on first use and returns the cached one after
     * that, so both helpers can exist at once if the mode changes between calls.
     */
    public ViewAdapter getCurrentAdapter() {
        if (adapterType == TYPE_POSTER) {
            if (posterAdapter == null) {
                posterAdapter = new PosterViewAdapter();
                viewAdapters.add(posterAdapter);
            }
            return posterAdapter;
        } else {
            if (headLineAdapter == null) {
                headLineAdapter = new HeadLineViewAdapter();
            }
            return headLineAdapter;
        }
    }

    private PosterViewAdapter posterAdapter;
    private HeadLineViewAdapter headLineAdapter;

    /**
     * The view must be stored in views before bind runs, because bind finds the page only through
     * getItemView. When getCount differs from the array length, the array is replaced and earlier
     * entries are dropped; for example, a count change from 3 to 5 gives a fresh array of 5
     * holding only this page until the others are created again.
     */
    @Override
    public View createView(ViewGroup container, int position) {
        View view = getCurrentAdapter().createView(container, position);

        if (views == null || views.length != getCount()) {
            views = new View[getCount()];
        }

        views[position] = view;
        view.setTag(position);
        getCurrentAdapter().bind(position);

        return view;
    }

    /**
     * Per-mode helper; T is the type its getData returns for a position.
     */
    public abstract class ViewAdapter<T> {
        public abstract View createView(ViewGroup container, int position);

        /**
         * 绑定数据
         */
        public abstract void bind(int position);
        /**
         * 分享viewPager上的item
         */
        public abstract void shareItem(int position, SharedListener sharedListener);
        /**
         * 获取viewPager上的数据
         */
        public abstract T getData(int position);

        /**
         * Default does nothing; override it when the helper holds resources tied to pages.
         */
        public void release() {
        }

        View getItemView(int position) {
            if (isViewCreated(position)) return views[position];
            else return null;
        }

        /**
         * Bounds and null check used as the guard before any widget lookup, so callbacks for pages
         * whose views are gone become no-ops.
         */
        boolean isViewCreated(int position) {
            return views != null && views.length > position && views[position] != null;
        }
    }

    /**
     * Implements PosterLoadView so its presenters can call back with a position:
     * showPosterProgress while loading, showPoster for an early preview, showBitmap with the final
     * bitmap, and showLoadState on failure.
     */
    public class PosterViewAdapter extends ViewAdapter<PosterInfo> implements PosterLoadView {
        /**
         * 10dp around the content block and 12dp used twice in the height budget of showBitmap,
         * both only when the poster has a description.
         */
        int smallPadding = ViewUtils.dip2px(activity, 10);
        int largePadding = ViewUtils.dip2px(activity, 12);

        /**
         * One presenter per page position, created on first bind and reused when the retry button
         * rebinds the same position.
         */
        HashMap<Integer, PromotionGuidePresenter> presenters = new HashMap<>();

        @Override
        public View createView(ViewGroup container, final int position) {
            View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.view_promotion_guide_item,
                    container, false);
            // The retry button rebinds through getCurrentAdapter, so it uses whichever helper is
            // current when it is tapped.
            itemView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCurrentAdapter().bind(position);
                }
            });
            return itemView;
        }

        /**
         * Destroys each stored presenter and then clears the map, so a later bind builds a new
         * presenter for each position.
         */
        @Override
        public void release() {
            super.release();
            if (presenters != null) {
                Set<Integer> keys = presenters.keySet();
                for (Integer key : keys) {
                    SharePosterPresenter presenter = presenters.get(key);
                    if (presenter != null) {
                        presenter.onDestroy();
                    }
                }
                presenters.clear();
            }
        }

        /**
         * Both visibility setters do nothing when the page view is not in views.
         */
        void setProgressVisible(int position, boolean visible) {
            if (isViewCreated(position)) {
                getItemView(position).findViewById(R.id.pb).setVisibility(
                        visible ? View.VISIBLE : View.GONE);
            }
        }

        void setFailLayoutVisible(int position, boolean visible) {
            if (isViewCreated(position)) {
                getItemView(position).findViewById(R.id.rl_fail).setVisibility(
                        visible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Hides any earlier failure layout first so a retry starts clean, then reuses or creates
         * this position's presenter and asks it to load the poster. Text content is bound right
         * away, without waiting for the image.
         */
        @Override
        public void bind(int position) {
            setFailLayoutVisible(position, false);

            PromotionGuidePresenter presenter = null;
            if (presenters.containsKey(position)) {
                presenter = presenters.get(position);
            } else {
                presenter = new PromotionGuidePresenter(activity, this);
                presenters.put(position, presenter);
            }
            if (presenter != null) {
                presenter.showPoster(getData(position), position, false);
            }

            bindContent(getData(position), position);
        }

        /**
         * Failure state: hides the progress bar and shows the failure layout with its retry
         * button.
         */
        @Override
        public void showLoadState(int position) {
            setProgressVisible(position, false);
            setFailLayoutVisible(position, true);
        }

        @Override
        public void showPosterProgress(int position) {
            setProgressVisible(position, true);
        }

        /**
         * With no image view or a null or recycled bitmap, the page shows the failure state
         * instead. Otherwise the image width is kept and the height follows the bitmap's aspect
         * ratio, capped by the page height minus the description block. Example: a 600x900 bitmap
         * has radio 0.667, so a 300px-wide view gets h=450. On a 500px page with a 60px
         * description, smallPadding 20 and largePadding 24, v=60+20+48=128. Since 450+128 exceeds
         * 500, h becomes 372 and w about 248.
         */
        @Override
        public void showBitmap(int position, Bitmap bitmap) {
            ImageView imageView = getImageView(position);
            if (imageView == null || bitmap == null ||
                    bitmap.isRecycled()) {
                showLoadState(position);
            } else {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                float radio = w / (h * 1.0f);
                // A zero width or height skips resizing, and the bitmap is still set at the view's
                // current size.
                if (w > 0 && h > 0) {
                    w = imageView.getWidth();
                    h = (int) (w / radio);
                    if (radio == 1.0f) {
                        ViewUtils.setSize(imageView, w, w);
                    } else {
                        View itemView = getItemView(position);
                        View descView = getDescView(position);
                        PosterInfo info = getData(position);
                        if (itemView != null && descView != null && info != null) {
                            boolean hasDesc = StringUtils.isNotEmpty(info.desc);
                            int itemHeight = itemView.getHeight();

                            // Vertical space the description block takes, including padding; it is
                            // zero without a description, so the image alone is capped at the page
                            // height.
                            int v = hasDesc ? (descView.getHeight() + smallPadding + largePadding * 2) : 0;

                            if (h + v > itemHeight) {
                                h = itemHeight - v;
                                w = (int) (h * radio);
                            }
                        }
                        ViewUtils.setSize(imageView, w, h);
                    }
                }
                // The "loaded" tag marks a final bitmap: showPoster's preview then stops
                // overwriting it, and shareItem requires it before sharing.
                imageView.setImageBitmap(withBorder(bitmap));
                imageView.setTag("loaded");
            }
            setProgressVisible(position, false);
        }


        /**
         * Converts the outer item at position on each call; returns null when toPosterInfo fails.
         */
        @Override
        public PosterInfo getData(int position) {
            return toPosterInfo(PromotionGuideAdapter.this.getItem(position));
        }


        private ImageView getImageView(int position) {
            return isViewCreated(position) ? (ImageView) getItemView(position).findViewById(R.id.image) : null;
        }

        private View getDescView(int position) {
            return isViewCreated(position) ? getItemView(position).findViewById(R.id.rl_desc) : null;
        }


        /**
         * Expects the page view to exist, since it is only called from bind after createView
         * stored it. With a description it adds padding, a rounded white background, a visible
         * description and tap-to-copy. Without one it removes the padding, background and click
         * listener and hides the block.
         */
        private void bindContent(final PosterInfo info, final int position) {
            if (info == null) {
                return;
            }
            boolean hasDesc = StringUtils.isNotEmpty(info.desc);
            int padding = hasDesc ? smallPadding : 0;

            View itemView = getItemView(position);
            View rlContent = itemView.findViewById(R.id.rl_content);
            TextView tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);

            rlContent.setPadding(padding, padding, padding, padding);
            if (hasDesc) {
                rlContent.setBackgroundResource(R.drawable.shape_white_solid_corner_8);
            } else {
                rlContent.setBackgroundColor(Color.TRANSPARENT);
            }

            itemView.findViewById(R.id.rl_desc).setVisibility(hasDesc ? View.VISIBLE : View.GONE);
            tvDesc.setText(hasDesc ? info.desc : "");

            tvDesc.setOnClickListener(hasDesc ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipBoardUtils.copy(info.desc);
                    ToastUtils.toastMessage(activity, "文案已复制");
                }
            } : null);
        }

        /**
         * Preloads the image with Glide as a quick preview while the presenter works; with a
         * description it is center-cropped with 8px rounded corners. Both listener methods return
         * true, so Glide treats the result as handled and the preload target receives nothing
         * further.
         */
        @Override
        public void showPoster(PosterInfo posterInfo, int position) {
            if (isViewCreated(position) && activity != null && !activity.isFinishing()) {
                RequestBuilder<Drawable> drawableRequest = null;
                // 如果有文案,绘制圆角
                if (posterInfo != null && StringUtils.isNotEmpty(posterInfo.desc)) {
                    drawableRequest = Glide.with(activity)
                            .load(posterInfo.imageUrl).apply(
                                    new RequestOptions().placeholder(R.drawable.pic_main)
                                            .transform(new CenterCrop(), new RoundedCorners(8)));
                } else {
                    drawableRequest = Glide.with(activity)
                            .load(posterInfo.imageUrl).apply(new RequestOptions().placeholder(R.drawable.pic_main));
                }
                drawableRequest.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        ImageView imageView = getImageView(position);

                        // A non-null tag means showBitmap already set the final bitmap, so the
                        // preview must not replace it.
                        if (isViewCreated(position) && imageView != null && imageView.getTag() == null) {
                            imageView.setImageDrawable(resource);
                        }
                        return true;
                    }
                }).preload();
            }

        }

        /**
         * Builds a PosterInfo from the target URL, the material id parsed as an integer, and the
         * content. Its type becomes 3 when the item type is 2, and 2 otherwise. Any exception,
         * such as a non-numeric material id or a null item, is printed and null is returned.
         */
        PosterInfo toPosterInfo(Promotion.Data data) {
            PosterInfo posterInfo = null;
            try {
                posterInfo = new PosterInfo(data.getTargetUrl(),
                        Integer.valueOf(data.getMaterialId()),
                        data.getContent());
                posterInfo.type = (data.getType() == 2) ? 3 : 2;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return posterInfo;
        }

        /**
         * Shares only after showBitmap has tagged the image and the view holds a BitmapDrawable;
         * the shared bitmap is the bordered copy. Steps run in order: share, copy the description,
         * then report. A missing item stops before the report.
         */
        @Override
        public void shareItem(int position, SharedListener sharedListener) {
            final ImageView imageView = getImageView(position);
            if (isViewCreated(position) && imageView != null && imageView.getTag() != null) {
                PosterInfo posterInfo = getData(position);
                Drawable drawable = imageView.getDrawable();
                if (posterInfo != null && drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (presenters != null) {
                        SharePosterPresenter presenter = presenters.get(position);
                        if (presenter != null) {
                            presenter.shareBitmap(bitmap,
                                    posterInfo,
                                    0,
                                    null, null, false,
                                    SharePosterFragment.getPosterTypeName(posterInfo.type, 0, posterInfo.subType),
                                    posterInfo.id + "",
                                    activity.getPageName(),
                                    1,
                                    activity.getPageName(),
                                    null,
                                    null,
                                    null,
                                    0,
                                    sharedListener);

                            if (StringUtils.isNotEmpty(posterInfo.desc)) {
                                ClipBoardUtils.copy(posterInfo.desc);
                                ToastUtils.toastMessage(activity, "文案已复制");
                            }
                            Promotion.Data promotion = getItem(position);
                            if (promotion == null) {
                                return;
                            }

                            // Items of type 2 or lower are reported as poster_recommend, for
                            // example type 1; higher types such as 3 get the other tag.
                            doShareWithAnalyse(promotion.getMaterialId(),
                                    promotion.getType() <= 2 ? "poster_recommend" : "app-main_zhanye_recommend");
                        }
                    }
                }

            }
        }


        /**
         * Returns a new bitmap 2px larger in each dimension, filled white, with the original drawn
         * at (1,1). This gives a 1px white frame; for example, 600x900 becomes 602x902.
         */
        Bitmap withBorder(Bitmap bitmap) {
            int w = bitmap.getWidth() + 2;
            int h = bitmap.getHeight() + 2;
            Bitmap newBmp = Bitmap.createBitmap(w, h, bitmap.getConfig());
            Canvas canvas = new Canvas(newBmp);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, 1, 1, null);
            return newBmp;
        }
    }

    /**
     * Text pages with an optional thumbnail. Text starts collapsed to six lines, and a "see all"
     * toggle appears only when the text is cut off.
     */
    public class HeadLineViewAdapter extends ViewAdapter<Promotion.Data> {

        /**
         * Largest thumbnail side in pixels, read from the application's resources, so it does not
         * depend on the activity.
         */
        int maxSize = XRKApplicationLike.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_140);

        /**
         * Very elongated images get a fixed maxSize by maxSize/3 box, for example 1000x200 with a
         * ratio of 5. Otherwise the longer side is scaled down to maxSize, keeping the ratio: with
         * maxSize 280, 400x300 becomes 280x210, while 100x80 is returned unchanged. A zero height
         * counts as wide, and 0x0 stays 0x0.
         */
        private int[] calcSize(int w, int h) {
            if ((w * 1.0 / h > 3)) {
                return new int[]{maxSize, maxSize / 3};
            }
            if ((h * 1.0 / w > 3)) {
                return new int[]{maxSize / 3, maxSize};
            }
            if (w >= h && w > maxSize) {
                h = (int) (h * maxSize / (w * 1.0));
                w = maxSize;
            } else if (h >= w && h > maxSize) {
                w = (int) (w * maxSize / (h * 1.0));
                h = maxSize;
            }
            return new int[]{w, h};
        }

        @Override
        public View createView(ViewGroup container, int position) {
            return LayoutInflater
                    .from(container.getContext())
                    .inflate(R.layout.view_promotion_guide_headline_item,
                            container, false);
        }

        /**
         * Looks up widgets with no isViewCreated guard, so the page must already be in views, as
         * createView ensures. Each bind resets the text to the collapsed six-line state.
         */
        @Override
        public void bind(final int position) {
            final TextView tvContent = (TextView) getItemView(position).findViewById(R.id.tv_content);
            final View llSeeAll = getItemView(position).findViewById(R.id.ll_see_all);
            final TextView tvSeeAll = (TextView) getItemView(position).findViewById(R.id.tv_see_all);
            final FrescoImageView ivImage = (FrescoImageView) getItemView(position).findViewById(R.id.iv_image);
            FrescoImageView ivBg = (FrescoImageView) getItemView(position).findViewById(R.id.iv_bg);
            final ImageView ivSeeAll = (ImageView) getItemView(position).findViewById(R.id.iv_see_all);
            Promotion.Data data = getData(position);

            tvContent.setEllipsize(TextUtils.TruncateAt.END);
            tvContent.setMaxLines(6);
            tvContent.setText(data.getContent());
            if (info != null && info.bgImg != null && info.bgImg.length > position) {
                ivBg.loadUrl(info.bgImg[position], R.color.color_e6f7f8);
            }

            // The TextView has no Layout until it has been laid out, so the check first runs after
            // 50ms and then retries every 30ms until a Layout exists. "See all" is shown for
            // non-empty text when the last line is ellipsized, or when the text has more lines
            // than the current maximum without an ellipsis.
            tvContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Layout layout = tvContent.getLayout();
                    if (layout != null) {
                        boolean readMore = layout.getEllipsisCount(layout.getLineCount() - 1) <= 0
                                && layout.getLineCount() > tvContent.getMaxLines();

                        if (!TextUtils.isEmpty(tvContent.getText()) &&
                                (layout.getEllipsisCount(layout.getLineCount() - 1) > 0 || readMore)) {
                            llSeeAll.setVisibility(View.VISIBLE);
                        } else {
                            llSeeAll.setVisibility(View.GONE);
                        }
                    } else {
                        tvContent.postDelayed(this, 30);
                    }
                }
            }, 50);

            // Expanded or collapsed state is read from tvContent's max lines, not a field: 6 means
            // collapsed. A tap expands to unlimited lines and turns the arrow 180 degrees, and the
            // next tap collapses it again.
            llSeeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tvContent.getMaxLines() == 6) {
                        tvContent.setMaxLines(Integer.MAX_VALUE);
                        tvSeeAll.setText(R.string.see_part);
                        ivSeeAll.setRotation(180);
                    } else {
                        tvContent.setMaxLines(6);
                        tvSeeAll.setText(R.string.see_all);
                        ivSeeAll.setRotation(0);
                    }
                }
            });

            ViewGroup.LayoutParams params = ivImage.getLayoutParams();

            // A thumbnail URL may carry w and h query values giving its size. They are stripped
            // before loading and fed to calcSize, and each missing value defaults to maxSize. For
            // example, w=800&h=400 yields maxSize by maxSize/2.
            String image = data.getThumbnail();
            if (!TextUtils.isEmpty(image)) {
                ivImage.setVisibility(View.VISIBLE);
                int w = maxSize, h = maxSize;
                if (StringUtils.isNotEmpty(image)) {
                    String width = URLUtil.getParamValue(image, "w");
                    String height = URLUtil.getParamValue(image, "h");
                    image = URLUtil.removeParam(URLUtil.removeParam(image, "w"), "h");
                    if (StringUtils.isNotEmpty(width)) w = Integer.valueOf(width);
                    if (StringUtils.isNotEmpty(height)) h = Integer.valueOf(height);
                }
                int[] size = calcSize(w, h);

                params.width = size[0];
                params.height = size[1];

                ivImage.setLayoutParams(params);
                // Resize options make the image decode at the display box size rather than its
                // full size.
                ivImage.setResizeOptions(new ResizeOptions(params.width, params.height));
                ivImage.setLayoutParams(params);
                ivImage.loadUrl(image);

            } else {
                ivImage.setVisibility(View.GONE);
            }
        }

        @Override
        public Promotion.Data getData(int position) {
            return PromotionGuideAdapter.this.getItem(position);
        }

        /**
         * Copies the content, shows a toast, and waits 1200ms so the toast can be read before the
         * share dialog opens the thumbnail as an image. With empty content there is no toast, and
         * the dialog opens at once.
         */
        @Override
        public void shareItem(final int position, final SharedListener sharedListener) {
            if (activity == null || activity.isFinishing()) return;
            String text = getData(position).getContent();
            Toast toast = null;
            if (!TextUtils.isEmpty(text)) {
                ClipBoardUtils.copy(text);
                toast = Toast.makeText(activity, activity.getString(R.string.text_copy_succ_and_share), Toast.LENGTH_SHORT);
                toast.show();
            }

            final Toast shownToast = toast;
            Runnable shareRunnable = new Runnable() {
                @Override
                public void run() {
                    // The activity is checked again because it may finish during the delay.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    if (shownToast != null) {
                        shownToast.cancel();
                    }

                    ShareDialog.Builder dialogBuilder = new ShareDialog.Builder();
                    dialogBuilder.setShareType(ShareProxy.ShareType.IMAGE)
                            .setContent(getData(position).getThumbnail())
                            .setPlatforms(SharePlatForm.getShareAllPlatforms());
                    ShareDialog dialog = dialogBuilder.build(activity);
                    if (sharedListener != null) {
                        dialog.setSharedListener(sharedListener);
                    }
                    dialog.showIfPermitted();
                    Promotion.Data promotion = getItem(position);
                    doShareWithAnalyse(promotion.getMaterialId(), promotion.getType() <= 2 ? "poster_recommend" : "app-main_zhanye_recommend");
                }
            };

            if(toast == null) shareRunnable.run();
            else new Handler(activity.getMainLooper()).postDelayed(shareRunnable, 1200);

        }
    }

    // 埋点由 @EventTrace 切面处理
    @EventTrace("app-share_click")
    private void doShareWithAnalyse(@EventTraceParam("id") String id, @EventTraceParam("type") String type) {
    }

    /**
     * Returning POSITION_NONE for every page tells the pager that no existing page keeps its
     * place, so on a data change all pages are dropped and created again.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Changes only which helper getCurrentAdapter returns next; pages already built keep their old
     * layout until they are recreated.
     */
    public void setAdapterType(int type) {
        this.adapterType = type;
    }
}
