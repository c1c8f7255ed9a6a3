/*
 * Declares an empty controller class with no members and no superclass.
 */
package com.alveza.sixapp.controller;

public class UpdateController {
}
