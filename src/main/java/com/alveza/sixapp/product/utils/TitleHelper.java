/*
 * Builds styled CharSequence titles for product lists. Two methods put tag badges after a title,
 * and one sizes and colours parts of a title around two keywords. The badge methods work the same
 * way. They measure the TextView's font height and append a space. Then, for each tag, they append
 * placeholder text, cover it with a VerticleImageSpan that wraps a TagDrawable of that height, and
 * add a space. The TextView is read only for its paint; resources come from the application-wide
 * context.
 */
package com.alveza.sixapp.product.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.alveza.base.util.StringUtils;
import com.alveza.base.util.VerticleImageSpan;
import com.alveza.sixapp.R;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.entity.PlanProduct;
import com.alveza.sixapp.ui.widget.TagDrawable;

import java.util.List;

/**
 * Title相关辅助
 */

public class TitleHelper {
    /**
     * 为标题追加Tag Span，tagsStr以,分隔，每个Tag以TAG_HOT或TAG_EXT加序号占位用作Span匹配
     */
    public static CharSequence addTagSpans(final CharSequence text, final String tagsStr, final TextView textView) {
        final CharSequence title = (text == null) ? "" : text;
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        // Line height in pixels is the paint's descent minus its negative ascent, truncated to
        // int, so each badge matches the text line.
        float textHeight = textView.getPaint().descent() - textView.getPaint().ascent();
        int textH = (int) textHeight;
        //添加Span
        if (StringUtils.isNotEmpty(tagsStr)) {
            // This space separates the title from the first badge and is added only when tagsStr
            // is non-empty.
            builder.append(" ");
            // split drops trailing empty entries, so ",," gives no tags and only the leading space
            // is added. A middle empty entry, as in "a,,b", still becomes a green badge with empty
            // text.
            String[] tagArray = tagsStr.split(",");
            if (tagArray.length > 0) {
                Context context = XRKApplicationLike.getInstance();
                for (int i = 0; i < tagArray.length; i++) {
                    String text_str = tagArray[i];
                    // The "爆款" entry gets a red filled badge and the fixed placeholder TAG_HOT;
                    // every other entry gets a green filled badge.
                    if (text_str.equals("爆款")) {
                        TagDrawable mDrawable2 = new TagDrawable(context,
                                context.getResources().getDimension(R.dimen.font_11),
                                "爆款", textH);
                        mDrawable2.setTextColor(Color.parseColor("#FFFFFF"))
                                .setTagColor(Color.parseColor("#FF4242"))
                                .setCornerRadius(context.getResources().getDimension(R.dimen.font_11))
                                .setVerticalMargin(context.getResources().getDimensionPixelOffset(R.dimen.dp_17))
                                .setStyle(TagDrawable.STYLE_FILLED);
                        VerticleImageSpan an = new VerticleImageSpan(mDrawable2);
                        builder.append("TAG_HOT");
                        // The span covers exactly the placeholder just appended.
                        // EXCLUSIVE_EXCLUSIVE keeps the following appends from growing it.
                        builder.setSpan(an, builder.length() - "TAG_HOT".length(), builder.length(), Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(" ");
                    } else {
                        TagDrawable mDrawable2 = new TagDrawable(context,
                                context.getResources().getDimension(R.dimen.font_11),
                                text_str, textH);
                        mDrawable2.setTextColor(Color.parseColor("#FFFFFF"))
                                .setTagColor(Color.parseColor("#00B704"))
                                .setCornerRadius(context.getResources().getDimension(R.dimen.font_11))
                                .setVerticalMargin(context.getResources().getDimensionPixelOffset(R.dimen.dp_17))
                                .setStyle(TagDrawable.STYLE_FILLED);
                        VerticleImageSpan an = new VerticleImageSpan(mDrawable2);
                        // The index suffix keeps placeholders distinct. Example: title "A" with
                        // tags "爆款,x" becomes "A TAG_HOT TAG_EXT1 " with a span over each
                        // placeholder.
                        String temp = "TAG_EXT" + i;
                        builder.append(temp);
                        builder.setSpan(an, builder.length() - temp.length(), builder.length(), Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(" ");
                    }
                }
            }
        }
        return builder;
    }

    /**
     * Returns "" for a null title and returns the title unstyled when neither keyword occurs. The
     * keyword1 pair and the keyword2 pair are applied independently, so size and colour spans can
     * overlap.
     */
    public static CharSequence highlightKeywords(final String title, String keyword1, String keyword2) {
        if (title == null) {
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        ForegroundColorSpan redS = new ForegroundColorSpan(Color.parseColor("#FF6430"));
        ForegroundColorSpan grayS = new ForegroundColorSpan(Color.parseColor("#666666"));
        AbsoluteSizeSpan bigS = new AbsoluteSizeSpan(16, true);
        AbsoluteSizeSpan smallS = new AbsoluteSizeSpan(13, true);

        int keywordResPosition = title.indexOf(keyword1);
        int unit_position = title.indexOf(keyword2);
        int length = title.length();
        if (keywordResPosition == -1 && unit_position == -1) {
            return builder;
        }
        if (keywordResPosition != -1) {
            // The large size runs through the first character of keyword1. Example: in "128/year"
            // with keyword1 "/" at index 3, 0..4 ("128/") is 16sp and 4..8 is 13sp.
            int keywordLength = keywordResPosition + 1 > length ? length : keywordResPosition + 1;
            builder.setSpan(bigS, 0, keywordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(smallS, keywordLength, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (unit_position != -1) {
            // With keyword2 "/" in "128/year", "128" is orange-red and "/year" is grey.
            builder.setSpan(redS, 0, unit_position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(grayS, unit_position, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * 在新TagLab中添加Span和Tag
     */
    public static CharSequence appendLabelSpans(final TextView textView, final CharSequence text, final List<PlanProduct.Label> labels) {
        final CharSequence title = (text == null) ? "" : text;
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        float textHeight = textView.getPaint().descent() - textView.getPaint().ascent();
        int textH = (int) textHeight;
        //添加Span
        if (labels != null && !labels.isEmpty()) {
            // This space is added for any non-empty list, even if every label is then skipped.
            builder.append(" ");
            Context context = XRKApplicationLike.getInstance();
            for (PlanProduct.Label label : labels) {
                // Null labels and labels without a name add neither placeholder nor space.
                if (label == null || StringUtils.isEmpty(label.name)) {
                    continue;
                }
                if (StringUtils.isEmpty(label.name)) {
                    continue;
                }
                // The default red is kept when label.color is null or not a format
                // Color.parseColor accepts, because both cases throw and the exception is
                // swallowed.
                int color = Color.parseColor("#FF4242");
                try {
                    color = Color.parseColor(label.color);
                } catch (Exception ignored) {
                }
                // Unlike addTagSpans, the text and tag colour are both the label colour and the
                // style is STYLE_NONE.
                TagDrawable mDrawable2 = new TagDrawable(context,
                        context.getResources().getDimension(R.dimen.font_11), label.name, textH);
                mDrawable2.setTextColor(color)
                        .setTagColor(color)
                        .setStyle(TagDrawable.STYLE_NONE)
                        .setVerticalMargin(context.getResources().getDimensionPixelSize(R.dimen.dp_13))
                        .setCornerRadius(context.getResources().getDimension(R.dimen.dp_2));
                VerticleImageSpan an = new VerticleImageSpan(mDrawable2);
                // The label name itself serves as the placeholder, so the text still reads
                // correctly if the span is lost.
                builder.append(label.name);
                builder.setSpan(an, builder.length() - label.name.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(" ");
            }
        }
        return builder;
    }
}
