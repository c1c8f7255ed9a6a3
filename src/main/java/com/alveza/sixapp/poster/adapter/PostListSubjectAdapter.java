/*
 * Builds the pages of a cycling banner of material subjects. Each page is inflated anew, given the
 * stored corner radii, wired to the click listener if one is set, and filled with either a default
 * picture (all-inner subjects) or the subject's background and participant count. Exposure is
 * reported once per subject by flagging the item itself, while the click-tracking method is
 * invoked on every page creation. Radii, listener and channel are read when a page is built, so
 * set them before pages are created.
 */
package com.alveza.sixapp.poster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.MaterialSubject;
import com.alveza.sixapp.ui.adapter.pagerAdapter.CyclePagerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.SensorAnalyUtils;

/**
 * 海报专题广告条
 */
public class PostListSubjectAdapter extends CyclePagerAdapter<MaterialSubject> {
    /**
     * Radii start at 0, square corners, until setCornerRadii is called; pages already built keep
     * the radii they were created with.
     */
    private float cornerTopLeft = 0;
    private float cornerTopRight = 0;
    private float cornerBottomLeft = 0;
    private float cornerBottomRight = 0;

    /**
     * Read only while a page is created: pages built while this is null get no click handler, even
     * if a listener is set later.
     */
    private OnItemClickListener onItemClickListener;
    private Context context;
    public interface OnItemClickListener {
        public void onItemClick(View view, MaterialSubject subject, int pos);
    }

    public PostListSubjectAdapter(Context context) {
        this.context = context;
          
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setCornerRadii(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        cornerTopLeft = topLeft;
        cornerTopRight = topRight;
        cornerBottomLeft = bottomLeft;
        cornerBottomRight = bottomRight;
    }

    /**
     * POSITION_NONE marks every existing page as stale, so notifyDataSetChanged destroys and
     * rebuilds all pages instead of keeping views bound to old items.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Handed to analyAppClick for each page; null until setOuterChannel is called.
     */
    private String outerChannel;

    
    public void setOuterChannel(String outerChannel) {
        this.outerChannel = outerChannel;
    }
    @Override
    public View createView(ViewGroup container, final int position) {
        final MaterialSubject item = getItem(position);

        // Inflated with no parent, so layout parameters declared on the layout's root are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_poster_subject, null);
        FrescoImageView bgImage = (FrescoImageView) view.findViewById(R.id.fiv_bg);
        TextView tvReadNum = (TextView) view.findViewById(R.id.tv_read_num);
        bgImage.setCornersRadii2(cornerTopLeft, cornerTopRight, cornerBottomLeft,
                cornerBottomRight);

        // The listener, item and position are captured now; replacing the listener later does not
        // change pages already built.
        if (onItemClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, item, position);
                }
            });
        }

        // All-inner subjects get the subject placeholder drawable and no count text; other
        // subjects load backgroundUrl with a generic fallback drawable and show readNum, e.g. 120
        // gives "120人已参与".
        if(item.isAllInner){
            bgImage.loadUrl("", R.drawable.pic_post_list_subject_default);
        }else{
            bgImage.loadUrl(item.backgroundUrl, R.drawable.pic_main_15_4);
            tvReadNum.setText(String.format("%s人已参与", item.readNum));
        }

        tvReadNum.setVisibility(item.isAllInner? View.GONE: View.VISIBLE);

        //神策
        String elementTitle = item.title;
        // The id is boxed, so a missing id stays null here instead of becoming the text "null"
        // through String.valueOf.
        String objectId = item.materialSubjectId != null? String.valueOf(item.materialSubjectId) :null;

        // The flag lives on the item, so exposure is sent only for the first page built for a
        // subject, even though pages are recreated on every data change.
        if (!item.isExposure) {
            SensorAnalyUtils.analySensorExposureWithSource(false, objectId, elementTitle, null, null, null, null,
                    "海报列表", "专题", null);
            item.isExposure = true;
        }
        // Called while the page is being built, not when it is clicked.
        analyAppClick(context, view, elementTitle, objectId, outerChannel);

        return view;
    }

    /**
     * The body is empty; the event keys, their fixed values and the parameter names are all given
     * by the annotations.
     */
    @SensorsTrace(paramsK = {"event_type", "$title", "type"},
            paramsV = {"按钮点击","海报列表","专题"}, type = 5)
    private void analyAppClick(@SensorsTraceContext Context context,
                               @SensorsTraceView View view,
                               @SensorsTraceParam("$element_content")String elementTitle,
                               @SensorsTraceParam("object_id")String objectId,
                               @SensorsTraceParam("outer_channel")String outerChannel) {

    }}
