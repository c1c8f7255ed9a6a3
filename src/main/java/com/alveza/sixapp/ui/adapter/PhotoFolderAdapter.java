/*
 * Binds photo album entries to list rows that show a thumbnail, the album name and a photo count.
 * Items come from MyBaseAdapter through getItem. Each row is inflated once and its ViewHolder is
 * kept in the view tag, so recycled rows skip the view lookups.
 */
package com.alveza.sixapp.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.PhotoAlbumInfo;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;

public class PhotoFolderAdapter extends MyBaseAdapter<PhotoAlbumInfo> {

    private Context context;

    public PhotoFolderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.photo_folder_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        PhotoAlbumInfo photoAlbumInfo = getItem(position);
        // The thumbnail is loaded from a file-scheme URI built on absolutePath, so the value is
        // expected to be a local file path.
        viewHolder.thumbnail.setImageURI(new Uri.Builder().scheme("file").path(photoAlbumInfo.absolutePath).build());
        viewHolder.infoText.setText(photoAlbumInfo.nameAlbum);
        // The count is formatted into the img_album_photo_num string resource, whose placeholder
        // must match photoCount's type.
        viewHolder.numText.setText(String.format(context.getResources().getString(R.string.img_album_photo_num), photoAlbumInfo.photoCount));

        return convertView;
    }

    public class ViewHolder {
        public ImageView thumbnail;
        public TextView infoText, numText;

        public ViewHolder(View view) {
            thumbnail = ((ImageView) view.findViewById(R.id.img));
            infoText = ((TextView) view.findViewById(R.id.info));
            numText = ((TextView) view.findViewById(R.id.num));
        }
    }
}
