/*
 * Bottom-anchored dialog listing photo albums. The caller fills it with setAlbums, and choosing a
 * row passes that album to the listener and then closes the dialog. Layout and adapter are built
 * in the constructor, so albums can be set before the first show. tryShow and tryDismiss skip
 * showing twice, refuse to show over a finishing activity, and swallow errors while closing.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.PhotoAlbumInfo;
import com.alveza.sixapp.ui.adapter.PhotoFolderAdapter;

import java.util.List;

public class PhotoAlbumListDialog extends Dialog implements AdapterView.OnItemClickListener{

    private PhotoFolderAdapter adapter;
    private onPhotoAlbumItemClickListener itemClickListener;
    private Context context;

    public PhotoAlbumListDialog(Context context,onPhotoAlbumItemClickListener listener){
        this(context, R.style.TransparentDialog,listener);
    }
    public PhotoAlbumListDialog(Context context,int styleRes, onPhotoAlbumItemClickListener listener) {
        super(context, styleRes);

        // The content is set here rather than in onCreate so that initListView can find the list
        // straight away.
        setContentView(R.layout.dialog_photo_album_list_layout);
        this.context = context;
        itemClickListener = listener;

        initListView();

        getWindow().setWindowAnimations(R.style.pop_bottom_in_out_anim_style);
        getWindow().setGravity(Gravity.BOTTOM);
        // Height is three quarters of the window height, divided first: 1920 / 4 * 3 = 1440.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, AndroidUtils.getWindowHeight(context)/4*3);
        setCanceledOnTouchOutside(true);
    }

    private void initListView() {
        ListView listView = (ListView) findViewById(R.id.listview);
        adapter = new PhotoFolderAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }


    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(itemClickListener!=null){
            // The listener receives the adapter item at the clicked row before the dialog closes.
            itemClickListener.onAlbumSelected(adapter.getItem(position));
        }
        tryDismiss();

        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    public void setAlbums(List<PhotoAlbumInfo> albums) {
        adapter.setData(albums);
    }

    public boolean tryShow() {
        // The context must be an Activity, since it is cast here; nothing is shown while that
        // activity is finishing.
        if (!isShowing() && !((Activity) context).isFinishing()) {
            show();
            return true;
        }
        return false;
    }

    public boolean tryDismiss() {
        if (isShowing()) {
            try {
                dismiss();
            } catch (Exception e) {

            }
            // Reports true whenever the dialog was showing, even if dismiss threw.
            return true;
        }
        return false;
    }

    public interface onPhotoAlbumItemClickListener {
        void onAlbumSelected(PhotoAlbumInfo album);
    }
}
