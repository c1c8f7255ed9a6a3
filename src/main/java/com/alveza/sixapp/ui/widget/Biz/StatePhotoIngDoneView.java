/*
 * Shows one photo sized to the window width, with a state title and a description that switch
 * between an original-photo look and a processed look. The constructor inflates the layout, caches
 * its child views, then sizes the photo and applies the current state. setPhotoScale and setState
 * rerun those two steps later. The photo comes from either a URI string or a bitmap.
 */
package com.alveza.sixapp.ui.widget.Biz;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.base.util.AndroidUtils;
import com.alveza.sixapp.R;

public class StatePhotoIngDoneView extends RelativeLayout implements PersonalPhotoStateView {
    public String photoUrl = null;
    public float photoScale = 1;//就是 height / width 的值

    TextView stateTitleView = null;
    ImageView photoView = null;
    TextView descTitleView = null;
    TextView descDetailView = null;
    View doneLayout = null;
    ImageView doneImageView = null;

    Context context = null;

    /**
     * Defaults to 0, so a newly built view shows the original-photo look until setState passes 3.
     */
    int state = 0;

    public StatePhotoIngDoneView(Context context) {
        this(context, null, 0);
    }

    public StatePhotoIngDoneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatePhotoIngDoneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.personal_photo_state_doing_layout, this);

        // Must be stored before adjustPhotoSize runs below, because that method reads the window
        // width and dimensions through this field.
        this.context = context;

        stateTitleView = (TextView)findViewById(R.id.state_doing_state_title_textView);
        photoView = (ImageView)findViewById(R.id.state_doing_photo_imageView);
        descTitleView = (TextView)findViewById(R.id.state_doing_desc_title_textView);
        descDetailView = (TextView)findViewById(R.id.state_doing_desc_detail_textView);
        doneImageView = (ImageView)findViewById(R.id.state_doing_done_imageView);
        doneLayout = findViewById(R.id.state_doing_done_layout);

        // Sizing needs the child views looked up above; updateState then applies the default state
        // 0.
        adjustPhotoSize();
        updateState();

    }


    @Override
    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;

        // Parses the stored string into a Uri and gives it to the ImageView, which replaces any
        // bitmap set earlier.
        this.photoView.setImageURI(Uri.parse(this.photoUrl));
    }

    @Override
    public void setPhotoScale(float scale){
        this.photoScale = scale;
        adjustPhotoSize();
    }

    @Override
    public void adjustPhotoSize(){
        // The photo spans the window width minus the dp_60 margin on each side; e.g. a 1080 px
        // window with 180 px margins gives width 720, and photoScale 1.5 gives height 1080.
        int sreenWith = AndroidUtils.getWindowWidth(context);
        int rightSpace = context.getResources().getDimensionPixelSize(R.dimen.dp_60);
        int leftSpace = context.getResources().getDimensionPixelSize(R.dimen.dp_60);
        int width = sreenWith - rightSpace - leftSpace;
        // The cast truncates, so a fractional height is dropped rather than rounded.
        int height = (int)(width * this.photoScale);

        photoView.getLayoutParams().width = width;
        photoView.getLayoutParams().height = height;
        photoView.requestLayout();
    }

    @Override
    public void setState(int state){
        this.state = state;
        updateState();

    }

    @Override
    public void setPhotoBitmap(Bitmap bitmap) {
        // A null bitmap leaves the current image unchanged.
        if (bitmap != null) {
            photoView.setImageBitmap(bitmap);
        }
    }

    private void updateState(){

        // state 3: the photo has been processed
        if (this.state != 3) {
            stateTitleView.setText("我的原始照片");
            stateTitleView.setBackgroundResource(R.drawable.personalphoto_state_normal_primeval_bg);
            descDetailView.setVisibility(VISIBLE);
            descTitleView.setVisibility(VISIBLE);
            doneImageView.setVisibility(GONE);
            doneLayout.setVisibility(GONE);
        }
        else{
            stateTitleView.setText("处理后效果");
            stateTitleView.setBackgroundResource(R.drawable.personalphoto_state_normal_worked_bg);
            descDetailView.setVisibility(GONE);
            descTitleView.setVisibility(GONE);
            doneImageView.setVisibility(VISIBLE);
            doneLayout.setVisibility(VISIBLE);
        }
    }
}
