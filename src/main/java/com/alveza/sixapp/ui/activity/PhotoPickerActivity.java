/*
 * Picks images from the device's MediaStore. A CursorLoader queries external images by descending
 * _ID, and buildAlbums hands the cursor to PhotoGridAdapter while grouping rows into one
 * PhotoAlbumInfo per bucket plus an all-photos entry at index 0. Choosing an album in
 * PhotoAlbumListDialog switches the grid to the full cursor or to an in-memory MatrixCursor
 * holding that bucket's rows. The selection is kept in the MultiplePhotoUtils singleton, capped at
 * maxSelectCount, and the confirm button shows its size. Confirm finishes with result 20 and keeps
 * the selection; the back button clears it and finishes with 21.
 */
package com.alveza.sixapp.ui.activity;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alveza.base.util.Scheme;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.PhotoAlbumInfo;
import com.alveza.sixapp.entity.PhotoInfo;
import com.alveza.sixapp.ui.adapter.PhotoGridAdapter;
import com.alveza.sixapp.ui.dialog.PhotoAlbumListDialog;
import com.alveza.sixapp.ui.extend.BaseActivity;
import com.alveza.sixapp.util.MultiplePhotoPicker.MultiplePhotoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoPickerActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener, PhotoGridAdapter.OnActionImageClickListener, PhotoAlbumListDialog.onPhotoAlbumItemClickListener {
    static final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * Rows are read by index elsewhere: 0 is _ID, 1 is DATA (the file path) and 2 is the bucket
     * name, so this order must not change.
     */
    static final String[] projection = new String[]{MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
    /**
     * Descending _ID order puts the highest _ID first, and that row becomes the cover of the
     * all-photos entry and of each bucket.
     */
    static final String sortOrder = MediaStore.Images.ImageColumns._ID + " DESC";

    private static final int loaderId = 0;

    private PhotoGridAdapter gridAdapter;
    private TextView titleText;
    private TextView albumText;
    private Button confirmButton;
    private ProgressBar progressBar;

    private PhotoAlbumListDialog albumDialog;
    public static final int pickModeNone = 0;
    public static final int pickModeSingle = 1;
    public static final int pickModeMulti = 2;

    /**
     * Replaced in setupViews by the MAX_SELECT_COUNT extra, which also falls back to 9.
     */
    private int maxSelectCount = 9;
    private List<PhotoAlbumInfo> albums = new ArrayList<>();
    private Cursor imageCursor;
    /**
     * Holds copies of one album's rows; a new one is built on each album choice.
     */
    private MatrixCursor filteredCursor;

    @Override
    public void onLoadFinished(Loader loader, Object cursor) {
        buildAlbums(loader, (Cursor) cursor);
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_photo_picker_layout);
        maxSelectCount = getIntent().getIntExtra("MAX_SELECT_COUNT",9);
    }

    @Override
    protected void initial() {
        initViews();
        initListeners();
        loadImages();
    }

    protected void initViews(){
        GridView gridView = (GridView) findViewById(R.id.grid);
        gridAdapter = new PhotoGridAdapter(this);
        gridView.setAdapter(gridAdapter);
        gridAdapter.setActionListener(this);

        albumText = (TextView) findViewById(R.id.tv_album);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        titleText = (TextView) findViewById(R.id.tv_title);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        albumDialog = new PhotoAlbumListDialog(this, this);
        setTitleText(getString(R.string.img_all_photo));
        // Sets the button's initial count text and enabled state from whatever the singleton
        // currently holds.
        updateConfirmState();
    }


    protected void initListeners(){
        confirmButton.setOnClickListener(this);
        albumText.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }


    protected void loadImages() {
        // Created here so onAlbumSelected always has a cursor to close, even before any album was
        // chosen.
        filteredCursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME});
        progressBar.setVisibility(View.VISIBLE);
        getSupportLoaderManager().initLoader(loaderId, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this, imageUri, projection, null, null, sortOrder);
    }

    /**
     * A null cursor is ignored and leaves the progress bar visible.
     */
    public void buildAlbums(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null) {
            progressBar.setVisibility(View.GONE);
            // The grid shows every row of the cursor, including rows that the path check below
            // leaves out of the albums.
            gridAdapter.swapCursor(cursor);
            imageCursor = cursor;
            // Cleared so a second delivery from the loader rebuilds the list instead of appending
            // to it.
            albums.clear();
            if (imageCursor == null || !imageCursor.moveToFirst()) {
                return;
            }

            Map<String, PhotoAlbumInfo> map = new HashMap<String, PhotoAlbumInfo>();
            do {
                int id = imageCursor.getInt(0);
                String path = imageCursor.getString(1);
                String bucket = imageCursor.getString(2);
                // Rows failing isNormalImagePath are counted in no bucket album.
                if(!StringUtils.isNormalImagePath(path)){
                    continue;
                }
                // The map keys albums by bucket name; a bucket seen before only has the photo
                // count of its existing album raised.
                if (map.containsKey(bucket)) {
                    PhotoAlbumInfo album = map.remove(bucket);
                    int pos = 0;
                    if (albums.contains(album)) {
                        pos = albums.indexOf(album);
                    }
                    album.addPhotoCount();
                    albums.set(pos, album);
                    map.put(bucket, album);
                } else {
                    // The first row met for a bucket, which has the highest _ID in that bucket,
                    // supplies its cover id and path.
                    PhotoAlbumInfo album = new PhotoAlbumInfo();
                    album.imageId = id;
                    album.absolutePath = path;
                    album.pathFile = Scheme.FILE + album.absolutePath;
                    album.nameAlbum = bucket;
                    album.addPhotoCount();
                    albums.add(album);
                    map.put(bucket, album);
                }
            } while (imageCursor.moveToNext());

            // The all-photos count is the full cursor size, rows skipped above included: 120 rows
            // with 3 failing the path check give 117 across buckets but 120 here. It takes the
            // first row as cover and goes in at index 0.
            if (imageCursor.moveToFirst()) {
                PhotoAlbumInfo album = new PhotoAlbumInfo();
                album.photoCount = imageCursor.getCount();
                album.nameAlbum = getString(R.string.img_all_photo);
                album.imageId = imageCursor.getInt(0);
                album.absolutePath = imageCursor.getString(1);
                album.pathFile = Scheme.FILE + imageCursor.getString(1);
                albums.add(0, album);
            }
            albumDialog.setAlbums(albums);
            albumText.setEnabled(true);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        gridAdapter.swapCursor(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loader is destroyed before the cursor it delivered is closed.
        getSupportLoaderManager().destroyLoader(loaderId);
        if (imageCursor != null) {
            imageCursor.close();
            imageCursor = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                MultiplePhotoUtils.getInstance().clear();
                // The shared selection is cleared before returning 21, so nothing stays selected
                // in the singleton.
                setResult(21);
                finish();
                break;
            case R.id.tv_album:
                if (albumDialog.isShowing()) {
                    albumDialog.tryDismiss();
                } else {
                    albumDialog.tryShow();
                }
                break;
            case R.id.btn_confirm:
                // Confirm leaves the selection in MultiplePhotoUtils and returns 20.
                setResult(20);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAlbumSelected(PhotoAlbumInfo albumInfo) {
        setTitleText(albumInfo.nameAlbum);
        // The previous filtered cursor is closed and replaced on every choice, including
        // all-photos.
        filteredCursor.close();
        filteredCursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME});
        // All-photos is recognized by its display name, so a device bucket with that exact name
        // also shows the full cursor.
        if (getString(R.string.img_all_photo).equals(albumInfo.nameAlbum)) {
            gridAdapter.swapCursor(imageCursor);
            return;
        }

        // Rows are matched by bucket name only; a null bucket never matches, and the path check
        // from buildAlbums is not repeated here.
        if (imageCursor.moveToFirst()) {
            do {
                String bucket = imageCursor.getString(2);
                if (bucket != null && bucket.equals(albumInfo.nameAlbum)) {
                    long id = imageCursor.getInt(0);
                    String path = imageCursor.getString(1);
                    filteredCursor.addRow(new Object[]{id, path, bucket});
                }
            } while (imageCursor.moveToNext());
        }
        gridAdapter.swapCursor(filteredCursor);
    }

    @Override
    public boolean onImageClick(PhotoInfo photoInfo) {
        if (!canSelectPhoto(photoInfo)) {
            return false;
        }
        togglePhotoSelection(photoInfo);
        return true;
    }

    @Override
    public boolean onInfoClick(PhotoInfo photoInfo) {
        if (!canSelectPhoto(photoInfo)) {
            return false;
        }
        togglePhotoSelection(photoInfo);
        return true;
    }

    private boolean canSelectPhoto(PhotoInfo photoInfo) {
        // Only an unselected photo is refused, and only when the selection already holds
        // maxSelectCount. With 9 of 9 chosen, tapping a selected photo passes so it can be
        // deselected, while tapping a new one shows the limit toast.
        if (!MultiplePhotoUtils.getInstance().containsPhoto(photoInfo) && MultiplePhotoUtils.getInstance().getPhotos().size() == maxSelectCount) {
            ToastUtils.toastMessage(PhotoPickerActivity.this,String.format(getString(R.string.img_max_select_toast), maxSelectCount));
            return false;
        }
        return true;
    }

    private void togglePhotoSelection(PhotoInfo photoInfo) {
        if (MultiplePhotoUtils.getInstance().containsPhoto(photoInfo)) {
            MultiplePhotoUtils.getInstance().setPhotoSelected(photoInfo, false);
        } else {
            MultiplePhotoUtils.getInstance().setPhotoSelected(photoInfo, true);
        }
        updateConfirmState();
    }

    private void updateConfirmState() {
        // The format receives the current selection size and then the maximum, and the button is
        // enabled only when at least one photo is chosen.
        confirmButton.setText(String.format(getString(R.string.img_chose_complete),
                MultiplePhotoUtils.getInstance().getPhotos().size(), maxSelectCount));
        confirmButton.setEnabled(MultiplePhotoUtils.getInstance().getPhotos().size() > 0);
    }

    private void setTitleText(String text) {
        // The title and the album-switch label always show the same text.
        titleText.setText(text);
        albumText.setText(text);
    }

    @Override
    public void onBackPressed() {
        // The system back key clears the selection too, then defers to the superclass without
        // setting the 21 result that the back button sets.
        MultiplePhotoUtils.getInstance().clear();
        super.onBackPressed();
    }
}
