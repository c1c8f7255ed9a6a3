/*
 * Poster data from the server: category, background, show time, description and a list of
 * watermarks. Each watermark carries a code, an image URL, x and y coordinates and optional text
 * styling. The public getters look watermarks up by fixed code strings, either the first match for
 * one code or every mark whose code is among several. Both lookups return null when the list is
 * absent, so callers must handle null as well as an empty list.
 */
package com.alveza.sixapp.poster.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 保存服务端返回的海报水印，生成海报时需要。
 */

public class PosterDetailInfo implements Serializable {
    /**
     * Codes compared against WaterMark.code; a server mark with any other code is never returned
     * by these lookups.
     */
    private static final String CODE_COMPANY_LOGO = "company_logo";// 公司logo
    private static final String CODE_USER_CARD = "user_card";// 个人名片
    public static final String CODE_CLOCK_TIME = "clock_time";// 晚安
    private static final String CODE_CLOCK_TIME_BG_IMG = "clock_time_bg_img";// 晚安bg
    public static final String CODE_DATE_YEAR = "year";// 日历 --- 年
    public static final String CODE_DATE_MONTH_AND_DAY = "date";// 日历 --- 时间 月日
    private static final String CODE_PRODUCT_INFO = "product_info";// 产品介绍（名称 + 图片）
    private static final String CODE_PRODUCT_TEXT = "product_text";// 产品介绍（购买方式）
    private static final String CODE_CUSTOM_QRCODE_TEXT = "custom_qrcode_text";// 推广二维码文字
    private static final String CODE_CUSTOM_QRCODE_IMG = "custom_qrcode_img";// 推广二维码

    private static final String CODE_BIRTHDAY_TEXT = "birthday_text";// 生日祝福文字
    @SerializedName("category_code")
    private int categoryCode;
    @SerializedName("background_url")
    private String backgroundUrl;// 背景地址
    @SerializedName("show_time")
    private long showTime;// 显示时间
    @SerializedName("watermarks")
    private List<WaterMark> waterMarks;// 水印
    @SerializedName("description")
    private String description;

    /**
     * One positioned watermark; code decides which lookup returns it, coordinates place it on the
     * poster.
     */
    public static class WaterMark implements Serializable {
        @SerializedName("code")
        private String code;// 业务Code码
        @SerializedName("watermark_url")
        private String watermarkUrl;// 水印图片地址
        @SerializedName("coordinate_x")
        private int coordinateX;// 水印坐标x
        @SerializedName("coordinate_y")
        private int coordinateY;// 水印坐标y
        @SerializedName("content")
        public Content content;


        public int getCoordinateX() {
            return coordinateX;
        }

        public void setCoordinateX(int coordinateX) {
            this.coordinateX = coordinateX;
        }

        public int getCoordinateY() {
            return coordinateY;
        }

        public void setCoordinateY(int coordinateY) {
            this.coordinateY = coordinateY;
        }

        public String getCode() {
            return code;
        }

        public String getWatermarkUrl() {
            return watermarkUrl;
        }
    }

    /**
     * Text styling for text watermarks; color stays a string as sent by the server.
     */
    public static class Content implements Serializable {
        @SerializedName("text")
        public String text;
        @SerializedName("size")
        public int size;
        @SerializedName("color")
        public String color;
    }

    /**
     * 根据code得到水印
     */
    private WaterMark getWaterMarkByCode(String code) {
        // A null list or null code yields null, the same result as no match.
        if (waterMarks != null && code != null) {

            // Returns the first mark with the code; later duplicates are ignored.
            for (WaterMark mark : waterMarks) {
                if (code.equals(mark.code)) {
                    return mark;
                }
            }
        }
        return null;
    }

    /**
     * 获得生日祝福文字信息
     */
    public Content getBirthdayTextStyle() {
        // Null when the list is absent or no mark has the birthday code; otherwise the mark's
        // content, which may itself be null.
        WaterMark mark = getWaterMarkByCode(CODE_BIRTHDAY_TEXT);
        if (mark == null) {
            return null;
        }
        return mark.content;
    }

    /**
     * 服务端返回的分类
     */
    public int getCategoryCode() {
        return categoryCode;
    }


    public void setCategoryCode(int categoryCode) {
        this.categoryCode = categoryCode;
    }

    /**
     * 获得晚安背景水印
     */
    public WaterMark getWaterMarkOfNightBg() {
        return getWaterMarkByCode(CODE_CLOCK_TIME_BG_IMG);
    }

    /**
     * 得到公司Logo水印
     */
    public WaterMark getWaterMarkOfCompanyLogo() {
        return getWaterMarkByCode(CODE_COMPANY_LOGO);
    }

    /**
     * 得到个人名片水印
     */
    public WaterMark getWaterMarkOfCard() {
        return getWaterMarkByCode(CODE_USER_CARD);
    }

    /**
     * 得到日期水印，包括年、月日
     */
    public List<WaterMark> getWaterMarksOfDate() {
        // Result order follows the watermark list, not the argument order: marks [date, year] come
        // back as [date, year].
        return getWaterMarkArrayByCode(CODE_DATE_YEAR,CODE_DATE_MONTH_AND_DAY);
    }

    /**
     * 得到晚安时间水印
     */
    public List<WaterMark> getWaterMarksOfNight() {
        return getWaterMarkArrayByCode(CODE_CLOCK_TIME);
    }

    /**
     * 获取产品文字水印
     */
    public List<WaterMark> getWaterMarksOfProduct() {
        return getWaterMarkArrayByCode(CODE_PRODUCT_TEXT);
    }


    /**
     * Single lookups: each returns the first matching mark or null.
     */
    public WaterMark getWaterMarksOfAdvQRCodeText() {
        return getWaterMarkByCode(CODE_CUSTOM_QRCODE_TEXT);
    }

    public WaterMark getWaterMarksOfAdvQRCode() {
        return getWaterMarkByCode(CODE_CUSTOM_QRCODE_IMG);
    }

    /**
     * 获得产品水印信息
     */
    public WaterMark getWaterMarkOfProductInfo() {
        return getWaterMarkByCode(CODE_PRODUCT_INFO);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getShowTime() {
        return showTime;
    }


    /**
     * Unlike getWaterMarkByCode, this returns an empty list when nothing matches and null only
     * when the watermark list or the code array is null.
     */
    private List<WaterMark> getWaterMarkArrayByCode(String... codes) {
        if (waterMarks == null || codes == null) {
            return null;
        }
        List<WaterMark> waterMarkList = new ArrayList<>();

        // Outer loop over marks keeps the server order; each mark is compared with every code.
        for (WaterMark mark : waterMarks) {
            for (String item : codes) {
                // A mark with a null code never matches, since equals on a non-null code returns
                // false.
                if (item.equals(mark.code)) {
                    waterMarkList.add(mark);
                }
            }
        }
        return waterMarkList;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public void setWaterMarks(List<WaterMark> waterMarks) {
        this.waterMarks = waterMarks;
    }
}
