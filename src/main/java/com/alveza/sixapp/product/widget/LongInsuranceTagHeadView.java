/*
 * Shows a single-select row of text tags that collapses to a fixed height or expands to its
 * measured height, and reports choices and size changes to listeners. setTagData builds the
 * adapter and preselects index 0. After a delay, it records the laid-out height as expandedHeight
 * and then clips the row to collapsedHeight. The show-all row switches between the two heights and
 * resizes this whole view. Both listeners get this view's tag cast to String, so it must be a
 * String or null. Every select and deselect is reported to the analytics trace helper.
 */
package com.alveza.sixapp.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

public class LongInsuranceTagHeadView extends LinearLayout {

    /**
     * The static block below assigns this. Static initialisers run in textual order, so this null
     * runs first and the block's value is the one that stays.
     */
    private static JoinPoint.StaticPart analyItemClickJoinPoint = null;

    private Context context;

    private LinearLayout showAllLayout;
    private TextView showAllText;
    private ImageView showAllArrow;
    private TagFlowLayout tagLayout;

    private TagAdapter tagAdapter;

    /**
     * True while the tags show at expandedHeight; it starts false, matching the collapsed state
     * set in setTagData.
     */
    private boolean expanded;
    private int collapsedHeight;
    /**
     * Stays 0 until the delayed measurement in setTagData runs.
     */
    private int expandedHeight;
    /**
     * Both paddings come from resources, not from the view's padding, and are added to the tag
     * height when the show-all toggle resizes this view.
     */
    private int paddingBottom;
    private int paddingTop;

    static {
        initJoinPoints();
    }

    public interface OnShowAllChangeListener {
        /**
         * @param ext         the mark set vith {@link View#setTag(Object)}
         * @param totalHeight the total height of {@link LongInsuranceTagHeadView}
         * @param collapsed   whether the tags are collapsed after the change
         */
        void onShowAllChanged(String ext, int totalHeight, boolean collapsed);
    }

    public interface OnTagChangeListener {
        /**
         * @param ext      the mark set vith {@link View#setTag(Object)}
         * @param tagValue the value of the selected item
         * @param tagPos   the index of the selected item
         */
        void onTagChanged(String ext, String tagValue, Set<Integer> tagPos);

    }

    private OnShowAllChangeListener showAllListener;
    private OnTagChangeListener tagChangeListener;

    public LongInsuranceTagHeadView(Context context) {
        this(context, null);
    }

