/*
 * Renders promotion headline rows: author avatar and name, content text collapsed to six lines
 * with a toggle, an optional image sized from the width and height carried in its URL, and a share
 * button. Tapping share copies the content to the clipboard, shows a toast, and opens an image
 * share dialog once the toast has had time to show. Tapping the image opens a full-screen picture
 * viewer. The empty methods at the end carry annotations naming tracking events and their
 * parameters, and click handlers call them with the values to report.
 */
package com.alveza.sixapp.promotion;

import android.animation.Animator;
import android.app.Activity;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.alveza.base.util.ClipBoardUtils;
import com.alveza.base.util.SharePlatForm;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.AppContext;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.entity.PictureShow;
import com.alveza.sixapp.managers.OpenActivityManager;
import com.alveza.sixapp.promotion.bean.Promotion;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.sixapp.ui.interfaces.SharedListener;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推广指导 头条的adapter
 *
 */
class PromotionGuideHeadlineAdapter extends MyBaseRecyclerAdapter<Promotion.Data, PromotionGuideHeadlineAdapter.ViewHolder> {
    /**
     * Host activity used to inflate rows, copy to the clipboard, show toasts, open the picture
     * viewer and build the share dialog; it is checked with isFinishing before dialogs or viewers
     * are opened.
     */
    private Activity activity;

    /**
     * Pixel size of the dp_140 resource, read once per adapter. It is the fallback size when the
     * image URL carries no w or h, and the limit for the image's longer side in scaleSize.
     */
    int defaultImageSize = AppContext
        .getInstance()
        .getResources()
        .getDimensionPixelSize(R.dimen.dp_140);
    /**
     * Handed to each share dialog opened from a row; if null, no listener is attached.
     */
    private SharedListener sharedListener;

    public PromotionGuideHeadlineAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setSharedListener(SharedListener listener) {
        sharedListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView without being added twice.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(activity)
            .inflate(R.layout.item_promotion_guide_headline, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bindData(getItem(position));
    }

    /**
     * Returning an empty array gives the base adapter no animators to run for any row.
     */
    @Override
    protected Animator[] getAnimators(View view) {
        return new Animator[0];
    }

    /**
     * Looks up every child view once in the constructor so bindData only sets values on cached
     * references.
     */
    public class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder {
        private FrescoImageView avatarImageView;
        private TextView avatarNameView;
        private TextView contentView;
        private TextView seeAllView;
        private FrescoImageView contentImageView;
        private TextView oneKeyShareView;
        private View seeAllLayout;
        private ImageView seeAllArrowView;
        private View dividerView;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarImageView =
                (FrescoImageView) itemView.findViewById(R.id.iv_avatar);
            avatarNameView = (TextView) itemView.findViewById(R.id.tv_avatar);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            seeAllLayout = itemView.findViewById(R.id.ll_see_all);
            seeAllView = (TextView) itemView.findViewById(R.id.tv_see_all);
            contentImageView = (FrescoImageView) itemView.findViewById(R.id.iv_image);
            oneKeyShareView = (TextView) itemView.findViewById(R.id.tv_one_key_share);
            seeAllArrowView = (ImageView) itemView.findViewById(R.id.iv_see_all);
            dividerView = itemView.findViewById(R.id.v_divider);
        }

        /**
         * Holders are recycled, so the collapsed state (end ellipsis, six lines, "see all" label,
         * arrow at 0 degrees) is reset first; otherwise a row expanded for one item would stay
         * expanded for the next.
         */
        public void bindData(final Promotion.Data data) {
            if (data == null) {
                return;
            }
            contentView.setEllipsize(TextUtils.TruncateAt.END);
            contentView.setMaxLines(6);
            seeAllView.setText(R.string.see_all);
            seeAllArrowView.setRotation(0);
            contentView.setText(data.getContent());
            contentView.setVisibility(StringUtils.isNotEmpty(data.getContent()) ? View.VISIBLE : View.GONE);
            // Hides the divider only under the last row of the list.
            dividerView.setVisibility(getItemPosition() == getItemCount() - 1 ? View.GONE : View.VISIBLE);
            // Avatar and name are set only when the item has an author.
            if (data.getAuthor() != null) {
                avatarImageView.loadImage(data.getAuthor().getAvatar(), R.drawable.icon_face_default);
                avatarNameView.setText(data.getAuthor().getName());
            }
            // The TextView has no Layout until it has been measured, so this waits 50 ms and then
            // re-posts itself every 30 ms until getLayout returns one. The "see all" bar is shown
            // only if the text is non-empty and is cut off, meaning the last line has an ellipsis
            // or there are more lines than the current maximum.
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Layout layout = contentView.getLayout();
                    if (layout != null) {
                        int lines = layout.getLineCount();
                        boolean overMaxLine = false;
                        // Covers text that exceeds the line limit without an ellipsis on its last
                        // line, for example 8 laid-out lines with maxLines 6.
                        if (layout.getEllipsisCount(lines - 1) <= 0 && lines > contentView.getMaxLines()) {
                            overMaxLine = true;
                        }
                        if (!TextUtils.isEmpty(contentView.getText()) && (layout.getEllipsisCount(lines - 1) > 0 ||
                            overMaxLine)) {
                            seeAllLayout.setVisibility(View.VISIBLE);
                        } else {
                            seeAllLayout.setVisibility(View.GONE);
                        }
                    } else {
                        contentView.postDelayed(this, 30);
                    }
                }
            }, 50);
            // A max of 6 lines means collapsed. Tapping expands to Integer.MAX_VALUE lines,
            // switches the label to "see part" and turns the arrow 180 degrees; tapping again
            // restores the six-line state.
            seeAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contentView.getMaxLines() == 6) {
                        contentView.setMaxLines(Integer.MAX_VALUE);
                        seeAllView.setText(R.string.see_part);
                        seeAllArrowView.setRotation(180);
                    } else {
                        contentView.setMaxLines(6);
                        seeAllView.setText(R.string.see_all);
                        seeAllArrowView.setRotation(0);
                    }
                }
            });
            // The position is read when the click happens rather than captured at bind time, so
            // the shared item and the tracked index match the row's current place in the adapter.
            oneKeyShareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareDialog(getItemPosition(), sharedListener);
                    analyShareClick("朋友圈展业推荐", "自上传", getItem(getItemPosition()).getId(), "朋友圈展业推荐", getItemPosition(), 1, 1);
                }
            });
            // Opens only for a FragmentActivity that is not finishing, and only when the item has
            // a thumbnail URL. The viewer gets a one-item list starting at index 0, built from the
            // full image URL, the thumbnail and this view.
            contentImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity instanceof FragmentActivity && !activity.isFinishing()) {
                        final Promotion.Data data = getItem(getItemPosition());
                        if (data != null && !StringUtils.isEmpty(data.getThumbUrl())) {
                            PictureShow pictureShow = PictureShow.createPictureShow(data.getImageUrl(), data.getThumbUrl(), contentImageView);
                            List<PictureShow> pictureShows = new ArrayList<>();
                            pictureShows.add(pictureShow);
                            OpenActivityManager.getInstance().openPictureShow(activity, null, pictureShows, 0);
                            analyIconClick("朋友圈展业推荐", "理念");
                        }
                    }
                }
            });
            // The URL's w and h query values give the source size in pixels and are stripped
            // before loading. A missing value falls back to defaultImageSize. A non-numeric value
            // makes Integer.valueOf throw NumberFormatException.
            final ViewGroup.LayoutParams lp = contentImageView.getLayoutParams();
            String url = data.getImageUrl();
            if (!TextUtils.isEmpty(url)) {
                contentImageView.setVisibility(View.VISIBLE);
                int width = defaultImageSize;
                int height = defaultImageSize;
                if (StringUtils.isNotEmpty(url)) {
                    String wStr = URLUtil.getParamValue(url, "w");
                    String hStr = URLUtil.getParamValue(url, "h");
                    url = URLUtil.removeParam(URLUtil.removeParam(url, "w"), "h");
                    width = StringUtils.isNotEmpty(wStr) ? Integer.valueOf(wStr) : defaultImageSize;
                    height = StringUtils.isNotEmpty(hStr) ? Integer.valueOf(hStr) : defaultImageSize;
                }

                // The scaled size becomes both the view's layout size and the ResizeOptions, so
                // the image is decoded at about the size it is displayed.
                int[] sizes = scaleSize(width, height);
                lp.width = sizes[0];
                lp.height = sizes[1];

                contentImageView.setLayoutParams(lp);
                ResizeOptions resizeOptions = new ResizeOptions(lp.width, lp.height);
                contentImageView.setResizeOptions(resizeOptions);
                contentImageView.setLayoutParams(lp);

                contentImageView.loadImage(url);
            } else {
                contentImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns {width, height} for display. Shapes more extreme than 3:1 get a fixed box. For
     * example, with defaultImageSize D, an image of 900x200 (ratio 4.5) becomes {D, D/3}.
     * Otherwise the longer side is capped at D and the other side is scaled to match: with D =
     * 420, an image of 600x400 becomes {420, 280}. Images that already fit, such as 100x80, are
     * kept as they are. A height of 0 divides to Infinity and falls into the first branch.
     */
    private int[] scaleSize(int originW, int originH) {
        // 宽高比超过3:1时使用固定尺寸
        if (originW / (originH * 1.0) > 3) {
            return new int[]{defaultImageSize, defaultImageSize / 3};
        } else if (originH / (originW * 1.0) > 3) {
            return new int[]{defaultImageSize / 3, defaultImageSize};
        }
        // 如果较长边大于defaultImageSize 将其设置为defaultImageSize 等比缩放另一边
        if (originW >= originH && originW > defaultImageSize) {
            return new int[]{defaultImageSize, (int) (defaultImageSize * originH / (originW * 1.0))};
        } else if (originH >= originW && originH > defaultImageSize) {
            return new int[]{(int) (defaultImageSize * originW / (originH * 1.0)), defaultImageSize};
        } else {
            return new int[]{originW, originH};
        }
    }

    /**
     * When the item has content, that text is copied to the clipboard and a toast confirms it. The
     * dialog then opens after 1200 ms on the main looper, and the toast is cancelled first.
     * Without content the runnable runs at once on the calling thread. The activity is checked
     * again inside the runnable because it may finish during the delay.
     */
    public void showShareDialog(final int position, final SharedListener sharedListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Toast cancelToast = null;
        final Promotion.Data data = getItem(position);
        String name = data.getContent();
        if (!TextUtils.isEmpty(name)) {
            ClipBoardUtils.copy(activity, name);
            cancelToast =
                Toast.makeText(activity, activity.getString(R.string.text_copy_succ_and_share),
                    Toast.LENGTH_SHORT);
            cancelToast.show();
        }
        final Toast finalToast = cancelToast;
        Runnable isRunnable = new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (finalToast != null) {
                    finalToast.cancel();
                }
                ShareDialog.Builder builder = new ShareDialog.Builder();
                builder.setShareType(ShareProxy.ShareType.IMAGE).setImageUrl(data.getImageUrl()).setPlatforms(SharePlatForm.getShareAllPlatforms());
                ShareDialog dialog = builder.build(activity);
                if (sharedListener != null) {
                    dialog.setSharedListener(sharedListener);
                }
                dialog.show();
                // Items of type 2 or lower are reported as "poster_recommend" and all others as
                // "app-main_zhanye_recommend".
                String shareFrom =
                    data.getType() <= 2 ? "poster_recommend" : "app-main_zhanye_recommend";
                doShareWithAnalyse(data.getId(), shareFrom);
            }
        };
        if (cancelToast == null) {
            isRunnable.run();
        } else {
            Handler handler = new Handler(activity.getMainLooper()); //让Run运行在主控制线程
            handler.postDelayed(isRunnable, 1200);
        }
    }

    /**
     * Empty body. The method exists to carry the "share_click" event annotation, which maps each
     * argument to a named property; the content_list index is flagged isValueAutoPlusOne, and
     * callers pass the zero-based adapter position there.
     */
    @SensorsTrace("share_click")
    private void analyShareClick(
        @SensorsTraceParam("title") String title,
        @SensorsTraceParam("type") String type,
        @SensorsTraceParam("object_id") String id,
        @SensorsTraceParam("inner_channel") String innerChannel,
        @SensorsTraceParam(value = "content_list", isValueAutoPlusOne = true) int
            contentListIndex,
        @SensorsTraceParam("share_type") int tabPosition,
        @SensorsTraceParam("position") int positionIndex) {
    }

    /**
     * Empty body carrying the "icon_click" event with its title and type properties.
     */
    @SensorsTrace("icon_click")
    private void analyIconClick(@SensorsTraceParam("title") Object title,
                                @SensorsTraceParam("type") String type) {
    }

    /**
     * Empty body carrying the "app-share_click" event with the item id and the share source.
     */
    @EventTrace("app-share_click")
    private void doShareWithAnalyse(@EventTraceParam("id") String id, @EventTraceParam("type") String type) {

    }
}
