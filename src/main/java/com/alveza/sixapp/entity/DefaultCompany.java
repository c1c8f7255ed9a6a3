/*
 * Company name and numeric id used as a default choice.
 */
package com.alveza.sixapp.entity;

public class DefaultCompany {
    public String name;
    public int id;

}
