/*
 * Shows one image full screen. The URL and title arrive as intent extras read in setupViews, and
 * initViews sets the title and has Glide load the URL into a zoomable PhotoView.
 */
package com.alveza.sixapp.ui.activity;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

import com.bumptech.glide.Glide;

import uk.co.senab.photoview.PhotoView;

public class PhotoBrowserSingleActivity extends ToolBarCommonActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";

    private String imageUrl;
    private String imageTitle;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_photo_single_layout);
        // The honor list's item click passes the honor's image URL and name here.
        imageUrl = getIntent().getStringExtra(EXTRA_URL);
        imageTitle = getIntent().getStringExtra(EXTRA_TITLE);
    }

    @Override
    protected void initial() {
        initViews();
    }

    protected void initViews() {
        PhotoView mImageView = (PhotoView) findViewById(R.id.photo_view);
        setTitle(imageTitle);
        // The served PhotoView has no loader of its own; Glide puts the picture in it.
        Glide.with(this).load(imageUrl).into(mImageView);
    }
}
