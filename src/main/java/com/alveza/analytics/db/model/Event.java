/*
 * Holds one analytics event, both as the object that DbHelp stores and as the JSON text that gets
 * uploaded. createEvent builds a new, unsaved event whose content already carries the name,
 * session, ssoid, time and any extras.
 */
package com.alveza.analytics.db.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Map;

/**
 * One recorded event. eventContent is the JSON line that is uploaded; eventState is 0 saved,
 * 1 while its upload is in flight, 2 uploaded. id is the database row id (null before saving).
 */
public class Event implements Serializable {
    private Long id;
    private String eventContent;
    private int eventState;
    private long createTime;

    public Event() {
    }

    /**
     * Used by DbHelp when reading rows back, with the row id filled in.
     */
    public Event(Long id, String eventContent, int eventState, long createTime) {
        this.id = id;
        this.eventContent = eventContent;
        this.eventState = eventState;
        this.createTime = createTime;
    }

    /**
     * Builds the JSON line for a new event. The JSON "time" and createTime share the same
     * timestamp. A null ssoid is written as an empty string. With org.json, putting a null value
     * removes that key, so a null sessionId or a null extras value is left out of the JSON.
     */
    public static Event createEvent(String name, String sessionId, String ssoid, Map<String, String> extras) {
        long now = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("session_id", sessionId);
            json.put("ssoid", ssoid == null ? "" : ssoid);
            json.put("time", now);
            // The "extras" object is added only when a map is passed. Entries with a null key are
            // skipped.
            if (extras != null) {
                JSONObject ext = new JSONObject();
                for (Map.Entry<String, String> e : extras.entrySet()) {
                    if (e.getKey() != null) ext.put(e.getKey(), e.getValue());
                }
                json.put("extras", ext);
            }
        } catch (JSONException ignored) {
        }
        // A null id and state 0 mark the event as new and not yet saved, so
        // DbHelp.insertOrUpdateEvent will insert it.
        return new Event(null, json.toString(), 0, now);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEventContent() {
        return eventContent;
    }

    public void setEventContent(String eventContent) {
        this.eventContent = eventContent;
    }

    public int getEventState() {
        return eventState;
    }

    public void setEventState(int eventState) {
        this.eventState = eventState;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
