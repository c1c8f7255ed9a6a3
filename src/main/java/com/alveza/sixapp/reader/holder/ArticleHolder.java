/*
 * Binds an article row with its title, a one-line message and a cover image decoded at dp_98 by
 * dp_64. The title colour depends on whether the article has detail. The message shows the share
 * time and sharer's name, or the creation time when there is no share. Clicks become UserAction
 * objects, code 10 from the share area and 11 from the item.
 */
package com.alveza.sixapp.reader.holder;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.alveza.base.util.DateUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.reader.bean.ArticleViewData;
import com.alveza.sixapp.reader.bean.ShareInfo;
import com.alveza.sixapp.ui.widget.CommonRV.BaseHolder;
import com.alveza.sixapp.ui.widget.CommonRV.IActionListener;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.SingleLineElipseTextView;
import com.alveza.sixapp.wenba.bean.UserAction;

public class ArticleHolder extends BaseHolder<ArticleViewData> {
    private TextView titleView;
    private SingleLineElipseTextView shareMsgView;
    private FrescoImageView coverImage;
    private RelativeLayout shareLayout;
    private ResizeOptions resizeOptions;

    public ArticleHolder(View itemView, Context mContext, int type) {
        super(itemView, mContext, type);
    }

    @Override
    protected void initViews() {
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        shareMsgView = (SingleLineElipseTextView) itemView.findViewById(R.id.tv_share_msg);
        shareLayout = (RelativeLayout) itemView.findViewById(R.id.rl_share);
        coverImage = (FrescoImageView) itemView.findViewById(R.id.iv_cover);

        // TextView.setTextSize with a bare number uses sp units, so this is 11 sp.
        shareMsgView.setTextSize(11);

        // Computed once per holder from dimension resources; unlike ArticleFourHolder it does not
        // depend on window width.
        if (resizeOptions == null) {
            resizeOptions = new ResizeOptions(coverImage.getResources().getDimensionPixelSize(R.dimen.dp_98),
                    coverImage.getResources().getDimensionPixelSize(R.dimen.dp_64));
        }
        coverImage.setResizeOptions(resizeOptions);
    }

    @Override
    public void bind(final int position, final ArticleViewData data, final IActionListener listener) {
        // Articles with detail use listItem_flag_color and others text_black; setting it on every
        // bind keeps recycled rows from keeping the old colour.
        titleView.setTextColor(ContextCompat.getColor(getContext(), data.isHasDetail() ? R.color
                .listItem_flag_color : R.color.text_black));
        titleView.setText(data.getTitle());

        ShareInfo shareInfo = data.getShareInfo();
        // A share time of 0 counts as no share, so the row falls back to the article's creation
        // time with no name.
        if (shareInfo != null && shareInfo.getShareTime() != 0L) {
            String name = shareInfo.getUserName();
            shareMsgView.setTextParts(DateUtils.dealWithDateInArticle(getContext(), shareInfo.getShareTime()), name);
        } else {
            shareMsgView.setTextParts(DateUtils.dealWithDateInArticle(getContext(),
                    data.getCreateTime()
            ), null);
        }

        coverImage.loadImage(data.getCoverUrl(), R.drawable.pic_main);

        // Listeners are attached only when a listener is given; the codes match ArticleFourHolder,
        // 10 for the share area and 11 for the item.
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
