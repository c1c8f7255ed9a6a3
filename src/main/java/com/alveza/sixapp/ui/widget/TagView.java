/*
 * Lays out a set of tag views either as rows that wrap at the view's width or as one row that ends
 * with an optional "more" text and an arrow. Positions are assigned inside onMeasure: children are
 * measured, the single-line extra views are recreated, and then layoutWrapped or layoutSingleLine
 * places each child and returns the height used as the measured height. The public setters rebuild
 * the children from data. CustomTagData lists become CheckBoxes kept in checkBoxes, while string,
 * hot-word and career lists become views kept in childViews, and each view reports clicks or check
 * changes to the registered listener. Tags that open the delete popup are either removed locally
 * or announced through an EventBus TagChangeEvent.
 */
package com.alveza.sixapp.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.TagChangeEvent;
import com.alveza.sixapp.custom.entity.CustomTagData;
import com.alveza.sixapp.data.net.dto.SearchConfigDTO;
import com.alveza.sixapp.data.net.dto.ZdbProductDTO;
import com.alveza.sixapp.learn.view.RoundedBackgroundSpan;
import com.alveza.sixapp.product.bean.ZdbSearchConfigData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TagView extends ViewGroup {
    private static final int CONST_ZERO = 0;
    private static final int CONST_ONE = 1;

    private static final int DEFAULT_TEXT_COLOR = 0xffffffff;
    /**
     * getDimension returns this fallback unchanged, so it counts as 14 pixels, not 14 scaled sp.
     */
    private static final int DEFAULT_TEXT_SIZE = 14;
    private static final int DEFAULT_TAG_BACKGROUND = R.drawable.tag_background;
    /**
     * Like DEFAULT_MARGIN below, this is a raw pixel fallback for getDimensionPixelSize.
     * DEFAULT_MARGIN becomes verticalSpacing.
     */
    private static final int DEFAULT_SPACING = 8;
    private static final int DEFAULT_MARGIN =5;

    /**
     * When itemLayoutResId still equals this layout, addExtraViews and addTag apply tagBackground,
     * textSize and textColor themselves. A custom item layout keeps its own styling.
     */
    private static final int ITEM_TAG_LAYOUT = R.layout.item_tag;
    private static final int DEFAULT_ARROW_ICON = R.drawable.icon_right;

    private static final boolean DEFAULT_FLAG_FALSE = false;
    private static final boolean DEFAULT_FLAG_TRUE_1 = true;
    private static final boolean DEFAULT_FLAG_TRUE_2 = true;
    private static final boolean DEFAULT_FLAG_TRUE_3 = true;

    /**
     * Text of the more view when the moreText attribute is null or empty.
     */
    private static final String ELLIPSIS_TEXT=" … ";

    /**
     * Each show call replaces these fields with a new PopupWindow. The listeners inside dismiss
     * whichever popup the field holds at that moment.
     */
    private   PopupWindow deletePopup;
    private   PopupWindow careerPopup;


    private LayoutInflater inflater;
    private Context context;
    /**
     * CheckBoxes built from CustomTagData, in the same order as their views. removeTag and
     * setTagsChecked find entries by matching the displayed text against the item name.
     */
    private List<CheckBox> checkBoxes = new ArrayList<>();
    /**
     * Views built by setStrOrLabelTag and addSingleTags. setTagTextColor indexes this list from
     * its end.
     */
    private List<View> childViews = new ArrayList<>();
    private OnTagCheckListener checkListener;
    private onTagClickListener clickListener;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    /**
     * Both sizes come straight from the measure specs on every onMeasure. The stored height is
     * used only when the height mode is EXACTLY.
     */
    private int viewWidth;
    private int viewHeight;
    private int textColor;
    private float textSize;
    private int tagBackground;
    private int horizontalSpacing;
    private int verticalSpacing;
    private int itemLayoutResId;
    private int arrowResId;
    /**
     * Measured in addExtraViews and reserved at the right edge by layoutSingleLine, both for the
     * fit check and for placing the arrow.
     */
    private int arrowWidth;
    private int arrowHeight;
    private boolean singleLineMode;
    private boolean showArrow;
    private boolean showMore;
    /**
     * Set when the more view is measured. layoutSingleLine resets it to 0 when every tag fits, so
     * the view no longer takes up space.
     */
    private int moreTextWidth=0;
    private int moreTextHeight=0;
    private String moreText;
    private TextView moreTextView=null;
    private ImageView arrowView=null;
    /**
     * When false and single-line mode is on, onInterceptTouchEvent claims every touch, so the tag
     * children receive none.
     */
    private boolean interceptTouch;

    /**
     * Stored by setTrackParams and read only while setStrOrLabelTag builds hot-word rows, so they
     * must be set before that call to take effect.
     */
    private String trackEventType;
    private String trackTitle;
    private String trackType;
    private String trackPosition;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflater = LayoutInflater.from(context);

        // defStyleAttr is passed both as the default style attribute and as the default style
        // resource. The fields below are read from the TagCloudView styleable by index.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.TagCloudView, defStyleAttr,
                defStyleAttr);

        // The value is in pixels, which is why addExtraViews applies it with COMPLEX_UNIT_PX.
        textSize = a.getDimension(16,
                DEFAULT_TEXT_SIZE);
        textColor = a.getColor(15,
                DEFAULT_TEXT_COLOR);
        tagBackground = a.getResourceId(0, DEFAULT_TAG_BACKGROUND);
        paddingTop = a.getDimensionPixelSize(9, 0);
        paddingLeft = a.getDimensionPixelSize(7, 0);
        paddingRight = a.getDimensionPixelSize(8, 0);
        paddingBottom = a.getDimensionPixelSize(6, 0);
        horizontalSpacing = a.getDimensionPixelSize(4, DEFAULT_SPACING);
        verticalSpacing = a.getDimensionPixelSize(5, DEFAULT_MARGIN);
        interceptTouch = a.getBoolean(2, DEFAULT_FLAG_TRUE_1);
        arrowResId= a.getResourceId(10,DEFAULT_ARROW_ICON);
        singleLineMode = a.getBoolean(13,DEFAULT_FLAG_FALSE);
        showArrow = a.getBoolean(12,DEFAULT_FLAG_TRUE_2);
        showMore=a.getBoolean(11, DEFAULT_FLAG_TRUE_3);
        // May be null. addExtraViews falls back to ELLIPSIS_TEXT in that case.
        moreText=a.getString(3);
        itemLayoutResId = a.getResourceId(14, ITEM_TAG_LAYOUT);
        // The TypedArray must be recycled once all values are read, so nothing may read from it
        // after this line.
        a.recycle();
    }

    /**
     * The body does nothing itself. Each argument carries an annotation naming the key it is
     * reported under, for example the title under "$title".
     */
    @SensorsTrace(type = 5)
    private void anlayAppClick(@SensorsTraceContext Context context,
                               @SensorsTraceView RelativeLayout layout,
                               @SensorsTraceParam("event_type") String eventType,
                               @SensorsTraceParam("$title") String title,
                               @SensorsTraceParam("type") String type,
                               @SensorsTraceParam("position") String position,
                               @SensorsTraceParam("$element_content") String content,
                               @SensorsTraceParam("$url") String url) {
    }

    // children are laid out during onMeasure
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * startX tracks the right edge of the current child and startY the bottom of the current row.
     * Example with no padding, viewWidth 100, spacing 8, verticalSpacing 5 and three children 40
     * by 20: they land at x 0–40 and 48–88 on the first row, and the third wraps to x 0–40, y
     * 25–45, so the method returns 45.
     */
    private int layoutWrapped(int startX, int startY) {
        startX += paddingLeft;
        startY += paddingTop;
        for (int childNum = 0; childNum < getChildCount(); childNum++) {
            View childView = getChildAt(childNum);
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();

            // Spacing is added after the width and only for children after the first. The first
            // child of each row therefore starts flush at paddingLeft.
            startX += childWidth;

            if (childNum == 0) {
                // The first child alone opens the first row. Later rows move startY down only when
                // a child wraps, by verticalSpacing plus that child's height.
                startY += childHeight;
            } else {
                startX += horizontalSpacing;
            }
            // A wrapped child restarts at paddingLeft and takes its own height as the new row
            // height.
            if (startX + paddingRight > viewWidth) {
                startX = paddingLeft + childWidth;
                startY += verticalSpacing + childHeight;
                childView.layout(startX - childWidth, startY - childHeight, startX, startY);
            } else {
                childView.layout(startX - childWidth, startY - childHeight, startX, startY);
            }
        }
        // The returned height becomes the measured height unless the height spec is EXACTLY.
        startY += paddingBottom;
        return startY;
    }

    /**
     * Single-line mode. Only the tag children are placed here; the arrow and more-text views are
     * positioned after the loop.
     */
    private int layoutSingleLine(int startX, int startY) {
        // startY is set from the first child inside the loop, so the incoming value is not used.
        startX += paddingLeft;

        // If all tagged children fit left of the arrow, the more-text view is taken out and its
        // reference and width are cleared. It is then neither positioned nor counted in the space
        // check.
        int textTotalWidth=getTextTotalWidth();
        // Example: viewWidth 300, arrowWidth 24 and tags totalling 250 gives 250 < 276, so the
        // more view is dropped.
        if(textTotalWidth<viewWidth-arrowWidth){
            // removeViewInLayout avoids requesting another layout, which matters because this runs
            // inside onMeasure.
            removeViewInLayout(moreTextView);
            moreTextView=null;
            moreTextWidth=0;
        }

        for (int childNum = 0; childNum < getChildCount(); childNum++) {
            View childView = getChildAt(childNum);
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();


            // The row height is fixed by the first child: paddingTop plus its height plus
            // paddingBottom. The more view and the arrow are aligned within that height.
            if (childNum == 0) {
                startX += childWidth;
                startY = paddingTop+childHeight+paddingBottom;
            } else {
                startX += horizontalSpacing+childWidth;
            }

            // The arrow and the more view are skipped here and placed after the loop.
            if(childView!=arrowView&&childView!=moreTextView) {
                // A tag must leave room for one spacing, both paddings, the more view and the
                // arrow. Example: viewWidth 300, spacing 8, no padding, more 30 and arrow 24 stops
                // at the first tag whose right edge reaches 238. After the rollback, startX is the
                // previous tag's right edge plus one spacing.
                if (startX + horizontalSpacing + paddingLeft + paddingRight + moreTextWidth + arrowWidth >= viewWidth) {
                    startX -= childWidth;
                    break;
                }else {
                    // Tags are shifted right by verticalSpacing. The more view below uses the same
                    // offset, so both stay in line.
                    childView.layout(startX - childWidth + verticalSpacing, startY - childHeight, startX + verticalSpacing, startY);
                }
            }
        }
        if(moreTextView!=null){
            // The more view starts where the first tag that did not fit would have gone, and its
            // bottom aligns with the row.
            moreTextView.layout(startX+verticalSpacing, startY - moreTextHeight, startX+verticalSpacing+ moreTextWidth,startY);
        }

        if(arrowView!=null){
            // The arrow is pinned to the right edge and centred vertically. Example: row height 40
            // and arrow height 16 give a top of 12 and a bottom of 28.
            arrowView.layout(viewWidth-arrowWidth, (startY-arrowHeight)/2, viewWidth, (startY-arrowHeight)/2+arrowHeight);
        }
        return startY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // The width is always the spec size, whatever the width mode is.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // This local holds the height computed by the layout pass. It shadows the field, which
        // keeps the spec size for the EXACTLY case.
        int viewHeight = 0;
        // The layout methods read measured sizes, so all children have to be measured first. The
        // extras created next are measured separately.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // The extras must exist and be measured before layoutSingleLine, because its fit check and
        // its placement read their sizes.
        addExtraViews(widthMeasureSpec,heightMeasureSpec);

        if (singleLineMode) {
            viewHeight = layoutSingleLine(0, 0);
        } else {
            viewHeight = layoutWrapped(0, 0);
        }

        setMeasuredDimension(viewWidth, heightMode == MeasureSpec.EXACTLY ? this.viewHeight : viewHeight);
    }

    /**
     * Runs only in single-line mode. On every call it replaces the arrow and more-text views with
     * new ones, measures them against the parent specs, and records their sizes before adding them.
     */
    private void addExtraViews(int widthMeasureSpec, int heightMeasureSpec) {
        if(!singleLineMode){
            return;
        }
        // The views from the previous pass are removed first, so repeated measure passes do not
        // stack extra arrows or more views.
        removeViewInLayout(arrowView);
        removeViewInLayout(moreTextView);
        if(showArrow){
            arrowView=new ImageView(getContext());
            arrowView.setImageResource(arrowResId);
            ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            arrowView.setLayoutParams(params);
            arrowView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            measureChild(arrowView,widthMeasureSpec,heightMeasureSpec);
            arrowWidth=arrowView.getMeasuredWidth();
            arrowHeight=arrowView.getMeasuredHeight();
            addView(arrowView);
        }
        if(showMore) {
            // Inflating with no parent drops the XML layout params, so WRAP_CONTENT params are set
            // explicitly below.
            moreTextView = (TextView) inflater.inflate(itemLayoutResId, null);
            if (itemLayoutResId == ITEM_TAG_LAYOUT) {
                moreTextView.setBackgroundResource(tagBackground);
                moreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                moreTextView.setTextColor(textColor);
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            moreTextView.setLayoutParams(params);
            moreTextView.setText(moreText==null||moreText.equals("")?ELLIPSIS_TEXT:moreText);

            // It is measured before being added, so moreTextWidth is ready for the fit check in
            // layoutSingleLine.
            measureChild(moreTextView,widthMeasureSpec,heightMeasureSpec);
            moreTextHeight=moreTextView.getMeasuredHeight();
            moreTextWidth=moreTextView.getMeasuredWidth();
            addView(moreTextView);
        }
    }

    /**
     * This is the width of the tag children with one horizontalSpacing between each pair, plus
     * horizontal padding. Example: three tags 50 wide, spacing 8, no padding gives 3*58-8 = 166.
     * With no tag children, the result is paddings minus one spacing.
     */
    private int getTextTotalWidth() {
        // Returns 0 only when there are no children at all. With just the extras present, it falls
        // through to the padding-minus-spacing result described above.
        if(getChildCount()==0)
            return 0;
        int textTotalWidth =0;
        for (int childNum = 0; childNum < getChildCount(); childNum++){
            View childView = getChildAt(childNum);
            if(childView!=arrowView&&childView!=moreTextView){
                textTotalWidth+=childView.getMeasuredWidth()+horizontalSpacing;
            }
        }
        textTotalWidth=textTotalWidth-horizontalSpacing+paddingLeft+paddingRight;
        return textTotalWidth;
    }

    /**
     * Returns the live list that removeTag and the setters change, not a copy.
     */
    public List<CheckBox> getTagChildView(){
        return checkBoxes;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // It claims the touch only when interception is turned off and single-line mode is on. In
        // every other case the default ViewGroup behaviour applies.
        if (interceptTouch || !singleLineMode) {
            return super.onInterceptTouchEvent(ev);
        }
        return true;
    }

    public interface OnTagCheckListener {
        void onTagChecked(boolean isChecked, CustomTagData item);
    }

    public void setOnTagCheckListener(OnTagCheckListener listener) {
        this.checkListener = listener;
    }
    public interface onTagClickListener {
        void onTagClick(Object o, int postion);
    }

    public void setOnTagClickListener(onTagClickListener listener){
        this.clickListener = listener;
    }

    /**
     * A null or empty list changes nothing: the existing views stay and only a redraw is posted.
     * The checkboxes are disabled, so they only display their state.
     */
    public void setShowTag(List<CustomTagData> tags) {
        if (tags != null && tags.size() > 0) {
            removeAllViews();
            checkBoxes.clear();//清空所有view

            for (CustomTagData tag : tags) {
                CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.item_show_tag, null);
                checkBox.setEnabled(false);
                bindTagView(tag, checkBox);
            }
        }
        postInvalidate();
    }

    public void setStrTag(List<String> tags) {
        addSingleTags(tags,null);
    }


    /**
     * Each element's type chooses how its view is built. Elements with empty names are skipped,
     * but the reported position is still the element's index in the input list. A null or empty
     * list clears the view and returns.
     */
    public void setStrOrLabelTag(List tags) {
        removeAllViews();
        this.childViews.clear();
        final Context context = TagView.this.context;
        if (tags == null || tags.isEmpty()) {
            return;
        }

        for (int i = 0; i < tags.size(); i++) {
            Object tag = tags.get(i);
            // A non-empty linkUrl colours the name orange, and a non-empty tip is shown next to
            // it.
            if(tag instanceof SearchConfigDTO.HotWord) {//配置出来的热词
                final SearchConfigDTO.HotWord hotWordItem = (SearchConfigDTO.HotWord) tag;
                final int postion= i;
              final   String name = hotWordItem.title;
                if (!StringUtils.isEmpty(name)) {
                    final RelativeLayout rl_hot = (RelativeLayout) inflater.inflate(R.layout.item_hot_tag, null);
                    final TextView tvName = (TextView) rl_hot.findViewById(R.id.tv_name);
                    final TextView tvTag = (TextView) rl_hot.findViewById(R.id.tv_tag);
                    tvName.setText(name);
                    if(StringUtils.isNotEmpty(hotWordItem.linkUrl)){
                        tvName.setTextColor(rl_hot.getResources().getColor(R.color.text_orange));
                    }
                    boolean hasTag = StringUtils.isNotEmpty(hotWordItem.tip);
                    if(hasTag) {
                        tvTag.setText(hotWordItem.tip);
                    }
                    tvTag.setVisibility(hasTag? View.VISIBLE:View.GONE);
                    rl_hot.setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onTagClick(hotWordItem, postion);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    addView(rl_hot);
                    childViews.add(rl_hot);
                    // The tracked content is the name, plus a space and the tip when there is one.
                    // This branch reports the stored trackPosition and a null type.
                    String content=name+(hasTag?" "+hotWordItem.tip:"");
                    anlayAppClick(context,rl_hot,trackEventType,trackTitle,null,trackPosition,content,hotWordItem.linkUrl);

                }
            }else if(tag instanceof ZdbSearchConfigData.Item) {//配置出来的热词
                final ZdbSearchConfigData.Item hotWordItem = (ZdbSearchConfigData.Item) tag;
                final int postion= i;
                String name = hotWordItem.text;
                if (!StringUtils.isEmpty(name)) {
                    final RelativeLayout rl_hot = (RelativeLayout) inflater.inflate(R.layout.item_hot_tag_product, null);
                    final TextView tvName = (TextView) rl_hot.findViewById(R.id.tv_name);
                    final TextView tvTag = (TextView) rl_hot.findViewById(R.id.tv_tag);
                    tvName.setText(name);
                    // The badge is shown only when its text, background colour and text colour are
                    // all non-empty.
                    boolean hasTag = StringUtils.isNotEmpty(hotWordItem.iconText)&&StringUtils.isNotEmpty(hotWordItem.bgColor)&&StringUtils.isNotEmpty(hotWordItem.iconTextColor);
                    if(hasTag) {
                        int backgroundColor;
                        int textColor;
                        // Color.parseColor throws IllegalArgumentException for an unparseable
                        // string. In that case both colours fall back to the fixed pair, even if
                        // only one of them failed.
                        try {
                            backgroundColor =   Color.parseColor(hotWordItem.bgColor);
                         textColor =    Color.parseColor(hotWordItem.iconTextColor);
                         }catch (IllegalArgumentException e) {
                               backgroundColor =   Color.parseColor("#ffded3");
                               textColor =    Color.parseColor("#ff6430");
                            }
                        // The badge box is sized from the name's text size scaled by 0.86, so the
                        // badge matches the name's font.
                        RoundedBackgroundSpan span= new RoundedBackgroundSpan.Builder().setBackgroundColor(backgroundColor)
                                .setTextColor(textColor)
                                .setBoxSize(tvName.getTextSize(),0.86f)
                                .setCornerRadius(4)
                                .setPaddingHorizontal(6)
                                .setPaddingTop(8)
                                .setExtraWidth(0)
                                .build();
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(hotWordItem.iconText);
                        builder.setSpan(span,0,hotWordItem.iconText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // The trailing space separates the spanned badge from what follows. The
                        // span covers only the icon text.
                        builder.append(" ");
                        tvTag.setText(builder);
                    }
                    tvTag.setVisibility(hasTag? View.VISIBLE:View.GONE);
                    rl_hot.setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onTagClick(hotWordItem, postion);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    addView(rl_hot);
                    childViews.add(rl_hot);
                    // This branch reports the 1-based index i+1 as the position, together with
                    // trackType.
                    anlayAppClick(context,rl_hot,trackEventType,trackTitle,trackType, String.valueOf(i+1),name,hotWordItem.linkUrl);
                }
            }else if(tag instanceof ZdbProductDTO.Career) {//生成职业
                final ZdbProductDTO.Career careerItem = (ZdbProductDTO.Career) tag;
                final int postion= i;
                final String name = careerItem.showName;
                final String jobName=careerItem.jobName;
                // Both names are required. The arrow appears only when showName differs from
                // jobName, and its popup then shows jobName.
                if (!StringUtils.isEmpty(name)&&!StringUtils.isEmpty(jobName)) {
                    final RelativeLayout rl_hot = (RelativeLayout) inflater.inflate(R.layout.item_tag_career, null);
                    final TextView tvName = (TextView) rl_hot.findViewById(R.id.tv_name);
                    final RelativeLayout rlArrow = (RelativeLayout) rl_hot.findViewById(R.id.rl_arrow);
                    final ImageView ivArrow = (ImageView) rl_hot.findViewById(R.id.iv_arrow);
                    tvName.setText(name);
                    boolean  hasMore = !name.equals(jobName);
                    rlArrow.setVisibility(hasMore? View.VISIBLE:View.GONE);
                    // The name's right margin is 5dp next to the arrow and 20dp without it,
                    // converted to pixels by dip2px.
                    int marginRight= ViewUtils.dip2px(context,hasMore? 5.0f:20.0f);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvName.getLayoutParams();
                    layoutParams.rightMargin=marginRight;
                    tvName.setLayoutParams(layoutParams);
                    // A click on the arrow area opens the detail popup. A click anywhere else on
                    // the row reports to the click listener.
                    rlArrow.setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            showCareerPopup(rl_hot,ivArrow,careerItem);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    rl_hot.setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onTagClick(careerItem, postion);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    addView(rl_hot);
                    childViews.add(rl_hot);
                }
            }else if(tag instanceof String) {//普通标签
                final String name = (String) tag;
                final int postion= i;
                if (!StringUtils.isEmpty(name)) {
                     TextView tvTag = (TextView) inflater.inflate(R.layout.item_single_tag, null);
                    tvTag.setText(name);
                    tvTag.setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onTagClick(name, postion);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    addView(tvTag);
                    childViews.add(tvTag);
                }
            }

        }
    }

    /**
     * Tags are added in reverse, so the last string becomes the first child. A click still reports
     * the original index, and the payload comes from sentTags when the two lists have equal size,
     * otherwise the string itself. A null list still clears the view.
     */
    public void addSingleTags(List<String> tags,final List sentTags) {
        removeAllViews();
        childViews.clear();//清空所有view
        if (tags != null && tags.size() > 0) {
            for (int i = tags.size() - 1; i > -1; i--) {
                final TextView tagView = (TextView) inflater.inflate(R.layout.item_single_tag, null);
                tagView.setText(tags.get(i));
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                tagView.setLayoutParams(params);
                if (sentTags != null && tags.size() == sentTags.size()) {
                   tagView.setTag(sentTags.get(i));
                } else {
                    tagView.setTag(tags.get(i));
                }
                final int finalI = i;
                tagView.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            clickListener.onTagClick(tagView.getTag(), finalI);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                // Each tag is kept on one line, so a long tag widens its child instead of wrapping
                // its text.
                tagView.setSingleLine();
                addView(tagView);
                childViews.add(tagView);
            }
        }
    }

    /**
     * Only the first checkbox whose text equals the item name is removed. The break is required
     * because removing from checkBoxes during the for-each would throw
     * ConcurrentModificationException on the next step.
     */
    public void removeTag(CustomTagData item) {
        for (CheckBox checkBox : checkBoxes) {
            if (checkBox.getText().equals(item.getName())) {
                removeView(checkBox);
                checkBoxes.remove(checkBox);
                break;
            }
        }
    }
    /**
     * The index counts in the input order of addSingleTags, which reversed the children. Example:
     * tags a, b, c give children c, b, a, and index 0 recolours a. An index at or past the size is
     * ignored, and the color argument is a resource id resolved here.
     */
    public void setTagTextColor(int index,@ColorRes int color){
        int chlindNum=childViews.size();
        if(index<chlindNum){
            View childView= childViews.get(chlindNum-1-index);
            // Hot-word and career rows are RelativeLayouts, so this skips them and recolours only
            // plain TextView tags.
            if(childView instanceof TextView)
                ((TextView)childView).setTextColor(getResources().getColor(color));
        }

    }

    /**
     * The listener reads the CustomTagData back from the view tag set in bindTagView. It also
     * fires on programmatic changes such as setTagsChecked.
     */
    public void setTagsAll(List<CustomTagData> tags) {
        if (tags != null && tags.size() > 0) {
            removeAllViews();
            checkBoxes.clear();
            for (final CustomTagData tag : tags) {
                final CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.item_select_tag, null);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (checkListener != null) {
                            checkListener.onTagChecked(isChecked, (CustomTagData) checkBox.getTag());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                    }
                });
                bindTagView(tag, checkBox);
            }
        }
        postInvalidate();
    }

    /**
     * A null or empty list leaves the current tags as they are. Each tag opens the delete popup
     * for the CustomTagData stored in its view tag.
     */
    public void setTagsInTopShow(List<CustomTagData> tags) {
        if (tags != null && tags.size() > 0) {
            removeAllViews();
            checkBoxes.clear();//清空所有view

            for (CustomTagData tag : tags) {
                final CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.item_tag, null);
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View view) {
                        showDeletePopup(checkBox,(CustomTagData)view.getTag());
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                bindTagView(tag, checkBox);
            }
        }
        postInvalidate();
    }

    /**
     * The CustomTagData is stored as the view tag, which the click and check handlers read back.
     * The view is appended after all current children.
     */
    private void bindTagView(CustomTagData tag, CheckBox checkBox) {
        checkBox.setText(tag.getName());

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        checkBox.setLayoutParams(params);
        checkBox.setTag(tag);

        addView(checkBox);
        checkBoxes.add(checkBox);
    }

    /**
     * Returns false without adding anything when the name fails the character check, and true once
     * the checkbox is added.
     */
    public boolean addTag(final CustomTagData item) {

        //1、限制不要输入特殊字符
        if(!item.getName().matches("^[\\u4E00-\\u9FA5A-Za-z0-9_-]+$")){
            ToastUtils.toastMessage(getContext(), "请不要输入特殊字符");
            return false;
        }

        final CheckBox checkBox = (CheckBox) inflater.inflate(itemLayoutResId, null);
        if (itemLayoutResId == ITEM_TAG_LAYOUT) {
            checkBox.setBackgroundResource(tagBackground);
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        checkBox.setLayoutParams(params);
        checkBox.setText(item.getName());
        checkBox.setTag(item);
        checkBox.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                showDeletePopup(checkBox,item);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        // Both branches insert at index checkBoxes.size(). The new tag therefore follows the
        // existing tag checkboxes and comes before any later children.
        if (checkBoxes.size() == 0) {
            addView(checkBox, 0);
        } else {
            addView(checkBox, checkBoxes.size());
        }

        checkBoxes.add(checkBox); //add a tag
        return true;
    }

    /**
     * Every checkbox whose text matches is set, so duplicates are all changed. With setTagsAll,
     * each change also notifies checkListener.
     */
    public void setTagsChecked(boolean isChecked, CustomTagData... items) {
        for (CustomTagData item : items) {
            for (CheckBox checkBox : checkBoxes) {
                if (checkBox.getText().equals(item.getName())) {
                    checkBox.setChecked(isChecked);
                }
            }
        }
    }

    /**
     * A new focusable popup is built on each call. Delete removes a tag with id 0 locally. Any
     * other tag is announced through a TagChangeEvent, and its view stays until the event's
     * receiver acts on it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showDeletePopup(final CheckBox checkBox, final CustomTagData item){

        //加载弹出框的布局
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_delete, null);
        //创建 弹出框
        deletePopup = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        TextView deleteTxt = (TextView) contentView.findViewById(R.id.txt_deleteTag);

        deleteTxt.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if(item.getId()==0){//用户自己定义的标签，直接删除
                    removeTag(item);
                }else { //发起删除通知
                    EventBus.getDefault().post(new TagChangeEvent(item));
                }

                deletePopup.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Any touch that reaches the popup unchecks the tag. Returning false lets the popup handle
        // the touch normally.
        deletePopup.setTouchInterceptor(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                checkBox.setChecked(false);
                return false;
            }
        });

        deletePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int[] location=new int[2];
        checkBox.getLocationOnScreen(location);
        // The popup's top left is placed one tag height above the tag's top edge on screen.
        deletePopup.showAtLocation(checkBox, Gravity.NO_GRAVITY, location[0],location[1]-checkBox.getHeight()*1);

    }
    /**
     * The popup is 40 pixels wider than the row and is offset 20 pixels to the left, so it
     * overhangs the row by 20 on each side. The arrow icon points up while the popup is shown and
     * is reset to down in onDismiss.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showCareerPopup(final ViewGroup anchor,final ImageView ivArrow,final ZdbProductDTO.Career item){

        //加载弹出框的布局
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popup_tag_detail_layout, null);
        //创建 弹出框
        careerPopup = new PopupWindow(contentView,
                anchor.getWidth()+40, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        TextView deleteTxt = (TextView) contentView.findViewById(R.id.tv_detail);
        deleteTxt.setText(item.jobName);

        careerPopup.setTouchable(true);
        careerPopup.setOutsideTouchable(true);


        careerPopup.setTouchInterceptor(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // A touch whose y lies outside the popup's height dismisses it. Returning false
                // still passes the touch on.
                if(!(event.getY()>=0&&event.getY()<=v.getMeasuredHeight()))
                    careerPopup.dismiss();
                return false;
            }
        });

        careerPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        careerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
              //关闭后 箭头往下
                ivArrow.setImageResource(R.drawable.ico_common_arrow_down);
            }
        });
        careerPopup.showAsDropDown(anchor,-20,10);
        ivArrow.setImageResource(R.drawable.ico_common_arrow_up);

    }

    /**
     * Only setStrOrLabelTag reads these values, so this must run before it for hot-word rows to
     * carry them.
     */
    public void setTrackParams(String eventType, String title, String type, String position) {
        trackEventType=eventType;
        trackTitle=title;
        trackType=type;
        trackPosition=position;
    }


}
