/*
 * Binds one article tile: a cover image downscaled to half the window width, a title, and a tag
 * icon for index 0 or 1. Spacer widths alternate with the parity of the index, and a divider with
 * a one-sided inset appears only for index 2 and 3. Clicks on the share area and on the whole item
 * are turned into UserAction objects with codes 10 and 11.
 */
package com.alveza.sixapp.reader.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baiiu.filter.util.UIUtil;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.alveza.base.util.AndroidUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.reader.bean.ArticleFourViewData;
import com.alveza.sixapp.ui.widget.CommonRV.BaseHolder;
import com.alveza.sixapp.ui.widget.CommonRV.IActionListener;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.wenba.bean.UserAction;

public class ArticleFourHolder extends BaseHolder<ArticleFourViewData>{
    private FrescoImageView coverImage;
    private ImageView tagImage;
    private RelativeLayout shareLayout;
    private TextView titleView;
    private View pointStart;
    private View pointEnd;
    private View divider;
    private ResizeOptions resizeOptions;

    private int smallSpace;
    private int largeSpace;

    public ArticleFourHolder(View itemView, Context mContext, int type) {
        super(itemView, mContext, type);
        // Spacer widths converted from 5 dp and 15 dp to pixels once, then reused on every bind.
        smallSpace = UIUtil.dp(mContext, 5);
        largeSpace = UIUtil.dp(mContext, 15);
    }

    @Override
    protected void initViews() {
        coverImage = (FrescoImageView) itemView.findViewById(R.id.iv_cover);
        tagImage = (ImageView) itemView.findViewById(R.id.iv_tag);

        shareLayout = (RelativeLayout) itemView.findViewById(R.id.rl_share);

        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        pointStart = itemView.findViewById(R.id.v_point_start);
        pointEnd = itemView.findViewById(R.id.v_point_end);
        divider = itemView.findViewById(R.id.v_divider);

        // resizeOptions belongs to each holder, so this size is computed once per holder, when its
        // views are looked up.
        if (resizeOptions == null) {
            // For example, a 1080-pixel-wide window gives 540 pixels wide and 540 / 1.5238, about
            // 354 pixels high.
            int imageWidth = (int) (AndroidUtils.getWindowWidth(coverImage.getContext()) / 2.0f);
            resizeOptions = new ResizeOptions(imageWidth, (int)(imageWidth/1.5238f));
            coverImage.setResizeOptions(resizeOptions);
        }
    }

    @Override
    public void bind(final int position, final ArticleFourViewData data, final IActionListener listener) {
        coverImage.loadImage(data.getCoverUrl(), R.drawable.pic_main);
        titleView.setText(data.getTitle());

        // Index 0 shows the hot icon and index 1 the zhuan icon. Every other index hides the tag,
        // so a recycled holder does not keep an earlier icon.
        if (data.getIndex() == 0) {
            tagImage.setVisibility(View.VISIBLE);
            tagImage.setImageResource(R.drawable.icon_reader_hot);
        } else if (data.getIndex() == 1) {
            tagImage.setVisibility(View.VISIBLE);
            tagImage.setImageResource(R.drawable.icon_reader_zhuan);
        } else {
            tagImage.setVisibility(View.GONE);
        }

        int index = data.getIndex();
        // An even index gets a 15 dp start spacer and a 5 dp end spacer, and an odd index the
        // reverse; for example, index 3 gives 5 dp start and 15 dp end.
        boolean isStart = index % 2 == 0;
        pointStart.getLayoutParams().width = isStart ? largeSpace : smallSpace;
        pointEnd.getLayoutParams().width = isStart ? smallSpace : largeSpace;

        // Index 2 insets the divider 15 dp from the left and index 3 15 dp from the right. Both
        // margins are set each time because a recycled holder may carry the other case.
        if (index == 2) {
            divider.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
            params.leftMargin = largeSpace;
            params.rightMargin = 0;
            divider.setLayoutParams(params);
        } else if (index == 3) {
            divider.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
            params.rightMargin = largeSpace;
            params.leftMargin = 0;
            divider.setLayoutParams(params);
        } else {
            divider.setVisibility(View.GONE);
        }

        // Position and data are captured at bind time, so a click reports the item as it was
        // bound. Code 10 comes from the share area and code 11 from the whole item.
        if (listener != null) {
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserAction action = new UserAction(position, data, 10);
                    listener.onAction(action);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserAction action = new UserAction(position, data, 11);
                    listener.onAction(action);
                }
            });
        }

    }

}
