/*
 * Wraps two Advertisement lists, one for today and one for tomorrow, under a single data object.
 */
package com.alveza.sixapp.data.net.dto;

import com.alveza.sixapp.entity.Advertisement;

import java.util.List;

public class AdvWithNextDayDto {
    public Data data;

    public class Data {
        public List<Advertisement> today;
        public List<Advertisement> tomorrow;
    }
}
