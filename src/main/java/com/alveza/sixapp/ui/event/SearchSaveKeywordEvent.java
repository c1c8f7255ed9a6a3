/*
 * Empty class with no fields or methods, usable only as a type.
 */
package com.alveza.sixapp.ui.event;

public class SearchSaveKeywordEvent {
}
