/*
 * Turns a JSON request from the web page into an update-tips event and returns it to the bridge.
 * The event carries a message, a show flag, a button text and a presentation name. It also gets a
 * click listener, and empty or unparsable input returns null.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;

public class UpdateTipsHandler extends XRKJSBridge.NativeHandler
{
    @Override
    public XRKJSBridge.JSObject call(final XRKJSBridge bridge,String json)
    {
        if (StringUtils.isEmpty(json))
        {
            return null;
        }

        final UpdateTipsEvent updateTipsEvent = GsonUtils.fromJson(json,UpdateTipsEvent.class);
        if (updateTipsEvent == null)
        {
            return null;
        }

        // The listener captures both the bridge and the parsed event, so a later tips click asks
        // the bridge to call the handler named by presentation as parsed here, with a null
        // argument.
        updateTipsEvent.setOnTipsClickListener(new OnTipsClickListener()
        {
            @Override
            public void onTipsClick()
            {
                bridge.callHandler(updateTipsEvent.presentation,null);
            }
        });

        return updateTipsEvent;
    }


    public interface OnTipsClickListener
    {
        void onTipsClick();
    }

    public class UpdateTipsEvent extends XRKJSBridge.JSObject
    {

        @SerializedName("msg")
        public String msg;

        /**
         * The JSON key state fills isShow.
         */
        @SerializedName("state")
        public boolean isShow;

        @SerializedName("clickText")
        public String clickText;

        @SerializedName("presentation")
        public String presentation;

        public OnTipsClickListener listener;

        private void setOnTipsClickListener(OnTipsClickListener listener)
        {
            this.listener = listener;
        }

    }
}
