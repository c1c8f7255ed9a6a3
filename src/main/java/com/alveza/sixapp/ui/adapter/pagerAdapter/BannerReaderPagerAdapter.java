/*
 * Builds one image page per Article for a cycling banner pager, showing a placeholder until the
 * cover loads and opening the reader detail screen on tap after recording two analytics events.
 * createView looks up the article for a position and returns null when there is none. The page
 * source from setPageSource is read when a page is tapped, not when it is built, so a later call
 * also changes the source sent by pages already created.
 */
package com.alveza.sixapp.ui.adapter.pagerAdapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.entity.Article;
import com.alveza.sixapp.entity.Attachment;
import com.alveza.sixapp.ui.activity.ReaderDetailActivity;

import java.util.HashMap;
import java.util.List;

public class BannerReaderPagerAdapter extends CyclePagerAdapter<Article> {

    Context context;
    /**
     * Appended to "app-read-" to form the f_source extra; it stays 0 until setPageSource is
     * called.
     */
    int pageSource;

    public BannerReaderPagerAdapter(Context context) {
        this.context = context;
    }

    public void setPageSource(int pageSource) {
        this.pageSource = pageSource;
    }

    @Override
    public View createView(ViewGroup parent, final int position) {
        SimpleDraweeView imageView = null;
        final Article article = getItem(position);
        if (article != null) {
            imageView = new SimpleDraweeView(context);
            GenericDraweeHierarchyBuilder builder =
                    new GenericDraweeHierarchyBuilder(context.getResources());
            // The placeholder and the loaded image are both center-cropped, so they fill the page
            // the same way.
            GenericDraweeHierarchy hierarchy = builder
                    .setPlaceholderImage(ContextCompat.getDrawable(context, R.drawable.pic_main_32_21), ScalingUtils.ScaleType.CENTER_CROP)
                    .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .build();
            imageView.setHierarchy(hierarchy);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                VdsAgent.onClick(this, view);
                                    // The intent is built first but started only at the end, after
                                    // both analytics events are recorded.
                                    Intent intent =new Intent(context, ReaderDetailActivity.class);
                intent.putExtra("articleId", article.getId());
                intent.putExtra("f_source", "app-read-"+pageSource);
                // The event name uses a 1-based index, so position 0 gives "e-reader-headimg-1",
                // while the "position" parameter below stays 0-based.
                AnalyManager.getInstance().recordEvent(context,"e-reader-headimg-"+(position+1));
                 HashMap<String,String> retMap_body = new HashMap<String,String>();
                        retMap_body.put("id","2");
                        retMap_body.put("position",String.valueOf(position));
                        retMap_body.put("to",article.getId());
                        AnalyManager.getInstance().recordEventWithParams(context,"app-read-detail_original-click",retMap_body);
                context.startActivity(intent);
                }
            });

            // Every attachment whose usage is "cover" sets the URI, so when several match, the
            // last one wins; with no cover attachment the view keeps its placeholder.
            List<Attachment> attachmentList = article.getAttachments();
            for (int i = 0, len = attachmentList.size(); i < len; i++) {
                Attachment attachment = attachmentList.get(i);
                if (attachment.getUsage().equals("cover")) {
                    // The size text "720x480" is appended directly to base_url with no separator.
                    imageView.setImageURI(Uri.parse(attachment.getBase_url() + "720x480"));
                }
            }
        }
        return imageView;
    }
}
