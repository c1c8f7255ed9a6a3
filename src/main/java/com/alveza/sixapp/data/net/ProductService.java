/*
 * Declares a single Retrofit GET that returns all product information as a ProductDTO.
 */
package com.alveza.sixapp.data.net;

import com.alveza.sixapp.data.net.dto.ProductDTO;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ProductService {
    /**
     * 所有产品信息
     */
    @GET("/bxr/product")
    Call<ProductDTO> getProducts();

}
