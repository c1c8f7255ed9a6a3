/*
 * Records analytics events through static helpers whose bodies are empty, so every effect comes
 * from the annotations on the private and public annotated methods: each argument's annotation
 * names the event property it fills. Most public exposure helpers drop events whose type is "列表".
 * They then pass their arguments on, by position, through analySensorExposureCore into
 * _analySensorExposure, which sets materialId and info to null. analySensorExposureAll calls
 * _analySensorExposure directly with every field. The track* helpers are aliases of
 * analySensorExposure. The boolean marked with SensorsTraceWhenFalse tells an exposure (true) from
 * a click (false).
 */
package com.alveza.sixapp.util;

import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceWhenFalse;

/**
 * 神策公共数据
 * 带 @SensorsTrace 注解的方法体为空，由 SensorsTraceHelper 切面在执行时采集注解参数并上报。
 */
public class SensorAnalyUtils {
    /**
     * 记录点击某个消息
     */
    @SensorsTrace("message_open")
    public static void analySensorMessageOpen(@SensorsTraceParam("title") String title, @SensorsTraceParam("type_1") String type1, @SensorsTraceParam("type_2") String type2,
                                              @SensorsTraceParam("object_id") String objectId, @SensorsTraceParam("url") String url) {
    }

    /**
     * 记录曝光，isExposured 为 false 时记为点击
     */
    @SensorsTrace("exposure")
    private static void _analySensorExposure(@SensorsTraceWhenFalse boolean isExposured, @SensorsTraceParam("material_id") String materialId, @SensorsTraceParam("object_id") String objectId,
                                             @SensorsTraceParam("object_name") String objectName, @SensorsTraceParam("object_type") String objectType, @SensorsTraceParam("url") String url,
                                             @SensorsTraceParam("abtest_type") String abTest, @SensorsTraceParam("position") String position, @SensorsTraceParam("title") String title,
                                             @SensorsTraceParam("type") String type, @SensorsTraceParam("information") String information, @SensorsTraceParam("outer_channel") String outerChannel, @SensorsTraceParam("module") String module, @SensorsTraceParam("info") String info) {
    }

    /**
     *  记录推荐内容点击
     */
    @SensorsTrace("recommend_click")
    public static void analySensorRecommendClick(@SensorsTraceParam("object_id") String objectId, @SensorsTraceParam("object_name") String objectName,  @SensorsTraceParam("title") String title, @SensorsTraceParam("type") String type,  @SensorsTraceParam("information") String information) {
    }

    /**
     *  记录点击
     */
    @SensorsTrace("recommend_click")
    public static void analySensorRecommendClick(@SensorsTraceParam("object_id") String objectId, @SensorsTraceParam("object_name") String objectName, @SensorsTraceParam("url") String url,
                                                 @SensorsTraceParam("abtest_type") String abTest, @SensorsTraceParam("position") String position, @SensorsTraceParam("type") String type) {
    }

    /**
     *  记录浏览
     */
    @SensorsTrace("screen_view")
    public static void analySensorScreenView(@SensorsTraceParam("type") String type, @SensorsTraceParam("url") String url, @SensorsTraceParam("object_id") String objectId, @SensorsTraceParam("object_name") String objectName, @SensorsTraceParam("position") String position) {
    }
    /**
     * The Java parameter names differ from the property keys: exceptionName is reported as title
     * and exceptionMessage as content.
     */
    @SensorsTrace("request_exception")
    private static void _analyRequestException(@SensorsTraceParam("title") String exceptionName,@SensorsTraceParam("content")  String exceptionMessage,
                                               @SensorsTraceParam("url")  String url,@SensorsTraceParam("information")  String information) {
    }

    /************************************************** 对外的曝光函数 *******************************************************************************/

    /**
     * request 异常函数
     * @exceptionName 异常的名称
     * @exceptionMessage 异常的错误信息
     * @url   请求的接口
     * @information   异常请求的额外信息
     */
    public static void analyRequestException(String exceptionName,String exceptionMessage,String url,String information) {
        // The public wrapper only forwards its arguments, so callers reach the annotated private
        // method with the same four values in the same order.
        _analyRequestException(exceptionName,exceptionMessage,url,information);
    }
    /**
     * 曝光
     */
    public static void analySensorExposure(boolean isExposured,String object_id, String object_name, String url, String abtest_type, String position, String title, String type) {
        // equals is called on the literal, so a null type does not throw; it passes the filter and
        // is still reported.
        if (!"列表".equals(type)) { // 列表曝光不到神策
            // object_type, information, outer_channel and module are sent as null, because this
            // variant takes no arguments for them.
            analySensorExposureCore(isExposured, object_id, object_name, null, url, abtest_type, position, title, type,null,null,null);
        }
    }
    /**
     * 满参数曝光
     *
     * @param materialId 业务系统的id
     *
     */
    public static void analySensorExposureAll(boolean isExposured, String materialId, String object_id, String object_name, String object_type, String url, String abtest_type, String position, String title, String type,String information,String outerChannel,String module,String info) {
        // The same "列表" filter applies even though every field is supplied.
        if (!"列表".equals(type)) { // 列表曝光不到神策
            // This is the only path that sets material_id and info; all the core-based helpers
            // pass null for both.
            _analySensorExposure(isExposured, materialId, object_id, object_name, object_type, url, abtest_type, position, title, type,information,outerChannel,module,info);
        }
    }

