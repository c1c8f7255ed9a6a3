/*
 * Supplies DetectionApiProvider.getInstance() to BaseDetectionApi, so both detect overloads
 * forward to that instance.
 */
package com.chuanglan.alivedetected.interfaces.proxy;

import com.chuanglan.alivedetected.core.DetectionApiProvider;
import com.chuanglan.alivedetected.interfaces.DetectionApi;
import com.chuanglan.alivedetected.interfaces.base.BaseDetectionApi;

//该类中存储身份证检测相关业务逻辑对象
public class DetectionProxy extends BaseDetectionApi {
    @Override
    protected DetectionApi getDetectionApi() {
        return DetectionApiProvider.getInstance();
    }
}
