/*
 * Search hit that carries the matched company along with the inherited match range.
 */
package com.alveza.sixapp.search;

import com.alveza.sixapp.entity.Company;

public class CompanySearchRecord
        extends Record {
    public Company company;
}
