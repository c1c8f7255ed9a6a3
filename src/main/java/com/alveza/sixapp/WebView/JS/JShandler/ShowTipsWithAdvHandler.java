/*
 * Shows a tips dialog with an optional advertisement on the page's request. call parses the JSON
 * parameter into ShowTipsWithAdvData, copies every field into a TipsWithAdvDialog.Builder and
 * shows the result. A listener relays each dialog action back to the page as a bridge event with
 * no payload. Malformed JSON is reported through onTipsDialogDataError with the parser's message,
 * and no dialog appears.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.util.GsonUtils;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.ui.dialog.TipsWithAdvDialog;

public class ShowTipsWithAdvHandler extends XRKJSBridge.NativeHandler
{
    /**
     * Event names the page listens for; each listener callback below sends exactly one of them.
     */
    private static final String tipsDialogShowEvent = "onTipsDialogShow";
    private static final String tipsDialogCloseEvent = "onTipsDialogClose";
    private static final String tipsDialogTopBtnClickEvent = "onTipsDialogTopBtnClick";
    private static final String tipsDialogLeftBtnClickEvent = "onTipsDialogLeftBtnClick";
    private static final String tipsDialogRightBtnClickEvent = "onTipsDialogRightBtnClick";
    private static final String tipsAdvCloseEvent = "onTipsAdvClose";
    private static final String tipsAdvClickEvent = "onTipsAdvClick";
    private static final String tipsDialogDataErrorEvent = "onTipsDialogDataError";

    /**
     * Mirrors the page's snake_case keys. leftBtnShow and rightBtnShow are ints passed straight to
     * the builder's visibility setters, and a missing key leaves them at 0. ad_data is
     * deserialized into an Advertisement.
     */
    public static class ShowTipsWithAdvData extends XRKJSBridge.JSObject
    {
        @SerializedName("title")
        public String title;
        @SerializedName("content")
        public String content;
        @SerializedName("top_btn_text")
        public String topBtnText;
        @SerializedName("left_btn_show")
        public int leftBtnShow;
        @SerializedName("left_btn_text")
        public String leftBtnText;
        @SerializedName("left_btn_color")
        public String leftBtnColor;
        @SerializedName("left_btn_text_color")
        public String leftBtnTextColor;
        @SerializedName("left_btn_stroke_color")
        public String leftBtnStrokeColor;
        @SerializedName("left_btn_link")
        public String leftBtnLink;
        @SerializedName("right_btn_show")
        public int rightBtnShow;
        @SerializedName("right_btn_text")
        public String rightBtnText;
        @SerializedName("right_btn_color")
        public String rightBtnColor;
        @SerializedName("right_btn_text_color")
        public String rightBtnTextColor;
        @SerializedName("right_btn_stroke_color")
        public String rightBtnStrokeColor;
        @SerializedName("right_btn_link")
        public String rightBtnLink;
        @SerializedName("ad_data")
        public Advertisement advertisement;
    }

    @Override
    public XRKJSBridge.JSObject call(final XRKJSBridge bridge, String param)
    {
        ShowTipsWithAdvData data = null;
        try
        {
            // Parse errors are caught so the page receives the exception message instead of the
            // call failing. data then stays null and the method returns below.
            data = GsonUtils.fromJson(param, ShowTipsWithAdvData.class);
        }
        catch (Exception e)
        {
            bridge.callHandler(tipsDialogDataErrorEvent, e.getMessage());
        }

        // If parsing yields null without throwing, no event is sent and no dialog appears.
        if (data == null)
        {
            return null;
        }

        // Every field goes to the builder unchanged, including nulls for keys the page left out.
        TipsWithAdvDialog.Builder builder = new TipsWithAdvDialog.Builder(bridge.getContext())
                .setTitle(data.title)
                .setContent(data.content)
                .setTopBtnText(data.topBtnText)
                .setLeftBtnVisible(data.leftBtnShow)
                .setLeftBtnText(data.leftBtnText)
                .setLeftBtnTextColor(data.leftBtnTextColor)
                .setLeftBtnBgColor(data.leftBtnColor)
                .setLeftBtnStrokeColor(data.leftBtnStrokeColor)
                .setLeftBtnUrl(data.leftBtnLink)
                .setRightBtnVisible(data.rightBtnShow)
                .setRightBtnText(data.rightBtnText)
                .setRightBtnTextColor(data.rightBtnTextColor)
                .setRightBtnBgColor(data.rightBtnColor)
                .setRightBtnStrokeColor(data.rightBtnStrokeColor)
                .setRightBtnUrl(data.rightBtnLink)
                .setAdvertisement(data.advertisement)
                .setListener(new TipsWithAdvDialog.TipsDialogActionListener()
                {
                    @Override
                    public void onTipsDialogShow()
                    {
                        bridge.callHandler(tipsDialogShowEvent, null);
                    }

                    @Override
                    public void onTipsDialogClose()
                    {
                        bridge.callHandler(tipsDialogCloseEvent, null);
                    }

                    @Override
                    public void onTipsDialogTopBtnClick()
                    {
                        bridge.callHandler(tipsDialogTopBtnClickEvent, null);
                    }

                    @Override
                    public void onTipsDialogLeftBtnClick()
                    {
                        bridge.callHandler(tipsDialogLeftBtnClickEvent, null);
                    }

                    @Override
                    public void onTipsDialogRightBtnClick()
                    {
                        bridge.callHandler(tipsDialogRightBtnClickEvent, null);
                    }

                    @Override
                    public void onTipsAdvClose()
                    {
                        bridge.callHandler(tipsAdvCloseEvent, null);
                    }

                    @Override
                    public void onTipsAdvClick()
                    {
                        bridge.callHandler(tipsAdvClickEvent, null);
                    }
                });

        // The dialog is built and shown right away. call returns null, so the page learns what
        // happened only through the events above.
        builder.build3().show();

        return null;
    }
}
