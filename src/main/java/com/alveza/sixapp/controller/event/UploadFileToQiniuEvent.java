/*
 * Carries an upload token, a URL and a JSON options string. handleOptions must run before type and
 * num are read, because it is the only code here that fills them from options.
 */
package com.alveza.sixapp.controller.event;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileToQiniuEvent extends DataEvent
{
    public String token;
    public String url;
    public String options;

    public String type;
    public int num;

    public static final String TypeImage = "IMAGE";

    /**
     * Reads "type" from the JSON options and, for images, the "num" count.
     */
    public void handleOptions()
    {
        try
        {
            JSONObject jsonObject = JSONObjectInstrumentation.init(options);
            // If "type" is missing, getString throws and control jumps to the catch, leaving type
            // and num as they were.
            type = jsonObject.getString("type");
            if (type.equals(TypeImage))
            {
                // optInt gives 0 when "num" is absent or unparsable; any other type leaves num
                // untouched.
                num = jsonObject.optInt("num");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
