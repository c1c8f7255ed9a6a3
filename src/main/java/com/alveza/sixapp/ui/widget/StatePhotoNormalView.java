/*
 * Two same-sized photo slots, an original and a worked result, each paired with a second "temp"
 * image view given the same size. The slot width comes from the screen width minus three dp_10
 * gaps, split in two, and the height is that width times photoScale. setPhotoScale recomputes
 * every size. setPhotoBitmap puts the same bitmap in both main slots, or placeholders when it is
 * null. Clicks on the original temp view go to a StatePhotoNormalClickListener created for this
 * view.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alveza.sixapp.R;

public class StatePhotoNormalView extends RelativeLayout {
	
	public String photoUrl = null;
	
	public float photoScale = 1;
	
	ImageView primevalImageView = null;
	ImageView workedImageView = null;
	
	ImageView primevalTempImageView = null;
	ImageView workedTempImageView = null;
	
	Context context = null;

	public StatePhotoNormalView(Context context) {
		this(context, null, 0);
	}

	public StatePhotoNormalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		inflate(context, R.layout.personal_photo_state_normal_layout, this);
		
		this.context = context;
		
		initViews();
	}
	
	private void initViews(){
		primevalImageView = (ImageView) findViewById(R.id.state_normal_primeval_imageView);
		workedImageView = (ImageView) findViewById(R.id.state_normal_worked_imageView);
		
		//temp
		primevalTempImageView = (ImageView) findViewById(R.id.state_normal_primeval_imageView_temp);
		// clickListener is a field initializer, which runs after super() returns and before the
		// constructor body, so it is already set when initViews runs.
		primevalTempImageView.setOnClickListener(clickListener);
		workedTempImageView = (ImageView) findViewById(R.id.state_normal_worked_imageView_temp);
		
		resizePhotos();
	}
	
	public void resizePhotos(){
		int screenWidth =  context.getResources().getDisplayMetrics().widthPixels;
		int padding = context.getResources().getDimensionPixelSize(R.dimen.dp_10);
		
		// The three gaps are two outer margins and one between the slots. On a 1080 px screen with
		// dp_10 at 30 px this gives (1080 - 60 - 30) / 2 = 495.
		int photoOriginWidth = (screenWidth - padding*2 - padding)/2;
		primevalImageView.getLayoutParams().width = photoOriginWidth;
		primevalImageView.getLayoutParams().height = (int) (photoOriginWidth*photoScale);
		workedImageView.getLayoutParams().width = photoOriginWidth;
		workedImageView.getLayoutParams().height = (int) (photoOriginWidth*photoScale);
		
		// The temp views get the same size as the main slots so each pair matches.
		primevalTempImageView.getLayoutParams().width = photoOriginWidth;
		primevalTempImageView.getLayoutParams().height = (int) (photoOriginWidth*photoScale);
		
		workedTempImageView.getLayoutParams().width = photoOriginWidth;
		workedTempImageView.getLayoutParams().height = (int) (photoOriginWidth*photoScale);
		
		primevalImageView.requestLayout();
		workedImageView.requestLayout();
		primevalTempImageView.requestLayout();
		workedTempImageView.requestLayout();
	}
	
	public void setPhotoBitmap(Bitmap photoBitmap){
		if (photoBitmap != null) {
			primevalImageView.setImageBitmap(photoBitmap);
			workedImageView.setImageBitmap(photoBitmap);
		}else{
			workedImageView.setImageResource(R.drawable.image_photo_eg_primeval);
			primevalImageView.setImageDrawable(new ColorDrawable(Color.parseColor("#44000000")));
		}
	}
	
	public void setPhotoScale(float photoScale){
		this.photoScale = photoScale;
		resizePhotos();
	}
	
	public void setPhotoUrl(String photoUrl){
		// Only stored; nothing in this view loads the URL.
		this.photoUrl = photoUrl;
	}
	
	public void setState(int state){
	}
	
	
	/**
	 * Created once per view; only the original temp image view gets it.
	 */
	private OnClickListener clickListener = new StatePhotoNormalClickListener(this);

}
