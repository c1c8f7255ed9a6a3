/*
 * Backs a RecyclerView list of Promotion.Data posts, each row showing a publisher avatar and name,
 * post text that can be collapsed, and an optional thumbnail. Binding resets each recycled row,
 * checks after layout whether the text overflows six lines so it can show a see-all toggle, and
 * sizes the thumbnail from the w and h query parameters on its URL. The one-key share button
 * copies the post text to the clipboard, waits out the toast, then opens a ShareDialog for the
 * thumbnail and forwards its callbacks to the listener given through setSharedListener. Tapping
 * the thumbnail opens a photo browser, and share and tap actions also call annotated tracing
 * methods.
 */
package com.alveza.sixapp.promotion.adapter;

import android.animation.Animator;
import android.app.Activity;
import android.os.Handler;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.alveza.base.util.ClipBoardUtils;
import com.alveza.base.util.SharePlatForm;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.entity.MaterialShareRequest;
import com.alveza.sixapp.entity.PictureShow;
import com.alveza.sixapp.managers.OpenActivityManager;
import com.alveza.sixapp.promotion.bean.Promotion;
import com.alveza.sixapp.promotion.presenter.PromotionSharePresenter;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.sixapp.ui.interfaces.SharedListener;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the Activity it was built with and uses it for inflation, toasts, the share dialog and the
 * photo browser, so the adapter must not outlive that Activity.
 */
public class PromotionGuideHeadlineAdapter extends MyBaseRecyclerAdapter<Promotion.Data, PromotionGuideHeadlineAdapter.ViewHolder> {

    /**
     * Supplies an empty array, not null, so items get no animators.
     */
    @Override
    protected Animator[] getAnimators(View view) {
        return new Animator[0];
    }

