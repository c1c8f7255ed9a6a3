/*
 * Debounces company searches. Each search call cancels pending and running work. A non-empty
 * keyword then runs the provider 400 ms later on the handler's thread, while an empty keyword ends
 * at once with notifyEnd.
 */
package com.alveza.sixapp.search;

import android.os.Handler;
import android.os.Message;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.entity.Company;

import java.util.List;

public class CompanySearchProxy {
    CompanyProvider provider;
    private String keyword = null;


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            runSearch();
        }
    };

    public CompanySearchProxy(SearchResultListener listener, List<Company> companies) {
        provider = new CompanyProvider(listener, companies);
    }

    private void runSearch() {
        provider.search(keyword);
    }

    /**
     * After release the provider is null, so this proxy must not be used again.
     */
    public void release() {
        handler.removeMessages(0);
        provider.cancel();
        provider = null;
    }

    public void search(String keyword) {
        handler.removeMessages(0);
        cancel();
        if (StringUtils.isEmpty(keyword)) {
            provider.notifyEnd();
        } else {
            this.keyword = keyword;
            handler.sendEmptyMessageDelayed(0, 400);
        }
    }

    public void cancel() {
        provider.cancel();
    }
}
