/*
 * Shows a customer's activity timeline in a RecyclerView. Each item is mapped to a view type by
 * its class and, for Development items, by materialType, then inflated into one of five holders
 * that fill text, images and click handlers from it. Holders read their data through the base
 * adapter's getItem by position, both at bind time and, for follow records, again at click time.
 * Clicks open routed pages, a photo browser or a delete confirmation. Binding also hands view and
 * event data to the trace helper through three analyAppClick overloads, each passing through an
 * AspectJ join point prepared once in the static initializer.
 */
package com.alveza.sixapp.custom.ui.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.AllRead;
import com.alveza.sixapp.custom.entity.Development;
import com.alveza.sixapp.custom.entity.Follow;
import com.alveza.sixapp.custom.manager.CustomsManager;
import com.alveza.sixapp.entity.PictureShow;
import com.alveza.sixapp.entity.ReadRecordHistoryEntrance;
import com.alveza.sixapp.managers.OpenActivityManager;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.dialog.TipsDialog;
import com.alveza.sixapp.ui.widget.Biz.EllipsizeTextView;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * E is left open so the list can mix Development, Follow, AllRead and String items;
 * getItemViewType tells them apart with instanceof checks.
 */
public class CustomDevelopmentAdapter<E> extends MyBaseRecyclerAdapter<E, CustomDevelopmentAdapter.ViewHolder> {

    /**
     * Static join-point descriptors, one per analyAppClick overload. They stay null until
     * initJoinPoints runs from the static initializer, which completes before any instance exists.
     */
    private static JoinPoint.StaticPart analyListClickPart = null;
    private static JoinPoint.StaticPart analyButtonClickPart = null;
    private static JoinPoint.StaticPart analyIconClickPart = null;

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder. The two
     * methods must agree on every code, and only these five values have a layout.
     */
    private final int TYPE_INSURANCE = 1;
    private final int TYPE_FOLLOW = 2;
    private final int TYPE_READ = 3;
    private final int TYPE_ALL_READ = 4;
    private final int TYPE_EMPTY = 100;

    /**
     * Used in every holder for inflating layouts, formatting dates, routing and analytics.
     */
    private Context context;
    /**
     * customerId and customerName go into the follow-record edit route and the delete call;
     * customerName is also sent as the analytics information value.
     */
    private long customerId;
    private String customerDesc;
    private String customerName;

    public CustomDevelopmentAdapter(Context context, long customerId, String customerName, String customerDesc) {
        this.context = context;
        this.customerId = customerId;
        this.customerName = customerName;
        this.customerDesc = customerDesc;
    }

