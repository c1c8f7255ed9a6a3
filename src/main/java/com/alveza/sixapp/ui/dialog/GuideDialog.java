package com.alveza.sixapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.sixapp.R;

public class GuideDialog extends Dialog {

    /**
     * Null unless the Builder set it; it is written as true on each dismissal.
     */
    private String preferenceKey;
    private int imageResId;
    /**
     * The Builder's default is CENTER.
     */
    private ScalingUtils.ScaleType scaleType;

    private GuideDialog(@NonNull Context context, int layoutRes, @StyleRes int themeResId,
                        @DrawableRes int imageResId, String preferenceKey, ScalingUtils.ScaleType scaleType) {
        super(context, themeResId);
        this.imageResId = imageResId;
        this.preferenceKey = preferenceKey;
        this.scaleType = scaleType;
        // The content view must be set before setupViews, because its findViewById calls look
        // inside it.
        setContentView(layoutRes);
        setCanceledOnTouchOutside(true);
        setupViews();
    }

    private void setupViews() {
        // The view is typed as ImageView only for the null check; it must be a SimpleDraweeView,
        // or the cast below fails.
        ImageView imageView = (ImageView)findViewById(R.id.img_guide);
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getContext().getResources())
                        .setFadeDuration(300)
                        .setActualImageScaleType(scaleType)
                        .build();
        // Skipped when the layout has no img_guide or imageResId is not positive, for example the
        // Builder's default of 0, which leaves no image loaded.
        if (null != imageView && imageResId > 0) {
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) imageView;
            simpleDraweeView.setHierarchy(hierarchy);
            simpleDraweeView.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse("res:///" + imageResId))
                    .setAutoPlayAnimations(true)
                    .build());
        }

        // The layout must contain R.id.layout; a tap anywhere inside it dismisses, in addition to
        // touches outside.
        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });

        // Remember that this guide has been shown
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, whether from a tap on the layout, a touch outside or a
                // cancel, so any close marks the guide as seen.
                PreferenceManager.setData(preferenceKey, true);
            }
        });
    }

    public static class Builder {
        /**
         * The theme and layout defaults hold unless a setter overrides them; imageResId and
         * preferenceKey have no useful default.
         */
        @StyleRes int themeResId = R.style.dialog_full_transparent;
        @LayoutRes
        int layoutResId = R.layout.dialog_guide_layout;

        @DrawableRes
        int imageResId;

        String preferenceKey;

        ScalingUtils.ScaleType scaleType = ScalingUtils.ScaleType.CENTER;

        public Builder setImageResId(int resId) {
            this.imageResId = resId;
            return this;
        }

        public Builder setThemeResId(@StyleRes int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        public Builder setLayoutResId(int resId) {
            this.layoutResId = resId;
            return this;
        }

        public Builder setPreferenceKey(String key) {
            this.preferenceKey = key;
            return this;
        }

        public Builder setScaleType(ScalingUtils.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        /**
         * Each call constructs a new dialog with its views already wired, ready for show.
         */
        public GuideDialog build(@NonNull Context context) {
            return new GuideDialog(context, layoutResId, themeResId, imageResId,
                    preferenceKey, scaleType);
        }
    }
}
