/*
 * Renders a customer's follow-up records as a timeline in a list, choosing one of two row layouts
 * per record from the media type of its first attachment. getItemViewType picks the layout,
 * getView inflates or reuses a row, and a Holder subclass binds it. The base Holder.bindItem fills
 * the date, time and text, and decides whether the row shows a day header and how tall its bottom
 * spacer is. PhotoHolder adds a photo grid and an edit button, and PolicyHolder adds a tappable
 * document link. setCustom must be called before any edit button is tapped, because that tap
 * passes the stored customer to the edit screen.
 */
package com.alveza.sixapp.custom.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.entity.Follow;
import com.alveza.sixapp.custom.ui.activity.AddFollowRecordActivity;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;

public class CustomArchivesAdapter extends MyBaseAdapter<Follow> {

    private Context         context;
    /**
     * Customer passed to the edit screen when a record's edit button is tapped; it stays null
     * until setCustom is given a non-null value.
     */
    private Custom          custom;

    public static final int TYPE_PHOTO    = 0;
    public static final int TYPE_POLICY   = 1;
    public static final int TYPE_UNKNOWN  = 2;

    public CustomArchivesAdapter(Context context) {
        this.context = context;

    }

    /**
     * A null argument is ignored, so the customer set earlier is kept.
     */
    public void setCustom(Custom custom) {
        if (custom != null) {
            this.custom = custom;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;// 2种布局
    }

    /**
     * Returns TYPE_POLICY only when the first attachment's mediaType is "html". No attachments, an
     * "image" type or any other type all give TYPE_PHOTO. The returned value must stay below
     * getViewTypeCount() so the list can sort recycled rows by type.
     */
    @Override
    public int getItemViewType(int position) {
        Follow follow = getItem(position);
        if (follow.attachments != null && follow.attachments.size() != 0 ) {
            if (follow.attachments.get(0).mediaType.equals("image")) {
                return TYPE_PHOTO;
            } else if(follow.attachments.get(0).mediaType.equals("html")){
                return TYPE_POLICY;
            }
        }
        return TYPE_PHOTO;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        int type = getItemViewType(position);
        // A row is inflated fresh when there is no view to reuse or the reused view has no holder
        // tag. Otherwise the list has handed back a view of the same item type, so its tag is cast
        // to the matching holder.
        if (convertView == null || convertView.getTag() == null) {
            switch (type) {
                case TYPE_PHOTO:
                    convertView = View.inflate(context, R.layout.item_custom_follow_photo, null);
                    holder = new PhotoHolder(convertView);
                    break;
                case TYPE_POLICY:
                    convertView = View.inflate(context, R.layout.item_custom_follow_policy, null);
                    holder = new PolicyHolder(convertView);
                    break;
            }
            convertView.setTag(holder);
        } else {
            switch (type) {
                case TYPE_PHOTO:
                    holder = (PhotoHolder) convertView.getTag();
                    break;
                case TYPE_POLICY:
                    holder = (PolicyHolder) convertView.getTag();
                    break;
            }
        }
        // Each holder's bindItem calls the base version first, so the common fields and
        // holder.follow are set before any type-specific binding runs.
        holder.bindItem(position);

        return convertView;
    }

    public class PhotoHolder extends Holder {
        GridView photoGridView;
        ImageView editButton;

        public PhotoHolder(View convertView) {
            super(convertView);
            editButton = (ImageView) convertView.findViewById(R.id.btn_edit);
            photoGridView = (GridView) convertView.findViewById(R.id.photo_gridview);
        }

        @Override
        public void bindItem(int position) {
            // This must run first, because it sets the follow field that everything below reads.
            super.bindItem(position);
            if (follow.attachments != null && follow.attachments.size() != 0) {
                photoGridView.setVisibility(View.VISIBLE);
                // A new grid adapter is built on every bind, so a recycled row never keeps the
                // photos of the record it showed before.
                CustomArchivesPhotosAdapter photosAdapter = new CustomArchivesPhotosAdapter(context);
                photosAdapter.setData(follow.attachments);
                photoGridView.setAdapter(photosAdapter);
            } else {
                photoGridView.setVisibility(View.GONE);
            }
            // 仅 channel 为 1 的记录可编辑
            editButton.setVisibility(follow.channel == 1 ? View.VISIBLE : View.GONE);

            // The content text's right margin is 0 when the edit button is shown and dp_15 when it
            // is hidden. The cast requires the text view's parent to be a RelativeLayout.
            if (editButton.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                params.setMargins(context.getResources().getDimensionPixelOffset(R.dimen.dp_15), context.getResources().getDimensionPixelOffset(R.dimen.dp_13), 0, 0);
                contentView.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                params.setMargins(context.getResources().getDimensionPixelOffset(R.dimen.dp_15), context.getResources().getDimensionPixelOffset(R.dimen.dp_13), context.getResources().getDimensionPixelOffset(R.dimen.dp_15), 0);
                contentView.setLayoutParams(params);
            }

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Reads the holder's follow field when the tap happens, so it opens the record
                    // this row was last bound to, not one captured when the listener was created.
                    AddFollowRecordActivity.launchWithFollow(context, custom, false, false, follow);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

    }

    public class PolicyHolder extends Holder {
        LinearLayout policyLayout;
        TextView     policyTextView;

        public PolicyHolder(View convertView) {
            super(convertView);
            policyTextView = (TextView) convertView.findViewById(R.id.tv_policy);
            policyLayout = (LinearLayout) convertView.findViewById(R.id.ll_policy);
        }

        @Override
        public void bindItem(int position) {
            super.bindItem(position);

            // The link text and click target both come from the first attachment. The click opens
            // that attachment's imageUrl through the app router.
            if (follow.attachments != null && follow.attachments.size() > 0) {
                policyTextView.setText(follow.attachments.get(0).name);
                policyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Router.forUrl(context, follow.attachments.get(0).imageUrl).navigate();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    public class Holder {
        TextView          dateView;
        TextView          timeView;
        TextView          secDateView;
        protected TextView contentView;
        View              bottomView;

        RelativeLayout    dateLayout;
        Follow            follow;

        public Holder(View convertView) {
            dateLayout = (RelativeLayout) convertView.findViewById(R.id.ll_date);
            dateView = (TextView) convertView.findViewById(R.id.tv_date);
            secDateView = (TextView) convertView.findViewById(R.id.tv_sec_date);
            timeView = (TextView) convertView.findViewById(R.id.tv_time);
            contentView = (TextView) convertView.findViewById(R.id.tv_content);
            bottomView = convertView.findViewById(R.id.view_bottom);
        }

        /**
         * Binds the fields shared by both layouts and stores the record in follow for the
         * subclasses and their click listeners.
         */
        public void bindItem(int position) {
            follow = getItem(position);
            dateView.setText(DateUtils.dealWithDataInCustomDay(follow.time));
            timeView.setText(DateUtils.formatHHmm(follow.time));
            secDateView.setText(DateUtils.formatMonthYear(follow.time));
            contentView.setText(follow.content);

            // The day header is shown on the first row and on any row whose day differs from the
            // row above. For example, records at 09:00 and 15:00 on the same day show the header
            // only on the first. This grouping only works when the list is ordered by time.
            if(position==0){
                dateLayout.setVisibility(View.VISIBLE);
            }else{
                Follow follow1 = getItem(position-1);
                dateLayout.setVisibility(DateUtils.isSameDay(follow1.time,follow.time)?View.GONE:View.VISIBLE);
            }

            // The last row gets a dp_30 bottom spacer and every other row gets dp_10, so the list
            // ends with extra space.
            if (position == getCount() - 1) {
                ViewUtils.setHeight(bottomView, context.getResources().getDimensionPixelOffset(R.dimen.dp_30));
            } else {
                ViewUtils.setHeight(bottomView, context.getResources().getDimensionPixelOffset(R.dimen.dp_10));
            }
        }
    }
}
