package com.alveza.sixapp.custom.event;

import com.alveza.sixapp.entity.City;
import com.alveza.sixapp.entity.District;
import com.alveza.sixapp.entity.Province;

/**
 * The area picked for a customer; a part left null keeps the old text.
 */
public class CustomAreaEvent {
    public Province province;
    public City city;
    public District district;

    public CustomAreaEvent(Province province, City city, District district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }
}
