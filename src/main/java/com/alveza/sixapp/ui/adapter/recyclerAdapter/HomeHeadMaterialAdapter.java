/*
 * A RecyclerView adapter for a home-page header strip that mixes article, poster and logion
 * material cards with a daily clock-in card. getItemViewType takes the view type from a
 * HomeMaterialItem's own type field (0, 1 or 2), or gives CLOCK_VIEW_TYPE for a PosterDateClock.
 * onCreateViewHolder inflates a matching holder, and onBindViewHolder runs the base bind and then
 * holder.bind(position), which casts the item and fills the views. Material holders send taps on
 * their ll_content view to the shared actionClickListener and queue an exposure record through
 * reportExposure. The clock card sends click analytics on every bind, but reports its exposure
 * only once per PosterDateClock object.
 */
package com.alveza.sixapp.ui.adapter.recyclerAdapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Item.HomeMaterialItem;
import com.alveza.sixapp.entity.Material;
import com.alveza.sixapp.poster.bean.PosterDateClock;
import com.alveza.sixapp.poster.fragment.SharePosterFragment;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.widget.Fresco.WrapContentDraweeView;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.ExposureHelper;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeHeadMaterialAdapter<T> extends MyBaseRecyclerAdapter<T, HomeHeadMaterialAdapter.ViewHolder> {

    /**
     * Used for layout inflation, dimension-to-pixel conversion and routing when the clock card is
     * tapped.
     */
    private Context context;
    /**
     * Read inside each click lambda when the tap happens, so setting it before or after binding
     * both take effect; when it is null, taps are only tracked.
     */
    public HomeHeadMaterialAdapter.onActionClickListener actionClickListener;


    /**
     * Sits outside the 0–2 range that HomeMaterialItem.type values map to, so a clock card never
     * collides with a material layout.
     */
    private static final int CLOCK_VIEW_TYPE = 99;//打卡类型

    public HomeHeadMaterialAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps only materials whose type is "poster" or "logion", in list order, and skips clock
     * entries and articles; this expects each HomeMaterialItem to have a non-null material and
     * type.
     */
    public List<Material> getPosterMaterials(){
        List<Material> materials = new ArrayList<>();
        for (T item : getItems()){
            if (!(item instanceof HomeMaterialItem)){
                continue;
            }
            HomeMaterialItem h = (HomeMaterialItem) item;
            if (!h.material.type.equals("poster") && !h.material.type.equals("logion")){
                continue;
            }
            materials.add(h.material);
        }
        return materials;
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // The base adapter's animation hook uses this to fade each item view in from fully
        // transparent.
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f)};
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        if (item instanceof HomeMaterialItem) {
            return ((HomeMaterialItem) item).type;
        } else if (item instanceof PosterDateClock) {
            return CLOCK_VIEW_TYPE;
        }
        // Any other item type gets -1, which onCreateViewHolder hands to the base class.
        return -1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cases 0–2 are the raw HomeMaterialItem.type values, so a material with type 2 gets the
        // logion layout.
        switch (viewType) {
            case 0:
                return new ArticleHolder(LayoutInflater.from(context).inflate(R.layout.home_head_material_article_item, parent, false));

            case 1:
                return new PosterHolder(LayoutInflater.from(context).inflate(R.layout.home_head_material_poster_item, parent, false));

            case 2:
                return new LogionHolder(LayoutInflater.from(context).inflate(R.layout.home_head_material_logion_item, parent, false));

            case CLOCK_VIEW_TYPE:
                return new ClockViewHolder(LayoutInflater.from(context).inflate(R.layout.home_head_material_clock_item, parent, false));
        }

        // Unknown view types, including -1, fall back to whatever holder the base adapter builds.
        return super.onCreateViewHolder(parent, viewType);
    }

    public void setOnActionClickListener(HomeHeadMaterialAdapter.onActionClickListener onActionClickListener) {
        this.actionClickListener = onActionClickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Each holder subclass casts the item at this position to its own model type and binds it.
        holder.bind(position);
    }

    private class ArticleHolder extends ViewHolder<HomeMaterialItem> {

        private FrescoImageView image;
        private TextView title;
        private ResizeOptions resizeOptions;
        ArticleHolder(View view) {
            super(view);
            image = (FrescoImageView) view.findViewById(R.id.img);
            title = (TextView) view.findViewById(R.id.tv_title);

            // ResizeOptions is built only for fixed positive pixel sizes; MATCH_PARENT (-1) and
            // WRAP_CONTENT (-2) fail the check, leaving resizeOptions null so the image is loaded
            // without a target size.
            ViewGroup.LayoutParams params = image.getLayoutParams();
            if (params != null && params.width > 0 && params.height > 0) {
                resizeOptions = new ResizeOptions(params.width, params.height);
            }
        }

        @Override
        void bind(int position) {
            HomeMaterialItem item = cast(getItem(position));
            bindItem(item);
        }

        @Override
        public void bindItem(HomeMaterialItem item) {
            // Wires the tap on ll_content to the action listener before the views are filled.
            super.bindItem(item);
            Material material = item.material;
            // The radius comes from dp_pic_radius and is recomputed on every bind, so a recycled
            // view always gets it.
            float cornerRadius = ViewUtils.dimen2px(context, R.dimen.dp_pic_radius);
            image.setCornerRadius(cornerRadius);
            image.loadImage(null, material.coverUrl, 0, resizeOptions);
            SpannableStringBuilder titleSpan = new SpannableStringBuilder() ;

            // Up to 10 characters go on one line; 11–20 break after the 10th character; longer
            // titles show characters 0–9, a newline, characters 10–18 and "...", so a 25-character
            // title shows 10 + 9 characters and the ellipsis.
            if(material.title.length() <=10) {
                title.setText(material.title);
            } else if(material.title.length() <= 20){
                titleSpan.append(material.title.substring(0,10)).append("\n").append(material.title.substring(10));
                title.setText(titleSpan.toString());
            } else{
                titleSpan.append(material.title.substring(0,10)).append("\n").append(material.title.substring(10,19)).append("...");
                title.setText(titleSpan.toString());
            }

            // getBindPosition is zero-based, so the first card is reported as position "1".
            reportExposure(material.id, material.title, getTypeLabel(material.type, material.templatesType, material.diyStatus), getBindPosition()+1);
        }
    }

    private class LogionHolder extends ViewHolder<HomeMaterialItem> {

        private FrescoImageView image;
        private ResizeOptions resizeOptions;
        LogionHolder(View view) {
            super(view);
            image = (FrescoImageView) view.findViewById(R.id.img);
            ViewGroup.LayoutParams params = image.getLayoutParams();
            if (params != null && params.width > 0 && params.height > 0) {
                resizeOptions = new ResizeOptions(params.width, params.height);
            }
        }

        @Override
        void bind(int position) {
            HomeMaterialItem item = cast(getItem(position));
            bindItem(item);
        }

        @Override
        public void bindItem(HomeMaterialItem item) {
            super.bindItem(item);
            Material material = item.material;
            float cornerRadius = ViewUtils.dimen2px(context, R.dimen.dp_pic_radius);
            image.setCornerRadius(cornerRadius);
            image.loadImage(null, material.coverUrl, 0, resizeOptions);

            // Logion cards report the same exposure as articles; getTypeLabel gives them a fixed
            // label instead of a poster type name.
            reportExposure(material.id, material.title, getTypeLabel(material.type, material.templatesType, material.diyStatus), getBindPosition()+1);
        }
    }

    private class PosterHolder extends ViewHolder<HomeMaterialItem> {

        /**
         * Unlike the other material holders, this one rounds corners through the Fresco drawee
         * hierarchy rather than FrescoImageView.setCornerRadius.
         */
        private WrapContentDraweeView image;
        PosterHolder(View view) {
            super(view);
            image = (WrapContentDraweeView) view.findViewById(R.id.img);
        }

        @Override
        void bind(int position) {
            HomeMaterialItem item = cast(getItem(position));
            bindItem(item);
        }

        @Override
        public void bindItem(HomeMaterialItem item) {
            super.bindItem(item);
            Material material = item.material;
            GenericDraweeHierarchy hierarchy = image.getHierarchy();
            // A new RoundingParams replaces the hierarchy's rounding on each bind, so the radius
            // stays current after recycling.
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setCornersRadius(ViewUtils.dimen2px(context, R.dimen.dp_pic_radius));
            hierarchy.setRoundingParams(roundingParams);

            // Uri.parse is given coverUrl as is, with no resize options, so the wrap-content view
            // sizes itself to the loaded image.
            image.setImageURI(Uri.parse(material.coverUrl));

            reportExposure(material.id, material.title, getTypeLabel(material.type, material.templatesType, material.diyStatus), getBindPosition()+1);
        }
    }

    private class ClockViewHolder extends ViewHolder<PosterDateClock> {

        FrescoImageView image;
        RelativeLayout textLayout;
        FrescoImageView textBackground;
        FrescoImageView avatar;
        FrescoImageView innerImage;
        TextView title;


        ClockViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
            textLayout = itemView.findViewById(R.id.rl_text);
            textBackground = itemView.findViewById(R.id.fiv_text_bg);
            avatar = itemView.findViewById(R.id.fiv_avatar);
            innerImage = itemView.findViewById(R.id.fiv_inner);
            title = itemView.findViewById(R.id.tv_title);
        }



        @Override
        void bind(int position) {
            PosterDateClock item = cast(getItem(position));
            bindClock(item);
        }

        private void bindClock(PosterDateClock dateClock) {
            // A null clock item returns early, and the views keep whatever a previous bind put in
            // them.
            if (dateClock == null) {
                return;
            }
            // Only clockStatus 1 counts as clocked in; any other value hides the text layout and
            // picks the not-clocked inner icon.
            boolean isClocked = dateClock.clockStatus == 1;
            textLayout.setVisibility(isClocked ? View.VISIBLE : View.GONE);
            Integer clockDays = dateClock.keepClockDays;
            // A null keepClockDays shows "--"; the HTML title then colours the fixed prefix and
            // suffix dark and the day count red, so 7 days puts a red "7" between them.
            String clockDaysStr = clockDays!=null?String.valueOf(clockDays):"--";
            String titleStr = "坚持早起";
            title.setText(Html.fromHtml(String.format("<font color=#222222>%s</font><font color=#FF4D4D>%s</font><font color=#222222>%s</font>", titleStr,clockDaysStr,"天")));

            float cornerRadius = ViewUtils.dimen2px(context, R.dimen.dp_pic_radius);
            image.setCornerRadius(cornerRadius);

            PosterDateClock.BackgroundData backgroundData = dateClock.backgroundData;
            // With no backgroundData the background image is not reloaded, so a recycled view can
            // keep an earlier background.
            if (backgroundData != null) {
                image.loadUrl(backgroundData.backgroundUrl);
            }
            // The empty URL means the inner image always shows the drawable chosen by the clock
            // status.
            innerImage.loadUrl("",isClocked ? R.drawable.icon_post_clocked_inner_home: R.drawable.icon_post_no_clock_inner_home);

            avatar.loadUrl(dateClock.headImg, R.drawable.icon_face_default);

            //下面处理打卡事件
            itemView.setOnClickListener((View view)-> {
                // An empty link falls back to a fixed default page; logged-out users open it with
                // Router.openUrl, and logged-in users go through Router.forUrl(...).navigate().
                String link = StringUtils.isEmpty(dateClock.link)?"https://app.example/actions/mPosterMark/index.html?xrk_limit=1":dateClock.link;
                if (!AccountManager.getInstance().isLoggedIn()){
                    Router.openUrl(context, link);
                }else {
                    Router.forUrl(context, link).navigate();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });

            //以下处理曝光埋点
            String backgroundID = null;
            // backgroundID stays null when there is no background data, and that null reaches both
            // analytics calls.
            if(backgroundData!=null) {
                backgroundID = String.valueOf(backgroundData.id);
            }
            String clickContent = isClocked ?"已打卡":"未打卡";
            // The empty analyAppClick method carries the @SensorsTrace parameters, and it is
            // called on every bind, not just once.
            analyAppClick(context, itemView, dateClock.title, backgroundID,clickContent);

            // The checked flag is stored on the PosterDateClock object, so exposure is reported
            // once per object; replacing the object with a fresh one reports it again.
            if (dateClock.checked){
                return;
            }

            SensorAnalyUtils.analySensorExposureWithInfo(false, backgroundID, dateClock.title,   null, null,
                    null, "早安打卡入口", "首页", "热门海报区", clickContent, null);
            dateClock.checked = true;
        }

        // 埋点由 @SensorsTrace 切面处理
        @SensorsTrace(paramsK = { "event_type", "$title",  "type", "position", }, paramsV = { "按钮点击", "首页", "热门海报区", "早安打卡入口", }, type = 5)
        private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam("$element_content") String name, @SensorsTraceParam("object_id") String objectId, @SensorsTraceParam("information") String information) { }


    }


    /**
     * The generic base holder for this adapter; M is the model type that cast() returns for each
     * subclass.
     */
    protected abstract class ViewHolder<M> extends MyBaseRecyclerAdapter.MyViewHolder {
        protected View contentView;

        public ViewHolder(View contentView) {
            super(contentView);
            // contentView is null when the layout has no ll_content, and bindItem then attaches no
            // click handling.
            this.contentView = contentView.findViewById(R.id.ll_content);
        }

        abstract void bind(int position);

        public M cast(Object mItemBean) {
            // An unchecked cast, so a model of the wrong type only fails when a field is read from
            // it.
            return (M) mItemBean;
        }

        /**
         * Material holders pass item.material to the listener, and getBindPosition is read when
         * the tap happens, not when the item is bound.
         */
        public void bindItem(final HomeMaterialItem item) {
            if (contentView == null) {
                return;
            }
            contentView.setOnClickListener((View v)->{
                if (actionClickListener != null) {
                    actionClickListener.onActionClick(item.material, getBindPosition());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

    }


    public interface onActionClickListener{
        void onActionClick(Material item, int position);
    }

    /**
     * The position is sent as a string, the page and section labels are fixed, and the fourth and
     * fifth exposure fields are always null.
     */
    private void reportExposure(String itemId, String itemName, String type, int position){
        ExposureHelper.getInstance().addExposure(new ExposureHelper.Exposure(
                itemId,
                itemName,
                type,
                null,
                null,
                String.valueOf(position),
                "首页",
                "热门海报区")
        );
    }

    /**
     * The material's diyStatus is passed as the download argument, and 1 is always passed as the
     * first argument of getPosterTypeName.
     */
    private String getTypeLabel(String type,int templatesType,int download) {
        if ("logion".equals(type)) {
            return  "金句";
        } else{
            return SharePosterFragment.getPosterTypeName(1,download,templatesType);
        }
    }

}
