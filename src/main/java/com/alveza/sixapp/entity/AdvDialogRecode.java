/*
 * Counters and timestamps for one advertisement dialog: how often it was shown and acted on, and
 * when it was last shown or hidden.
 */
package com.alveza.sixapp.entity;

public class AdvDialogRecode {
    public int currentDisplayCount;
    public int currentCommitCount;
    public long lastDisplayTime;
    public long lastActiveHideTime;
}
