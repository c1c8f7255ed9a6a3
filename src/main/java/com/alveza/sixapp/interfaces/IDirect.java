/*
 * Contract for an item that supplies a title and a link URL.
 */
package com.alveza.sixapp.interfaces;

public interface IDirect {
     String getLinkUrl();

     String getTitle();
}
