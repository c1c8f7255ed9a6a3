/*
 * DataEvent subclass with no fields of its own beyond inherited ones.
 */
package com.alveza.sixapp.learn.event;

import com.alveza.sixapp.controller.event.DataEvent;

public class LearnCourseLikeEvent extends DataEvent {
}
