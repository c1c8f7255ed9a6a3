/*
 * Reads the extras in setupViews before building the view tree in code, because buildContent adds
 * the save button only when canDownload is already set. initial then attaches the pager adapter,
 * jumps to the start picture and shows the position counter. The pictures list, the pager and the
 * counter view are shared by the page adapter, the page listener and the save path. Each page is a
 * PhotoView filled by Glide from sourceOf. Saving takes either the local file or a bitmap
 * downloaded through ImageUtils, and reports the outcome in a single toast.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alveza.base.util.ImageUtils;
import com.alveza.base.util.SaveUtils;
import com.alveza.sixapp.entity.PictureShow;
import com.alveza.sixapp.ui.extend.BaseActivity;
import com.alveza.sixapp.util.BitmapUtils;
import com.alveza.sixapp.util.ToastUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Pages through the pictures that OpenActivityManager.openPhotoBrowser hands over
 * ("picture_show", from "start_index"), each one zoomable; a tap closes the screen. With
 * "picture_can_download" a button saves the current picture to the album.
 */
public class PhotoBrowserActivity extends BaseActivity {

    protected List<PictureShow> pictures = new ArrayList<>();
    protected int startIndex;
    protected boolean canDownload;
    protected ViewPager viewPager;
    private TextView indexView;

    @Override
    @SuppressWarnings("unchecked")
    protected void setupViews() {
        // The check only proves the extra is a List; its elements are taken as PictureShow
        // unchecked. Anything else leaves the empty list, and the pager then has no pages.
        Object shows = getIntent().getSerializableExtra("picture_show");
        if (shows instanceof List) {
            pictures = (List<PictureShow>) shows;
        }
        // Defaults to 0. An index outside the list is ignored in initial.
        startIndex = getIntent().getIntExtra("start_index", 0);
        canDownload = getIntent().getBooleanExtra("picture_can_download", false);
        setContentView(buildContent(this));
    }

    @Override
    protected void initial() {
        viewPager.setAdapter(new PicturePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex(position);
            }
        });
        // An out-of-range index, for example 5 with 3 pictures, leaves the pager on its first
        // page.
        if (startIndex >= 0 && startIndex < pictures.size()) {
            viewPager.setCurrentItem(startIndex, false);
        }
        // Sets the counter even when setCurrentItem was skipped or did not change the page.
        updateIndex(viewPager.getCurrentItem());
    }

    private View buildContent(Context context) {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(context);
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indexView = new TextView(context);
        indexView.setTextColor(Color.WHITE);
        // The top padding of 48 is in pixels.
        indexView.setPadding(0, 48, 0, 0);
        root.addView(indexView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        if (canDownload) {
            Button save = new Button(context);
            save.setText("保存");
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCurrent();
                }
            });
            root.addView(save, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        }
        return root;
    }

    private void updateIndex(int position) {
        // One picture, or none, shows an empty counter; for example, position 1 of 3 pictures
        // reads "2/3".
        indexView.setText(pictures.size() > 1 ? (position + 1) + "/" + pictures.size() : "");
    }

    /**
     * A local file is shown before the full address, and the full one before the small one.
     */
    protected static Object sourceOf(PictureShow show) {
        // Returns a File for a local path and a String URL otherwise. When bigUrl is empty and
        // smallUrl is null, the result is null.
        if (show.localPath != null && !show.localPath.isEmpty()) {
            return new java.io.File(show.localPath);
        }
        return show.bigUrl != null && !show.bigUrl.isEmpty() ? show.bigUrl : show.smallUrl;
    }

    private void saveCurrent() {
        int position = viewPager.getCurrentItem();
        // Guards the empty list, where the current item is 0 but there is no picture to save.
        if (position < 0 || position >= pictures.size()) {
            return;
        }
        PictureShow show = pictures.get(position);
        // A local file goes to the album directly, with no download.
        if (show.localPath != null && !show.localPath.isEmpty()) {
            onSaved(SaveUtils.saveImgToAlbum(this, show.localPath));
            return;
        }
        // The local-path case has already returned, so sourceOf yields a String here and the cast
        // holds; it is bigUrl, or smallUrl when bigUrl is empty.
        ImageUtils.downloadImage(this, (String) sourceOf(show), new ImageUtils.ILoadImageListener() {
            @Override
            public void onResult(int result, String url, Bitmap bitmap) {
                // A failed download, or a screen that is already closing, reports failure without
                // writing a file.
                if (bitmap == null || isFinishing()) {
                    onSaved(false);
                    return;
                }
                // The bitmap belongs to the loader's cache; a copy is written (and recycled).
                String path = BitmapUtils.saveBitmapAsJpeg(bitmap.copy(Bitmap.Config.ARGB_8888, false), 100);
                // The copy is written as a JPEG at quality 100. A null path from that write counts
                // as failure, and the album is then not asked.
                onSaved(path != null && SaveUtils.saveImgToAlbum(PhotoBrowserActivity.this, path));
            }
        });
    }

    private void onSaved(boolean saved) {
        ToastUtils.showToast(this, saved ? "已保存到相册" : "保存失败");
    }

    /**
     * Builds each page fresh for its position and removes it when the pager releases it.
     * isViewFromObject can compare by identity because instantiateItem returns the view itself as
     * the page key.
     */
    private class PicturePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // A tap anywhere on the picture closes the browser.
                    finish();
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Glide is bound to this activity, so its loads follow the activity's lifecycle.
            Glide.with(PhotoBrowserActivity.this).load(sourceOf(pictures.get(position))).into(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
