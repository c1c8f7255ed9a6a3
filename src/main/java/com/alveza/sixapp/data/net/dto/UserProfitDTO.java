/*
 * Carries a UserProfit; unannotated, so its key is the field name data.
 */
package com.alveza.sixapp.data.net.dto;

import com.alveza.sixapp.entity.UserProfit;

public class UserProfitDTO {

    public UserProfit data;

}
