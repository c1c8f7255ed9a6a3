/*
 * Empty marker interface that BaseProvider implements; it declares no methods.
 */
package com.alveza.sixapp.search;

public interface IProvider {
}
