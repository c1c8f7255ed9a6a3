/*
 * A full-screen, transparent popup menu for one customer record. Tapping an entry either asks to
 * confirm deletion or routes to the recommendation, plan or article page. Every tap, including one
 * on the background, then dismisses the popup. The constructor inflates the layout and wires and
 * reports the entries before it applies the window settings. Deletion goes through a confirm
 * dialog, then shows a loading dialog and hands the held customer to the CustomsManager singleton.
 */
package com.alveza.sixapp.custom.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.manager.CustomsManager;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.dialog.CommAlertDialog;
import com.alveza.sixapp.ui.dialog.LoadingDialog;
import com.alveza.sixapp.ui.extend.BasePopupWindow;

public class CustomArchivesMenuWindow extends BasePopupWindow implements View.OnClickListener {
    private Context context;
    /**
     * The customer that the delete entry acts on, fixed at construction.
     */
    private Custom custom;

    public CustomArchivesMenuWindow(Context context, Custom custom) {
        this.context = context;
        this.custom = custom;
        View view = View.inflate(context, R.layout.view_customer_archives_menu_layout, null);
        setContentView(view);

        initViews(view);

        // Match-parent size plus a transparent background make the popup cover the screen, so its
        // background view can catch taps outside the menu.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
    }


    private void showDeleteConfirm() {
        // The dialog is built on the popup's context, not on the popup, so it can still be shown
        // after onClick dismisses the popup straight after calling this.
        final CommAlertDialog dialog = new CommAlertDialog(context, R.style.TransparentDialog);
        dialog.setMessage(context.getString(R.string.affirm_delete))
                .setPositiveButton(context.getString(R.string.ok), v -> {
                    // Deletion starts before the dialog closes; only the positive button gets an
                    // action here.
                    deleteCustom();
                    dialog.closeDialog();
                });
        dialog.showWithStyle(CommAlertDialog.Style.TWO_BUTTON);
    }

    private void openArticle() {
        Router.forUrl(context, RouterConstants.buildUri("dailyshow/article")).navigate();
    }

    private void openPlan() {
        // The query string is part of the route and is passed to the router as-is.
        Router.forUrl(context, RouterConstants.buildUri("plan?outer_channel=1001001216")).navigate();
    }

    /**
     * The trace annotation sits on this wrapper, so the event is tied to a confirmed delete and
     * not to the menu tap that only opens the dialog.
     */
    @EventTrace(value = "app-customer-detail_menu-deluser", paramsK = "click",
            paramsV = "deluser")
    private void deleteCustom() {
        doDeleteCustom();
    }

    private void openRecommend() {
        Router.forUrl(context, RouterConstants.buildUri("zdb/main"))
                .navigate();
    }


    @Override
    @SuppressWarnings("all")
    public void onClick(View v) {
        // The background view (more_menu_bg) has no case and falls to default, so tapping it only
        // dismisses.
        switch (v.getId()) {
            case R.id.more_menu_delete: {
                showDeleteConfirm();
            }
            break;
            case R.id.ll_recommend: {
                openRecommend();
            }
            break;
            case R.id.ll_plan: {
                openPlan();
            }
            break;
            case R.id.ll_article: {
                openArticle();
            }
            break;
            default:
                break;
        }
        // Runs for every id, so each entry closes the menu after starting its action.
        dismiss();
    }

    /**
     * The body is empty, so a call has effect only through the SensorsTrace aspect, which reads
     * the annotated context, view and parameters.
     */
    @SensorsTrace(type = 5, paramsK = "event_type", paramsV = "按钮点击")
    protected void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view,
            @SensorsTraceParam("event_type") String eventType,
            @SensorsTraceParam("$title") String title,
            @SensorsTraceParam("position") String position) {
        // Tracking is done by the SensorsTrace aspect.
    }

    /**
     * All five views share this popup as their listener, and onClick tells them apart by id.
     */
    private void initViews(View view) {
        view.findViewById(R.id.more_menu_delete).setOnClickListener(this);
        view.findViewById(R.id.ll_recommend).setOnClickListener(this);
        view.findViewById(R.id.ll_plan).setOnClickListener(this);
        view.findViewById(R.id.ll_article).setOnClickListener(this);
        view.findViewById(R.id.more_menu_bg).setOnClickListener(this);

        // Each of the four entries is reported with the same event type, title and position; only
        // the view differs.
        analyAppClick(context, view.findViewById(R.id.more_menu_delete), "按钮点击", "客户档案", "更多");
        analyAppClick(context, view.findViewById(R.id.ll_recommend), "按钮点击", "客户档案", "更多");
        analyAppClick(context, view.findViewById(R.id.ll_plan), "按钮点击", "客户档案", "更多");
        analyAppClick(context, view.findViewById(R.id.ll_article), "按钮点击", "客户档案", "更多");
    }

    private void doDeleteCustom() {
        // The loading dialog is not closed anywhere in this class.
        LoadingDialog.showLoading(context, context.getString(R.string.deleting_wait));
        CustomsManager.getInstance().deleteCustom(custom, false);
    }
}
