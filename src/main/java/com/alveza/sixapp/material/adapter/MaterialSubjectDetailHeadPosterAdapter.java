/*
 * Shows the poster and quote items at the top of a material subject detail page. getItemViewType
 * returns each item's materialType as the view type: type 3 gets the quote holder and every other
 * type gets the poster holder. onBindViewHolder passes the item itself to the holder, and the
 * shared base bind wires a container click that forwards the item and its bound position to
 * actionClickListener. Each subclass then loads its image and reports a one-time exposure built
 * from the subject's materialData. Exposures are only reported once setMaterialData has been
 * called.
 */
package com.alveza.sixapp.material.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.sensor.bean.SaMaterialData;
import com.alveza.sixapp.R;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.poster.fragment.SharePosterFragment;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.Fresco.WrapContentDraweeView;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.SensorAnalyUtils;

public class MaterialSubjectDetailHeadPosterAdapter extends MyBaseRecyclerAdapter<PosterInfo, MaterialSubjectDetailHeadPosterAdapter.ViewHolder> {
    private Context context;

    /**
     * Needed before binding for exposures to be reported; items bound while this is null are
     * neither reported nor marked, so a later rebind reports them.
     */
    public void setMaterialData(SaMaterialData materialData) {
        this.materialData = materialData;
    }

    private SaMaterialData materialData;

    public MaterialSubjectDetailHeadPosterAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected Animator[] getAnimators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0.0F, 1.0F)};
    }

    @Override
    public int getItemViewType(int position) {
        PosterInfo model = getItem(position);
        // The raw materialType becomes the view type, which onCreateViewHolder compares against 3.
        return model.materialType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //3 为语录类型
        if (viewType == 3) {
            return new LogionHolder(LayoutInflater.from(context).inflate(R.layout.home_head_material_logion_item, parent, false));
        } else {
            return new PosterHolder(LayoutInflater.from(context).inflate(R.layout.home_head_material_poster_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The base adapter binds first, then the holder gets the item itself rather than its
        // position.
        super.onBindViewHolder(holder, position);
        holder.bind(getItem(position));
    }

    private class PosterHolder extends ViewHolder {
        private WrapContentDraweeView image;

        PosterHolder(View view) {
            super(view);
            image = (WrapContentDraweeView) view.findViewById(R.id.img);
        }

        @Override
        public void bind(PosterInfo item) {
            // The base bind sets the container click before the image and exposure work below.
            super.bind(item);
            // Shows the poster through the wrap-content drawee view from the parsed image URL.
            image.setImageURI(Uri.parse(item.imageUrl));
            // The image is shown even when exposure reporting is skipped.
            if (materialData == null) {
                return;
            }
            if (item.isExposure) {
                return;
            }
            //每个素材只上报一次曝光
            SensorAnalyUtils.analySensorExposureAll(false, String.valueOf(item.id), materialData.title, item.title, SharePosterFragment.getPosterTypeName(item.materialType, item.subType, item.category), null, null, String.valueOf(getBindPosition() + 1), materialData.category, materialData.path, null, null, materialData.subtitle, materialData.description);
            // Marked only after a report, so each item sends its exposure at most once.
            item.isExposure = true;
        }
    }

    private class LogionHolder extends ViewHolder {
        private FrescoImageView image;

        private ResizeOptions resizeOptions;//缓存属性

        LogionHolder(View view) {
            super(view);
            image = (FrescoImageView) view.findViewById(R.id.img);

            // ResizeOptions exist only for a fixed positive image size in the layout; otherwise it
            // stays null and loadImage gets null.
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            if (layoutParams != null && layoutParams.width > 0 && layoutParams.height > 0) {
                resizeOptions = new ResizeOptions(layoutParams.width, layoutParams.height);
            }
        }

        @Override
        public void bind(PosterInfo item) {
            super.bind(item);
            // Quote items load through FrescoImageView with the cached resize options instead of
            // the drawee URI used for posters.
            image.loadImage(null, item.imageUrl, 0, resizeOptions);
            if (materialData == null) {
                return;
            }
            if (item.isExposure) {
                return;
            }
            //每个素材只上报一次曝光
            SensorAnalyUtils.analySensorExposureAll(false, String.valueOf(item.id), materialData.title, item.title, SharePosterFragment.getPosterTypeName(item.materialType, item.subType, item.category), null, null, String.valueOf(getBindPosition() + 1), materialData.category, materialData.path, null, null, materialData.subtitle, materialData.description);
            // Same one-time marking as posters, so rebinding a reported quote sends nothing.
            item.isExposure = true;
        }
    }

    /**
     * Both inflated layouts must contain the ll_content view, since this constructor looks it up
     * and bind sets its click listener.
     */
    class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder {
        private View container;

        ViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.ll_content);
        }

        public void bind(PosterInfo item) {
            // getBindPosition is read when the click happens, not when the bind runs.
            container.setOnClickListener(v -> {
                if (actionClickListener != null) {
                    actionClickListener.onActionClick(item, getBindPosition());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    public void setActionClickListener(MaterialSubjectDetailHeadPosterAdapter.onActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    /**
     * Null until setActionClickListener is called; a click then triggers only the auto-tracking.
     */
    public onActionClickListener actionClickListener;

    public interface onActionClickListener {

        void onActionClick(PosterInfo item, int position);
    }
}