    /**
     * The dp_140 dimension in pixels, read once per adapter. It is both the default edge of a
     * thumbnail whose URL has no w or h and the cap applied by calculateImageSize.
     */
    int thumbnailSize = XRKApplicationLike.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_140);
    private Activity activity;
    /**
     * Created in the constructor and used only to report material shares from the share dialog's
     * onStart.
     */
    private PromotionSharePresenter sharePresenter;
    /**
     * May stay null; every forwarding call in showShareDialog checks for null first.
     */
    private SharedListener shareListener;

    public PromotionGuideHeadlineAdapter(Activity activity) {
        this.activity = activity;
        sharePresenter = new PromotionSharePresenter();
    }

    /**
     * Maps source pixel sizes to display sizes. The 1.0 factor forces floating-point division.
     * With thumbnailSize 420: 1200x300 has ratio 4 > 3 and gives {420,140}; 800x600 is wide and
     * over the cap, giving {420, 600*420/800=315}; 400x1000 gives {400*420/1000=168, 420}; 200x100
     * fits and is returned unchanged. Casts truncate toward zero.
     */
    private int[] calculateImageSize(int imageWidth,int imageHeight){
        double blank = 1.0;
        // Very wide or very tall images get a fixed 3:1 box instead of being scaled, so the short
        // side never drops below a third of thumbnailSize. A zero height makes this ratio
        // Infinity, which takes this branch.
        if (imageWidth / (blank * imageHeight) > 3){
            return new int[]{thumbnailSize,thumbnailSize/3};
        }else if (imageHeight / (blank * imageWidth) > 3){
            return new int[]{thumbnailSize/3,thumbnailSize};
        }
        // Reached only for ratios up to 3. The outer test fails only when the image is landscape
        // and wider than the cap; the inner test fails only when it is portrait-or-square and
        // taller than the cap. Both fail in the branch that scales the longer side down to
        // thumbnailSize.
        if ( imageWidth < imageHeight || imageWidth <= thumbnailSize){
            if (imageHeight < imageWidth || imageHeight <= thumbnailSize){
                return new int[]{imageWidth,imageHeight};
            }else{
                return new int[]{(int)(imageWidth * thumbnailSize / (blank * imageHeight)),thumbnailSize};
            }
        }else {
            return new int[]{thumbnailSize, (int)(imageHeight * thumbnailSize / (blank * imageWidth))};
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_promotion_guide_headline, parent, false));
    }

    public void setSharedListener(SharedListener shareListener){
        this.shareListener = shareListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bindData(getItem(position));
    }

    /**
     * Looks up the item at call time. When its text is non-empty the text goes to the clipboard
     * first, and the dialog opens only after the confirmation toast has had time to show.
     */
    public void showShareDialog(final int position,final SharedListener sharedListener) {
        if (activity == null ||  activity.isFinishing())
            return;
        final Toast toast;
        final Promotion.Data shareData = getItem(position);
        String forceText = shareData.getContent();
        if (!TextUtils.isEmpty(forceText)){
            ClipBoardUtils.copy(forceText);
            toast = Toast.makeText(activity, activity.getString(R.string.text_copy_succ_and_share), Toast.LENGTH_SHORT);
            toast.show();
        }else{
            toast = null;
        }
        // Runs the dialog step either at once or later, so the activity check is repeated: the
        // activity may finish during the delay.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Drops the copy toast so it does not sit over the share dialog.
                if (toast!=null)
                    toast.cancel();
                Promotion.Data data = shareData;
                ShareDialog.Builder builder = new ShareDialog.Builder();
                // Shares the thumbnail URL as an image, offering every platform from
                // SharePlatForm.
                ShareDialog dialog = builder.setShareType(ShareProxy.ShareType.IMAGE).setImageUrl(data.getThumbnail()).setPlatforms(SharePlatForm.getShareAllPlatforms()).build(activity);
                dialog.setSharedListener(new SharedListener() {
                    @Override
                    public void onStart() {
                        if (sharedListener != null)
                            sharedListener.onStart();
                        if (data != null) {
                            // The material report is sent only for type 9 items and only for a
                            // logged-in user, because it needs the user's ssoid.
                            if (9 == data.getType() && AccountManager.getInstance().isLogin()) {
                                //上报素材分享统计
                                sharePresenter.reportMaterialShare(new MaterialShareRequest(data.getMaterialId(), AccountManager.getInstance().getUser().ssoid, data.getMaterialImg(), data.getMaterialTitle(), data.getThumbnail(), 7));
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (sharedListener != null)
                            sharedListener.onCancel();
                    }

                    @Override
                    public void onFail() {
                        if (sharedListener != null)
                            sharedListener.onFail();
                    }

                    @Override
                    public void onSuccess() {
                        if (sharedListener != null)
                            sharedListener.onSuccess();
                    }
                });
                dialog.show();

                // Records the share click with a tag chosen by type: types up to 2 use the first
                // tag and all higher types use the second.
                doShareWithAnalyse(data.getId(), data.getType() <= 2 ? "poster_recommend" : "app-main_zhanye_recommend");
            }
        };
        // With no toast shown there is nothing to wait for. Otherwise the runnable is posted to
        // the activity's main looper 1200 ms later.
        if (toast == null){
            runnable.run();
        }else {
            Handler handler = new Handler(activity.getMainLooper());
            handler.postDelayed(runnable, 1200);
        }
    }

    // Body is supplied by the trace aspect woven in at build time
    @EventTrace("app-share_click")
    private void doShareWithAnalyse(@EventTraceParam("id") String tempId,@EventTraceParam("type") String type){

    }

    // Body is supplied by the trace aspect woven in at build time
    @SensorsTrace("icon_click")
    private void analyIconClick(@SensorsTraceParam("title")Object title,@SensorsTraceParam("type")String type){

    }

    // Body is supplied by the trace aspect woven in at build time
    @SensorsTrace("share_click")
    private void analyShareClick(@SensorsTraceParam("title")String title,
                                 @SensorsTraceParam("type")String contentType,
                                 @SensorsTraceParam("object_id")String contentId,
                                 @SensorsTraceParam("inner_channel")String innerChannel,
                                 @SensorsTraceParam(value = "content_list",isValueAutoPlusOne = true)int position,
                                 @SensorsTraceParam("share_type") int shareType,
                                 @SensorsTraceParam("position") int shareChannel){

    }

    /**
     * Binds one row. Click handlers read the item again through getBindPosition when clicked, so
     * they act on whatever item the row holds at that moment, not on the item it held when bound.
     */
    public class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder {

        private FrescoImageView avatarImage;
        private TextView avatarName;
        private TextView contentText;
        private View seeAllLayout;
        private TextView seeAllText;
        private ImageView seeAllArrow;
        private FrescoImageView shareImage;
        private TextView oneKeyShareText;
        private View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarImage = (FrescoImageView) itemView.findViewById(R.id.iv_avatar);
            avatarName = (TextView) itemView.findViewById(R.id.tv_avatar);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            seeAllLayout = itemView.findViewById(R.id.ll_see_all);
            seeAllText = (TextView) itemView.findViewById(R.id.tv_see_all);
            shareImage = (FrescoImageView) itemView.findViewById(R.id.iv_image);
            oneKeyShareText = (TextView) itemView.findViewById(R.id.tv_one_key_share);
            seeAllArrow = (ImageView) itemView.findViewById(R.id.iv_see_all);
            divider = itemView.findViewById(R.id.v_divider);
        }

        /**
         * A null item leaves the row showing whatever it last held. Otherwise the collapse state
         * is reset first, because recycled views keep the expanded max lines, label and arrow
         * rotation from their previous item.
         */
        public void bindData(final Promotion.Data data) {
            if (data == null)
                return;
            contentText.setEllipsize(TextUtils.TruncateAt.END);
            contentText.setMaxLines(6);
            seeAllText.setText(R.string.see_all);
            seeAllArrow.setRotation(0);
            contentText.setText(data.getContent());
            contentText.setVisibility(StringUtils.isNotEmpty(data.getContent())?View.VISIBLE:View.GONE);
            // Hides the separator under the last item only.
            divider.setVisibility(getBindPosition() == getItemCount() -1?View.GONE:View.VISIBLE);
            // With no publisher, the avatar and name keep their previous contents.
            if (data.getPublisher() != null) {
                avatarImage.loadUrl(data.getPublisher().getAvator(), R.drawable.icon_face_default);
                avatarName.setText(data.getPublisher().getName());
            }
            // The TextView has no Layout until it has been measured. The check waits 50 ms and
            // then polls every 30 ms until a Layout exists, and only then decides whether the
            // toggle is needed.
            contentText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Layout layout = contentText.getLayout();
                    if (layout != null) {
                        // Flags overflow where the last laid-out line shows no ellipsis but the
                        // layout has more lines than the current max. Together with a visible
                        // ellipsis on the last line, this is what shows the see-all toggle.
                        boolean isEllipsized = layout.getEllipsisCount(layout.getLineCount() - 1) <= 0 && layout.getLineCount() > contentText.getMaxLines() ? true : false;
                        if (!TextUtils.isEmpty(contentText.getText()) && (layout.getEllipsisCount(layout.getLineCount() - 1) > 0 || isEllipsized)) {
                            seeAllLayout.setVisibility(View.VISIBLE);
                        } else {
                            seeAllLayout.setVisibility(View.GONE);
                        }
                    } else {
                        contentText.postDelayed(this, 30);
                    }
                }
            }, 50);

            seeAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A max of 6 serves as the collapsed flag. Expanding lifts the limit entirely
                    // and turns the arrow 180 degrees, and collapsing restores both.
                    if (contentText.getMaxLines() == 6) {
                        contentText.setMaxLines(Integer.MAX_VALUE);
                        seeAllText.setText(R.string.see_part);
                        seeAllArrow.setRotation(180);
                    } else {
                        contentText.setMaxLines(6);
                        seeAllText.setText(R.string.see_all);
                        seeAllArrow.setRotation(0);
                    }
                }
            });

            oneKeyShareText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the adapter-level listener, which may be null, and then logs the
                    // click with the current position.
                    PromotionGuideHeadlineAdapter.this.showShareDialog(getBindPosition(), PromotionGuideHeadlineAdapter.this.shareListener);
                    PromotionGuideHeadlineAdapter.this.analyShareClick("\u670b\u53cb\u5708\u5c55\u4e1a\u63a8\u8350", "\u81ea\u4e0a\u4f20",
                            PromotionGuideHeadlineAdapter.this.getItem(getBindPosition()).getId(), "\u670b\u53cb\u5708\u5c55\u4e1a\u63a8\u8350"
                            ,  getBindPosition(),1,1);
                }
            });


            shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The photo browser is opened only from a FragmentActivity that is still
                    // running, and only when the item has a material image to show.
                    if (!(activity instanceof FragmentActivity) || activity.isFinishing())
                        return;
                    Promotion.Data data = PromotionGuideHeadlineAdapter.this.getItem(getBindPosition());
                    if (data == null || StringUtils.isEmpty(data.getMaterialImg())) {
                        return;
                    }
                    // Passes the thumbnail as the preview and the material image as the full
                    // picture, with shareImage as the source view, in a one-item list opened at
                    // index 0.
                    PictureShow pictureShow = PictureShow.createPictureShow(data.getThumbnail(), data.getMaterialImg(), shareImage);
                    List<PictureShow> pictureShows = new ArrayList<>();
                    pictureShows.add(pictureShow);
                    OpenActivityManager.getOpenActivityManager().openPhotoBrowser(activity, null, pictureShows, 0);
                    analyIconClick("\u670b\u53cb\u5708\u5c55\u4e1a\u63a8\u8350","\u7406\u5ff5");
                }
            });

            // This sizing runs on every bind, so the box a recycled view got for its previous
            // image is always replaced.
            ViewGroup.LayoutParams layoutParams = shareImage.getLayoutParams();
            String imageUrl = data.getThumbnail();
            if (TextUtils.isEmpty(imageUrl)) {
                shareImage.setVisibility(View.GONE);
            } else {
                shareImage.setVisibility(View.VISIBLE);
                int imageWidth = thumbnailSize;
                int imageHeight = thumbnailSize;
                if (StringUtils.isNotEmpty(imageUrl)){

                    // The w and h parameters give the source size. They are removed from the URL
                    // before loading so the image request does not carry them.
                    String widthStr = URLUtil.getParamValue(imageUrl,"w");
                    String heightStr = URLUtil.getParamValue(imageUrl,"h");
                    imageUrl = URLUtil.removeParam(imageUrl,"w");
                    imageUrl = URLUtil.removeParam(imageUrl,"h");

                    // A missing parameter falls back to thumbnailSize. With both missing the size
                    // is thumbnailSize x thumbnailSize, which calculateImageSize returns unchanged
                    // as a square.
                    if (StringUtils.isNotEmpty(widthStr))
                        imageWidth = Integer.valueOf(widthStr);
                    else
                        imageWidth = thumbnailSize;

                    if (StringUtils.isNotEmpty(heightStr))
                        imageHeight = Integer.valueOf(heightStr);
                    else
                        imageHeight = thumbnailSize;
                }
                int[] imageSizes = calculateImageSize(imageWidth,imageHeight);
                layoutParams.width = imageSizes[0];
                layoutParams.height = imageSizes[1];
                shareImage.setLayoutParams(layoutParams);
                // Asks Fresco to decode at the displayed box size rather than the full source
                // resolution.
                ResizeOptions resizeOptions = new ResizeOptions(layoutParams.width, layoutParams.height);
                shareImage.setResizeOptions(resizeOptions);
                shareImage.setLayoutParams(layoutParams);
                shareImage.loadUrl(imageUrl);
            }
        }
    }
}
