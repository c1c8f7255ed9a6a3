/*
 * Collects the look of a guide overlay (background colour, shape, radius, padding, gravity) and a
 * list of highlighted rectangles, then shows them in a dialog. Each setter and add method returns
 * the same Guide, so calls can be chained before show(). show() builds or reuses one GuideView,
 * which is given this Guide, wraps it in a new GuideDialog and forwards that dialog's dismiss
 * event to the OnDismissListener. isShowing() and dismiss() act only on the dialog made by the
 * latest show() call.
 */
package com.lorvonor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.lorvonor.bean.MarginInfo;
import com.lorvonor.bean.ViewPosInfo;
import com.lorvonor.listener.OnDismissListener;
import com.lorvonor.utils.MeasureUtils;
import com.lorvonor.view.GuideDialog;
import com.lorvonor.view.GuideView;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导类
 *
 */
public class Guide {

    // 形状类型常量
    public static final int SHAPE_RECT = 0;    // 矩形
    public static final int SHAPE_CIRCLE = 1;  // 圆形
    public static final int SHAPE_OVAL = 2;    // 椭圆

    // 高亮视图的对齐方式常量
    public static final int ALIGN_LEFT = 0;    // 左对齐
    public static final int ALIGN_RIGHT = 1;   // 右对齐
    public static final int ALIGN_TOP = 2;     // 顶部对齐
    public static final int ALIGN_BOTTOM = 3;  // 底部对齐
    public static final int ALIGN_CENTER = 4;  // 居中对齐

    // 信息布局的箭头方向常量
    public static final int ARROW_TOP = 0;     // 箭头在顶部
    public static final int ARROW_BOTTOM = 1;  // 箭头在底部

    private Context context;
    private GuideDialog guideDialog;
    private GuideView guideView;
    /**
     * ARGB value: the alpha byte 0xCC is 204 of 255, about 80% opaque black.
     */
    private int backgroundColor = 0xCC000000;  // 背景颜色，默认为半透明黑色
    private int shape = SHAPE_RECT;            // 形状，默认为矩形
    /**
     * Held in pixels. The constructor sets it from dp, but setRadius stores its argument as given,
     * with no dp conversion.
     */
    private int radius;                        // 圆角半径
    private int padding = 4;                   // 内边距
    private int gravity = ALIGN_LEFT;          // 布局停靠方向，默认为左对齐
    /**
     * Highlights in the order they were added; the same list object is handed out by
     * getViewPosInfos.
     */
    private List<ViewPosInfo> viewPosInfos;     // 视图位置信息列表
    private OnDismissListener dismissListener;

    /**
     * 构造函数
     */
    public Guide(Context context) {
        this.context = context;
        viewPosInfos = new ArrayList<>();
        // At a density of 2.0, 5 dp becomes (int)(5 * 2.0 + 0.5) = 10 px.
        radius = MeasureUtils.dp2px(this.context, Constants.DEFAULT_RADIUS_DP);
    }

    /**
     * 设置高亮显示部分的形状
     * @param shape 形状类型
     * @return 引导对象
     */
    public Guide setShape(int shape) {
        this.shape = shape;
        return this;
    }

    /**
     * 设置高亮显示部分的内边距
     * @param padding 内边距大小
     * @return 引导对象
     */
    public Guide setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    /**
     * 设置背景颜色
     * @param backgroundColor 背景颜色
     * @return 引导对象
     */
    public Guide setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    /**
     * 设置布局的停靠方向
     * @param gravity 停靠方向
     * @return 引导对象
     */
    public Guide setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * 获取布局的停靠方向
     * @return 停靠方向
     */
    public int getGravity() {
        return gravity;
    }

    /**
     * 获取视图位置信息列表
     * @return 视图位置信息列表
     */
    public List<ViewPosInfo> getViewPosInfos() {
        // Returns the live list, not a copy, so adding or clearing through it changes the stored
        // highlights.
        return viewPosInfos;
    }

    /**
     * 判断引导视图是否正在显示
     * @return 是否正在显示
     */
    public boolean isShowing() {
        // Reads the field into a local once, so the null check and the isShowing call see the same
        // dialog.
        Dialog dialog = guideDialog;
        return dialog != null && dialog.isShowing();
    }

    /**
     * 隐藏引导视图
     */
    public void dismiss() {
        Dialog dialog = guideDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 显示引导视图
     * @return 引导对话框对象
     */
    public GuideDialog show() {
        // Creates the GuideView only on the first call. Later calls wrap the same view in a fresh
        // dialog and replace the stored dialog reference.
        getGuideView();
        guideDialog = new GuideDialog(context, R.style.dialog, guideView);
        guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The listener is read when the dialog closes, so one set after show() is still
                // called; with none set, dismissal does nothing extra.
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        guideDialog.show();
        return guideDialog;
    }

    /**
     * 设置半径
     * @param radius 半径大小
     * @return 引导对象
     */
    public Guide setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    /**
     * 获取半径
     * @return 半径大小
     */
    public int getRadius() {
        return radius;
    }

    /**
     * 获取形状类型
     * @return 形状类型
     */
    public int getShape() {
        return shape;
    }

    /**
     * 获取内边距
     * @return 内边距大小
     */
    public int getPadding() {
        return padding;
    }

    /**
     * 获取背景颜色
     * @return 背景颜色
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public Guide setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public Guide addViewHighlight(View view, int shape, MarginInfo marginInfo) {
        // The view is measured at call time, so it must already be laid out. The rectangle is its
        // visible area on screen, shifted up by the status bar height.
        Rect rect = MeasureUtils.getViewRect(view);
        return addRectHighlight(rect, shape, marginInfo);
    }

    public Guide addRectHighlight(Rect rect, int shape, MarginInfo marginInfo) {
        // The shape is stored per highlight and is separate from the Guide-wide shape field. The
        // integer Rect is copied into a new RectF.
        ViewPosInfo viewPosInfo = new ViewPosInfo(new RectF(rect), shape, marginInfo);
        viewPosInfos.add(viewPosInfo);
        return this;
    }


    public GuideView getGuideView() {
        // Lazy creation, so there is only one GuideView per Guide however often show() or
        // getGuideView() runs.
        if (guideView == null) {
            guideView = new GuideView(context, this);
        }
        return guideView;
    }
}
