/*
 * DataEvent that delivers a Categories entity as its data.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.Categories;

public class ReadCategoriesEvent extends DataEvent {
    public Categories data;
}
