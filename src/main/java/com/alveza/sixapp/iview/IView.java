/*
 * Empty marker interface; the card, main, network and home view contracts extend it.
 */
package com.alveza.sixapp.iview;

public interface IView {
}
