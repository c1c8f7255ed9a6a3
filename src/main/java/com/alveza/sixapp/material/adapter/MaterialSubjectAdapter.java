/*
 * Shows a single-type list of material subjects, each with background image, title and participant
 * count. onCreateViewHolder always inflates the same layout, and onBindViewHolder runs the base
 * bind before the holder's bind. A tap on the image goes to the listener set through
 * setItemClickListener and then to auto-tracking; with no listener set, only the tracking runs.
 * Each bind also calls analyAppClick with the subject's title and id.
 */
package com.alveza.sixapp.material.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.MaterialSubject;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public class MaterialSubjectAdapter extends MyBaseRecyclerAdapter<MaterialSubject, MaterialSubjectAdapter.ViewHolder> {

    Context context;

    public MaterialSubjectAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // Fades each item view in from alpha 0 to 1; the int 0 widens to float.
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0, 1.0F)};
    }

    @Override
    public MaterialSubjectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_material_subject, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind(position);
    }

    public class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder {
        FrescoImageView image;
        TextView titleText;
        TextView readNumText;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (FrescoImageView) itemView.findViewById(R.id.fiv_bg);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            readNumText = (TextView) itemView.findViewById(R.id.tv_read_num);
        }

        /**
         * The base adapter's getItem is already typed here, so no cast is needed, and a null item
         * leaves the views as they were.
         */
        public void bind(int position) {
            final MaterialSubject item = getItem(position);
            if (item == null) {
                return;
            }
            // Loads the subject background, falling back to the local drawable.
            image.loadUrl(item.backgroundUrl, R.drawable.pic_main_2_1);
            titleText.setText(item.title);
            // readNum fills the %s slot, so a value of 12 becomes "12" followed by the suffix.
            readNumText.setText(String.format("%s人已参与", item.readNum));
            // The lambda captures the item and the position from this bind, and is replaced on
            // every rebind of the recycled holder.
            image.setOnClickListener(v -> {
                if (itemClickListener2 != null) {
                    itemClickListener2.onItemClick(item, position);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            analyAppClick(context, image, item.title, item.materialSubjectId);
        }
    }

    //埋点由 SensorsTrace 切面完成
    @SensorsTrace(paramsK = "event_type", paramsV = "按钮点击", type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam("$element_content") String elementContent, @SensorsTraceParam("object_id") Integer objectId) {
    }

    /**
     * Null until setItemClickListener is called; it is checked at click time, so it can be set
     * after binding.
     */
    MaterialSubjectItemClickListener itemClickListener2;

    public void setItemClickListener(MaterialSubjectItemClickListener itemClickListener2) {
        this.itemClickListener2 = itemClickListener2;
    }

    public interface MaterialSubjectItemClickListener {

        void onItemClick(MaterialSubject item, int position);
    }

}
