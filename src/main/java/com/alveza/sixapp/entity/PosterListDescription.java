/*
 * Serializable holder for description lines; the list starts empty rather than null.
 */
package com.alveza.sixapp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PosterListDescription implements Serializable {

    public List<String> descList = new ArrayList<>();

}
