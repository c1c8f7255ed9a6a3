package com.alveza.sixapp.entity;

import java.util.List;

/**
 * Reply of the area calls: the provinces, the cities of one province, or the districts of one city.
 */
public class Area {
    private List<Province> provinces;
    private List<City> cities;
    private List<District> districts;

    public List<Province> getProvinces() {
        return provinces;
    }

    public List<City> getCities() {
        return cities;
    }

    public List<District> getDistricts() {
        return districts;
    }
}
