/*
 * Exposes an integer view type that an implementing object reports.
 */
package com.alveza.sixapp.wenba;

public interface IViewData {

    public int getViewType();
}
