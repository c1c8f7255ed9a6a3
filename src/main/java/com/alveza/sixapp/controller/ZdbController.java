/*
 * Static wrappers that run ZdbStore lookups for insurance types, companies, ages and sorted
 * products as bolts Tasks. Each method captures its arguments, looks up the ZdbStore through
 * ServiceManager inside call(), and runs that call on the executor TaskExecutor picks for
 * getCache. Callers get the Task back at once and read the result, or the exception thrown by the
 * store, from its continuation.
 */
package com.alveza.sixapp.controller;

import bolts.Task;

import com.alveza.base.Task.TaskExecutor;
import com.alveza.sixapp.data.net.dto.AgeDTO;
import com.alveza.sixapp.data.net.dto.ZdbInsuranceDTO;
import com.alveza.sixapp.data.net.dto.ZdbProductDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ZdbStore;
import com.alveza.sixapp.entity.Companies;

import java.util.concurrent.Callable;

public class ZdbController extends BaseController {

    /**
     * 获取保险类型列表
     * @param getCache 是否使用缓存数据
     */
    public static Task<ZdbInsuranceDTO> getZdbInsuranceTypeList(final boolean getCache) {

        // The getCache flag is used twice: the store uses it to choose cached or fresh data, and
        // TaskExecutor uses it to pick the pool that runs the call.
        return Task.call(new Callable<ZdbInsuranceDTO>() {

            @Override
            public ZdbInsuranceDTO call() throws Exception {
                return ServiceManager.getService(ZdbStore.class).getZdbInsuranceTypeList(getCache);
            }
        }, TaskExecutor.getBGThreadPoolExecutor(getCache));

    }

    /**
     * 获取保险公司列表
     * @param getCache 是否使用缓存数据
     */
    public static Task<Companies> getZdbCompanies(final boolean getCache) {

        return Task.call(new Callable<Companies>() {

            @Override
            public Companies call() throws Exception {
                return ServiceManager.getService(ZdbStore.class).getZdbCompanies(getCache);
            }
        }, TaskExecutor.getBGThreadPoolExecutor(getCache));

    }


    /**
     * Wraps ZdbStore.getZdbAgeTypeList the same way as the other methods. The cache flag again
     * selects both the data source and the executor.
     */
    public static Task<AgeDTO> getZdbAges(final boolean getCache) {

        return Task.call(new Callable<AgeDTO>() {

            @Override
            public AgeDTO call() throws Exception {
                return ServiceManager.getService(ZdbStore.class).getZdbAgeTypeList(getCache);
            }
        }, TaskExecutor.getBGThreadPoolExecutor(getCache));

    }

    /**
     * Product query by insurance code, sub type, box and age, paged by currentSize and
     * currentPage. All values are captured as finals and forwarded unchanged to
     * ZdbStore.getZdbProductsSort on the background executor.
     */
    public static Task<ZdbProductDTO> getZdbProductsSort(final String baoxianCode,final String subType,
                        final String box,final String age,final int currentSize,final int currentPage,final boolean getCache) {

        return Task.call(new Callable<ZdbProductDTO>() {

            @Override
            public ZdbProductDTO call() throws Exception {
                return ServiceManager.getService(ZdbStore.class).getZdbProductsSort(
                        baoxianCode,box,subType,age,currentSize,currentPage,getCache);
            }
        }, TaskExecutor.getBGThreadPoolExecutor(getCache));

    }

}
