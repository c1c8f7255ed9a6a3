/*
 * Converts latitude/longitude pairs between a plain form and a shifted form, and opens a location
 * in a map app. Points inside a fixed bounding box get an offset built from two
 * polynomial-plus-sine series, which are scaled from length to degrees using an ellipsoid radius.
 * Points outside the box pass through unchanged. openMapNavi un-shifts its target with
 * reverseOffset and hands it to whatever app handles a geo: URI.
 */
package com.quavenia.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.quavenia.im.util.log.JXLog;

public class JXMapUtil {
    private static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";
    private static final String AMAP_PACKAGE = "com.autonavi.minimap";
    private static final String TENCENT_PACKAGE = "com.tencent.map";

    private static final double SEMI_MAJOR_AXIS = 6378245.0;
    private static final double ECCENTRICITY_SQ = 0.00669342162296594323;
    private static final double PI = Math.PI;

    /**
     * Returns true only when getPackageInfo succeeds; a missing package raises
     * NameNotFoundException, which is printed and turned into false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo != null;
    }


    /**
     * calcDelta passes coordinates relative to (105, 35), so lng and lat here are differences in
     * degrees; calcDelta then scales the result into degrees.
     */
    private static double transformLat(double lng, double lat) {
        double res = -100.0 + 2.0 * lng + 3.0 * lat + 0.2 * lat * lat +
                0.1 * lng * lat + 0.2 * Math.sqrt(Math.abs(lng));
        res += (20.0 * Math.sin(6.0 * lng * PI) + 20.0 * Math.sin(2.0 * lng * PI)) * 2.0 / 3.0;
        res += (20.0 * Math.sin(lat * PI) + 40.0 * Math.sin(lat / 3.0 * PI)) * 2.0 / 3.0;
        res += (160.0 * Math.sin(lat / 12.0 * PI) + 320 * Math.sin(lat * PI / 30.0)) * 2.0 / 3.0;
        return res;
    }

    private static double transformLng(double lng, double lat) {
        double res = 300.0 + lng + 2.0 * lat + 0.1 * lng * lng +
                0.1 * lng * lat + 0.1 * Math.sqrt(Math.abs(lng));
        res += (20.0 * Math.sin(6.0 * lng * PI) + 20.0 * Math.sin(2.0 * lng * PI)) * 2.0 / 3.0;
        res += (20.0 * Math.sin(lng * PI) + 40.0 * Math.sin(lng / 3.0 * PI)) * 2.0 / 3.0;
        res += (150.0 * Math.sin(lng / 12.0 * PI) + 300.0 * Math.sin(lng / 30.0 * PI)) * 2.0 / 3.0;
        return res;
    }

    /**
     * Adds the offset computed at the input point, so a point outside the box comes back
     * unchanged.
     */
    public static double[] offsetCoordinate(double lat, double lng) {
        double[] delta = calcDelta(lat, lng);
        double mgLat = lat + delta[0];
        double mgLng = lng + delta[1];
        return new double[] {mgLat, mgLng};
    }

    /**
     * Approximates the inverse with one refinement step. The first guess subtracts the offset
     * measured at the shifted point; the offset is then recomputed at that guess and subtracted
     * from the shifted point again.
     */
    public static double[] reverseOffset(double mgLat, double mgLng) {
        double[] delta = calcDelta(mgLat, mgLng);
        double lat = mgLat - delta[0];
        double lng = mgLng - delta[1];
        delta = calcDelta(lat, lng);
        lat = mgLat - delta[0];
        lng = mgLng - delta[1];
        return new double[] {lat, lng};
    }

    /**
     * Returns the offset in degrees as {dLat, dLng}. The raw values are divided by the meridian
     * radius of curvature a(1-e²)/(1-e²sin²φ)^1.5 and the parallel radius a·cosφ/√(1-e²sin²φ),
     * each times π/180, which turns a length into degrees.
     */
    private static double[] calcDelta(double lat, double lng) {
        if (outOfChina(lat, lng)) {
            return new double[]{0, 0};
        } else {
            double dLat = transformLat(lng - 105.0, lat - 35.0);
            double dLng = transformLng(lng - 105.0, lat - 35.0);
            double radLat = lat / 180.0 * PI;
            double magic = Math.sin(radLat);
            magic = 1.0 - ECCENTRICITY_SQ * magic * magic;
            double sqrtMagic = Math.sqrt(magic);
            dLat = (dLat * 180.0) / ((SEMI_MAJOR_AXIS * (1.0 - ECCENTRICITY_SQ)) / (magic * sqrtMagic) * PI);
            dLng = (dLng * 180.0) / (SEMI_MAJOR_AXIS / sqrtMagic * Math.cos(radLat) * PI);
            return new double[]{dLat, dLng};
        }
    }

    /**
     * Box limits are in degrees; any point beyond them gets a zero offset.
     */
    private static boolean outOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 ||
                lat < 0.8293 || lat > 55.8271;
    }

    /**
     * Short-circuits, returning true at the first of the three packages that is found.
     */
    public static boolean isAnyMapInstalled(Activity activity) {
       return (isPackageInstalled(activity, AMAP_PACKAGE)
        || isPackageInstalled(activity, BAIDU_PACKAGE)
        || isPackageInstalled(activity, TENCENT_PACKAGE));
    }

    public static void openMapNavi(Context context,String dlat, String dlon, String dname) {
        JXLog.log("openMapNavi intent dlat = " + dlat + "dlon = " + dlon + "dname = " + dname);
        // Both strings must parse as doubles, or a NumberFormatException propagates; the shifted
        // input is un-shifted before the URI is built.
        double[] datas = JXMapUtil.reverseOffset(Double.valueOf(dlat), Double.parseDouble(dlon));
        Uri mUri = Uri.parse("geo:" + datas[0] + "," + datas[1] + "?q=" + dname);
        JXLog.log("openMapNavi intent mUri = " + mUri.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
        // If no installed app handles the geo: URI, startActivity throws
        // ActivityNotFoundException.
        context.startActivity(intent);
    }
}
