/*
 * Single-method contract for a component that can be asked to show a tip.
 */
package com.alveza.sixapp.iview;

public interface IViewBridge {
    void showTip();
}
