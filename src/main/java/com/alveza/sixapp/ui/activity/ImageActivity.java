/*
 * Shows one explanatory image, chosen by the "type" intent extra, stretched to the full screen
 * width with its aspect ratio kept; all the work happens in initLayout and the other lifecycle
 * hooks are empty.
 */
package com.alveza.sixapp.ui.activity;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.CustomActionBarActivity;

public class ImageActivity extends CustomActionBarActivity {

    int position = 0;
    ImageView imageView = null;

    @Override
    protected void initLayout() {
        applyLightStyle();
        setTitle("说明");
        position =getIntent().getIntExtra("type", 0);
        int resId = R.drawable.main_account_detail_introduction;
        // Any type other than 0, 1 or 2 keeps the default image set just above.
        switch (position) {
            case 0:
                resId = R.drawable.main_account_detail_introduction;
                break;
            case 1:
                resId = R.drawable.main_account_detail_introduction;
                break;
            case 2:
                resId = R.drawable.main_account_detail_continuousbd;
                break;
        }


        setContentView(R.layout.activity_image);
        imageView = (ImageView)

                findViewById(R.id.image_view);
        Drawable drawable = getResources().getDrawable(resId);
        int width = drawable.getIntrinsicWidth();
        // Height scales with the width ratio: a 720×1800 drawable on a 1080-pixel-wide screen
        // gives 1800 × (1080 / 720) = 2700.
        int height = (int) (drawable.getIntrinsicHeight() * ((float) getResources().getDisplayMetrics().widthPixels / width));
        // Layout params are changed before the first layout pass, so the new size takes effect
        // without calling requestLayout.
        imageView.getLayoutParams().height = height;
        imageView.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
        imageView.setImageResource(resId);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void refresh() {
    }


}
