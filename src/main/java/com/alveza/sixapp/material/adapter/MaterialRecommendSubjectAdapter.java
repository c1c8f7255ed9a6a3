/*
 * Shows a mixed list of material subjects, advertisements and placeholder tiles, each with its own
 * holder. getItemViewType maps each item's class to a view type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder runs the base bind and then the holder's own bind. Each
 * bind loads an image and wires a click that routes, dialogs or clears. It then calls
 * analyAppClick and reports an exposure, passing the item's current exposure flag before setting
 * it to true. sourcePage and outerChannel are shared by all holders and are read at bind and click
 * time, so they take effect for later binds and clicks after their setters run.
 */
package com.alveza.sixapp.material.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.entity.MaterialSubject;
import com.alveza.sixapp.entity.MaterialSubjectPlaceHolder;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.dialog.WebDialog;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.SensorAnalyUtils;

public class MaterialRecommendSubjectAdapter<T> extends MyBaseRecyclerAdapter<T, MaterialRecommendSubjectAdapter.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder;
     * advertisements and placeholders share one layout but get different holders.
     */
    private static final int TYPE_SUBJECT = 1;//专题
    private static final int TYPE_ADVERTISEMENT = 2;//广告
    private static final int TYPE_PLACEHOLDER = 3;//占位

    /**
     * Used for inflating layouts, routing, opening the web dialog and tracking calls.
     */
    private Context context;
    /**
     * Passed to every tracking call; stays null until setSourcePage is called.
     */
    private String sourcePage = null;
    /**
     * Read inside click lambdas at click time, so a value set after binding still reaches later
     * clicks.
     */
    private String outerChannel = null;

    public MaterialRecommendSubjectAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // Single fade-in animation taking the item view's alpha from fully transparent to fully
        // opaque.
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0.0F, 1.0F)};
    }

    @Override
    public int getItemViewType(int position) {
        // Chooses the view type by runtime class; an item matching none of the three falls back to
        // the base adapter's type.
        Object item = getItem(position);
        if (item instanceof MaterialSubject) {
            return TYPE_SUBJECT;
        }
        if (item instanceof Advertisement) {
            return TYPE_ADVERTISEMENT;
        }
        if (item instanceof MaterialSubjectPlaceHolder) {
            return TYPE_PLACEHOLDER;
        }
        return super.getItemViewType(position);
    }

    public void setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than subject or advertisement gets the placeholder holder.
        if (viewType == TYPE_SUBJECT) {
            return new SubjectViewHolder(LayoutInflater.from(context).inflate(R.layout.item_material_recommend_subject, parent, false));
        }
        if (viewType == TYPE_ADVERTISEMENT) {
            return new AdvViewHolder(LayoutInflater.from(context).inflate(R.layout.item_material_recommend_subject_adv_or_default, parent, false));
        }
        return new PlaceHolderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_material_recommend_subject_adv_or_default, parent, false));
    }

    public void setOuterChannel(String outerChannel) {
        this.outerChannel = outerChannel;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Base binding runs before the holder fills in its own views and listeners.
        super.onBindViewHolder(holder, position);
        holder.bind(position);
    }

    private class SubjectViewHolder extends ViewHolder {
        FrescoImageView image;
        TextView readNumText;

        /**
         * Stays null unless the image has a fixed positive size in its layout; MATCH_PARENT and
         * WRAP_CONTENT are negative, so they leave it null.
         */
        ResizeOptions resizeOptions;//缓存属性

        public SubjectViewHolder(View itemView) {
            super(itemView);
            image = (FrescoImageView) itemView.findViewById(R.id.fiv_bg);
            readNumText = (TextView) itemView.findViewById(R.id.tv_read_num);


            // Computed once per holder from layout params; for a 300x200 pixel image this gives
            // ResizeOptions(300, 200), which each bind reuses when loading.
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            if (layoutParams != null && layoutParams.width > 0 && layoutParams.height > 0) {
                resizeOptions = new ResizeOptions(layoutParams.width, layoutParams.height);
            }
        }

        @Override
        void bind(int position) {
            // castItem is an unchecked cast, so a null item simply ends the bind with the views
            // untouched.
            final MaterialSubject item = (MaterialSubject) castItem(getItem(position));
            if (item == null) {
                return;
            }
            // Loads the background with the local drawable as fallback and the cached resize
            // options.
            image.loadImage(null, item.backgroundUrl, R.drawable.pic_main_2_1, resizeOptions);
            // readNum fills the %s slot, so a value of 12 becomes "12" followed by the suffix.
            readNumText.setText(String.format("%s人已参与", item.readNum));
            // The listener is replaced on every bind because holders are recycled and must not
            // keep a previous subject.
            image.setOnClickListener(v -> {
                // Opens the subject post page with the subject's id and type plus the current
                // outer channel.
                Router.forUrl(context, RouterConstants.buildUri("dailyshow_post/subject"))
                        .withSerializable("subject_id", item.materialSubjectId)
                        .withInt("subject_type", item.type)
                        .withString("outer_channel", outerChannel)
                        .navigate();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            //按钮点击事件
            analyAppClick(context, image, sourcePage, "专题", item.title, item.materialSubjectId);

            //素材专题曝光属性
            SensorAnalyUtils.analySensorExposure(item.isExposure, String.valueOf(item.materialSubjectId), item.title, null, null, null, sourcePage, "专题");

            // The flag was passed before being set, so the first bind reports false and every
            // later rebind of the same item reports true.
            if (!item.isExposure) {
                item.isExposure = true;
            }
        }
    }

    //埋点由 SensorsTrace 切面完成
    @SensorsTrace(paramsK = "event_type", paramsV = "按钮点击", type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam("$title") String title, @SensorsTraceParam("type") String type, @SensorsTraceParam("$element_content") String elementContent, @SensorsTraceParam("object_id") long objectId) {

    }


    private class AdvViewHolder extends ViewHolder {

        FrescoImageView image;

        public AdvViewHolder(View itemView) {
            super(itemView);
            image = (FrescoImageView) itemView.findViewById(R.id.fiv_bg);
        }

        @Override
        void bind(int position) {
            final Advertisement item = (Advertisement) castItem(getItem(position));
            if (item == null) {
                return;
            }

            // Image and listener are cleared first so a recycled view never keeps the previous
            // ad's picture or link.
            image.setOnClickListener(null);
            image.loadUrl("", R.drawable.pic_main_2_1);
            // Each missing level returns after the image and click listener are reset and before
            // the tracking calls run, so such an ad records no exposure.
            if (item.resources == null || item.resources.isEmpty()) {
                return;
            }

            // Only the first resource and its first attachment are used; any further entries are
            // ignored.
            Advertisement.Resource resource = item.resources.get(0);
            if (resource == null) {
                return;
            }

            if (resource.attchments == null || resource.attchments.isEmpty()) {
                return;
            }

            Advertisement.Attachment attachment = resource.attchments.get(0);
            if (attachment == null) {
                return;
            }

            // Replaces the blank image loaded above once an attachment exists.
            image.loadUrl(attachment.imgUrl, R.drawable.pic_main_2_1);
            boolean isExistUrl = StringUtils.isNotEmpty(resource.linkUrl);
            // Without a link URL the image gets no click listener, though the tracking below still
            // runs.
            image.setOnClickListener(isExistUrl ? (v -> {
                // Adds the current outer channel to the ad link before routing.
                Router.forUrl(context, URLUtil.appendParam(resource.linkUrl, "outer_channel", outerChannel, false)).navigate();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }) : null);

            //按钮点击事件
            analyAppClick(context, image, sourcePage, "广告", item.title, item.id);

            //广告曝光属性
            SensorAnalyUtils.analySensorExposure(item.isExposured, String.valueOf(item.id), item.title, null, null, null, sourcePage, "广告");

            // Same pattern as subjects: the report gets the old flag, then the item is marked as
            // exposed.
            if (!item.isExposured) {
                item.isExposured = true;
            }
        }
    }

    private class PlaceHolderViewHolder extends ViewHolder {

        FrescoImageView image;

        public PlaceHolderViewHolder(View itemView) {
            super(itemView);
            image = (FrescoImageView) itemView.findViewById(R.id.fiv_bg);
        }

        @Override
        void bind(int position) {
            // The placeholder item carries its own link, background resource, dialog flag and
            // tracking type.
            final MaterialSubjectPlaceHolder item = (MaterialSubjectPlaceHolder) castItem(getItem(position));
            if (item == null) {
                return;
            }
            // Image and click are set only when both a link and a background resource exist;
            // otherwise they are reset. The tracking below runs either way.
            if (StringUtils.isNotEmpty(item.defaultLink) && item.defaultBgResId != 0) {
                image.loadUrl("", item.defaultBgResId);
                image.setOnClickListener(v -> {
                    // isDialog picks between showing the link in a web dialog and routing to it
                    // directly.
                    if (item.isDialog) {
                        WebDialog.launch(context, item.defaultLink, sourcePage, item.sensorType);
                    } else {
                        Router.forUrl(context, item.defaultLink).navigate();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else {
                // Fallback drawable and a null listener keep a recycled view from acting on a
                // previous placeholder.
                image.loadUrl("", R.drawable.pic_main_2_1);
                image.setOnClickListener(null);
            }

            //按钮点击事件
            analyAppClick(context, image, sourcePage, item.sensorType, null, -1);

            //占位曝光属性
            String viewPosition = item.isDialog ? "推荐给同事" : "获客";
            // A placeholder has no id or title, so only the source page and the chosen view
            // position are reported.
            SensorAnalyUtils.analySensorExposure(item.isExposure, null, null, null, null, null, sourcePage, viewPosition);

            // The first report passes false and later rebinds pass true.
            if (!item.isExposure) {
                item.isExposure = true;
            }
        }
    }

    /**
     * The subclasses extend this class raw, so castItem returns Object for them and each bind
     * casts the result to its own entity class.
     */
    protected abstract class ViewHolder<M> extends MyBaseRecyclerAdapter.MyViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings(value = "unchecked")
        public M castItem(Object object) {
            return (M) object;
        }

        /**
         * Each subclass looks up its item by adapter position and fills its views.
         */
        abstract void bind(int position);
    }
}
