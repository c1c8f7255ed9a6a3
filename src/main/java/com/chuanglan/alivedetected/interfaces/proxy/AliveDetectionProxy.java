/*
 * Supplies AliveDetectionApiProvider.getInstance() as the AliveDetectionApi behind BaseAliveApi,
 * so startDetection reaches that instance.
 */
package com.chuanglan.alivedetected.interfaces.proxy;

import com.chuanglan.alivedetected.core.AliveDetectionApiProvider;
import com.chuanglan.alivedetected.interfaces.AliveDetectionApi;
import com.chuanglan.alivedetected.interfaces.base.BaseAliveApi;

//该类中存储活体检测相关的业务逻辑对象
public class AliveDetectionProxy extends BaseAliveApi {

    @Override
    protected AliveDetectionApi getAliveApi() {
        return AliveDetectionApiProvider.getInstance();
    }
}
