/*
 * Single-method callback invoked when a data set has changed.
 */
package com.alveza.sixapp.interfaces;

public interface DataSetChangeListener {
  void onDataSetChanged();
}
