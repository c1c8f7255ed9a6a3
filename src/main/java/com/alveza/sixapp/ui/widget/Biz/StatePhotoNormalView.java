/*
 * Shows two equal side-by-side photo slots, for the original and the processed picture, each with
 * an overlay view of the same size. The constructor inflates the layout and calls initViews, which
 * caches the four image views, wires a click on the original slot's overlay and sizes all four.
 * setPhotoBitmap fills both slots with one bitmap, or on null with a sample image and a flat
 * color. Clicking the overlay posts a ToSelectPhotoEvent on the default EventBus.
 */
package com.alveza.sixapp.ui.widget.Biz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.ToSelectPhotoEvent;

import org.greenrobot.eventbus.EventBus;

public class StatePhotoNormalView extends RelativeLayout implements PersonalPhotoStateView {

    public String photoUrl = null;
    public float photoScale = 1;//就是 height / width 的值

    ImageView primevalImageView = null;//原始照片
    ImageView workedImageView = null;//处理后效果照片
    ImageView primevalTempView = null;
    ImageView workedTempView = null;

    Context context = null;

    public StatePhotoNormalView(Context context) {
        this(context, null, 0);
    }

    public StatePhotoNormalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatePhotoNormalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.personal_photo_state_normal_layout, this);

        // Set before initViews because adjustPhotoSize reads resources through this field.
        this.context = context;

        initViews();

    }

    private void initViews(){
        primevalImageView = (ImageView)findViewById(R.id.state_normal_primeval_imageView);
        workedImageView = (ImageView)findViewById(R.id.state_normal_worked_imageView);
        primevalTempView = (ImageView)findViewById(R.id.state_normal_primeval_imageView_temp);
        // Only the original slot's overlay gets the click listener; the worked overlay has none.
        primevalTempView.setOnClickListener(clickListener);
        workedTempView = (ImageView)findViewById(R.id.state_normal_worked_imageView_temp);

        // Runs once with the default scale 1, which gives square slots until setPhotoScale is
        // called.
        adjustPhotoSize();
    }

    @Override
    public void setPhotoUrl(String url) {
        this.photoUrl = url;
    }

    @Override
    public void setPhotoScale(float scale) {
        this.photoScale = scale;
        adjustPhotoSize();
    }

    @Override
    public void setPhotoBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            primevalImageView.setImageBitmap(bitmap);
            workedImageView.setImageBitmap(bitmap);
        }
        else{
            // With no bitmap, the processed slot shows a bundled sample drawable and the original
            // slot shows a plain ColorDrawable parsed from a hex ARGB string.
            workedImageView.setImageResource(R.drawable.image_photo_eg_primeval);
            primevalImageView.setImageDrawable(new ColorDrawable(Color.parseColor("#44000000")));
        }
    }

    @Override
    public void setState(int state) {
    }

    @Override
    public void adjustPhotoSize() {
        int sreenWith = context.getResources().getDisplayMetrics().widthPixels;
        int rightSpace = context.getResources().getDimensionPixelSize(R.dimen.dp_10);
        int leftSpace = context.getResources().getDimensionPixelSize(R.dimen.dp_10);
        int middleSpace = context.getResources().getDimensionPixelSize(R.dimen.dp_10);
        // The screen width less three dp_10 gaps (left, right and between) is split in half; e.g.
        // 1080 px with 30 px gaps gives (1080-90)/2 = 495, and scale 1.33 then gives height 658
        // after truncation.
        int width = (sreenWith - rightSpace - leftSpace - middleSpace) / 2;
        int height = (int)(width * photoScale);

        primevalImageView.getLayoutParams().width = width;
        primevalImageView.getLayoutParams().height = height;

        workedImageView.getLayoutParams().width = width;
        workedImageView.getLayoutParams().height = height;

        // The overlays get the same size as the images so each matches the slot it sits on.
        primevalTempView.getLayoutParams().width = width;
        primevalTempView.getLayoutParams().height = height;

        workedTempView.getLayoutParams().width = width;
        workedTempView.getLayoutParams().height = height;

        // The layout params were changed in place, so each view needs requestLayout before the new
        // size takes effect.
        primevalImageView.requestLayout();
        workedImageView.requestLayout();
        primevalTempView.requestLayout();
        workedTempView.requestLayout();
    }

    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Posts a new event on every click and does not check the stored URL or bitmap first.
            EventBus.getDefault().post(new ToSelectPhotoEvent());
        }
    };
}
