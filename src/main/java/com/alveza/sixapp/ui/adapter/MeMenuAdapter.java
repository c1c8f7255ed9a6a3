/*
 * Drives a RecyclerView list that mixes several item classes, choosing one of seven row layouts
 * from each item's runtime class and delegating binding to a matching inner holder. The rows are
 * titles, single and paired menu entries, a four-column menu grid, an ad pager with a ticket
 * banner, a web view, and a certificate tip banner. Click handlers clear per-title "new" marks in
 * NoticeManager, navigate through Router, and report analytics through annotated methods. Each of
 * those methods builds an AspectJ join point from a static part that a static initializer creates,
 * then hands it to EventTraceHelper or SensorsTraceHelper before running its body. The holders
 * share adapter state: the context, the presenter, the ticketVisible and webNeedReload flags, and
 * the single advWebView instance.
 */
package com.alveza.sixapp.ui.adapter;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.EventTraceWhenTrue;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.data.net.dto.AdvDto;
import com.alveza.sixapp.data.net.dto.AuthenticatedDTO;
import com.alveza.sixapp.data.net.dto.InfoBanner;
import com.alveza.sixapp.data.net.dto.MeActiveDTO;
import com.alveza.sixapp.data.net.dto.NewRegisterTicketDTO;
import com.alveza.sixapp.entity.InfoDoubleMenus;
import com.alveza.sixapp.entity.InfoGridMenus;
import com.alveza.sixapp.entity.InfoMenu;
import com.alveza.sixapp.managers.NoticeManager;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterHelper;
import com.alveza.sixapp.ui.adapter.pagerAdapter.AdvAdapter;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.dialog.CommAlertDialog;
import com.alveza.sixapp.ui.interfaces.INewRegisterTicketPresenter;
import com.alveza.sixapp.ui.widget.RollViewPager.RollPagerView;
import com.alveza.sixapp.ui.widget.TicketView.TicketBannerView;
import com.alveza.sixapp.ui.widget.WebView.MyAdvWebView;
import com.alveza.sixapp.util.SensorAnalyUtils;
import com.alveza.sixapp.util.StatusbarUtils;
import com.alveza.sixapp.util.ToastUtil;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Items need no common supertype, because getItemViewType matches them with instanceof; E only
 * types the base adapter's storage.
 */
public class MeMenuAdapter<E> extends MyBaseRecyclerAdapter<E, MeMenuAdapter.ViewHolder> {

    Context context;

    /**
     * These seven view-type codes are constant ints, so onCreateViewHolder can use them as switch
     * case labels. Each code maps to exactly one item class in getItemViewType.
     */
    private final int typeTitle = 0;

    private final int typeSingle = 1;

    private final int typeDouble = 2;

    private final int typeGrid = 3;

    private final int typeAdv = 4;

    private final int typeWeb = 5;

    private final int typeLicense = 6;

    /**
     * Holds the web view from the most recent typeWeb holder creation; each new creation
     * overwrites it. WebViewHolder.bind and destroyWebView act on this field rather than on a
     * holder's own itemView.
     */
    private MyAdvWebView advWebView;
    /**
     * Stays null until setPresenter is called; the ad holder's close and image listeners check for
     * null before calling it.
     */
    private INewRegisterTicketPresenter presenter;
    /**
     * ANDed with the presence of ticket info in AdvViewHolder.bind, so the adapter can hide the
     * ticket banner even when data for it exists.
     */
    private boolean ticketVisible = true;
    /**
     * Forces the next WebViewHolder.bind to load even if the URL has not changed; that bind sets
     * it back to false after loading.
     */
    private boolean webNeedReload = true;

    public MeMenuAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The order of the checks matters only if an item matched two classes; with these
        // unrelated types each item takes the first branch whose class it is an instance of. For
        // example, a String item gets typeTitle and renders as a section header.
        Object item = getItem(position);

