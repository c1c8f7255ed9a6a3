/*
 * Lists the weekly hot entries on the learning search page, one row per WeekHot with its rank and
 * title. Each bind sets the rank badge background by rank, sets a click listener that routes to
 * the entry's link when one exists, and calls an annotated method whose empty body lets the
 * tracking layer record the row's position, title, id and link.
 */
package com.alveza.sixapp.learn.adapter;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.bean.dto.WeekHotDTO;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;

/**
 * 学习首页---搜索页热门
 *
 */

public class WeekHotAdapter extends MyBaseRecyclerAdapter<WeekHotDTO.WeekHot, WeekHotAdapter.ViewHolder> {

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		// If the item is null, bind returns early, leaving the recycled row's old text and
		// listener.
		holder.bind(getItem(position));
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_learn_search_week_hot, parent, false));
	}

	@Override
	protected Animator[] getAnimators(View view) {
		// No Animator is supplied for these rows.
		return new Animator[]{
		};
	}

	class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder {
		// 排名
		TextView rankView;
		// 标题
		TextView titleView;

		public ViewHolder(View itemView) {
			super(itemView);
			rankView = (TextView) itemView.findViewById(R.id.tv_rank);
			titleView = (TextView) itemView.findViewById(R.id.tv_title);
		}

		/**
		 * Empty body: each parameter is mapped by its annotation into the tracked event, with the
		 * context and view also handed to the tracking layer.
		 */
		@SensorsTrace(paramsK = {"event_type","$title","type"},
				paramsV = {"列表点击","学习首页搜索","热门文章"},
				type = 5)
		private void analyAppClick(@SensorsTraceContext Context context,
								 @SensorsTraceView View view,
								 @SensorsTraceParam("position")int position,
								 @SensorsTraceParam("$element_content")String title,
								 @SensorsTraceParam("object_id")String id,
								 @SensorsTraceParam("$url")String url){
			// 埋点由切面根据注解处理
		}

		public void bind(WeekHotDTO.WeekHot hot) {
			if(hot == null){
				return;
			}
			rankView.setText(String.valueOf(hot.rank));
			rankView.setBackgroundResource(getRankBackground(hot.rank));
			titleView.setText(hot.title);
			// With an empty link the listener is set to null, which clears one left by an earlier
			// bind of this recycled holder, so rows without a link do nothing on tap.
			itemView.setOnClickListener(StringUtils.isEmpty(hot.link) ? null :new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					// Captures this bind's hot item, so the route uses the link shown when the
					// listener was set.
					Router.forUrl(itemView.getContext(), hot.link)
							.navigate();

					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
			// Runs on every bind, not on a tap, so scrolling a row back into view records it
			// again.
			analyAppClick(itemView.getContext(),itemView,getBindPosition(),hot.title,hot.id,hot.link);
		}

		private int getRankBackground(int rank) {
			// Ranks 1 to 3 each get their own background shape; any other value, such as 0 or 12,
			// gets the shared default shape.
			switch (rank) {
				case 1:
					//第一
					return R.drawable.shape_ff2600_solid_corner_4;
				case 2:
					//第二
					return R.drawable.shape_fd6600_solid_corner_4;
				case 3:
					//第三
					return R.drawable.shape_fdc700_solid_corner_4;
				default:
					return R.drawable.shape_eeeeee_solid_corner_4;
			}
		}
	}
}
