// Stand-in for ShanYan's com.chuanglan.shanyan_sdk.config.SdkConfig2: the client type sent with
// its requests and the signing mode (0 = signed).
package com.chuanglan.shanyan_sdk.config;

public class SdkConfig2 {
    public static String clientType = "2";
    public static int signMode = 0;
}
