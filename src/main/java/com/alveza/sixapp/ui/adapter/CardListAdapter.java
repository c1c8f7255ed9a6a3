/*
 * Shows card thumbnails in a two-column grid, using Fresco drawee views built in code rather than
 * inflated. Every cell shares one size computed once from the screen width in the constructor.
 */
package com.alveza.sixapp.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.CardListBean;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;

public class CardListAdapter extends MyBaseAdapter<CardListBean.CardBean> {

	Context context = null;
	AbsListView.LayoutParams itemLayoutParams = null;

	public CardListAdapter(Context context) {

		super();
		this.context = context;
		int paddingAll = context.getResources().getDimensionPixelSize(
				R.dimen.dp_10);
		int screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
		// Three paddings cover the left edge, the gap and the right edge. For example, width 1080
		// with padding 30 gives (1080-90)/2 = 495 wide and 618 tall, since the height is width ×
		// 1.25.
		int itemWidth = (screenWidth - paddingAll - paddingAll - paddingAll) / 2;
		itemLayoutParams = new AbsListView.LayoutParams(itemWidth,
				(int) (itemWidth * 1.25));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		Holder vh = null;
		if (view == null) {

			vh = new Holder();

			// A new cell gets a center-cropped placeholder and is tagged with its holder for
			// reuse.
			SimpleDraweeView draweeView = new SimpleDraweeView(context);
			draweeView.setHierarchy(new GenericDraweeHierarchyBuilder(context.getResources())
					.setPlaceholderImage(ContextCompat.getDrawable(context, R.drawable.pic_main), ScalingUtils.ScaleType.CENTER_CROP)
					.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
					.build());
			draweeView.setLayoutParams(itemLayoutParams);

			vh.coverView = draweeView;
			view = draweeView;
			view.setTag(vh);
		} else {
			vh = (Holder) view.getTag();
		}

		final CardListBean.CardBean item = getItem(position);

        // Every bind, including on a reused cell, replaces the image with this item's thumbnail
        // URL.
        vh.coverView.setImageURI(Uri.parse(item.getThumbnailUrl()));

		return view;
	}

	class Holder {
		public ImageView coverView;
	}
}
