/*
 * Shows an alphabetised customer list with index headers and an edit mode. Rows marked isFirst
 * start a group: they show the group's index label, and the row just before them hides its
 * divider. Taps and long presses on a name are passed to the listener given to
 * setActionClickListener. The Holder records the name view's layout margins and max width when it
 * is created. Rows can then be put back to that state after edit mode widens them, even when a
 * view is reused across mode changes.
 */
package com.alveza.sixapp.custom.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;

public class CustomerAllAdapter extends MyBaseAdapter<Custom> {
    public onActionClickListener actionListener;
    private Context    context;
    /**
     * Read in getView for every row, so switching it only takes effect when rows are rebound.
     */
    private boolean    editMode;

    public CustomerAllAdapter(Context context) {
        this.context=context;
    }
    // 切换编辑模式并刷新列表
    public void setEditMode(boolean tag){
        this.editMode=tag;
        // Rebinds all visible rows so each one applies the new mode's layout.
        notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        final Custom custom=getItem(position);
        if(convertView==null){
            convertView=View.inflate(context,R.layout.item_all_customer_layout,null);
            holder=new Holder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(Holder) convertView.getTag();
        }
        holder.nameView.setText(custom.name);
        // The header appears only on the first customer of a group, and getIndexFlag supplies its
        // label.
        if(custom.isFirst()){
            holder.indexLayout.setVisibility(View.VISIBLE);
            holder.indexView.setText(custom.getIndexFlag());
        }else{
            holder.indexLayout.setVisibility(View.GONE);
        }
        // The divider is hidden on the last row, and on any row whose next row starts a new group.
        // For example, with rows A1, A2 and B1, only A1 shows a line, because B1.isFirst() hides
        // A2's line and B1 is last.
        if(position<getCount()-1){
            Custom nextCustom=getItem(position+1);
            holder.lineView.setVisibility(nextCustom.isFirst()?View.GONE:View.VISIBLE);
        }else{
            holder.lineView.setVisibility(View.GONE);
        }

        // New listeners are attached on every bind. Each one captures this position's customer, so
        // a recycled row never reports the customer it showed before.
        holder.nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(actionListener!=null){
                    actionListener.onItemClick2(custom);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        holder.nameLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(actionListener!=null){
                    actionListener.onItemLongClick(custom);
                }
                // Returning true consumes the long press, so lifting the finger afterwards
                // does not also fire the click listener.
                return true;
            }
        });
        // In edit mode the name gets a dp_7 right margin and zero on the other sides, its width is
        // capped at two thirds of the window (a 1080 px window gives 720 px), and the same-phone
        // label is shown.
        if(editMode){
            LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) holder.nameView.getLayoutParams();
            params.setMargins(0,0,context.getResources().getDimensionPixelOffset(R.dimen.dp_7),0);
            holder.nameView.setLayoutParams(params);
            holder.nameView.setMaxWidth(AndroidUtils.getWindowWidth(context)*2/3);
            holder.samePhoneView.setVisibility(View.VISIBLE);
        }else{
            // Outside edit mode the margins and max width saved by the holder are restored.
            // Without this, a row recycled from edit mode would keep its edited layout.
            LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) holder.nameView.getLayoutParams();
            params.setMargins(holder.nameMarginLeft,holder.nameMarginTop,holder.nameMarginRight,holder.nameMarginBottom);
            holder.nameView.setLayoutParams(params);
            holder.nameView.setMaxWidth(holder.nameMaxWidth);
            holder.samePhoneView.setVisibility(View.GONE);
        }
        return convertView;
    }

    class Holder{
        TextView nameView;
        TextView indexView;
        LinearLayout nameLayout;
        LinearLayout indexLayout;
        View         lineView;
        TextView     samePhoneView;
        int          nameMarginLeft;
        int          nameMarginTop;
        int          nameMarginRight;
        int          nameMarginBottom;
        int          nameMaxWidth;

        public Holder(View convertView){
            nameView=(TextView)convertView.findViewById(R.id.tv_name);
            // These values come from the freshly inflated layout before any mode change. That
            // makes them the baseline the normal mode restores.
            LinearLayout.LayoutParams nameParams=(LinearLayout.LayoutParams) nameView.getLayoutParams();
            nameMarginLeft=nameParams.leftMargin;
            nameMarginTop=nameParams.topMargin;
            nameMarginRight=nameParams.rightMargin;
            nameMarginBottom=nameParams.bottomMargin;
            nameMaxWidth=nameView.getMaxWidth();
            nameLayout=(LinearLayout)convertView.findViewById(R.id.ll_name);
            indexView=(TextView)convertView.findViewById(R.id.item_all_customer_index);
            indexLayout=(LinearLayout)convertView.findViewById(R.id.ll_index);
            lineView=convertView.findViewById(R.id.view_line);
            samePhoneView=(TextView)convertView.findViewById(R.id.tv_same_phone);
        }
    }

    /**
     * Replaces any earlier listener. If none is set, clicks and long presses do nothing beyond the
     * analytics tracking of clicks.
     */
    public void setActionClickListener(onActionClickListener listener){
        actionListener=listener;
    }

    public interface onActionClickListener{
        void onItemClick2(Custom custom);

        void onItemLongClick(Custom custom);
    }
}
