/*
 * Callbacks the picker presenter drives: list display, empty state, closing and trace source.
 */
package com.alveza.sixapp.plan;

import java.util.List;

public interface IChoiceCompanyView {
    void showCompanies(List companies);
    void showEmptyState(boolean show);
	void finish();
	String getTraceSource();
}