    /**
     * Each item view gets a single alpha animator that fades it from fully transparent (0) to
     * opaque (1).
     */
    @Override
    protected Animator[] getAnimators(View view) {
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "alpha", 0F, 1F)
        };
    }

    /**
     * Chooses the layout by item class first, then by Development.materialType. A materialType of
     * 3 gives the follow layout and 4 the insurance layout; any other value, e.g. 9, falls through
     * to the read layout, as does an item of any class not checked here. A Follow always uses the
     * follow layout, and a String is shown as the empty-state tip.
     */
    @Override
    public int getItemViewType(int position) {
        E item = getItem(position);
        if (item instanceof Development) {
            int materialType = ((Development) item).materialType;
            if (materialType == 3) {
                return TYPE_FOLLOW;
            } else if (materialType == 4) {
                return TYPE_INSURANCE;
            }
        } else if (item instanceof Follow) {
            return TYPE_FOLLOW;
        } else if (item instanceof AllRead) {
            return TYPE_ALL_READ;
        }else if (item instanceof String){
            return TYPE_EMPTY;
        }
        return TYPE_READ;
    }

    /**
     * Inflates with attachToRoot false so the RecyclerView, not the inflater, adds the view to the
     * parent; the parent is still passed so the item root's layout params are kept.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View v;
        switch (type) {
            case TYPE_FOLLOW:
                v = LayoutInflater.from(this.context).inflate(R.layout.item_custom_follow, viewGroup, false);
                return new FollowViewHolder(v);
            case TYPE_INSURANCE:
                v = LayoutInflater.from(this.context).inflate(R.layout.item_custom_insurance, viewGroup, false);
                return new InsuranceViewHolder(v);
            case TYPE_READ:
                v = LayoutInflater.from(this.context).inflate(R.layout.item_custom_read, viewGroup, false);
                return new ReadViewHolder(v);
            case TYPE_ALL_READ:
                v = LayoutInflater.from(this.context).inflate(R.layout.item_custom_all_read, viewGroup, false);
                return new AllReadViewHolder(v);
            case TYPE_EMPTY:
                v = LayoutInflater.from(this.context).inflate(R.layout.item_custom_record_empty, viewGroup, false);
                return new EmptyViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The base adapter's binding runs first, then the holder fills itself from the item at
        // position i.
        super.onBindViewHolder(viewHolder, i);
        viewHolder.bindData(i);
    }

    /**
     * Base for every holder here: bindData(position) fetches and shows its own item, and castItem
     * gives the typed view of it.
     */
    public abstract class ViewHolder<M> extends MyBaseRecyclerAdapter.MyViewHolder{
        public ViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bindData(int position);

        public M castItem(Object item) {
            // The cast is unchecked because of erasure, so a wrong item type only fails with
            // ClassCastException where the result is assigned to a concrete type in bindData.
            return (M) item;
        }
    }

    public class EmptyViewHolder extends ViewHolder<String> {
        private TextView tvTips;

        EmptyViewHolder(View itemView) {
            super(itemView);
            tvTips = itemView.findViewById(R.id.tv_tips);
        }

        @Override
        void bindData(int position) {
            // The item for this type is a String (see getItemViewType) and is shown as the tip
            // text without change.
            String tips = castItem(getItem(position));
            tvTips.setText(tips);
        }
    }

    public class AllReadViewHolder extends ViewHolder<AllRead> {

        AllReadViewHolder(View itemView) {
            super(itemView);
            // The tap target carries no per-item data, so its listener is set once here and
            // bindData has nothing to do.
            itemView.findViewById(R.id.tv_all_read).setOnClickListener((v) -> {
                String newAdvAttr = ReadRecordHistoryEntrance.getHomeNewAdv();
                // Navigates only when the stored entrance URL is non-empty; the click is tracked
                // either way.
                if (StringUtils.isNotEmpty(newAdvAttr)) {
                    Router.forUrl(context, newAdvAttr).navigate();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        @Override
        void bindData(int position) {

        }
    }

    /**
     * Shows an insurance record, that is, a Development item whose materialType is 4.
     */
    public class InsuranceViewHolder extends ViewHolder<Development> {
        private LinearLayout llRoot;
        //时间
        private TextView tvTime;
        //title
        private TextView tvTitle;
        //sectionTitle
        private TextView tvSecTitle;
        //天数
        private TextView tvDayCount;
        //投保人
        private TextView tvApplicant;
        //被保人
        private TextView tvInsurant;
        //保费
        private TextView tvPremium;
        //保障时间
        private TextView tvGuaranteeTime;

        InsuranceViewHolder(View itemView) {
            super(itemView);
            // With a null view no lookup runs and every field stays null.
            if (itemView == null) {
                return;
            }
            llRoot = itemView.findViewById(R.id.ll_root);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSecTitle = itemView.findViewById(R.id.tv_sec_title);
            tvDayCount = itemView.findViewById(R.id.tv_day_count);
            tvApplicant = itemView.findViewById(R.id.tv_applicant);
            tvInsurant = itemView.findViewById(R.id.tv_insurant);
            tvPremium = itemView.findViewById(R.id.tv_premium);
            tvGuaranteeTime = itemView.findViewById(R.id.tv_guarantee_time);
        }

        @SuppressLint("SetTextI18n")
        @Override
        void bindData(int position) {
            Development development = castItem(getItem(position));
            // A null item returns without changing any view or listener.
            if (development == null) {
                return;
            }
            tvTime.setText(DateUtils.dealWithDateInCustomer(context, development.updateAt));
            tvTitle.setText("投保了“" + development.name + "”");
            tvSecTitle.setText(development.name);
            tvDayCount.setText(development.promptText);
            tvApplicant.setText("投保人：" + development.customerName);
            tvInsurant.setText("被保人：" + development.insuredName);

            // A totalPremium of -1 shows the unknown label; any other value, e.g. 200, is shown as
            // 200 followed by the yuan unit.
            tvPremium.setText("保费：" + (development.totalPremium == -1 ? "未知":(development.totalPremium+"元")));
            // Both dates go through formatyymmdd and are joined by the "to" separator to form the
            // coverage period.
            tvGuaranteeTime.setText("保障期间：" + DateUtils.formatyymmdd(development.effectDate) + " 至 " + DateUtils.formatyymmdd(development.renewDate));

            // The listener is replaced on every bind and captures this item, so a recycled holder
            // opens the record it now shows.
            llRoot.setOnClickListener((v) -> {
                Router.forUrl(context, development.viewUrl).navigate();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Nine arguments select the list-click analytics overload; position is the adapter
            // position of this item.
            analyAppClick(context, llRoot,"客户动态", position, development.name, String.valueOf(development.id), getMaterialLabel(development.materialType), customerName, development.viewUrl);
        }
    }

    /**
     * Shows a read or completed material: any Development whose materialType is neither 3 nor 4
     * lands here.
     */
    private class ReadViewHolder extends ViewHolder<Development> {
        private LinearLayout llRoot;
        private TextView tvTime;

        private TextView tvContent;

        private TextView tvTitle;
        private FrescoImageView ivImage;

        public ReadViewHolder(View itemView) {
            super(itemView);

            llRoot = itemView.findViewById(R.id.ll_root);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivImage = itemView.findViewById(R.id.iv_image);
        }

        @Override
        void bindData(int position) {
            final Development development = castItem(getItem(position));
            // A null item returns without changing any view or listener.
            if (development == null) {
                return;
            }
            tvTime.setText(DateUtils.dealWithDateInCustomer(context, development.updateAt));
            int materialType = development.materialType;
            // Type 9 shows a "completed" line. Otherwise a readNum below 2 shows a plain "read"
            // line, and from 2 up the count is appended in red through Html.fromHtml. Example:
            // type 5 with readNum 3 shows the generic label "the following content" and a red 3,
            // since getMaterialLabel only names types 3 and 4.
            if (materialType == 9) {
                tvContent.setText(String.format("完成了%s",getMaterialLabel(materialType)));
            } else if (development.readNum < 2) {
                tvContent.setText(String.format("阅读了%s", getMaterialLabel(materialType)));
            } else {
                tvContent.setText(Html.fromHtml(String.format("阅读了%s，累计阅读<font color='#FF4444'>%s</font>次", getMaterialLabel(materialType),development.readNum)));
            }
            ivImage.loadUrl(development.materialCover, R.drawable.pic_main);
            tvTitle.setText(development.materialTitle);

            // As in the insurance holder, the listener captures this item; here the tap routes to
            // materialUrl.
            llRoot.setOnClickListener((v) -> {
                Router.forUrl(context, development.materialUrl).navigate();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            analyAppClick(context, llRoot,"客户动态", position, development.name, String.valueOf(development.id), getMaterialLabel(development.materialType), customerName, development.viewUrl);
        }
    }

    /**
     * Shows a follow record, built from either a Development with materialType 3 or a Follow item.
     * One listener, the holder itself, serves all four tap targets and tells them apart by view
     * id.
     */
    public class FollowViewHolder extends ViewHolder<Development> implements View.OnClickListener {
        // 时间
        private TextView tvTime;
        private TextView tvContent;
        private EllipsizeTextView tvTitle;
        private TextView tvCount;
        // 显示更多
        private TextView tvSeeAll;
        private FrescoImageView ivImage;
        //编辑
        private ImageView ivEdit;
        //删除
        private ImageView ivDelete;
        //图片区域可点击
        private RelativeLayout rlImage;

        FollowViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvCount = itemView.findViewById(R.id.tv_count);
            tvSeeAll = itemView.findViewById(R.id.tv_see_all);
            ivImage = itemView.findViewById(R.id.iv_image);
            ivEdit = itemView.findViewById(R.id.iv_edit);
            ivDelete = itemView.findViewById(R.id.iv_delete);
            rlImage = itemView.findViewById(R.id.rl_image);
        }

        @Override
        void bindData(int position) {
            // asDevelopment lets both item classes be shown through the same Development fields.
            final Development development = asDevelopment(getItem(position));
            if (development == null) {
                return;
            }
            tvTime.setText(DateUtils.dealWithDateInCustomer(context, development.updateAt));

            tvContent.setText("编辑了跟进记录");

            // tvSeeAll is shown only while the content is ellipsized. The listener is set again on
            // every bind before the text, so visibility follows the text this holder now shows.
            tvTitle.setOnEllipsisListener((ellipsized, lineCount) -> tvSeeAll.setVisibility(ellipsized ? View.VISIBLE : View.GONE));
            tvTitle.setText(development.content);

            // With 3 attachments, the first image is loaded, the count reads "3 in total", and
            // both the count and image area are shown. With 1, only the image area is shown. With
            // none or a null list, the image area is hidden, so a recycled holder's old image is
            // not seen.
            boolean hasAttachment = development.attachments != null && !development.attachments.isEmpty();
            boolean hasMultiImg = hasAttachment && development.attachments.size() > 1;
            if (hasAttachment) { // 有附件
                String url = development.attachments.get(0).imageUrl;
                ivImage.loadUrl(url, R.drawable.pic_main);
            }

            if (hasMultiImg) {
                tvCount.setText(String.format("共%s张", development.attachments.size()));
            }
            // Visibility is set on every bind, while the text only changes when there are several
            // images, so a stale count never shows.
            tvCount.setVisibility(hasMultiImg ? View.VISIBLE : View.GONE);

            rlImage.setVisibility(hasAttachment ? View.VISIBLE : View.GONE);

            // Listeners are set on each bind although they never change, because onClick looks the
            // item up again by bind position.
            tvSeeAll.setOnClickListener(this);
            ivEdit.setOnClickListener(this);
            ivDelete.setOnClickListener(this);
            rlImage.setOnClickListener(this);
            // Five arguments select the button-click overload; the six-argument calls below select
            // the icon-click overload.
            analyAppClick(context, tvSeeAll,"跟进记录", "查看全部", customerName);
            analyAppClick(context, ivEdit,"跟进记录", "修改", String.valueOf(development.id), customerName);
            analyAppClick(context, ivDelete,"跟进记录", "删除", String.valueOf(development.id), customerName);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The item is fetched again at click time through getBindPosition instead of being
            // captured at bind. The click is tracked on every path, including the early return for
            // a missing item.
            Object o = getItem(getBindPosition());
            Development item = asDevelopment(o);
            if (item == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            switch (v.getId()) {
                case R.id.tv_see_all:
                    // See-all and edit open the same route with the same customer and record
                    // extras, differing only in the type extra (1 here, 3 for edit).
                    Router.forUrl(context, RouterConstants.buildUri("crm/customer/editFollow"))
                            .withLong("customer_id", customerId)
                            .withString("customer_name", customerName)
                            .withString("content", item.content)
                            .withLong("id", item.id)
                            .withInt("type", 1)
                            .navigate();
                    break;
                case R.id.iv_edit:
                    Router.forUrl(context, RouterConstants.buildUri("crm/customer/editFollow"))
                            .withString("customer_name", customerName)
                            .withLong("customer_id", customerId)
                            .withString("content", item.content)
                            .withLong("id", item.id)
                            .withInt("type", 3)
                            .navigate();
                    break;
                case R.id.iv_delete:
                    // Deletion happens only from the right-hand button of the confirmation dialog;
                    // the left button's callback does nothing.
                    new TipsDialog.Builder(context).setType(2)
                            .setTitle((CharSequence) "提示")
                            .setContent((CharSequence) "是否删除这条跟进记录？")
                            .setListener(new TipsDialog.DoubleListener() {
                                @Override
                                public void onLeftClick() {

                                }

                                @Override
                                public void onRightClick() {
                                    // Only customerId and the record id are passed; this adapter
                                    // does not remove the row itself.
                                    CustomsManager.getInstance().deleteFollow2(customerId,item.id);
                                }
                            })
                            .build().show();
                    break;
                case R.id.rl_image:
                    // The photo browser opens at index 0 of the built list.
                    OpenActivityManager.getOpenActivityManager().openPhotoBrowser(context, null, buildPictureList(item.attachments), 0);
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * A Follow (the follow list's item) is read through the keys it shares with Development,
         * its follow time standing for the update time.
         */
        private Development asDevelopment(Object item) {
            // Any non-Follow item, including null, goes through castItem unchanged. For a Follow,
            // every call builds a new Development, so the copy is rebuilt on each bind and each
            // click.
            if (!(item instanceof Follow)) return castItem(item);
            Development development = GsonUtils.fromJson(GsonUtils.toJson(item), Development.class);
            development.updateAt = ((Follow) item).time;
            return development;
        }

        private List<PictureShow> buildPictureList(List<Development.Attachment> attachments) {
            // A null or empty list gives null rather than an empty list. Entries that are null or
            // have an empty imageUrl are skipped, so the result may hold fewer pictures than there
            // are attachments. Each picture is tied to rlImage as its source view.
            if (attachments == null || attachments.isEmpty()) {
                return null;
            }
            List<PictureShow> pictureShows = new ArrayList<>();
            for (Development.Attachment attachment : attachments) {
                if (attachment == null || StringUtils.isEmpty(attachment.imageUrl)) {
                    continue;
                }
                pictureShows.add(PictureShow.createPictureShow(null, attachment.imageUrl, rlImage));
            }
            return pictureShows;
        }
    }

    /**
     * Maps materialType to a label: 3 gives "follow record", 4 gives "insurance record", and every
     * other value, such as 9, gives the generic "the following content".
     */
    private String getMaterialLabel(int materialType) {
        switch (materialType) {
            case 3:
                return "跟进记录";
            case 4:
                return "投保记录";
            default:
                return "以下内容";
        }
    }

    //****************************漏斗数据**************************************//

    @SensorsTrace(paramsV = "列表点击", paramsK = "event_type", type = 5)
    protected void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View v,
                                 @SensorsTraceParam("type") String type,
                                 @SensorsTraceParam(value = "position", isValueAutoPlusOne = true) int position,
                                 @SensorsTraceParam("$element_content") String content,
                                 @SensorsTraceParam("object_id") String objectId,
                                 @SensorsTraceParam("object_type") String objectType,
                                 @SensorsTraceParam("information") String information,
                                 @SensorsTraceParam("url") String url) {
        // Packs the arguments, with position boxed by Conversions.intObject, into a join point
        // built from analyListClickPart and hands it to the around method; nothing else happens
        // here.
        JoinPoint joinPoint = Factory.makeJP(analyListClickPart, this, this, new Object[]{context, v, type, Conversions.intObject(position), content, objectId, objectType, information, url});
        aroundAnalyListClick(this, context, v, type, position, content, objectId, objectType, information, url, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final Object aroundAnalyListClick(CustomDevelopmentAdapter customDevelopmentAdapter, Context context, View view, String type, int position, String content, String objectId, String objectType, String information, String url, JoinPoint joinPoint, SensorsTraceHelper aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        // Resolves the Method from the join point's signature. Only if it carries @SensorsTrace
        // are the Method, the adapter and the argument array passed to the trace helper, which
        // reads the annotations. Any exception from dispatching is caught and dropped, so tracking
        // cannot interrupt binding. The empty log method then runs, and null stands in for the
        // void result.
        Method currentMethod = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (currentMethod != null && currentMethod.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.dispatchTrace(aspectOf, currentMethod, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
            }
        }
        logAnalyListClick(customDevelopmentAdapter, context, view, type, position, content, objectId, objectType, information, url, proceedingJoinPoint);
        return null;
    }


    @SensorsTrace(type = 5, paramsK = "event_type", paramsV = "按钮点击")
    protected void analyAppClick(@SensorsTraceContext Context context,
                                 @SensorsTraceView View v,
                                 @SensorsTraceParam("type") String type,
                                 @SensorsTraceParam("$element_content") String content,
                                 @SensorsTraceParam("information") String information) {
        // Button-click variant, used with five arguments such as the see-all tap. It follows the
        // same flow as the list variant, using analyButtonClickPart.
        JoinPoint joinPoint = Factory.makeJP(analyButtonClickPart, this, this, new Object[]{context, v, type, content, information});
        aroundAnalyButtonClick(this, context, v, type, content, information, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final Object aroundAnalyButtonClick(CustomDevelopmentAdapter customDevelopmentAdapter, Context context, View view, String type, String content, String information, JoinPoint joinPoint, SensorsTraceHelper aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        // Same steps as aroundAnalyListClick, with the button-click argument list.
        Method currentMethod = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (currentMethod != null && currentMethod.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.dispatchTrace(aspectOf, currentMethod, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
            }
        }
        logAnalyButtonClick(customDevelopmentAdapter, context, view, type, content, information, proceedingJoinPoint);
        return null;
    }


    @SensorsTrace(type = 5, paramsK = "event_type", paramsV = "图标点击")
    protected void analyAppClick(@SensorsTraceContext Context context,
                                 @SensorsTraceView View v,
                                 @SensorsTraceParam("type") String type,
                                 @SensorsTraceParam("$element_content") String content,
                                 @SensorsTraceParam("object_id") String objectId,
                                 @SensorsTraceParam("information") String information) {
        // Icon-click variant, used for edit and delete with an object id. It goes through
        // analyIconClickPart.
        JoinPoint joinPoint = Factory.makeJP(analyIconClickPart, this, this, new Object[]{context, v, type, content, objectId, information});
        aroundAnalyIconClick(this, context, v, type, content, objectId, information, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final Object aroundAnalyIconClick(CustomDevelopmentAdapter customDevelopmentAdapter, Context context, View view, String type, String content, String objectId, String information, JoinPoint joinPoint, SensorsTraceHelper aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        // Same steps as aroundAnalyListClick, with the icon-click argument list.
        Method currentMethod = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (currentMethod != null && currentMethod.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.dispatchTrace(aspectOf, currentMethod, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
            }
        }
        logAnalyIconClick(customDevelopmentAdapter, context, view, type, content, objectId, information, proceedingJoinPoint);
        return null;
    }


    /**
     * Called last by each around method. These methods have no statements, so the trace dispatch
     * is the only effect of analyAppClick.
     */
    private static final void logAnalyListClick(CustomDevelopmentAdapter customDevelopmentAdapter, Context context, View view, String type, int position, String content, String objectId, String objectType, String information, String url, JoinPoint joinPoint) {

    }


    private static final void logAnalyButtonClick(CustomDevelopmentAdapter customDevelopmentAdapter, Context context, View view, String type, String content, String information, JoinPoint joinPoint) {

    }

    private static final void logAnalyIconClick(CustomDevelopmentAdapter customDevelopmentAdapter, Context context, View view, String type, String content, String objectId, String information, JoinPoint joinPoint) {

    }

    static {
        // Runs at class initialization, so every static part exists before any instance can call
        // analyAppClick.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // Each static part describes one analyAppClick overload as a method-execution join point.
        // Its parameter type list must match that overload exactly, because the around methods
        // resolve the Method from it and check the result for @SensorsTrace.
        Factory factory = new Factory("CustomDevelopmentAdapter.java", CustomDevelopmentAdapter.class);
        analyListClickPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "analyAppClick", "com.alveza.sixapp.custom.ui.adapter.CustomDevelopmentAdapter", "android.content.Context:android.view.View:java.lang.String:int:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String", "context:view:type:position:elementContent:objectId:objectType:information:url", "", "void"), 377);
        analyButtonClickPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "analyAppClick", "com.alveza.sixapp.custom.ui.adapter.CustomDevelopmentAdapter", "android.content.Context:android.view.View:java.lang.String:java.lang.String:java.lang.String", "context:view:type:elementContent:information", "", "void"), 387);
        analyIconClickPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "analyAppClick", "com.alveza.sixapp.custom.ui.adapter.CustomDevelopmentAdapter", "android.content.Context:android.view.View:java.lang.String:java.lang.String:java.lang.String:java.lang.String", "context:view:type:elementContent:objectId:information", "", "void"), 398);
    }
}
