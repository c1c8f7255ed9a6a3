/*
 * Shows a subject's subtags as a single-choice tag cloud, tracks each tag tap and tells a listener
 * which tag was checked or unchecked. Construction inflates the layout and binds a tap handler on
 * the flow layout. setTags builds a TagAdapter, limits selection to one tag and can preselect one.
 * A tap first reports a tracking event with the title, module name and object id from
 * setTrackParams, then calls notifyTagChanged, which looks the tag up in the current adapter.
 */
package com.alveza.sixapp.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.MaterialSubjectSubtag;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagView;

import java.lang.reflect.Method;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class MaterialSubjectTagView extends LinearLayout {
    /**
     * Used to inflate tag views and as the guard in the tap handler.
     */
    private Context context;
    private TagFlowLayout tagFlowLayout;
    private TagAdapter<MaterialSubjectSubtag> tagAdapter;
    private OnTagChangeListener tagChangeListener;
    private String title;
    private String moduleName;
    private int objectId;

    /**
     * Delegates down to the three-argument constructor, so inflation and binding happen once per
     * construction.
     */
    public MaterialSubjectTagView(Context context) {
        this(context, null);
    }

    public MaterialSubjectTagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialSubjectTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_poster_tag, this);
        bindTagClick();
    }

    /**
     * Repeats the constructor's inflation and binding. Each call attaches another copy of the
     * layout to this view, then rebinds tagFlowLayout through findViewById.
     */
    public void inflateView(){
        LayoutInflater.from(context).inflate(R.layout.view_poster_tag, this);
        bindTagClick();
    }

    /**
     * Every later tap's tracking event uses these values. Taps before this call report null names
     * and id 0.
     */
    public void setTrackParams(String title, String moduleName, int objectId) {
        this.title = title;
        this.moduleName = moduleName;
        this.objectId = objectId;
    }

    private void bindTagClick() {
        tagFlowLayout = findViewById(R.id.flow_layout);
        // Only TagView taps are tracked and forwarded, with the checked state the view has when
        // the handler runs. Returning true marks the tap as handled.
        tagFlowLayout.setOnTagClickListener((view, posotion, flowLayout) -> {
            if (context != null && view instanceof TagView) {
                analyAppClick(context, view, title, moduleName, objectId);
                notifyTagChanged(posotion, ((TagView) view).isChecked());
            }
            return true;
        });
    }

    private static JoinPoint.StaticPart analyAppClickStaticPart = null;

    @SensorsTrace(paramsK = {"type", "object_type"}, paramsV = {"标签", "专题详情页"}, type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam("$title") String title, @SensorsTraceParam("module") String tagName, @SensorsTraceParam("object_id") int objectId) {
        JoinPoint joinPoint = Factory.makeJP(analyAppClickStaticPart, this, this, new Object[]{context, view, title, tagName, Conversions.intObject(objectId)});
        aroundAnalyAppClick(this, context, view, title, tagName, objectId, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Layout params must already exist, for example after the view is added to a parent. The new
     * height takes effect on the next layout pass.
     */
    public void setHeight(int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        requestLayout();
    }

    // Empty: the tracking is done in the around advice.
    private static final void analyAppClickBody(MaterialSubjectTagView tagView, Context context, View view, String title, String tagName, int objectId, JoinPoint joinPoint) {
    }

    public void setOnTagChangeListener(OnTagChangeListener tagChangeListener) {
        this.tagChangeListener = tagChangeListener;
    }

    public void setTagVisible(boolean isVisible) {
        tagFlowLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    static {
        MaterialSubjectTagView.initJoinPoints();
    }

    private static final Object aroundAnalyAppClick(MaterialSubjectTagView tagView, Context context, View view, String title, String tagName, int objectId, JoinPoint joinPoint, SensorsTraceHelper sensorsTraceHelper, ProceedingJoinPoint proceedingJoinPoint) {
        Method m = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (m != null && m.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.dispatchTrace(sensorsTraceHelper, m, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
            }
            catch (Exception exception) {}
        }
        MaterialSubjectTagView.analyAppClickBody(tagView, context, view, title, tagName, objectId, proceedingJoinPoint);
        return null;
    }


    /**
     * Removes the tag views but keeps the adapter, so notifyTagChanged still resolves positions
     * against the old list.
     */
    public void clearTags() {
        if (tagFlowLayout != null) {
            tagFlowLayout.removeAllViews();
        }
    }

    /**
     * A null or empty list hides the flow layout and returns without replacing the previous
     * adapter. Otherwise a new adapter replaces the old one, at most one tag can be selected, and
     * targetTag is preselected only if it is in range. With three tags, 0 to 2 select one tag,
     * while -1 or 3 select none.
     */
    public void setTags(List<MaterialSubjectSubtag> subtags, int targetTag) {
        boolean hasTag = subtags != null && (!subtags.isEmpty());
        setTagVisible(hasTag);
        if (!hasTag) return;
        if (tagFlowLayout == null) return;
        tagAdapter = new TagAdapter<MaterialSubjectSubtag>(subtags) {
            @Override
            public View getView(FlowLayout parent, int position, MaterialSubjectSubtag posterTag) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.view_material_subject_tag_style, tagFlowLayout, false);
                tv.setText(posterTag.name);
                return tv;
            }

            @Override
            public void onSelected(int position, View view) {
                // After the base class updates its state, selected tags switch to white text and
                // unselected tags to black.
                super.onSelected(position, view);
                ((TextView) view).setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            }

            @Override
            public void unSelected(int position, View view) {
                super.unSelected(position, view);
                ((TextView) view).setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
            }
        };
        tagFlowLayout.setMaxSelectCount(1);
        tagFlowLayout.setAdapter(tagAdapter);
        if (targetTag >= 0 && targetTag < tagAdapter.getCount()) {
            tagAdapter.setSelectedList(new int[]{targetTag});
        }

    }


    /**
     * Does nothing unless there is a listener, an adapter, an in-range position and a non-null
     * item.
     */
    private void notifyTagChanged(int position, boolean isChecked) {
        if (tagChangeListener == null) return;
        if (tagAdapter == null) return;
        if (position >= 0 && position < tagAdapter.getCount()) {
            MaterialSubjectSubtag tag = tagAdapter.getItem(position);
            if (tag != null) {
                tagChangeListener.onTagChanged(isChecked, tag);
            }
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MaterialSubjectTagView.java", MaterialSubjectTagView.class);
        // Records analyAppClick's name, class, parameter types and void return so the join point
        // resolves to the annotated method.
        analyAppClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analyAppClick", "com.alveza.sixapp.material.widget.MaterialSubjectTagView", "android.content.Context:android.view.View:java.lang.String:java.lang.String:int", "context:view:title:tagName:objectId", "", "void"), 143);
    }

    public interface OnTagChangeListener {
        void onTagChanged(boolean isChecked, MaterialSubjectSubtag tag);
    }
}
