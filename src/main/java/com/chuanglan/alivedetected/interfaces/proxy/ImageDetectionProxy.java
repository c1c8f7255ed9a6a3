/*
 * Supplies ImageDetectionApiProvider.getInstance() as the ImageDetectionApi that
 * BaseImageDetectionApi needs, fetched anew each time getImageDetectionApi is called.
 */
package com.chuanglan.alivedetected.interfaces.proxy;

import com.chuanglan.alivedetected.core.ImageDetectionApiProvider;
import com.chuanglan.alivedetected.interfaces.ImageDetectionApi;
import com.chuanglan.alivedetected.interfaces.base.BaseImageDetectionApi;

//该类中存储OCR逻辑相关对象
public class ImageDetectionProxy extends BaseImageDetectionApi {
    @Override
    protected ImageDetectionApi getImageDetectionApi() {
        return ImageDetectionApiProvider.getInstance();
    }
}
