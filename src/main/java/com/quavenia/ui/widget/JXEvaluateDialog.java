/*
 * Shows a modal satisfaction-survey dialog built from a JXSatisfication. show() inflates the
 * layout, fills in the prompt text and an option list, and routes clicks back into this object.
 * The two status toggles flip the solved flag and restyle themselves through updateButtonStyles.
 * Tapping a list row records that option's value in selectedIndex and, for most survey types,
 * shows its label. The commit button closes the dialog. Every view field stays null until show()
 * runs, so onClick depends on show() having been called first.
 */
package com.quavenia.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quavenia.im.chat.common.entity.JXSatisfication;
import com.quavenia.im.util.log.JXLog;
import com.quavenia.ui.R;
import com.quavenia.ui.view.adapter.JXEvaluateAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class JXEvaluateDialog implements View.OnClickListener{
    private Context context;
    private JXSatisfication satisfication;
    private Dialog dialog = null;
    private TextView contentView;
    private TextView solveView;
    private TextView unsolveView;
    private TextView evaluateValueView;
    private Button commitButton;
    private ListView listView;
    /**
     * Defaults to true, and only onClick changes it.
     */
    private boolean solved = true;
    private JXEvaluateAdapter adapter;
    /**
     * -1 means no option has been picked yet; otherwise it holds the chosen option's value, not
     * its list position.
     */
    private int selectedIndex = -1;
    public JXEvaluateDialog(Context context, JXSatisfication jxSatisfication){
        this.context = context;
        this.satisfication = jxSatisfication;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Views are told apart by resource id, so one listener serves the two status toggles and
        // the commit button.
        if(v.getId() == R.id.dl_tv_solve){
            solved = true;
            updateButtonStyles(solved);
        }else if(v.getId() == R.id.dl_tv_unsolve){
            solved = false;
            updateButtonStyles(solved);
        }else if(v.getId() == R.id.dl_btn_commit){

            // setCancelable(false) blocks dismissal by the back key or an outside touch, so this
            // call is the only place in the class where the dialog is closed.
            dialog.dismiss();
            
        }
        // Reports the click to the Sensors Data auto-tracking helper after it is handled; this
        // runs for every id, including ids that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void show(){
        // Without a survey there is nothing to render, so the dialog is never created and the view
        // fields stay null.
        if(satisfication == null){
            JXLog.error("JXEvaluateDialog mJXSatisfication is null ");
            return;
        }
        dialog = new Dialog(context, R.style.JxCommotDialogTheme);
        View contentView1 = View.inflate(context, R.layout.jx_dialog_evaluate, null);
        dialog.setContentView(contentView1);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // Wrap-content sizing lets the layout's own dimensions set the dialog size, centered on
        // screen.
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView = (TextView)contentView1.findViewById(R.id.dl_ev_content);
        solveView = (TextView)contentView1.findViewById(R.id.dl_tv_solve);
        unsolveView = (TextView)contentView1.findViewById(R.id.dl_tv_unsolve);
        commitButton = (Button)contentView1.findViewById(R.id.dl_btn_commit);
        evaluateValueView = (TextView)contentView1.findViewById(R.id.dl_tv_evaluteValue);
        solveView.setOnClickListener(this);
        unsolveView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        contentView.setText(satisfication.getContent());

        listView = (ListView)contentView1.findViewById(R.id.lv_ev);
        listView.setVisibility(View.VISIBLE);
        // The adapter receives both the option list and the whole survey object, and list
        // positions index into getOptions(), so rows and options must stay in the same order.
        adapter = new JXEvaluateAdapter(context, satisfication.getOptions(), satisfication);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // type 3 stores the option value without showing the score text
                if(satisfication.getType() != 3) {
                    // Shows a fixed prefix followed by the chosen option's label; for example,
                    // tapping row 2 shows the label of getOptions().get(2).
                    evaluateValueView.setText("服务评价评分 :" + satisfication.getOptions().get(position).getLabel());
                    // Stores getValue() rather than the position, so tapping row 0 when its option
                    // has value 5 sets selectedIndex to 5.
                    selectedIndex = satisfication.getOptions().get(position).getValue();
                }else{
                    selectedIndex = satisfication.getOptions().get(position).getValue();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        listView.setAdapter(adapter);
        dialog.setCancelable(false);
        dialog.show();

    }
    /**
     * Gives the chosen toggle the blue background and the normal text color and the other toggle
     * gray, so exactly one looks selected; for example, solved=false makes solve gray and unsolve
     * blue.
     */
    private void updateButtonStyles(boolean solved) {
        solveView.setBackgroundResource(solved ? R.drawable.jx_blue_solid_bg : R.drawable.jx_gray_solid_bg);
        unsolveView.setBackgroundResource(solved ? R.drawable.jx_gray_solid_bg : R.drawable.jx_blue_solid_bg);
        solveView.setTextColor(context.getResources().getColor(solved ? R.color.jx_send_btn_color_normal : R.color.jx_grey500));
        unsolveView.setTextColor(context.getResources().getColor(solved ? R.color.jx_grey500 : R.color.jx_send_btn_color_normal));
    }
}
