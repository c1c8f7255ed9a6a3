/*
 * Lets a caller ask whether a given list position holds a header item.
 */
package com.alveza.sixapp.interfaces;

public interface IRVGridHeaderable {
  boolean isHeaderPosition(int position);
}
