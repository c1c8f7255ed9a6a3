/*
 * Contract for a main page whose tabs can be selected by position and that reports whether tabs
 * are enabled.
 */
package com.alveza.sixapp.interfaces;

public interface IMainTabPage {
  void selectTab(int position);

  boolean isTabEnabled();
}
