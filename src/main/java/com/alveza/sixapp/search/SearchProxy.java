/*
 * Debounces customer searches in the same way as CompanySearchProxy, wrapping a CustomerProvider
 * that is given a fixed customer list. A new search removes any pending run and cancels the
 * provider. An empty key reports the end right away; otherwise the key is stored and searched 400
 * ms later, when the handler message arrives.
 */
package com.alveza.sixapp.search;

import android.os.Handler;
import android.os.Message;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.custom.entity.Custom;

import java.util.List;

public class SearchProxy {
    CustomerProvider provider;
    private String keyword = null;

    /**
     * Created with no Looper argument, so the handler runs runSearch on the thread that built this
     * proxy.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            runSearch();
        }
    };

    public SearchProxy(SearchResultListener listener, List<Custom> customers) {
        provider = new CustomerProvider(listener);
        provider.setCustomers(customers);
    }

    /**
     * 运行查询
     */
    private void runSearch() {
        provider.search(keyword);
    }

    public void release() {
        handler.removeMessages(0);
        provider.cancel();
        provider = null;
    }

    /**
     * 查询
     *
     * @param key 查询词
     */
    public void search(String key) {
        handler.removeMessages(0);
        cancel();
        if (StringUtils.isEmpty(key)) {
            provider.notifyEnd();
        } else {
            keyword = key;
            handler.sendEmptyMessageDelayed(0, 400);
        }
    }

    /** 取消查询 */
    public void cancel() {
        provider.cancel();
    }
}
