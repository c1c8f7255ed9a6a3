package com.alveza.sixapp.entity;

import java.util.List;

/**
 * Reply of the area calls: the provinces, or the cities of one province.
 */
public class Area {
    private List<Province> provinces;
    private List<City> cities;

    public List<Province> getProvinces() {
        return provinces;
    }

    public List<City> getCities() {
        return cities;
    }
}
