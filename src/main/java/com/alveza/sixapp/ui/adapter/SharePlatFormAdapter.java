/*
 * Shows share targets as rows with an icon and a label, one row per SharePlatForm item. It reuses
 * recycled rows through a tagged ViewHolder. It picks each row's drawable and string resource from
 * the enum constant's ordinal.
 */
package com.alveza.sixapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveza.base.util.SharePlatForm;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;

public class SharePlatFormAdapter extends MyBaseAdapter<SharePlatForm>{
    /**
     * Caches the icon and title views of one inflated row.
     */
    class ViewHolder{
        public ImageView icon;
        public TextView title;
        public ViewHolder(View v){
            icon = (ImageView) v.findViewById(R.id.img);
            title = (TextView) v.findViewById(R.id.tv_title);
        }
    }

    private Context context;
    public SharePlatFormAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = View.inflate(context, R.layout.share_platform_item,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        SharePlatForm item = getItem(position);
        // With a null item, the row is returned as it came, so a recycled row still shows its
        // previous icon and title.
        if(item == null){
            return convertView;
        }
        // The mapping relies on the declaration order of the SharePlatForm constants. For example,
        // the constant at ordinal 2 gets the QQ icon and label, and ordinal 5 gets copy-link.
        // Reordering the enum changes which resources each constant shows.
        switch (item.ordinal()){
            case 0:
                holder.icon.setImageResource(R.drawable.share_icon_weixin);
                holder.title.setText(R.string.share_wechat);
                break;
            case 1:
                holder.icon.setImageResource(R.drawable.share_icon_pengyouquan);
                holder.title.setText(R.string.share_wechat_friend);
                break;
            case 2:
                holder.icon.setImageResource(R.drawable.share_icon_qq);
                holder.title.setText(R.string.share_qq);
                break;
            case 3:
                holder.icon.setImageResource(R.drawable.share_icon_qzone);
                holder.title.setText(R.string.share_qq_zone);
                break;
            case 4:
                holder.icon.setImageResource(R.drawable.share_icon_sms);
                holder.title.setText(R.string.share_sms);
                break;
            case 5:
                holder.icon.setImageResource(R.drawable.share_icon_copylink);
                holder.title.setText(R.string.share_copylink);
                break;
            // An ordinal above 5 sets nothing, so the row keeps whatever it showed before.
            default:
                break;
        }
        return convertView;
    }
}