        if (item instanceof String) {
            return typeTitle;
        }
        if (item instanceof InfoMenu) {
            return typeSingle;
        }
        if (item instanceof InfoDoubleMenus) {
            return typeDouble;
        }
        if (item instanceof InfoGridMenus) {
            return typeGrid;
        }
        if (item instanceof InfoBanner) {
            return typeAdv;
        }
        if (item instanceof MeActiveDTO.MeActive) {
            return typeWeb;
        }
        if (item instanceof AuthenticatedDTO.Data) {
            return this.typeLicense;
        }
        // Any other item class falls back to the base class's view type. onCreateViewHolder
        // creates holders only for the seven codes above.
        return super.getItemViewType(position);
    }

    /**
     * Does not notify the adapter, so the flag takes effect only when the web row is next bound.
     */
    public void setWebNeedReload(boolean webNeedReload) {
        this.webNeedReload = webNeedReload;
    }

    /**
     * Notifies a full data change so every row rebinds and AdvViewHolder re-evaluates the banner
     * against the new flag.
     */
    public void setTicketVisible(boolean ticketVisible) {
        this.ticketVisible = ticketVisible;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        switch (viewType) {
            case typeTitle: {
                return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_me_menu_title_layout,
                        viewGroup, false));
            }
            case typeSingle: {
                return new SingleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_me_option_menu_layout, viewGroup, false));
            }

            case typeDouble: {
                return new DoubleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_me_list_menu_layout, viewGroup, false));
            }
            case typeGrid: {
                return new MoreViewHolder(LayoutInflater.from(context).inflate(R.layout.view_me_grid_menu_layout,
                        viewGroup, false));
            }
            case typeAdv: {
                return new AdvViewHolder(LayoutInflater.from(context).inflate(R.layout.view_me_adv_layout,
                        viewGroup, false));
            }
            // The web row is built in code instead of inflated, and is stored in the field so that
            // later binds and destroyWebView can reach it.
            case typeWeb: {
                advWebView = new MyAdvWebView(context);
                return new WebViewHolder(advWebView);
            }
            case typeLicense:
                return new LicenseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_me_license_menu_layout, viewGroup, false));
        }
        // Reached for any view type outside the seven codes.
        return null;
    }

    /**
     * Does nothing when no web row has been created yet; otherwise it calls only callJsOnShow on
     * the last created web view.
     */
    public void destroyWebView() {
        if (advWebView != null) {
            advWebView.callJsOnShow();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Runs the base adapter's binding first, then the holder's own bind, which reads its item
        // from the base holder's bind position.
        super.onBindViewHolder(holder, position);
        holder.bind(position);

    }

    @Override
    protected Animator[] getAnimators(View view) {
        // Returning an empty array means the base adapter runs no item animations for these rows.
        return new Animator[0];
    }

    /**
     * A non-static inner class, so every subclass can reach the adapter's context, getItem and
     * flags. cast is an unchecked generic cast; a mismatched item only fails with
     * ClassCastException where the result is used as its concrete type.
     */
    public abstract class ViewHolder<M> extends MyBaseRecyclerAdapter.MyViewHolder {
        public M cast(Object v) {
            return (M) v;
        }

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Each subclass fetches its own item and fills its views; onBindViewHolder calls this for
         * every bind, including for recycled holders.
         */
        abstract void bind(int position);

    }

    /*标题*/
    public class TitleViewHolder extends ViewHolder<String> {
        private RelativeLayout container;
        private TextView titleText;

        TitleViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.rl_container);
            titleText = view.findViewById(R.id.tv_menu_title);
        }

        @Override
        void bind(int position) {
            // Like most holders here, it looks the item up through getBindPosition() from the base
            // holder instead of using the position argument.
            renderTitle(cast(getItem(getBindPosition())));
        }

        private void renderTitle(String title) {
            // A title that StringUtils reports as empty collapses the whole row with GONE, so no
            // blank header space remains.
            boolean hasTitle = StringUtils.isNotEmpty(title);
            container.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
            if (!hasTitle) {
                return;
            }
            titleText.setText(title);
        }
    }

    /*单个*/
    public class SingleViewHolder extends ViewHolder<InfoMenu> {
        RelativeLayout container;
        TextView descText;
        ImageView icon;

        TextView titleText;

        ImageView newMark;

        SingleViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.rl_container);
            descText = view.findViewById(R.id.tv_desc);
            icon = view.findViewById(R.id.iv_me_icon);
            titleText = view.findViewById(R.id.tv_me_title);
            newMark = view.findViewById(R.id.iv_me_setting_new);
        }

        @Override
        void bind(int position) {
            renderMenu(cast(getItem(getBindPosition())));
        }

        public void renderMenu(InfoMenu menu) {
            // A null menu returns before any view is touched.
            if (menu == null) {
                return;
            }

            // The icon is loaded from a URI only when the menu supplies an icon URL.
            if (StringUtils.isNotEmpty(menu.icon_url)) {
                icon.setImageURI(Uri.parse(menu.icon_url));
            }

            titleText.setText(menu.title);
            // The description is treated as HTML and rendered through Html.fromHtml; an empty
            // description becomes an empty string.
            descText.setText(StringUtils.isEmpty(menu.descr) ? "" : Html.fromHtml(menu.descr));

            // The red "new" mark follows NoticeManager, looked up by menu title. INVISIBLE instead
            // of GONE keeps the row layout fixed when the mark is absent.
            newMark.setVisibility(NoticeManager.getNoticeManager().hasMeMenuTitle(menu.title) ? View.VISIBLE : View
                    .INVISIBLE);

            // A new listener is created on every bind and captures the current menu. Its static
            // initializer builds the join point once, when the anonymous class is loaded.
            container.setOnClickListener(new View.OnClickListener() {
                // AspectJ 织入的 clickLinkView 切点
                private static JoinPoint.StaticPart clickPoint = null;

                static {
                    initJoinPoints();
                }

                private static void initJoinPoints() {
                    // lookupClass() names the anonymous listener class itself, which has no source
                    // name that could be written out.
                    Factory factory = new Factory("MeMenuAdapter.java", MethodHandles.lookup().lookupClass());
                    // The signature records the name clickLinkView, the parameter types (boolean,
                    // String) and void. The parameter types must match the real method, because
                    // the advice resolves the Method through them to check its annotation.
                    clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "clickLinkView",
                            "com.alveza.sixapp.ui.adapter.MeMenuAdapter$SingleViewHolder$1",
                            "boolean:java.lang.String", "needAnalyse:title", "", "void"), 256);
                }

                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {

                    // isShown is true only when the mark and its ancestors are visible. The
                    // clearing then hides the mark, sets the menu's is_new to false, and removes
                    // the title from NoticeManager, so later binds of any row with that title also
                    // show no mark.
                    if (newMark.isShown()) {
                        newMark.setVisibility(View.INVISIBLE);
                        //每次点击清除item的小红点
                        menu.is_new = false;
                        NoticeManager.getNoticeManager().removeMeMenuByTitle(menu.title);

                    }

                    // Navigation happens here in onClick. The tracking call then gets canOpen's
                    // result as its EventTraceWhenTrue flag, and the button-click analytics run
                    // last.
                    Router.forUrl(context, menu.link_url).navigate();
                    clickLinkView(RouterHelper.canOpen(menu.link_url), menu.title);
                    MeMenuAdapter.this.analyButtonClick("我", menu.title);

                    // The auto-track call comes last, after navigation and both tracking calls
                    // have run.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }

                @EventTrace("app-owner-list")
                private void clickLinkView(@EventTraceWhenTrue boolean need,
                                           @EventTraceParam("id") String title) {
                    // Boxes the boolean and bundles it with the title into a join point, then
                    // passes the join point and the EventTraceHelper aspect instance to the
                    // advice.
                    JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, Conversions.booleanObject(need), title);
                    clickLinkViewAdvice(this, need, title, joinPoint, EventTraceHelper.aspectOf(),
                            (ProceedingJoinPoint) joinPoint);
                }

                private static final Object clickLinkViewAdvice(View.OnClickListener listener, boolean need,
                                                                String title, JoinPoint joinPoint,
                                                                EventTraceHelper helper,
                                                                ProceedingJoinPoint proceedingJoinPoint) {
                    // Resolves the reflected Method from the signature. Dispatch runs only when
                    // that Method carries EventTrace; any exception from dispatch is swallowed, so
                    // a tracking failure never interrupts the click.
                    Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
                    if (method != null && method.isAnnotationPresent(EventTrace.class)) {
                        try {
                            EventTraceHelper.dispatch(helper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
                        } catch (Exception e) {
                            // 埋点异常忽略
                        }
                    }
                    // The body is empty for this listener because navigation already happened in
                    // onClick, unlike in the paired-menu listeners.
                    clickLinkViewBody(listener, need, title, proceedingJoinPoint);
                    return null;
                }

                private static final void clickLinkViewBody(View.OnClickListener listener, boolean need, String title,
                                                            JoinPoint joinPoint) {
                }
            });
        }
    }

    /*双个*/
    public class DoubleViewHolder extends ViewHolder<InfoDoubleMenus> {
        // 供菜单点击监听访问外部适配器
        final MeMenuAdapter<E> adapter = MeMenuAdapter.this;
        /**
         * Wraps both halves; rows whose menu list is unusable hide it entirely.
         */
        LinearLayout container;
        RelativeLayout layout1;
        RelativeLayout layout2;
        ImageView logo1;
        ImageView logo2;

        TextView name1;
        TextView name2;
        ImageView newMark1;
        ImageView newMark2;

        TextView introduce1;
        TextView introduce2;

        DoubleViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.ll_container);
            layout1 = view.findViewById(R.id.rl_menu_layout1);
            layout2 = view.findViewById(R.id.rl_menu_layout2);
            logo1 = view.findViewById(R.id.iv_menu_logo1);
            logo2 = view.findViewById(R.id.iv_menu_logo2);
            name1 = view.findViewById(R.id.tv_menu_name1);
            name2 = view.findViewById(R.id.tv_menu_name2);
            introduce1 = view.findViewById(R.id.tv_menu_introduce1);
            introduce2 = view.findViewById(R.id.tv_menu_introduce2);
            newMark1 = view.findViewById(R.id.iv_new1);
            newMark2 = view.findViewById(R.id.iv_new2);
        }

        @Override
        void bind(int position) {
            // Only the item's menus list is used; renderMenus handles null and short lists.
            renderMenus(cast(getItem(getBindPosition())).menus);
        }

        private void renderMenus(List<InfoMenu> menus) {
            // Fewer than two entries, including a null or empty list, hides the whole row. Only
            // indexes 0 and 1 are used, so entries beyond two are ignored.
            if (menus == null || menus.isEmpty() || menus.size() < 2) {
                container.setVisibility(View.GONE);
                return;
            }

            final InfoMenu leftMenu = menus.get(0);
            final InfoMenu rightMenu = menus.get(1);

            // A row whose two entries are both null is hidden like a short list.
            if (leftMenu == null && rightMenu == null) {
                container.setVisibility(View.GONE);
                return;
            }

            // A missing side is made INVISIBLE, not GONE, so the remaining menu keeps its own
            // column. For [null, B], the left half turns INVISIBLE and B is drawn on the right.
            if (leftMenu == null) {
                layout1.setVisibility(View.INVISIBLE);
                layout2.setVisibility(View.VISIBLE);
            } else if (rightMenu == null) {
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.INVISIBLE);
            } else {
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.VISIBLE);
            }

            // The row is shown again explicitly, because a recycled holder may have been set to
            // GONE by an earlier bind.
            container.setVisibility(View.VISIBLE);

            if (leftMenu != null) {
                if (StringUtils.isNotEmpty(leftMenu.icon_url)) {
                    logo1.setImageURI(Uri.parse(leftMenu.icon_url));
                }
                name1.setText(leftMenu.title);
                // The introduction line is removed with GONE when there is no description, so the
                // title alone fills that half.
                introduce1.setVisibility(StringUtils.isEmpty(leftMenu.descr) ? View.GONE : View.VISIBLE);
                introduce1.setText(StringUtils.isEmpty(leftMenu.descr) ? "" : Html.fromHtml(leftMenu.descr));

                newMark1.setVisibility(NoticeManager.getNoticeManager().hasMeMenuTitle(leftMenu.title) ? View.VISIBLE :
                        View.INVISIBLE);

                // Each bind attaches a new listener bound to this holder and the current left
                // menu, so a click always acts on the menu last bound.
                layout1.setOnClickListener(new LeftMenuClickListener(this, leftMenu));

            }

            if (rightMenu != null) {
                if (StringUtils.isNotEmpty(rightMenu.icon_url)) {
                    logo2.setImageURI(Uri.parse(rightMenu.icon_url));
                }
                name2.setText(rightMenu.title);
                introduce2.setVisibility(StringUtils.isEmpty(rightMenu.descr) ? View.GONE : View.VISIBLE);
                introduce2.setText(StringUtils.isEmpty(rightMenu.descr) ? "" : Html.fromHtml(rightMenu.descr));

                newMark2.setVisibility(NoticeManager.getNoticeManager().hasMeMenuTitle(rightMenu.title) ? View.VISIBLE :
                        View.INVISIBLE);
                // Mirrors the left side, using newMark2 and the right menu.
                layout2.setOnClickListener(new RightMenuClickListener(this, rightMenu));
            }
        }

        /*双个*/

        static class LeftMenuClickListener implements View.OnClickListener {
            /**
             * Built once by the static block below; that block runs after this null initializer,
             * because static initializers execute in textual order.
             */
            private static JoinPoint.StaticPart clickPoint = null;
            /**
             * Gives this static nested class access to the holder's mark views and, through
             * holder.adapter, to the outer adapter.
             */
            final MeMenuAdapter.DoubleViewHolder holder;
            final InfoMenu menu;

            static {
                initJoinPoints();
            }

            /**
             * Captures the holder and the menu to act on.
             */
            LeftMenuClickListener(MeMenuAdapter.DoubleViewHolder holder, InfoMenu menu) {
                this.holder = holder;
                this.menu = menu;
            }

            // AspectJ 织入的 clickLinkView 切点
            private static void initJoinPoints() {
                // Describes clickLinkView(View, boolean, String); these parameter types must match
                // the method below for the advice's Method lookup to succeed.
                Factory factory = new Factory("MeMenuAdapter.java", LeftMenuClickListener.class);
                clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "clickLinkView",
                        "com.alveza.sixapp.ui.adapter.MeMenuAdapter$DoubleViewHolder$LeftMenuClickListener",
                        "android.view.View:boolean:java.lang.String", "v:needAnalyse:title", "", "void"), 335);
            }

            @EventTrace("app-owner-list")
            private void clickLinkView(View v, @EventTraceWhenTrue boolean need, @EventTraceParam("id") String title) {
                // The view, the boxed flag and the title become the join point's arguments, which
                // EventTraceHelper receives through getArgs().
                JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this,
                        new Object[]{v, Conversions.booleanObject(need), title});
                clickLinkViewAdvice(this, v, need, title, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
            }

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The value 4 is View.INVISIBLE. Clearing updates the view, the menu's is_new
                // field and NoticeManager together, as in the single-menu listener.
                if (holder.newMark1.isShown()) {
                    holder.newMark1.setVisibility(4);
                    menu.is_new = false;
                    NoticeManager.getNoticeManager().removeMeMenuByTitle(menu.title);
                }

                // Button analytics run before clickLinkView here, and the navigation happens
                // inside clickLinkView's body, after the trace dispatch.
                holder.adapter.analyButtonClick("我", menu.title);
                this.clickLinkView(v, RouterHelper.canOpen(menu.link_url), menu.title);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            private static final Object clickLinkViewAdvice(LeftMenuClickListener listener, View v, boolean need,
                                                            String title, JoinPoint joinPoint, EventTraceHelper helper,
                                                            ProceedingJoinPoint proceedingJoinPoint) {
                // Dispatch requires the EventTrace annotation on the resolved Method, and its
                // exceptions are ignored so that the navigation in the body still runs.
                Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
                if (method != null && method.isAnnotationPresent(EventTrace.class)) {
                    try {
                        EventTraceHelper.dispatch(helper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
                    } catch (Exception e) {
                        // 埋点异常忽略
                    }
                }
                clickLinkViewBody(listener, v, need, title, proceedingJoinPoint);
                return null;
            }

            private static final void clickLinkViewBody(LeftMenuClickListener listener, View v, boolean need,
                                                        String title, JoinPoint joinPoint) {
                // Reaches the adapter's context through holder.adapter, because this static nested
                // class has no implicit outer instance.
                Router.forUrl(listener.holder.adapter.context, listener.menu.link_url).navigate();
            }
        }

        /**
         * The same flow as LeftMenuClickListener, bound to the right half and newMark2.
         */
        static class RightMenuClickListener implements View.OnClickListener {
            /**
             * The static block further down runs after this null initializer, because static
             * initializers execute in textual order, so the point it builds is kept.
             */
            private static JoinPoint.StaticPart clickPoint = null;
            final MeMenuAdapter.DoubleViewHolder holder;
            final InfoMenu menu;

            /**
             * Captures the holder and the menu to act on.
             */
            RightMenuClickListener(MeMenuAdapter.DoubleViewHolder holder, InfoMenu menu) {
                this.holder = holder;
                this.menu = menu;
            }

            static {
                initJoinPoints();
            }

            // AspectJ 织入的 clickLinkView 切点
            private static void initJoinPoints() {
                // Same signature shape as the left listener, with this class as the declaring
                // type.
                Factory factory = new Factory("MeMenuAdapter.java", RightMenuClickListener.class);
                clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "clickLinkView", "com.alveza.sixapp.ui.adapter" +
                                ".MeMenuAdapter$DoubleViewHolder$RightMenuClickListener", "android.view.View:boolean:java.lang.String", "v:needAnalyse:title",
                        "", "void"), 363);
            }

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The value 4 is View.INVISIBLE; only the right-hand mark is cleared.
                if (holder.newMark2.isShown()) {
                    holder.newMark2.setVisibility(4);
                    menu.is_new = false;
                    NoticeManager.getNoticeManager().removeMeMenuByTitle(menu.title);
                }

                holder.adapter.analyButtonClick("我", menu.title);
                clickLinkView(v, RouterHelper.canOpen(menu.link_url), menu.title);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            @EventTrace("app-owner-list")
            private void clickLinkView(View v, @EventTraceWhenTrue boolean need, @EventTraceParam("id") String title) {
                // Bundles the view, the boxed flag and the title as arguments for
                // EventTraceHelper.
                JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this,
                        new Object[]{v, Conversions.booleanObject(need), title});
                clickLinkViewAdvice(this, v, need, title, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
            }

            private static final Object clickLinkViewAdvice(RightMenuClickListener listener, View v, boolean need,
                                                            String title, JoinPoint joinPoint, EventTraceHelper helper,
                                                            ProceedingJoinPoint proceedingJoinPoint) {
                // Dispatch requires the EventTrace annotation, and its exceptions are ignored so
                // that the navigation in the body still runs.
                Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
                if (method != null && method.isAnnotationPresent(EventTrace.class)) {
                    try {
                        EventTraceHelper.dispatch(helper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
                    } catch (Exception e) {
                        // 埋点异常忽略
                    }
                }

                clickLinkViewBody(listener, v, need, title, proceedingJoinPoint);
                return null;
            }

            private static final void clickLinkViewBody(RightMenuClickListener listener, View v, boolean need,
                                                        String title, JoinPoint joinPoint) {
                // Navigates using the adapter's context reached through the holder.
                Router.forUrl(listener.holder.adapter.context, listener.menu.link_url).navigate();
            }
        }
    }

    /*更多*/
    private class MoreViewHolder extends MeMenuAdapter<E>.ViewHolder<InfoGridMenus> {

        /**
         * Hosts a nested grid; each holder creates one grid adapter and keeps it across binds.
         */
        private RecyclerView recyclerView;
        private MeMenuGridAdapter gridAdapter;

        MoreViewHolder(View view) {
            super(view);
            recyclerView = view.findViewById(R.id.view_recycler);
            gridAdapter = new MeMenuGridAdapter(context);
            recyclerView.setAdapter(gridAdapter);
            // The grid shows four menu entries per row.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        }

        @Override
        void bind(int position) {
            InfoGridMenus infoGridMenus = cast(getItem(getBindPosition()));
            // The item is used directly; renderMenus decides whether to touch the grid.
            renderMenus(infoGridMenus.menus);
        }

        private void renderMenus(List<InfoMenu> menus) {
            // A null or empty list leaves the grid adapter untouched; otherwise it replaces all
            // grid items.
            if (menus != null && !menus.isEmpty()) {
                gridAdapter.replaceItems(menus);
            }
        }
    }

    /*广告*/
    private class AdvViewHolder extends MeMenuAdapter<E>.ViewHolder<InfoBanner> {
        private RollPagerView rollPager;
        private TicketBannerView ticketBanner;
        private AdvAdapter advAdapter;

        AdvViewHolder(View view) {
            super(view);

            rollPager = view.findViewById(R.id.roll_pager);
            ticketBanner = view.findViewById(R.id.v_ticket_banner);

            // Sets the page-change animation duration once, when the holder is created.
            rollPager.setAnimationDurtion(1000);
            // Height is window width times 0.24, minus the status-bar height on devices before
            // KitKat. For a 1080-pixel-wide window on KitKat or later: 1080 × 0.24 = 259.2, which
            // truncates to 259.
            ViewUtils.setHeight(rollPager, (int) (AndroidUtils.getWindowWidth(context) * 0.24f - (AndroidUtils
                    .hasKitKat() ? 0 : StatusbarUtils.getStatusBarHeight(context))));

            // A single AdvAdapter per holder carries a fixed page title and channel value; bind
            // only swaps its items.
            advAdapter = new AdvAdapter(context);
            advAdapter.title = "我";
            advAdapter.outerChannel = "1000003001";
            // Each ad view carries its target URL as a tag under R.id.url. Navigation happens only
            // when that tag is non-empty, while click tracking runs either way.
            advAdapter.setClickListener(v -> {
                String url = (String) v.getTag(R.id.url);
                if (StringUtils.isNotEmpty(url)) {
                    Router.forUrl(context, url).navigate();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            rollPager.setAdapter(advAdapter);
            // Applied once here; bind only changes the banner's visibility, data and listeners.
            ticketBanner.setAspectRatio(4.1667f);
        }

        @Override
        void bind(int position) {
            InfoBanner banner = cast(getItem(getBindPosition()));
            // A null banner returns before either section is updated.
            if (banner == null) return;
            AdvDto advDto = banner.advDto;
            NewRegisterTicketDTO.NewRegisterTicketInfo ticketInfo = banner.ticketInfo;
            // The ad pager is shown only when advDto and its data list exist and the list is
            // non-empty. Otherwise the pager is GONE and its adapter is given null.
            boolean advVisible = advDto != null && advDto.data != null && !advDto.data.isEmpty();
            rollPager.setVisibility(advVisible ? View.VISIBLE : View.GONE);
            // Auto-scroll is switched on again at every bind, whether or not ads are visible.
            rollPager.setAutoScroll(true);
            advAdapter.setItems(advVisible ? advDto.data : null);

            // The ticket banner needs both ticket info on the item and the adapter's ticketVisible
            // flag; if either is missing, the banner is GONE and no listeners are attached.
            boolean ticketVisibleNow = ticketInfo != null && ticketVisible;
            ticketBanner.setVisibility(ticketVisibleNow ? View.VISIBLE : View.GONE);
            if (!ticketVisibleNow) {
                return;
            }
            ticketBanner.setData(ticketInfo.image);
            // popupType selects the tracking labels: "1" tracks with the sale task ids, "2" tracks
            // with the target URL, and any other value sets no click tracking.
            if ("1".equals(ticketInfo.popupType)) {
                ticketBanner.trackClicks("新手券banner", "我", ticketInfo.saleTaskIds, "新手券",
                        null);
            } else if ("2".equals(ticketInfo.popupType)) {
                ticketBanner.trackClicks("认证引导banner", "我", null, "banner", ticketInfo.url);
            }
            // Closing asks the presenter, if present, to load tickets for "me", then hides the
            // banner locally without waiting for a result.
            ticketBanner.setOnCloseListener(v -> {
                if (presenter != null) {
                    presenter.loadTicket("me");
                }
                ticketBanner.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // On every path exactly one trackViewOnClick runs. Type "1" without sale task ids or
            // without a presenter only tracks; otherwise it shows a toast and asks the presenter
            // to claim the ticket. Other types navigate to the URL when one exists.
            ticketBanner.setOnImageListener(v -> {
                if ("1".equals(ticketInfo.popupType)) {
                    if (StringUtils.isEmpty(ticketInfo.saleTaskIds) || presenter == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    ToastUtil.show(context, "正在领取...");
                    // Passes the item's sale task ids and a fixed code to the presenter's claim
                    // call.
                    presenter.catchNewRegisterTicket(ticketInfo.saleTaskIds, 13);
                } else {
                    if (StringUtils.isEmpty(ticketInfo.url)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    Router.forUrl(context, ticketInfo.url).navigate();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    private class WebViewHolder extends MeMenuAdapter<E>.ViewHolder<MeActiveDTO.MeActive> {
        /**
         * The URL this holder last handed to the web view; it starts null, so the first bind with
         * a URL always loads.
         */
        private String lastUrl;

        public WebViewHolder(MyAdvWebView view) {
            super(view);
            // The null guard leaves a holder that is constructed but not configured.
            if (view == null) {
                return;
            }
            // Configures the web view once per holder: it is marked as a banner and given the page
            // name.
            view.setBannerState(true);
            view.pageName = "我";
        }

        @Override
        void bind(int position) {
            // Unlike the other holders, this one reads the item at the position argument rather
            // than at getBindPosition().
            MeActiveDTO.MeActive meActive = cast(getItem(position));

            // Nothing is loaded without an item, a non-empty URL, or a stored advWebView.
            if (meActive == null || StringUtils.isEmpty(meActive.active_url) || advWebView == null) {
                return;
            }

            // Loads when a reload was requested or the URL changed. First bind: lastUrl is null,
            // so it loads. A rebind with the same URL and the flag false is skipped. After
            // setWebNeedReload(true), the next bind loads once and clears the flag.
            if ((webNeedReload || !meActive.active_url.equals(lastUrl))) {
                webNeedReload = false;
                lastUrl = meActive.active_url;
                advWebView.setAdvData(meActive.active_url);
            }

        }
    }
    //我的执照 埋点   我的-顶部横幅

    private class LicenseViewHolder extends MeMenuAdapter<E>.ViewHolder<AuthenticatedDTO.Data> {
        /**
         * tipsLayout is the banner itself; its click, background and size all change per bind.
         */
        RelativeLayout tipsLayout;
        ImageView tipLeftIcon;
        TextView contentText;
        ImageView closeButton;

        LicenseViewHolder(View view) {
            super(view);
            tipsLayout = view.findViewById(R.id.rl_license_tips);
            tipLeftIcon = view.findViewById(R.id.iv_license_tip_left);
            contentText = view.findViewById(R.id.tv_license_content);
            closeButton = view.findViewById(R.id.iv_close);
        }

        @Override
        void bind(int position) {
            // The bound item supplies the banner's content, while the show-or-hide decision below
            // reads global state.
            AuthenticatedDTO.Data data = cast(getItem(getBindPosition()));
            renderLicense(data);
        }

        private void renderLicense(AuthenticatedDTO.Data data) {
            // Stays false unless a branch below sets it, so every unmatched case hides the banner.
            boolean showLicince = false;
            // Every close flag key ends with this account's ssoid, so dismissals are recorded per
            // account.
            final String ssoid = AccountManager.getInstance().getAccount().ssoid;
            // The decision needs a logged-in account and global authenticated data, and it reads
            // the certificate from GlobalVariable, not from the bound data.
            if (AccountManager.getInstance().isLoggedIn() && GlobalVariable.authenticatedData != null) {
                AuthenticatedDTO.XRKCertificate certificate = GlobalVariable.authenticatedData.xrkCertificate;
                if (certificate != null) {
                    // With hasOrder 1, the banner shows only if the PreferenceManager flag set by
                    // the dialog's OK button is 0, and the in-memory flag set by its cancel button
                    // is absent or 0. For example, after cancel puts 1 into closeTipFlags,
                    // isClickOkButton is false and the banner stays hidden.
                    if (certificate.hasOrder == 1) {
                        //  如果用户关闭了横幅则不显示
                        boolean isClickCancelButton = PreferenceManager.getIntData("IS_CLOSE_LICENSE_TIP_PREFIX_" +
                                ssoid) == 0;
                        boolean isClickOkButton = GlobalVariable.closeTipFlags.get("IS_CLOSE_LICENSE_TIP_HAS_ORDER_LEFT_PREFIX_" +
                                ssoid) == null ||
                                GlobalVariable.closeTipFlags.get("IS_CLOSE_LICENSE_TIP_HAS_ORDER_LEFT_PREFIX_" + ssoid) == 0;
                        // Both dismissal records must be clear for the banner to show.
                        showLicince = isClickCancelButton && isClickOkButton;
                    } else {
                        // hasOrder = 0 且用户未关闭过该横幅，则需要显示
                        showLicince = GlobalVariable.authenticatedData.xrkCertificate.hasOrder == 0
                                && GlobalVariable.hasXrkCertificateEntrance() && (GlobalVariable
                                .closeTipFlags.get
                                ("IS_CLOSE_LICENSE_TIP_PREFIX_" + ssoid) == null || GlobalVariable.closeTipFlags.get
                                ("IS_CLOSE_LICENSE_TIP_PREFIX_" + ssoid) == 0);
                    }
                }
            }
            // 条件符合，显示横幅
            if (showLicince) {
                // Exposure and app-click analytics are sent on every bind that shows the banner,
                // before the views are filled in.
                SensorAnalyUtils.analySensorExposureTyped(false, null, data.xrkCertificate.desc, null, null, null, null, "我", "顶部横幅");
                MeMenuAdapter.this.analyAppClick(context, tipsLayout, "我");
                tipsLayout.setVisibility(View.VISIBLE);
                // The left icon comes from tipsImgurl through Glide, scaled with fitCenter.
                Glide.with(context).asBitmap().load(data.xrkCertificate.tipsImgurl).fitCenter().into(tipLeftIcon);
                // hasOrder 0 uses a compact 38dp bar with a 70×22dp icon, a plain colour and the
                // description text. Any other value uses a 56dp bar with a 40×40dp icon, no text
                // and an image background.
                if (data.xrkCertificate.hasOrder == 0) {
                    ViewUtils.setHeight(tipsLayout, context.getResources().getDimensionPixelSize(R.dimen.dp_38));
                    ViewUtils.setWidth(tipLeftIcon, context.getResources().getDimensionPixelSize(R.dimen.dp_70));
                    ViewUtils.setHeight(tipLeftIcon, context.getResources().getDimensionPixelSize(R.dimen.dp_22));
                    // Clears any image background left from an earlier bind before applying the
                    // plain colour.
                    tipsLayout.setBackground(null);
                    tipsLayout.setBackgroundColor(context.getResources().getColor(R.color.index_tips_bg));
                    contentText.setText(data.xrkCertificate.desc);
                } else {
                    ViewUtils.setHeight(tipsLayout, context.getResources().getDimensionPixelSize(R.dimen.dp_56));
                    ViewUtils.setWidth(tipLeftIcon, context.getResources().getDimensionPixelSize(R.dimen.dp_40));
                    ViewUtils.setHeight(tipLeftIcon, context.getResources().getDimensionPixelSize(R.dimen.dp_40));
                    contentText.setText("");
                    // The background is applied in the listener's onResourceReady. Returning false
                    // there still lets Glide deliver to the target, which does nothing. On failure
                    // the previous background stays.
                    Glide.with(context)
                            .asDrawable()
                            .load(data.xrkCertificate.bgImgUrl)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable>
                                        target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable>
                                        target, @NonNull DataSource dataSource, boolean isFirstResource) {
                                    tipsLayout.setBackground(resource);
                                    return false;
                                }
                            }).into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                        }
                    });
                }

                // A new close listener is attached on each bind, capturing this bind's data and
                // ssoid.
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // With hasOrder 0, closing only sets the in-memory flag that the
                        // else-branch check reads, and hides the banner.
                        if (data.xrkCertificate.hasOrder == 0) {
                            GlobalVariable.closeTipFlags.put("IS_CLOSE_LICENSE_TIP_PREFIX_" + ssoid, 1);
                            tipsLayout.setVisibility(View.GONE);
                        } else {
                            // Otherwise a two-button dialog asks how to close. Both buttons hide
                            // the banner but record the dismissal in different places.
                            final CommAlertDialog dialog = new CommAlertDialog(context, R.style.TransparentDialog);
                            String message = context.getString(R.string.liscense_tip_close_reason);
                            final String leftButton = context.getString(R.string.liscense_tip_close_right_btn);
                            final String rightButton = context.getString(R.string.liscense_tip_close_left_btn);
                            dialog.setMessage(message)
                                    .setOkButton(leftButton, v -> {
                                        tipsLayout.setVisibility(View.GONE);
                                        PreferenceManager.setData("IS_CLOSE_LICENSE_TIP_PREFIX_" + ssoid, 1);
                                        dialog.dismissIfShowing();
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    })
                                    .setCancelButton(rightButton, v -> {
                                        tipsLayout.setVisibility(View.GONE);
                                        GlobalVariable.closeTipFlags.put("IS_CLOSE_LICENSE_TIP_HAS_ORDER_LEFT_PREFIX_" + ssoid,
                                                1);
                                        dialog.dismissIfShowing();
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    });
                            dialog.showWithStyle(CommAlertDialog.Style.TWO_BUTTON);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                // A banner click opens the global certificate's entrance URL.
                tipsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        //带上认证来源参数
                        String url = URLUtil.appendParam(GlobalVariable.getXrkCertificate().entranceUrl,
                                "certified_source", "mine_top");
                        Router.forUrl(context, url).navigate();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            } else {
                //  如果条件不符合，内容区域隐藏
                tipsLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Stores the presenter that the ticket banner's close and claim actions use.
     */
    public void setPresenter(INewRegisterTicketPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Both static parts are assigned by initJoinPoints from the static block below.
     */
    private static JoinPoint.StaticPart analyButtonClickPoint = null;

    /**
     * Package-private and final so holders and static listeners can call it through the adapter.
     * All of its effect is the SensorsTraceHelper dispatch, since the body is empty.
     */
    @SensorsTrace("button_click")
    final void analyButtonClick(@SensorsTraceParam("title") String pageName, @SensorsTraceParam("object_name") String
            title) {
        // Builds the join point from the page name and title, which the helper reads as the
        // annotated parameters.
        JoinPoint sendMessage = Factory.makeJP(analyButtonClickPoint, this, this, pageName, title);
        analyButtonClickAdvice(this, pageName, title, sendMessage, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) sendMessage);
    }

    private static final Object analyButtonClickAdvice(MeMenuAdapter adapter, String pageName, String title,
                                                       JoinPoint joinPoint, SensorsTraceHelper helper,
                                                       ProceedingJoinPoint proceedingJoinPoint) {
        // Dispatch requires the SensorsTrace annotation on the resolved Method; any exception is
        // swallowed so analytics never break the caller.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.dispatch(helper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
                // 埋点异常忽略
            }
        }
        // Runs the body only after any dispatch attempt.
        analyButtonClickBody(adapter, pageName, title, proceedingJoinPoint);
        return null;
    }

    private static final void analyButtonClickBody(MeMenuAdapter adapter, String pageName, String title,
                                                   JoinPoint joinPoint) {
    }

    /**
     * Assigned in initJoinPoints alongside analyButtonClickPoint.
     */
    private static JoinPoint.StaticPart analyAppClickPoint = null;

    /**
     * The annotation carries a fixed type and fixed key/value pairs; the context, view and title
     * parameters are marked for the helper to read.
     */
    @SensorsTrace(type = 5, paramsK = {"event_type", "type"}, paramsV =
            {"按钮点击", "顶部横幅"})
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view,
                               @SensorsTraceParam("$title") String title) {
        // Wraps the context, view and title as the join point's arguments.
        JoinPoint sendMessage = Factory.makeJP(analyAppClickPoint, this, this, new Object[]{context, view, title});
        analyAppClickAdvice(this, context, view, title, sendMessage, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) sendMessage);
    }

    private static final Object analyAppClickAdvice(MeMenuAdapter adapter, Context context, View view, String title,
                                                    JoinPoint joinPoint, SensorsTraceHelper helper,
                                                    ProceedingJoinPoint proceedingJoinPoint) {
        // The same guarded dispatch as analyButtonClickAdvice, with exceptions ignored.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.dispatch(helper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
                // 埋点异常忽略
            }
        }
        // Runs the body only after any dispatch attempt.
        analyAppClickBody(adapter, context, view, title, proceedingJoinPoint);
        return null;
    }

    private static final void analyAppClickBody(MeMenuAdapter adapter, Context context, View view, String title,
                                                JoinPoint joinPoint) {
    }

    static {
        // Runs after the two "= null" static field initializers above, because static initializers
        // execute in textual order. Placed above them, its assignments would be reset to null.
        initJoinPoints();
    }

    // AspectJ 织入的埋点切点
    private static void initJoinPoints() {
        // One Factory creates both static parts; each lists its method's name, declaring class,
        // parameter types and void return.
        Factory factory = new Factory("MeMenuAdapter.java", MeMenuAdapter.class);
        // The parameter types must match analyButtonClick(String, String) so the advice can
        // resolve the Method and see its annotation.
        analyButtonClickPoint = factory.makeSJP("method-execution", factory
                .makeMethodSig("2", "analyButtonClick", "com.alveza.sixapp.ui.adapter.MeMenuAdapter", "java.lang.String:java" +
                        ".lang.String", "title:objectName", "", "void"), 607);
        // The parameter types must match analyAppClick(Context, View, String) for the same Method
        // lookup.
        analyAppClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analyAppClick",
                "com.alveza.sixapp.ui.adapter.MeMenuAdapter", "android.content" +
                        ".Context:android.view.View:java.lang.String", "context:view:title", "", "void"), 615);
    }
}
