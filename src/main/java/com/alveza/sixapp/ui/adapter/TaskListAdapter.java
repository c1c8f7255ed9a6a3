/*
 * Renders a list of tasks, each with an icon, title, a row of progress dots, an optional
 * expandable tips panel and an action button. getView binds the fixed fields, then calls
 * bindProgress and bindTips. The open tips panels are tracked in expandedPositions by list
 * position, so setData clears that list whenever the data changes. Tip images are scaled to the
 * item width using a size parsed from their URL, and the action button's behaviour is chosen by
 * the task's action type.
 */
package com.alveza.sixapp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.ApiConstants;
import com.alveza.sixapp.controller.event.SelectPagerEvent;
import com.alveza.sixapp.entity.TaskListBean;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.activity.WebActivity;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TaskListAdapter extends MyBaseAdapter<TaskListBean.TaskBean> {
    Context context = null;
    /**
     * Screen width in pixels minus 40dp; tip images are scaled to this width.
     */
    private int itemWidth  = 0;

    /**
     * List positions, not tasks, of rows whose tips panel is open. Recycled views read from here,
     * so the open state follows the row rather than the view.
     */
    List<Integer> expandedPositions = new ArrayList<>();

    public TaskListAdapter(Context context){
        this.context = context;
        itemWidth = (int) (context.getResources().getDisplayMetrics().widthPixels - 40 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void setData(List<TaskListBean.TaskBean> data) {
        super.setData(data);
        // Old positions would point at different tasks in the new data, so every panel is
        // collapsed.
        expandedPositions.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView == null){
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.task_list_item_layout,null);
            holder.icon = (ImageView)convertView.findViewById(R.id.task_item_icon_imageView);
            holder.title = (TextView) convertView.findViewById(R.id.task_item_title_textView);
            holder.progressImages[0] = (ImageView) convertView.findViewById(R.id.task_item_progress_1_imageView);
            holder.progressImages[1] = (ImageView) convertView.findViewById(R.id.task_item_progress_2_imageView);
            holder.progressImages[2] = (ImageView) convertView.findViewById(R.id.task_item_progress_3_imageView);
            holder.progressImages[3] = (ImageView) convertView.findViewById(R.id.task_item_progress_4_imageView);
            holder.progressImages[4] = (ImageView) convertView.findViewById(R.id.task_item_progress_5_imageView);
            holder.progressText = (TextView) convertView.findViewById(R.id.task_item_progress_textView);
            holder.countText = (TextView) convertView.findViewById(R.id.task_item_count_textView);
            holder.expButton = (TextView) convertView.findViewById(R.id.task_item_exp_button);
            holder.expContent = convertView.findViewById(R.id.task_item_exp_content_linearLayout);
            holder.expContentText = (TextView) convertView.findViewById(R.id.task_item_exp_content_textView);
            holder.expDescImage = (ImageView) convertView.findViewById(R.id.task_item_exp_desc_imageView);
            holder.actionText = (TextView) convertView.findViewById(R.id.task_item_action_textView);

            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }

        TaskListBean.TaskBean task = getItem(position);
        holder.icon.setImageURI(Uri.parse(task.getTask_icon_url()));
        holder.title.setText(task.getName());

        holder.actionText.setText(task.getAction_name());
        // A new listener is set on every bind, so a recycled button does not fire the previous
        // task's action.
        holder.actionText.setOnClickListener(new ActionOnClickListener(task.getAction_type()));

        bindProgress(holder,task);
        bindTips(holder,task,position);
        return convertView;
    }

    private void bindProgress(Holder holder, TaskListBean.TaskBean task) {
        int count = task.getAction_count();
        int actualCount = task.getAction_record_count();

        holder.progressText.setText(String.valueOf(actualCount));
        holder.countText.setText(String.valueOf(count));

        // At most five dots exist: count dots are shown, and the first actualCount of them are
        // selected. For example, count 3 and actual 1 shows dots 0 to 2 with only dot 0 selected
        // and hides dots 3 and 4. Counts above five appear only in the text.
        for(int i=0;i<5;i++){
            ImageView iv = holder.progressImages[i];
            if(i < count){
                iv.setVisibility(View.VISIBLE);
                if(i < actualCount){
                    iv.setSelected(true);
                }else{
                    iv.setSelected(false);
                }
            }else{
                iv.setVisibility(View.GONE);
            }
        }
    }

    private void bindTips(Holder holder, TaskListBean.TaskBean task,int pos) {
        TaskListBean.TipsBean tips = task.getTips();

        // Every branch resets visibility, selection and listener, because a recycled view may
        // carry another row's expanded state.
        if(tips == null){
            holder.expButton.setOnClickListener(null);
            holder.expButton.setVisibility(View.GONE);
            holder.expContent.setVisibility(View.GONE);
        }else{
            // The listener captures this holder and position, which stay valid until the view is
            // rebound for another row.
            holder.expButton.setOnClickListener(new ExpStatusOnClickListener(holder,pos));
            holder.expButton.setVisibility(View.VISIBLE);

            // The image is loaded only for open rows; a collapsed row gets it when the panel is
            // expanded.
            if(expandedPositions.contains(pos)){
                holder.expContent.setVisibility(View.VISIBLE);
                holder.expButton.setSelected(true);
                loadImage(holder.expDescImage,tips.getImage_url());
            }else{
                holder.expContent.setVisibility(View.GONE);
                holder.expButton.setSelected(false);
            }

            if(StringUtils.isNotEmpty(tips.getContent())){
                holder.expContentText.setText(tips.getContent());
                holder.expContentText.setVisibility(View.VISIBLE);
            }else{
                holder.expContentText.setVisibility(View.GONE);
            }
        }
    }

    class Holder {
        public ImageView icon;
        public TextView title;
        public TextView progressText;
        public TextView countText;
        public ImageView[] progressImages = new ImageView[5];

        public View expContent;
        public TextView expButton;
        public ImageView expDescImage;
        public TextView expContentText;

        public TextView actionText;
    }

    class ExpStatusOnClickListener implements View.OnClickListener{

        Holder holder = null;
        int position = 0;

        public ExpStatusOnClickListener(Holder holder,int position) {
            this.holder = holder;
            this.position = position;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {
            if(expandedPositions.contains(position)){
                // Boxed so that List.remove removes by value; passing the int would remove by
                // index.
                expandedPositions.remove(Integer.valueOf(position));
                holder.expContent.setVisibility(View.GONE);
                holder.expButton.setSelected(false);
            }else{
                holder.expContent.setVisibility(View.VISIBLE);
                expandedPositions.add(position);
                // Expanding re-reads the tip text and image from the item, because a collapsed row
                // never loaded its image.
                if(StringUtils.isNotEmpty(getItem(position).getTips().getContent())){
                    holder.expContentText.setText(getItem(position).getTips().getContent());
                    holder.expContentText.setVisibility(View.VISIBLE);
                }else {
                    holder.expContentText.setVisibility(View.GONE);
                }
                loadImage(holder.expDescImage,getItem(position).getTips().getImage_url());
                holder.expButton.setSelected(true);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * A null or empty URL hides the image. Otherwise the image is shown, and its height is fitted
     * to itemWidth when the URL carries a size.
     */
    private void loadImage(ImageView view ,String url){
        if(StringUtils.isEmpty(url)){
            view.setVisibility(View.GONE);
        } else {
            // the image size is encoded in the url as "imagesize_<width>x<height>"
            if(url.contains("imagesize_")){
                // Takes the text after the 10-character marker up to the last dot, then splits it
                // at "x". For example, "a_imagesize_600x300.jpg" with itemWidth 1000 gives a scale
                // of 1000/600 and a height of 500.
                String szSize = url.substring(url.indexOf("imagesize_")+10,url.lastIndexOf("."));
                String width = szSize.substring(0, szSize.indexOf("x"));
                String height = szSize.substring(szSize.indexOf("x")+1);

                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                float scale = itemWidth / Float.valueOf(width);
                // Only the height is set; the width is left to the layout.
                layoutParams.height = (int) (Float.valueOf(height) * scale);
            }
            view.setVisibility(View.VISIBLE);
            view.setImageURI(Uri.parse(url));
        }
    }

    class ActionOnClickListener implements View.OnClickListener{

        public ActionOnClickListener(int type){
            this.actionType = type;
        }

        int actionType = 0;

        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {

            HashMap<String,Object> map = new HashMap<>();
            // Types 1 to 3 each lead somewhere. Any other type does nothing, but the click is
            // still recorded below.
            switch (actionType){
                case 1:
                    // Asks for pager page 1 through EventBus, then closes this screen. The context
                    // must be an Activity for the cast.
                    SelectPagerEvent sp = new SelectPagerEvent();
                    sp.position = 1;
                    EventBus.getDefault().post(sp);
                    ((Activity)TaskListAdapter.this.context).finish();
                    map.clear();
                    map.put("type","fxwz");
                    break;
                case 2:
                    // The URL is built from the current time and the signed-in user's token.
                    // getUser() is used without a null check, so a user must be signed in.
                    String userId = AccountManager.getInstance().getUser().token;
                    String url = ApiConstants.getBuildProgramUrl(System.currentTimeMillis(), userId);
                    Intent it = new Intent(TaskListAdapter.this.context, WebActivity.class);
                    it.putExtra("type", 1);
                    it.putExtra("title", TaskListAdapter.this.context.getResources().getString(R.string.home_servie_build_program_title));
                    it.putExtra("url", url);
                    it.putExtra("code", "zzfa");
                    TaskListAdapter.this.context.startActivity(it);
                    map.clear();
                    map.put("type","zzfa");
                    break;
                case 3:
                    // Opens the crm/index route with addCustom set to true.
                    Router.forUrl(context, RouterConstants.buildUri("crm/index"))
                            .withBoolean("addCustom", true)
                            .navigate();
                    map.clear();
                    map.put("type","tjkh");
                    break;
                default:
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }
}
