/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package com.alveza.sixapp.custom.entity;

public class AllRead {}
