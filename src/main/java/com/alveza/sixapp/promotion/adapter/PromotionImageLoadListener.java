/*
 * Adapts an image-load callback to the view holder that started the load. The constructor captures
 * the download's context: dialog, watermark flag, promotion, list position, auto-download flag,
 * resize sizes and requested URL. onResult hands those values, with the loader's result code, URL
 * and bitmap, to ViewHolder.onImageDownloaded in a single call. All fields are final, so one
 * listener serves exactly one load request.
 */
package com.alveza.sixapp.promotion.adapter;

import android.graphics.Bitmap;

import com.alveza.base.util.ImageUtils;
import com.alveza.sixapp.promotion.bean.Promotion;
import com.alveza.sixapp.ui.dialog.DownloadDialog;

public final class PromotionImageLoadListener
        implements ImageUtils.ILoadImageListener {

    private final PromotionAdapter.ViewHolder viewHolder;
    private final DownloadDialog downloadDialog;
    private final boolean watermarked;
    private final Promotion promotion;
    private final int position;
    private final boolean autoDownload;
    private final int[] resizeSizes;
    /**
     * URL captured when the load was started, kept separately from the url that onResult receives;
     * both reach the holder.
     */
    private final String imageUrl;


    public PromotionImageLoadListener(PromotionAdapter.ViewHolder viewHolder,
                               DownloadDialog downloadDialog,
                               boolean watermarked,
                               Promotion promotion, int position,
                               boolean autoDownload, int [] resizeSizes,
                               String imageUrl) {
        this.viewHolder = viewHolder;
        this.downloadDialog = downloadDialog;
        this.watermarked = watermarked;
        this.promotion = promotion;
        this.position = position;
        this.autoDownload = autoDownload;
        this.resizeSizes = resizeSizes;
        this.imageUrl = imageUrl;
    }



    @Override
    public final void onResult(int result,
                               String url, Bitmap image) {
        // Nothing is processed here; the holder decides what to do with every result code,
        // including a failed load.
        viewHolder.onImageDownloaded(downloadDialog, watermarked, promotion,
                position, autoDownload, resizeSizes, imageUrl, result, url, image);
    }
}
