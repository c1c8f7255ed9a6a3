/*
 * Retrofit endpoint posting an order as the request body and returning the raw, unparsed response.
 */
package com.alveza.sixapp.data.net;

import com.alveza.sixapp.data.net.dto.OrderDTO;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PayService {
    @POST("/bxr/app/users/pay")
    Call<ResponseBody> order(@Body OrderDTO order);
}