    public LongInsuranceTagHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongInsuranceTagHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The layout must be inflated before initViews looks children up by id.
        LayoutInflater.from(context).inflate(R.layout.view_product_list_tag_head, this);
        initViews();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("LongInsuranceTagHeadView.java", LongInsuranceTagHeadView.class);
        analyItemClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "analyItemClick", "com.alveza.sixapp.product.widget.LongInsuranceTagHeadView",
                        "java.lang.String", "objectName", "", "void"), 187);
    }

    private void initViews() {
        showAllLayout = (LinearLayout) findViewById(R.id.ll_see_all);
        showAllText = (TextView) findViewById(R.id.tv_see_all);
        showAllArrow = (ImageView) findViewById(R.id.iv_see_all);
        tagLayout = (TagFlowLayout) findViewById(R.id.flow_layout);
        // With max one selection, the selected set read in the click listener holds at most one
        // index.
        tagLayout.setMaxSelectCount(1);
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Set<Integer> positions = tagLayout.getSelectedList();
                String val = null;
                // The loop leaves val as the selected tag's text, or null when the click
                // deselected the current tag.
                for (Integer integer : positions) {
                    if (integer == null) {
                        continue;
                    }
                    val = (String) tagAdapter.getItem(integer);
                }
                if (tagChangeListener != null) {
                    boolean all = val != null;
                    // When nothing stays selected, the listener gets the literal "全部" with an
                    // empty position set.
                    tagChangeListener.onTagChanged((String) getTag(), all ? val : "全部", positions);
                }
                return true;
            }
        });
        collapsedHeight = context.getResources().getDimensionPixelOffset(R.dimen.dp_66);
        paddingTop = context.getResources().getDimensionPixelOffset(R.dimen.dp_11);
        paddingBottom = context.getResources().getDimensionPixelOffset(R.dimen.dp_40);
        showAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Passing the current state flips it. Example: collapsed, paddings of 30 and 110
                // px, expandedHeight 400: this expands, totalHeight is 540, and collapsed=false is
                // reported.
                setShowAll(expanded);
                int totalHeight = paddingTop + paddingBottom + (expanded ? expandedHeight : collapsedHeight);
                if (showAllListener != null) {
                    showAllListener.onShowAllChanged((String) getTag(), totalHeight, !expanded);
                }
                // Resizes this whole view, not only the tag layout; getLayoutParams needs the view
                // to be attached to a parent.
                getLayoutParams().height = totalHeight;
                requestLayout();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @SensorsTrace(paramsK = "title", paramsV = "长险", value = "button_click")
    private void analyItemClick(@SensorsTraceParam(value = "object_name") String objectName) {
        // Builds a join point with this view and the tag text and calls the advice directly; the
        // same object serves as JoinPoint and ProceedingJoinPoint.
        JoinPoint joinPoint = Factory.makeJP(analyItemClickJoinPoint, this, this, objectName);
        analyItemClickAroundAdvice(this, objectName, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // reports the annotated call to the trace helper, then runs the method body
    private static final Object analyItemClickAroundAdvice(LongInsuranceTagHeadView view, String objectName,
            JoinPoint joinPoint, SensorsTraceHelper helper, ProceedingJoinPoint proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // Trace errors are swallowed, so the body always runs after the check.
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.trace(helper, method, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
            } catch (Exception ignored) {
            }
        }
        analyItemClickBody(view, objectName, proceedingJoinPoint);
        return null;
    }

    // the traced method itself does nothing beyond being reported
    private static final void analyItemClickBody(LongInsuranceTagHeadView view, String objectName, JoinPoint joinPoint) {
    }

    public void setHeight(int height) {
        getLayoutParams().height = height;
        requestLayout();
    }

    public void setOnShowAllChangeListener(OnShowAllChangeListener onShowAllChangeListener) {
        this.showAllListener = onShowAllChangeListener;
    }

    public void setOnTagChangeListener(OnTagChangeListener onTagChangeListener) {
        this.tagChangeListener = onTagChangeListener;
    }

    /**
     * tagAdapter is created only by setTagData, so that must be called first.
     */
    public void setSelected(Set<Integer> selectedPos) {
        tagAdapter.setSelectedList(selectedPos);
    }

    /**
     * true collapses to collapsedHeight with the show-all text and an unrotated arrow. false
     * expands to expandedHeight with the hide-all text and the arrow turned 180 degrees.
     */
    public void setShowAll(boolean showAll) {
        if (showAll) {
            tagLayout.getLayoutParams().height = collapsedHeight;
            tagLayout.requestLayout();
            showAllText.setText(R.string.common_show_all);
            showAllArrow.setRotation(0);
            expanded = false;
        } else {
            tagLayout.getLayoutParams().height = expandedHeight;
            tagLayout.requestLayout();
            showAllText.setText(R.string.common_hide_all);
            showAllArrow.setRotation(180);
            expanded = true;
        }
    }

    public void setTagData(List<String> taglabels) {
        // The view is hidden entirely for a null or empty list.
        setVisibility(taglabels != null && !taglabels.isEmpty() ? VISIBLE : GONE);

        // Each call replaces the adapter; selection colours are applied in onSelected and
        // unSelected.
        tagAdapter = new TagAdapter<String>(taglabels) {
            @Override
            public void unSelected(int position, View view) {
                super.unSelected(position, view);
                ((TextView) view).setTextColor(ContextCompat.getColor(getContext(), R.color.text_middle_black));
                // Deselects are reported to analytics in the same way as selects.
                analyItemClick(getItem(position));
            }

            @Override
            public View getView(FlowLayout parent, int position, String tag) {
                TextView textView = (TextView) LayoutInflater.from(context).inflate(
                        R.layout.view_product_subclass_tag, tagLayout, false);
                textView.setText(tag);
                return textView;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                ((TextView) view).setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                analyItemClick(getItem(position));
            }
        };
        //默认选中第一个
        tagAdapter.setSelectedList(new int[]{0});
        // Index 0 is preselected on the adapter before it is attached here.
        tagLayout.setAdapter(tagAdapter);
        // The 100 ms delay lets the flow layout lay out at full height before getHeight is read;
        // before layout, a view's height is 0.
        tagLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: with collapsedHeight 132 px and a laid-out height of 300 px, the
                // show-all row appears, expandedHeight becomes 300 and the tags are clipped to
                // 132.
                boolean showAlLVisible = tagLayout.getHeight() > collapsedHeight;
                showAllLayout.setVisibility(showAlLVisible ? VISIBLE : GONE);
                expandedHeight = tagLayout.getHeight();
                //默认显示收缩状态
                tagLayout.getLayoutParams().height = collapsedHeight;
                tagLayout.requestLayout();
            }
        }, 100);
    }
}
