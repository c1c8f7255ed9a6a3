/*
 * Marker repository interface; it declares no methods.
 */
package com.alveza.im.domain.repository;

public interface MPRepository {
}
