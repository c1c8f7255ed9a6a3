/*
 * Empty base class, extended by ArticleEntity; it adds no state or behavior.
 */
package com.alveza.sixapp.store.entity;

public class EntityBase {
}
