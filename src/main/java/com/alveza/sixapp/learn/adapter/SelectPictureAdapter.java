/*
 * Shows a grid of PhotoInfo items in which an entry with an empty path is the add tile and the
 * others are picked photos. bind draws each entry at a fixed square resize, with a shade in edit
 * mode and a delete icon on photos. Tapping the add tile opens a multi-picker limited by maxCount;
 * tapping a photo opens the edit dialog in MODE_EDIT or a preview of all photos otherwise; tapping
 * delete posts a PhotoInfoEvent on EventBus instead of changing the list. setMode and setMaxCount
 * change state that bind and the click handler read.
 */
package com.alveza.sixapp.learn.adapter;

import android.animation.Animator;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.PhotoInfoEvent;
import com.alveza.sixapp.entity.PhotoInfo;
import com.alveza.sixapp.entity.PictureShow;
import com.alveza.sixapp.managers.OpenActivityManager;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.dialog.PhotoEditDialog;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.PhotoUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择图片的适配器
 *
 */

public class SelectPictureAdapter extends MyBaseRecyclerAdapter<PhotoInfo, SelectPictureAdapter.ViewHolder> {
	/**
	 * Used for inflation, resources, the picker, the edit dialog and the preview screen.
	 */
	private Context context;
	/**
	 * Upper limit of photos; the picker is asked for maxCount minus the current item count plus
	 * one.
	 */
	private int maxCount;
	// 模式，是单选、多选、还是编辑
	private int mode = MODE_SINGLE;
	public static final int MODE_SINGLE = 1;
	public static final int MODE_MULTI = 2;
	public static final int MODE_EDIT = 3;

	/**
	 * 设置最多能够选择的图片数目
	 *
	 * @param maxCount
	 */
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
		notifyDataSetChanged();
	}

	/**
	 * 设置适配器的模式
	 *
	 * @param mode
	 */
	public void setMode(int mode) {
		this.mode = mode;
		// Rebinds every row so the shade matches the new mode; MODE_EDIT also switches photo taps
		// from preview to the edit dialog.
		notifyDataSetChanged();
	}

	public SelectPictureAdapter(Context context, int maxCount) {
		this.context = context;
		this.maxCount = maxCount;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.item_learn_picture, null, false);
		return new ViewHolder(convertView);
	}

	class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder implements View.OnClickListener {
		// 图片
		private FrescoImageView pictureView;
		// 阴影，编辑模式下有图片时显示
		private TextView shadeView;
		// 右上角：删除“x”
		private ImageView closeView;
		/**
		 * Built on the first bind of each holder and reused by its later binds.
		 */
		private ResizeOptions resizeOptions;

		public ViewHolder(View itemView) {
			super(itemView);
			pictureView = (FrescoImageView) itemView.findViewById(R.id.fiv_picture);
			shadeView = (TextView) itemView.findViewById(R.id.tv_shade);
			closeView = (ImageView) itemView.findViewById(R.id.iv_close);
			pictureView.setOnClickListener(this);
			closeView.setOnClickListener(this);
		}

		/**
		 * 打开图片编辑对话框
		 *
		 * @param info
		 */
		private void showEditDialog(final PhotoInfo info) {
			//路径不为空字符串，表示为已经选择了图片，展示编辑的对话框
			PhotoEditDialog dialog = new PhotoEditDialog(context, info.getAbsolutePath(), new PhotoEditDialog.OnJustEditListener() {
				@Override
				public void onImageEdited(String path) {
					if (info.getAbsolutePath().equals(path)) {
						ImagePipeline imagePipeline = Fresco.getImagePipeline();
						Uri uri = Uri.parse("file://" + path);
						imagePipeline.evictFromMemoryCache(uri);//移除内存缓存，以显示编辑后的图片
						notifyDataSetChanged();
					} else {
						// A different path means the edit was saved elsewhere; storing it on the
						// PhotoInfo makes the rebind load the new file.
						info.setAbsolutePath(path);
						notifyDataSetChanged();
					}
				}
			});
			dialog.show();
		}

		/**
		 * 绑定图片数据
		 *
		 * @param info
		 */
		public void bind(PhotoInfo info) {
			if (info == null) {
				return;
			}
			// An empty path marks the add tile: it gets the add-photo placeholder, no shade and no
			// delete icon.
			final boolean notBlank = StringUtils.isNotEmpty(info.getAbsolutePath());
			// 按80dp缩放图片
			if (resizeOptions == null) {
				// The dp_80 dimension in pixels, used for both width and height.
				int wh = context.getResources().getDimensionPixelSize(R.dimen.dp_80);
				resizeOptions = new ResizeOptions(wh, wh);
			}
			pictureView.setResizeOptions(resizeOptions);
			pictureView.loadLocalImage(info.getAbsolutePath(), notBlank ? R.drawable.pic_main : R.drawable.common_button_addphoto);
			shadeView.setVisibility((notBlank && mode == MODE_EDIT) ? View.VISIBLE : View.GONE);
			if (StringUtils.isEmpty(info.getAbsolutePath())) {
				closeView.setVisibility(View.GONE);
			} else {
				closeView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.fiv_picture:
					PhotoInfo info = getItem(getBindPosition());
					// Each early return calls the click tracker itself, since it skips the call at
					// the end of onClick.
					if (info == null) {
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}
					if (StringUtils.isEmpty(info.getPathFile())) {//路径是空字符串，则为加号，选择图片
						// Room left for new picks when the list holds the photos plus one add
						// tile: with maxCount 9 and 4 items (3 photos and the tile), 9 - 4 + 1
						// asks for up to 6.
						PhotoUtils.pickMultipleFromGallery(context, 14, maxCount - getItemCount() + 1);
					} else {
						if (mode == MODE_EDIT) {//编辑模式，打开编辑对话框
							showEditDialog(info);
						} else {
							//图片预览模式
							List<PhotoInfo> photos = getDataList();
							List<PhotoInfo> previewPlaces = new ArrayList<>();
							//是否有效，去除后面的加号按钮
							for (PhotoInfo item : photos) {
								if (item != null && StringUtils.isNotEmpty(item.getAbsolutePath())) {
									previewPlaces.add(item);
								}
							}
							List<PictureShow> shows = PictureShow.createPhotoPreviewShows(previewPlaces, pictureView);
							OpenActivityManager.getOpenActivityManager()
									.openPhotoPreview(context, shows, getBindPosition());
						}
					}
					break;
				case R.id.iv_close://删除
					PhotoInfo photoInfo = getItem(getBindPosition());
					// Nothing to delete for the add tile or a missing item.
					if ((photoInfo == null) || StringUtils.isEmpty(photoInfo.getPathFile())) {
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}
					PhotoInfoEvent photoInfoEvent = new PhotoInfoEvent();
					// The adapter does not remove the photo here; it posts state 1 with the photo
					// id as a string on the default EventBus, and any list change comes from
					// whoever handles that event.
					photoInfoEvent.state = 1;
					photoInfoEvent.id = String.valueOf(photoInfo.getId());
					EventBus.getDefault().post(photoInfoEvent);
					break;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		// A null item makes bind return early, leaving the recycled row's previous views as they
		// were.
		holder.bind(getItem(position));
	}

	@Override
	protected Animator[] getAnimators(View view) {
		// No Animator is supplied for photo rows.
		return new Animator[]{
		};
	}

}
