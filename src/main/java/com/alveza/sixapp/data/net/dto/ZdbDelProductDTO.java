package com.alveza.sixapp.data.net.dto;

import com.alveza.sixapp.entity.BaseResponse;

/**
 * Reply of removing a product from the agent's common products; data.status is true when done.
 */
public class ZdbDelProductDTO extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public boolean status;
    }
}
