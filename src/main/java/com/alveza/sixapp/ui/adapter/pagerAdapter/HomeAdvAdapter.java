/*
 * Builds one center-cropped image page per Advertisement for a cycling pager, using only the first
 * resource and that resource's first attachment. Each page stores the resource link under the
 * R.id.url tag and its position as the plain tag, so the single shared click listener can tell
 * which page was tapped. A listener passed to setItemClickListener reaches only pages created
 * after that call.
 */
package com.alveza.sixapp.ui.adapter.pagerAdapter;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public class HomeAdvAdapter extends CyclePagerAdapter<Advertisement> {

    Context context;
    private View.OnClickListener itemClickListener;

    public void setItemClickListener(View.OnClickListener l){
        itemClickListener=l;
    }

    public HomeAdvAdapter(Context context) {
        this.context = context;

    }

    @Override
    public View createView(ViewGroup parent, int position) {
        FrescoImageView imageView = null;
        Advertisement advertisement=getItem(position);
        if (advertisement != null) {
            imageView = new FrescoImageView(context);
            imageView.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            imageView.setPlaceholder(ContextCompat.getDrawable(context, R.drawable.pic_main_15_4), ScalingUtils.ScaleType.CENTER_CROP);
            // hasResource guards both the link tag and the image URL; without a resource the page
            // shows only the placeholder and has no url tag.
            boolean hasResource = advertisement.resources != null && !advertisement.resources.isEmpty();
            if (hasResource) {
                imageView.setTag(R.id.url, advertisement.resources.get(0).linkUrl);
            }
            // The untagged setTag holds the position and is kept apart from the keyed R.id.url
            // tag, so neither overwrites the other.
            imageView.setTag(position);
            if(itemClickListener!=null) {
                imageView.setOnClickListener(itemClickListener);
            }
            // A resource with no attachments still gets its link tag but no image, leaving the
            // placeholder in place.
            if (hasResource && advertisement.resources.get(0).attchments != null
                    && !advertisement.resources.get(0).attchments.isEmpty()) {
                imageView.setImageUrl(advertisement.resources.get(0).attchments.get(0).imgUrl);
            }
        }
        return imageView;
    }
}
