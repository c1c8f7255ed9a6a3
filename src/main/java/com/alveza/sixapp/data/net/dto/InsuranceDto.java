/*
 * Plain insurance record; with no annotations, Gson matches each field to the JSON key of the same
 * name by default.
 */
package com.alveza.sixapp.data.net.dto;

public class InsuranceDto {
    public long id;
    public String name;
    public long effect_date;
    public int term;
    public long customer_id;
}
