/*
 * Carries an activity result (result code, request code and returned intent) as one object; both
 * codes default to -1.
 */
package com.alveza.sixapp.poster.event;

import android.content.Intent;

public class ActivityResultEvent {
    public Intent data;
    public int resultCode = -1;
    public int requestCode = -1;

    public ActivityResultEvent(int resultCode, int requestCode, Intent data) {
        this.resultCode = resultCode;
        this.requestCode = requestCode;
        this.data = data;
    }
}
