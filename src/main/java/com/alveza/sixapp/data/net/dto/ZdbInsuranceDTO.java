package com.alveza.sixapp.data.net.dto;

import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.ZdbInsurancesType;

import java.util.List;

/**
 * The insurance kinds of the product filter.
 */
public class ZdbInsuranceDTO extends BaseResponse {
    private List<ZdbInsurancesType> data;

    public List<ZdbInsurancesType> getData() {
        return data;
    }
}
