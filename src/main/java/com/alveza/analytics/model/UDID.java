/*
 * Holds a device identity record and converts it to and from JSON with org.json. Only the five
 * string ids are stored, under the keys deviceId, macAddr, androidId, udidId and SericalNum.
 * sdkInt and the version, model and manufacturer fields are left out of the JSON and must be set
 * separately. The setters return this, so a record can be built in one chained expression.
 */
package com.alveza.analytics.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UDID {

    public int sdkInt;
    public String udid = "";
    public String deviceId = "";
    public String macAddr = "";
    public String androidId = "";
    public String serialNum = "";
    public String androidVersion = "";
    public String androidModel = "";
    public String androidManufacturer = "";


    /**
     * Missing keys keep their "" defaults. Malformed JSON, an empty file's text included, yields
     * null instead of throwing.
     */
    public static UDID createByJson(String json) {
        UDID udid = new UDID();
        try {
            JSONObject jb = new JSONObject(json);
            if (jb.has("deviceId")) {
                udid.deviceId = jb.optString("deviceId");
            }

            if (jb.has("macAddr")) {
                udid.macAddr = jb.optString("macAddr");
            }

            if (jb.has("androidId")) {
                udid.androidId = jb.optString("androidId");
            }

            // The udid field is stored under the key "udidId", matching objectToJson.
            if (jb.has("udidId")) {
                udid.udid = jb.optString("udidId");
            }

            if (jb.has("SericalNum")) {
                udid.serialNum = jb.optString("SericalNum");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return udid;

    }

    /**
     * Because the return sits in finally, the text built so far is returned even if a put throws.
     * org.json drops a key whose value is null, so a null field reads back as "" through
     * createByJson.
     */
    public static String objectToJson(UDID udid) {
        JSONObject jb = new JSONObject();
        try {
            jb.put("deviceId", udid.deviceId);
            jb.put("macAddr", udid.macAddr);
            jb.put("androidId", udid.androidId);
            jb.put("udidId", udid.udid);
            jb.put("SericalNum", udid.serialNum);

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            return jb.toString();
        }

    }

    public UDID setAndroidId(String androidId) {
        this.androidId = androidId;
        return this;
    }

    public UDID setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public UDID setMacAddr(String macAddr) {
        this.macAddr = macAddr;
        return this;
    }

    public UDID setSerialNum(String serialNum) {
        this.serialNum = serialNum;
        return this;
    }

    public UDID setUDID(String udid) {
        this.udid = udid;
        return this;
    }

}