    /**
     * 曝光
     * @type_2 => information
     * @type_3 => module
     */
    public static void analySensorExposureWithInfo(boolean isExposured,String object_id, String object_name, String object_type, String url, String abtest_type, String content_position, String title, String type, String type_2,String type_3) {
        // Like the other exposure helpers, this one skips type "列表" and reports null types.
        if (!"列表".equals(type)) { // 列表曝光不到神策
            // type_2 fills the information slot and type_3 fills the last core slot, module, so
            // outer_channel stays null here.
            analySensorExposureCore(isExposured, object_id, object_name, object_type, url, abtest_type, content_position, title, type,type_2,null,type_3);
        }
    }


    /**
     * 曝光
     * @type_2 => information
     */
    public static void analySensorExposureWithSource(boolean isExposured,String object_id, String object_name, String object_type, String url, String abtest_type, String content_position, String title, String type, String type_2) {
        // Type "列表" is filtered out here as in the other exposure helpers.
        if (!"列表".equals(type)) { // 列表曝光不到神策
            // Only type_2 is forwarded, as information; outer_channel and module stay null.
            analySensorExposureCore(isExposured, object_id, object_name, object_type, url, abtest_type, content_position, title, type,type_2,null,null);
        }
    }

    /**
     * 极简曝光
     * @type_3 => outer_channel
     */
    public static void analySensorExposureShort(boolean isExposured,String object_id, String title, String type,String type_3) {
        // Type "列表" is filtered out before anything is sent.
        if (!"列表".equals(type)) { // 列表曝光不到神策
            // Only object_id, title, type and type_3 are forwarded; type_3 lands in the
            // outer_channel slot and every other optional field is null.
            analySensorExposureCore(isExposured, object_id, null, null, null, null, null, title, type,null,type_3,null);
        }
    }

    /**
     * 带类型曝光
     *
     * @param object_type 文章类型
     *
     */
    public static void analySensorExposureTyped(boolean isExposured, String object_id, String object_name, String object_type, String url, String abtest_type, String content_position, String title, String type) {
        // The "列表" filter applies here too.
        if (!"列表".equals(type)) { // 列表曝光不到神策
            // This is the same as analySensorExposureWithInfo without its information and module
            // values.
            analySensorExposureCore(isExposured, object_id, object_name, object_type, url, abtest_type, content_position, title, type,null,null,null);
        }
    }

    /**
     * 点击
     * @type_2 => information
     * @info => outer_channel
     */
    public static void analySensorClickWithInfo(String title, String type, String content_position, String object_id, String object_type, String type_2, String info) {
        // There is no "列表" filter here, so a click with type "列表" is still reported. isExposured
        // is fixed to false, which marks the event as a click. info fills the outer_channel slot.
        analySensorExposureCore(false, object_id, null, object_type, null, null, content_position, title, type, type_2,info,null);
    }

    /**
     * 内部曝光函数，isExposured 为 true 时为曝光，false 时为点击
     * @type_2 => information
     * @type_3 => outer_channel
     */
    private static void analySensorExposureCore(boolean isExposured,String object_id, String object_name, String object_type, String url, String abtest_type, String content_position, String title, String type,String type_2,String type_3,String module) {
        // The arguments are positional and must match _analySensorExposure exactly. materialId
        // (second) and info (last) are always null on this path, and type_2, type_3 and module map
        // to information, outer_channel and module.
        _analySensorExposure(isExposured,null,object_id, object_name, object_type, url, abtest_type, content_position, title,type,type_2,type_3,module,null);
    }

    /**
     * 曝光，同 analySensorExposure
     */
    public static void trackExposure(boolean isExposured, String object_id, String object_name, String url, String abtest_type, String position, String title, String type) {
        // Because it delegates, the "列表" filter and the null handling of analySensorExposure apply
        // unchanged.
        analySensorExposure(isExposured, object_id, object_name, url, abtest_type, position, title, type);
    }

    /**
     * 弹窗展示，作为弹窗的曝光上报
     */
    public static void trackDialogShow(boolean isExposured, String object_id, String object_name, String url, String abtest_type, String position, String title, String type) {
        // The body matches trackExposure, so a dialog show sends the same exposure event with the
        // same fields.
        analySensorExposure(isExposured, object_id, object_name, url, abtest_type, position, title, type);
    }

    /**
     * 页面浏览，作为页面的曝光上报
     */
    public static void trackPageView(boolean isExposured, String object_id, String object_name, String url, String abtest_type, String position, String title, String type) {
        // The body matches trackExposure, so only the method name tells page views apart at the
        // call site.
        analySensorExposure(isExposured, object_id, object_name, url, abtest_type, position, title, type);
    }

    /**
     * 页面浏览，无 type
     */
    public static void trackPageView(boolean isExposured, String object_id, String object_name, String url, String abtest_type, String position, String title) {
        // type is passed as null, which passes the "列表" filter, so these page views are always
        // forwarded.
        trackPageView(isExposured, object_id, object_name, url, abtest_type, position, title, null);
    }
}
