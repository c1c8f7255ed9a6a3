// Stand-in for the Pomelo chat client's com.netease.pomelo.DataCallBack (the answer to a request).
package com.netease.pomelo;

import org.json.JSONObject;

public interface DataCallBack {
    void responseData(JSONObject jsonObject);
}
