/*
 * Callback for a dialog that reports a numeric level and is told when it is dismissed.
 */
package com.alveza.sixapp.interfaces;

public interface DialogLevelCallBack {
  int getLevel();

  void onDialogDismiss();
}
