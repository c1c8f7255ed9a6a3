/*
 * Binds an image tile loaded from the cover URL and anchored at its top centre. Its start and end
 * spacers are set from the data's flag, and a click sends a UserAction with code 12 and the bound
 * position and data.
 */
package com.alveza.sixapp.reader.holder;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import com.baiiu.filter.util.UIUtil;
import com.alveza.sixapp.R;
import com.alveza.sixapp.reader.bean.JinjuViewData;
import com.alveza.sixapp.ui.widget.CommonRV.BaseHolder;
import com.alveza.sixapp.ui.widget.CommonRV.IActionListener;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.wenba.bean.UserAction;

public class JinjuHolder extends BaseHolder<JinjuViewData>{
    private FrescoImageView jinjuImage;
    private View pointStart;
    private View pointEnd;

    private int smallSpace;
    private int largeSpace;

    public JinjuHolder(View itemView, Context mContext, int type) {
        super(itemView, mContext, type);

        // The same 5 dp and 15 dp spacer widths as ArticleFourHolder, converted to pixels once per
        // holder.
        smallSpace = UIUtil.dp(mContext, 5);
        largeSpace = UIUtil.dp(mContext, 15);
    }

    @Override
    protected void initViews() {
        jinjuImage = (FrescoImageView) itemView.findViewById(R.id.iv_jinju);
        pointStart = itemView.findViewById(R.id.v_point_start);
        pointEnd = itemView.findViewById(R.id.v_point_end);
    }

    @Override
    public void bind(final int position, final JinjuViewData data, final IActionListener listener) {
        // Focus point (0.5, 0) is horizontally centred on the top edge, so when the image is
        // cropped around its focus point, its top stays visible.
        jinjuImage.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0));
        jinjuImage.loadImage(data.getCoverUrl(), R.drawable.pic_main);

        // A flagged item gets a 5 dp start spacer and a 15 dp end spacer, and an unflagged one the
        // reverse. The flag alone decides this, not the position.
        boolean isStart = data.isFlagged();
        pointStart.getLayoutParams().width = isStart ? smallSpace : largeSpace;
        pointEnd.getLayoutParams().width = isStart ? largeSpace : smallSpace;

        if (listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserAction action = new UserAction(position, data, 12);
                    listener.onAction(action);
                }
            });
        }

    }

}
