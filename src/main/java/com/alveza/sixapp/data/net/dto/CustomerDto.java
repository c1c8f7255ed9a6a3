/*
 * Response carrying a single Custom object in its customer field.
 */
package com.alveza.sixapp.data.net.dto;

import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.entity.BaseResponse;

public class CustomerDto extends BaseResponse {

    public Custom customer;
}
