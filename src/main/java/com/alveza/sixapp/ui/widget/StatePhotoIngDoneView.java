/*
 * A photo card that switches between an in-progress look and a finished look based on an int
 * state. Only state 0x0003 counts as finished: it shows the result label, background and done
 * views. Every other value shows the original-photo label and the description texts. The photo is
 * sized from the screen width and photoScale, and the constructor applies the defaults by calling
 * resizePhoto and updateState. setPhotoScale and setState re-run those two steps, and setPhotoUrl
 * loads the image through Universal Image Loader.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class StatePhotoIngDoneView extends RelativeLayout {
	
	public String photoUrl = null;
	
	/**
	 * Height-to-width ratio of the photo; the default 1 gives a square.
	 */
	public float photoScale = 1;
	
	TextView stateTitleView = null;
	ImageView photoView = null;
	
	TextView descTitleView = null;
	TextView descDetailView = null;
	View doneLayout = null;
	ImageView doneImageView = null;
	
	Context context = null;
	
	/**
	 * Starts at 0, so a new view shows the in-progress layout.
	 */
	int state = 0;

	public StatePhotoIngDoneView(Context context) {
		this(context, null, 0);
	}

	public StatePhotoIngDoneView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		inflate(context, R.layout.personal_photo_state_doing_layout, this);
		
		this.context = context;
		
		stateTitleView = (TextView) findViewById(R.id.state_doing_state_title_textView);
		photoView = (ImageView) findViewById(R.id.state_doing_photo_imageView);
		
		descTitleView = (TextView) findViewById(R.id.state_doing_desc_title_textView);
		descDetailView = (TextView) findViewById(R.id.state_doing_desc_detail_textView);
		doneImageView = (ImageView) findViewById(R.id.state_doing_done_imageView);
		doneLayout = findViewById(R.id.state_doing_done_layout);
		resizePhoto();
		updateState();
	}
	
	private void updateState(){
		// Only an exact match with 0x0003 counts; 0 and any other value fall to the in-progress
		// branch.
		if (state == 0x0003) {
			//finished state.
			stateTitleView.setText("处理后效果");
			stateTitleView.setBackgroundResource(R.drawable.personalphoto_state_normal_worked_bg);
			descDetailView.setVisibility(View.GONE);
			descTitleView.setVisibility(View.GONE);
			doneImageView.setVisibility(View.VISIBLE);
			doneLayout.setVisibility(View.VISIBLE);
		}else{
			//doing state.
			stateTitleView.setText("我的原始照片");
			stateTitleView.setBackgroundResource(R.drawable.personalphoto_state_normal_primeval_bg);
			descDetailView.setVisibility(View.VISIBLE);
			descTitleView.setVisibility(View.VISIBLE);
			doneImageView.setVisibility(View.GONE);
			doneLayout.setVisibility(View.GONE);
		}
	}
	
	public void resizePhoto(){
		int screenWidth =  context.getResources().getDisplayMetrics().widthPixels;
		int padding = context.getResources().getDimensionPixelSize(R.dimen.dp_60);
		
		// The photo width leaves a dp_60 margin on each side. On a 1080 px screen where dp_60
		// resolves to 180 px, the width is 720, and a scale of 1.5 makes the height 1080.
		int photoOriginWidth = screenWidth - padding*2;
		photoView.getLayoutParams().width = photoOriginWidth;
		photoView.getLayoutParams().height = (int) (photoOriginWidth*photoScale);
		photoView.requestLayout();
	}
	
	public void setPhotoBitmap(Bitmap photoBitmap){
		// A null bitmap leaves the current image in place.
		if (photoBitmap != null) {
			photoView.setImageBitmap(photoBitmap);
		}
	}
	
	public void setPhotoScale(float photoScale){
		this.photoScale = photoScale;
		resizePhoto();
	}
	
	public void setPhotoUrl(String photoUrl){
		this.photoUrl = photoUrl;
		
		// The load runs asynchronously and needs the ImageLoader singleton to have been configured
		// before this call.
		ImageLoader.getInstance().displayImage(this.photoUrl, photoView);
		
	}
	
	public void setState(int state){
		this.state = state;
		updateState();
	}
	
	
}
