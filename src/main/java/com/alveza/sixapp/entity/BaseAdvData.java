/*
 * Empty base class that HomeConfig and LearnConfig extend; it adds no fields or behavior.
 */
package com.alveza.sixapp.entity;

public class BaseAdvData {
}
