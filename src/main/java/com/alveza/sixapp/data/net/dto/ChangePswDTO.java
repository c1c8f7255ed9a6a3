/*
 * Response body whose data object adds one integer result to the fields inherited from
 * BaseResponse.
 */
package com.alveza.sixapp.data.net.dto;

import com.alveza.sixapp.entity.BaseResponse;

public class ChangePswDTO extends BaseResponse{
    public Data data;

    public class Data{
        public int result;
    }
}
