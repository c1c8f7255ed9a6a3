/*
 * Builds display text for product names, with each comma-separated tag drawn inline after the name
 * as a bordered TagDrawable. When keywords are given, buildProductNameWithKeywords first hands the
 * name to SearchHelper.highlightKeywordsAsText; otherwise it goes through buildProductText. Both
 * paths end in buildTaggedText, which sizes every tag from the target TextView's font metrics.
 */
package com.alveza.sixapp.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;

import com.alveza.base.util.StringUtils;
import com.alveza.base.util.VerticleImageSpan;
import com.alveza.sixapp.R;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.entity.ZdbProduct;
import com.alveza.sixapp.learn.utils.SearchHelper;
import com.alveza.sixapp.ui.widget.TagDrawable;

/**
 * @说明: 关键词工具类
 */

public class KeywordsUtils {
    /**
     * 构建带关键词的产品名称
     *
     * @param item     ZdbProduct
     * @param view     TextView
     * @param keywords 关键词
     * @return
     */
    public static CharSequence buildProductNameWithKeywords(ZdbProduct item, TextView view
            ,String[] keywords) {
        // Null keywords skip highlighting, and in that case an empty name yields an empty string
        // with no tags.
        if (keywords == null) {
            return buildProductText(item, view);
        }
        return buildTaggedText(SearchHelper.highlightKeywordsAsText(
                item.name, keywords, "#FF4242"), item.getTagsText(), view);
    }

    /**
     * 构建带标签的文本
     *
     * @param text     原文
     * @param tagsText 标签列表
     * @param view
     * @return
     */
    public static CharSequence buildTaggedText(CharSequence text, String tagsText, TextView view) {
        if (text == null) {
            text = "";
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        // The paint's descent minus ascent, truncated to int, is passed to every TagDrawable so
        // the tags follow the TextView's current font size.
        int textSize = (int) (view.getPaint().descent() - view.getPaint().ascent());
        if (StringUtils.isNotEmpty(tagsText)) {
            // One space separates the name from the first tag, and each tag is then followed by
            // its own space.
            builder.append(" ");
            String[] tags = tagsText.split(",");
            // Input such as "," splits to an empty array, which leaves the text plus one trailing
            // space. An empty entry, such as the middle of "a,,b", still becomes a tag with empty
            // text.
            if (tags == null || tags.length <= 0) {
                return builder;
            }
            Context context = XRKApplicationLike.getInstance();
            for (int i = 0; i < tags.length; i++) {
                String tag = tags[i];
                // The hot tag is drawn in red and all others in green. Each tag appends
                // placeholder text, and the image span covers exactly those characters, so "x,爆款"
                // produces name, space, TAG_EXT0, space, TAG_HOT, space.
                if (tag.equals("爆款")) {
                    TagDrawable tagsDrawable = new TagDrawable(context, context.getResources().getDimension(R.dimen.font_11), "爆款", textSize)
                            .setTextColor(Color.parseColor("#FF4242"))
                            .setBorderColor(Color.parseColor("#FF4242"))
                            .setStyle(2);
                    VerticleImageSpan span = new VerticleImageSpan(tagsDrawable);
                    String holder = "TAG_HOT";
                    builder.append(holder);
                    builder.setSpan(span, builder.length() - holder.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(" ");
                } else {
                    TagDrawable tagsDrawable = new TagDrawable(context, context.getResources().getDimension(R.dimen.font_11), tag, textSize)
                            .setTextColor(Color.parseColor("#00B704"))
                            .setBorderColor(Color.parseColor("#00B704"))
                            .setStyle(2);
                    VerticleImageSpan span = new VerticleImageSpan(tagsDrawable);
                    String holder = "TAG_EXT"+i;
                    builder.append(holder);
                    builder.setSpan(span, builder.length() - holder.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(" ");
                }
            }
        }

        return builder;
    }

    /**
     * 构建产品展示名字（含标签）
     *
     * @param item 产品对象
     * @param view
     * @return
     */
    public static CharSequence buildProductText(ZdbProduct item, TextView view) {
        if (StringUtils.isEmpty(item.name)) {
            return "";
        }
        return buildTaggedText(item.name, item.getTagsText(), view);
    }


}
