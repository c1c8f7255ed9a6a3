package com.chuanglan.shanyan_sdk.params;

import android.content.Context;

import com.chuanglan.shanyan_sdk.config.SdkConfig2;
import com.chuanglan.shanyan_sdk.tool.DeviceInfoHelper;
import com.chuanglan.shanyan_sdk.utils.RandomUtils;
import com.chuanglan.shanyan_sdk.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * ParamsBuilder 是一个单例模式的工具类，用于构建请求参数。
 * 它支持通过应用ID（AppID）生成带有随机数、包名、包签名等信息的参数映射。
 */
public class ParamsBuilder {
    // 声明一个 ParamsBuilder 类型的静态变量 instance，用于存储 ParamsBuilder 类的唯一实例。
    private static volatile ParamsBuilder instance;

    // 私有化的构造函数，防止外部直接实例化该类
    private ParamsBuilder() {
    }

    /**
     * 单例模式下的获取类实例方法
     *
     * @return ParamsBuilder 的唯一实例
     */
    public static ParamsBuilder getInstance() {
        // 双重检查锁定，保证线程安全且避免重复初始化
        if (instance == null) {
            // The first check skips the lock once the instance exists, so most calls never
            // synchronize.
            synchronized (ParamsBuilder.class) {
                // Checked again under the lock so that two threads that both passed the first
                // check create only one instance.
                if (instance == null) {
                    // The field is volatile, so this write makes the fully built object visible to
                    // threads that read instance outside the lock.
                    instance = new ParamsBuilder();
                }
            }
        }
        return instance;
    }

    /**
     * 构建认证参数
     * 根据给定的 appId 和上下文信息，生成使用短键名的参数映射。
     *
     * @param appId   应用ID
     * @param context 上下文，用于获取包信息
     * @return 包含认证参数的映射
     */
    public Map<String, Object> buildAuthParams(String appId, Context context) {
        // 创建一个映射来存储参数
        Map<String, Object> params = new HashMap<>();

        // 生成随机串
        String random = RandomUtils.generateRandom();
        // 获取应用的包名
        String packageName = DeviceInfoHelper.getInstance().getPackageName(context);
        // 获取应用的签名
        String packageSign = DeviceInfoHelper.getInstance().getPackageSign(context);

        // 以 "|" 拼接设备信息
        String device = DeviceInfoHelper.getInstance().getFirstDeviceField() + "|"
                + DeviceInfoHelper.getInstance().getSecondDeviceField() + "|"
                + DeviceInfoHelper.getInstance().getThirdDeviceField();

        // The random value is generated on every call, so two calls give different maps.
        params.put("i9", packageSign); // 应用签名
        params.put("i1", appId); // 应用ID
        params.put("i3", SdkConfig2.clientType); // 客户端
        params.put("i8", packageName); // 包名
        params.put("i2", random); // 随机串
        // The same version string is written in buildSignedParams; change both together.
        params.put("i5", "2.3.6.5"); // SDK 版本
        params.put("i6", device); // 设备信息

        // 签名模式为 0 时，生成签名并添加到参数中
        if (SdkConfig2.signMode == 0) {
            // Signing runs after all seven fields are in the map and before i7 is added, so i7
            // itself is not part of the signed content.
            String key = SignUtils.createKey(appId); // 由 appId 得到的密钥
            String sign = SignUtils.sign(params, key); // 生成签名
            params.put("i7", sign); // 添加签名到参数映射中
        }

        // With any other signMode the returned map has no i7 key.
        return params;
    }

    /**
     * 构建上报参数
     * 根据给定的事件标识符、事件类型和事件参数，生成用于上报的参数映射。
     *
     * @param eventId   事件标识符
     * @param eventType 事件类型
     * @param eventData 事件参数
     * @param context   上下文，用于获取包信息
     * @return 包含上报参数的映射
     */
    public Map<String, Object> buildReportParams(String eventId, String eventType, JSONObject eventData, Context context) {
        // 获取应用的包名
        String packageName = DeviceInfoHelper.getInstance().getPackageName(context);
        // 获取应用的签名
        String packageSign = DeviceInfoHelper.getInstance().getPackageSign(context);

        // This map has no random value, appId or signature, and eventData is stored as the
        // JSONObject itself, not as text.
        Map<String, Object> params = new HashMap<>();
        params.put("a7", eventId); // 事件标识符
        params.put("a5", eventType); // 事件类型
        params.put("a8", eventData); // 事件参数
        params.put("ab", packageName); // 包名
        params.put("ac", packageSign); // 包签名

        return params;
    }

    /**
     * 构建参数
     * 根据给定的 appId 和上下文信息，生成使用完整键名的参数映射。
     *
     * @param appId   应用ID
     * @param context 上下文，用于获取包信息
     * @return 包含参数的映射
     */
    public Map<String, Object> buildSignedParams(String appId, Context context) {
        // 生成随机串
        String random = RandomUtils.generateRandom();
        // 获取应用的包名
        String packageName = DeviceInfoHelper.getInstance().getPackageName(context);
        // 获取应用的签名
        String packageSign = DeviceInfoHelper.getInstance().getPackageSign(context);

        // 以 "|" 拼接设备信息
        String device = DeviceInfoHelper.getInstance().getFirstDeviceField() + "|"
                + DeviceInfoHelper.getInstance().getSecondDeviceField() + "|"
                + DeviceInfoHelper.getInstance().getThirdDeviceField();

        // These are the same values as buildAuthParams under full key names, and no signature
        // field is added here.
        Map<String, Object> params = new HashMap<>();
        params.put("packageSign", packageSign); // 应用签名
        params.put("appId", appId); // 应用ID
        params.put("client", SdkConfig2.clientType);  // 客户端
        params.put("packageName", packageName);// 包名
        params.put("randoms", random); // 随机串
        params.put("version", "2.3.6.5"); // SDK 版本
        params.put("device", device); // 设备信息

        return params;
    }
}
