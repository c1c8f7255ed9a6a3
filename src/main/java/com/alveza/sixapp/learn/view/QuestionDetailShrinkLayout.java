/*
 * Shows an answer's text with a list of images below it, and clips the whole block to a few text
 * lines until the user expands it. After inflation, a RecyclerView of images is appended below the
 * first child when that child is a TextView. Each measure pass posts a check that derives the
 * collapsed height from the text layout; once the content is taller than that by at least one
 * line, the check pins the height and shows the control view. Clicks on the collapsed block or on
 * the control view call toggle, which switches the height between the collapsed value and wrap
 * content and reports to the listener. While the block is collapsed, touches are intercepted so
 * the images cannot be opened.
 */
package com.alveza.sixapp.learn.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.InputStreamBitmapDecoderFactory;
import com.alveza.base.util.AndroidUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.common.DividerItemDecoration;
import com.alveza.sixapp.entity.PictureShow;
import com.alveza.sixapp.managers.OpenActivityManager;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class QuestionDetailShrinkLayout extends LinearLayout {

    public QuestionDetailShrinkLayout(Context context) {
        this(context, null, 0);
    }

    public QuestionDetailShrinkLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so init runs once per instance and the click listener is in
     * place before inflation finishes.
     */
    public QuestionDetailShrinkLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 展开或收起监听器
     */
    public interface OnShrinkListener {
        /**
         * 展开/收起的状态发生改变时调用
         *
         * @param expand true 展开状态，false 收起状态
         * @param from   触发展开/收起状态发生变化的来源，0: 文字区域，1：控制按钮
         */
        void onShrinkChanged(boolean expand, int from);

        /**
         * 是否需要折叠，若无需折叠，控制按钮不显示
         *
         * @param visibility {@link View#VISIBLE} or {@link View#GONE}
         */
        void onControlVisibilityChanged(int visibility);
    }

    /**
     * 展开或收起的状态监听器
     */
    private OnShrinkListener shrinkListener;
    /**
     * 展开/收起的控制按钮
     */
    private View controlView;
    /**
     * 折叠时的最大高度
     */
    private int collapsedHeight;
    /**
     * 折叠时的最大行数
     */
    private int maxLines = 5;
    /**
     * 文字的行高
     */
    private float lineHeight;
    /**
     * 是否可以折叠
     */
    private boolean shrinkable;
    /**
     * 当前是否展开
     */
    private boolean expanded;
    /**
     * 折叠逻辑是否已经执行过
     */
    private boolean shrinkApplied;

    /**
     * 设置控制按钮
     *
     * @param controllView 按钮 view
     */
    public void setControllView(final View controllView) {
        this.controlView = controllView;
        if (controllView != null) {
            // The button starts hidden; only the posted check in onMeasure shows it, once the
            // content proves taller than the collapsed height.
            controllView.setVisibility(View.GONE);
            // Unlike the layout's own click, which only expands, the button toggles both ways and
            // passes source 1 to the listener.
            controllView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    //控制按钮认为是展开收起的主要触发点，将其标记为 1，文字标记为 0
                    toggle(1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * 设置折叠状态监听
     */
    public void setOnShrinkListener(OnShrinkListener listener) {
        this.shrinkListener = listener;
    }

    /**
     * 初始化
     */
    public void init() {
        setOrientation(LinearLayout.VERTICAL);
        // A tap on the block only expands: it does nothing when already expanded or when the
        // content fits. toggle gets no argument here, so the listener receives source 0.
        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (shrinkable && !expanded) {
                    toggle();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 展开/收起
     *
     * @param from 此次触发来源的标记，用于区分从哪里触发，展开收起时会传递给 {@link OnShrinkListener}
     */
    public void toggle(int... from) {
        // Expects the view to already have layout params, since they are read and changed below
        // without a null check.
        expanded = !expanded;

        // 更新容器的高度，所有的展开收起操作都需要该步骤
        ViewGroup.LayoutParams params = getLayoutParams();
        // collapsedHeight stays 0 until the posted check in onMeasure has stored it, so collapsing
        // before then sets a height of 0.
        params.height = expanded ? ViewGroup.LayoutParams.WRAP_CONTENT : collapsedHeight;
        setLayoutParams(params);

        // 展开时刷新第二张图片
        if (expanded) {
            // Only the item at index 1 is rebound, and only when the list holds at least two
            // images; the rebind reruns bindImage, which reloads and resizes that image.
            if (imageAdapter != null && imageAdapter.getItemCount() > 1) {
                imageAdapter.notifyItemChanged(1);
            }
        }

        // The label is refreshed before the listener fires, so a listener reading the button sees
        // the new text.
        updateControlText();

        if (shrinkListener != null) {
            // Only the first element of from is used; an empty or null array reports source 0.
            shrinkListener.onShrinkChanged(expanded, from != null && from.length > 0 ? from[0] : 0);
        }
    }

    /**
     * 设置详情图片
     *
     * @param thumbNails 缩略图列表
     * @param fullImages 大图列表
     */
    public void setImages(List<String> thumbNails, List<String> fullImages) {
        // imageAdapter exists only if the first child was a TextView at inflation, so this must be
        // called after onFinishInflate has created it.
        imageAdapter.setImages(thumbNails, fullImages);
    }

    /**
     * 更新控制按钮上的文案
     */
    private void updateControlText() {
        // A control view that is not a TextView keeps its own content; only its click and
        // visibility are managed here.
        if (controlView instanceof TextView) {
            String str = expanded ? "收起全部" : "展开全部";
            ((TextView) controlView).setText(str);
        }
    }


    /**
     * 图片列表适配器
     */
    public static class WrapImageAdapter extends MyBaseRecyclerAdapter<String, WrapImageAdapter.ViewHolder> {
        /**
         * Full-size URLs for the preview; when null, the thumbnail list is used for the preview
         * instead.
         */
        private List<String> fullImages;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LargeImageView imageView = new LargeImageView(parent.getContext());
            // Scaling is turned off in the list; a tap or double tap opens the full preview
            // instead.
            imageView.setScaleEnable(false);
            return new ViewHolder(parent.getContext(), imageView);
        }

        public void setImages(List<String> res, List<String> bigres) {
            this.fullImages = bigres;
            // Thumbnails become the adapter items; the preview receives both lists together with
            // the bound position.
            super.replaceItems(res);
        }

        public class ViewHolder extends MyViewHolder {
            private Context context;
            private LargeImageView imageView;
            /**
             * Glide target of the running preload, kept so a rebind can cancel it before loading
             * another URL into the same recycled view.
             */
            private Target<Bitmap> loadTarget;

            public ViewHolder(Context context, LargeImageView itemView) {
                super(itemView);

                this.context = context;
                this.imageView = itemView;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        showPreview(v);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // A double tap opens the same preview as a single tap.
                itemView.setOnDoubleClickListener(new LargeImageView.OnDoubleClickListener() {
                    @Override
                    public boolean onDoubleClick(LargeImageView view, MotionEvent e) {
                        showPreview(view);
                        return true;
                    }
                });
            }

            private void showPreview(View v) {
                // Builds preview entries from thumbnails and full images, using the thumbnails for
                // both when no full list was set, and opens at the position this holder is bound
                // to.
                List<PictureShow> urls = PictureShow.createPhotoNetShows(v.getContext(), getItems(), fullImages == null ? getItems() : fullImages, v);
                OpenActivityManager.getOpenActivityManager().openPhotoBrowser(
                        v.getContext(), null, urls, getBindPosition(), true);
            }

            public void bindImage(int position) {
                String toupingUrl = getItem(position);
                // A recycled holder may still have a load running for its previous item; clearing
                // it keeps a late result from landing on the new item.
                if (loadTarget != null) {
                    Glide.with(context).clear(loadTarget);
                    loadTarget = null;
                }
                // The placeholder shows until the bitmap arrives, and stays if the URL is empty or
                // the load fails.
                imageView.setImage(ContextCompat.getDrawable(context, R.drawable.pic_main_32_21));
                if (!TextUtils.isEmpty(toupingUrl)) {
                    // preload() loads into a target that has no view; the listener below is what
                    // puts the bitmap into the LargeImageView.
                    loadTarget = Glide.with(context).asBitmap().load(toupingUrl)
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    // Returning false lets Glide run its normal failure handling;
                                    // the placeholder set above stays.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    try {
                                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                        // The bitmap is re-encoded as lossless PNG in memory so
                                        // LargeImageView can decode it from a stream.
                                        resource.compress(Bitmap.CompressFormat.PNG, 100, bos);
                                        ByteArrayInputStream inputStream = new ByteArrayInputStream(bos.toByteArray());
                                        imageView.setImage(new InputStreamBitmapDecoderFactory(inputStream));
                                        bos.flush();
                                        bos.close();
                                    } catch (IOException e) {
                                    }
                                    int resourceWidth = resource.getWidth();
                                    int resourceHeight = resource.getHeight();
                                    // The target width defaults to the window width less the dp_24
                                    // dimension, but the parent's measured width is used instead
                                    // when the view sits in a ViewGroup.
                                    int measuredWidth = AndroidUtils.getWindowWidth(itemView.getContext()) -
                                            itemView.getResources().getDimensionPixelOffset(R.dimen.dp_24);
                                    if (itemView.getParent() instanceof ViewGroup) {
                                        measuredWidth = ((ViewGroup) itemView.getParent()).getMeasuredWidth();
                                    }

                                    // The height keeps the bitmap's aspect ratio at the chosen
                                    // width: a 1000x500 bitmap shown 900 wide gets a height of 500
                                    // * 0.9 = 450.
                                    int measuredHeight = (int) (resourceHeight * (measuredWidth * 1.0f / resourceWidth));
                                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                                    // A view that has not been attached yet has no layout params,
                                    // so fresh ones are created.
                                    if (layoutParams == null) {
                                        layoutParams = new ViewGroup.LayoutParams(measuredWidth, measuredHeight);
                                    } else {
                                        layoutParams.width = measuredWidth;
                                        layoutParams.height = measuredHeight;
                                    }
                                    imageView.setLayoutParams(layoutParams);
                                    // Returning true tells Glide the result was handled here, so
                                    // the preload target itself is not notified.
                                    return true;
                                }
                            }).preload();

                }
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // Runs after the base binding, and starts a new load on every bind, including rebinds
            // from notifyItemChanged.
            holder.bindImage(position);
        }

        @Override
        protected android.animation.Animator[] getAnimators(View view) {
            // Supplies no animators for item views.
            return new android.animation.Animator[0];
        }
    }

    /**
     * 当前回答详情的文本信息
     */
    public TextView textView;
    /**
     * 图片列表
     */
    public RecyclerView recyclerView;
    /**
     * Created only in onFinishInflate, and only when the first child is a TextView; null
     * otherwise.
     */
    private WrapImageAdapter imageAdapter;

    /**
     * 判断当前是否可以折叠
     */
    public boolean isShrinkable() {
        return shrinkable;
    }

    /**
     * True only inside onMeasure and onLayout; the image list's layout manager reads it, so the
     * list reports vertical scrolling only during those passes and cannot be scrolled by the user.
     */
    private boolean measuring;

    /**
     * 当前是否展开
     */
    public boolean isExpanded() {
        return expanded;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Without a TextView as the first child nothing is added: textView, recyclerView and
        // imageAdapter stay null, measureCollapsedHeight returns 0, and the block never collapses.
        if (getChildCount() > 0 && getChildAt(0) instanceof TextView) {
            this.textView = (TextView) getChildAt(0);
            recyclerView = new RecyclerView(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            recyclerView.setLayoutParams(layoutParams);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
                @Override
                public boolean canScrollVertically() {
                    //只在测量和布局期间允许内部滚动
                    return measuring;
                }
            };
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // The top padding separates the images from the text; the divider uses color 0, which
            // is fully transparent in ARGB, so it leaves a dp_15 gap between images.
            recyclerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp_8), 0, 0);
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1)
                    .setDividerColor(0)
                    .setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_15)));
            imageAdapter = new WrapImageAdapter();
            recyclerView.setAdapter(imageAdapter);
            // Added after the TextView, so in this vertical layout the images sit below the text
            // and are the first content cut off when collapsed.
            addView(recyclerView);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the block is collapsed and shrinkable, every touch is taken here, so the images'
        // click handlers don't fire and the tap reaches this layout's own click listener, which
        // expands.
        if (shrinkable && !expanded) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //布局期间允许 RecyclerView 滚动
        measuring = true;
        super.onLayout(changed, l, t, r, b);
        // Reset right after the pass so user scrolling stays blocked.
        measuring = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set for the whole pass so the image list may scroll while it is being measured.
        measuring = true;
        // Called before super.onMeasure, so it reads the text layout left by the previous pass; it
        // returns 0 while the text has no layout yet.
        int singleHeight = measureCollapsedHeight(textView);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // 在首次进行布局时，手动调整当前控件的高度
        // 包括高度为 0 + 高度超过文字高度时
        if (collapsedHeight == 0 && singleHeight != 0 && heightSize > singleHeight) {
            // While collapsedHeight is still 0, a height offer larger than the collapsed height is
            // replaced by exactly that height: with a collapsed height of 320 and an offer of
            // 1200, this view measures exactly 320.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(singleHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A check is posted after every measure pass, but it does its work only until
        // shrinkApplied is set; it reads the height and text layout this pass produced.
        post(new Runnable() {
            @Override
            public void run() {
                if (shrinkApplied) {
                    return;
                }
                collapsedHeight = measureCollapsedHeight(textView);
                int height = getMeasuredHeight();
                // Collapsing is applied only if the content exceeds the collapsed height by at
                // least one line: with lineHeight 60 and a collapsed height of 320, a measured 350
                // stays open while 380 collapses.
                if (height > collapsedHeight && height - collapsedHeight >= lineHeight && collapsedHeight > 0) {
                    //当前高度已经超过文字的折叠高度，标记为已使用折叠算法
                    shrinkApplied = true;
                } else {
                    // shrinkApplied stays false, so the check runs again after the next measure
                    // pass.
                    shrinkApplied = false;

                    return;
                }
                if (!expanded) { //处于折叠状态，待折叠的高度已经计算好，直接应用折叠
                    // The height is pinned to the collapsed value, and shrinkable turns on
                    // tap-to-expand and touch interception.
                    shrinkable = true;
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.height = collapsedHeight;
                    setLayoutParams(params);
                } else { //处于展开状态，判断高度是否小于折叠高度，如果小于直接更新 shrinkable 为 false
                    // When already expanded, shrinkable is cleared only if the laid-out height is
                    // below the collapsed height; otherwise it keeps its previous value.
                    if (getHeight() < collapsedHeight) {
                        shrinkable = false;
                    }
                }

                //更新控制按钮的可见性并通知监听器

                if (controlView != null) {
                    controlView.setVisibility(shrinkable ? VISIBLE : GONE);
                }
                if (shrinkListener != null) {
                    shrinkListener.onControlVisibilityChanged(shrinkable ? VISIBLE : GONE);
                }
            }
        });

        measuring = false;
    }

    /**
     * 计算折叠高度，同时更新 {@link #lineHeight}
     *
     * @return 折叠高度，无法计算时为 0
     */
    private int measureCollapsedHeight(TextView view) {
        if (view == null) {
            return 0;
        }
        Layout layout = view.getLayout();
        if (layout != null) {
            int allLines = layout.getLineCount();
            // lineHeight is the average height of a laid-out line, and the result adds the text's
            // compound paddings and its top offset inside this layout: 600 px over 10 lines gives
            // 60 per line, so with maxLines 5, paddings of 10 and 10 and a top of 0, the result is
            // 320.
            lineHeight = 1.0f * layout.getHeight() / allLines;
            return view.getCompoundPaddingTop() + view.getCompoundPaddingBottom() + view.getTop()
                    + (int) (lineHeight * this.maxLines);
        }
        return 0;
    }

}
