/*
 * Edits connection and chat-option settings kept in the private "jx_setting" SharedPreferences.
 * onCreate binds the inputs, hides the suborg option when the launching intent asks, and calls
 * loadSettings to fill every input from storage. An empty stored protocol, host or port falls back
 * to the current JXImManager server config. onPause writes every input back with a synchronous
 * commit and sets RESULT_OK, so leaving the screen always saves what is shown. Clicking the
 * transfer check box more than five times reveals the custom order URI input.
 */
package com.quavenia.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.ui.R;
import com.quavenia.ui.utils.JXCommonUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class JXSettingActivity extends Activity implements View.OnClickListener {
    private EditText protocolEdit;
    private EditText hostEdit;
    private EditText portEdit;
    private EditText cidEdit;
    private EditText nameEdit;
    private EditText selfOrderEdit;
    private CheckBox transferCheck;
    private CheckBox endSessionCheck;
    private CheckBox messageBoxCheck;
    private CheckBox commonQuestionCheck;
    private CheckBox sendImgToRobotCheck;
    private CheckBox sendVoiceToRobotCheck;
    private CheckBox reRequestCheck;
    private CheckBox suborgCheck;
    private CheckBox videoCallCheck;
    private CheckBox createOrderCheck;

    public static final String PREF_NAME = "jx_setting";
    public static final int REQUEST_CODE_SETTING = 10086;
    /**
     * Assigned only in loadSettings; onPause uses it, so loadSettings must run before the first
     * pause.
     */
    private SharedPreferences preferences;
    /**
     * Counts clicks for the whole life of the activity and is never reset, whatever the check
     * state.
     */
    private int clickCount = 0;// cb_transfer 的点击次数

    public void loadSettings() {
        preferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        String save_prot = preferences.getString("protocol", "");
        String save_host = preferences.getString("host", "");
        String save_port = preferences.getString("port", "");

        // The saved value is read again in the else branch. For example, no saved port gives
        // String.valueOf of the config port, while a saved "8080" is shown unchanged.
        String protocol = TextUtils.isEmpty(save_prot) ? JXImManager.Config.getInstance().getServerConfig().protocol : preferences.getString("protocol", "");
        String host = TextUtils.isEmpty(save_host) ? JXImManager.Config.getInstance().getServerConfig().host : preferences.getString("host", "");
        String port = TextUtils.isEmpty(save_port) ? String.valueOf(JXImManager.Config.getInstance().getServerConfig().port) : preferences.getString("port", "");

        protocolEdit.setText(protocol);
        hostEdit.setText(host);
        portEdit.setText(port);

        String cid = preferences.getString("cid", "");
        String name = preferences.getString("name", "");
        cidEdit.setText(cid);
        nameEdit.setText(name);

        // Defaults apply only until the first save. Transfer, end session, message box, common
        // question and create order default to checked, the rest to unchecked. onPause writes
        // every key, so later loads always find stored values.
        boolean showRobotTransfer = preferences.getBoolean("showRobotTransfer", true);
        transferCheck.setChecked(showRobotTransfer);

        boolean showEndSession = preferences.getBoolean("showEndSession", true);
        endSessionCheck.setChecked(showEndSession);

        boolean messageBox = preferences.getBoolean("messageBox", true);
        messageBoxCheck.setChecked(messageBox);

        boolean useCommonQuestion = preferences.getBoolean("useCommonQuestion", true);
        commonQuestionCheck.setChecked(useCommonQuestion);

        boolean sendImgToRobot = preferences.getBoolean("sendImgToRobot", false);
        sendImgToRobotCheck.setChecked(sendImgToRobot);

        boolean sendVoiceToRobot = preferences.getBoolean("sendVoiceToRobot", false);
        sendVoiceToRobotCheck.setChecked(sendVoiceToRobot);

        boolean reRequest = preferences.getBoolean("reRequest", false);
        reRequestCheck.setChecked(reRequest);

        boolean suborg = preferences.getBoolean("suborg", false);
        suborgCheck.setChecked(suborg);

        String selfOrderUri = preferences.getString("selfOrderUri", "");
        selfOrderEdit.setText(selfOrderUri);

        boolean videoCallEnable = preferences.getBoolean("videoCallEnable",false);
        videoCallCheck.setChecked(videoCallEnable);

        boolean createOrder = preferences.getBoolean("createOrder",true);
        createOrderCheck.setChecked(createOrder);

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.cb_transfer) {
            // 点击超过5次后显示自定义工单输入框
            clickCount++;
            // The sixth click and each later one make the order URI input visible; nothing here
            // hides it again.
            if (clickCount > 5) {
                selfOrderEdit.setVisibility(View.VISIBLE);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JXCommonUtils.setupActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jx_activity_jxsetting);

        protocolEdit = (EditText) findViewById(R.id.edt_prot);
        hostEdit = (EditText) findViewById(R.id.edt_host);
        portEdit = (EditText) findViewById(R.id.edt_port);
        cidEdit = (EditText) findViewById(R.id.edt_cid);
        nameEdit = (EditText) findViewById(R.id.edt_name);
        selfOrderEdit = (EditText) findViewById(R.id.edt_self_order);
        transferCheck = (CheckBox) findViewById(R.id.cb_transfer);
        // Only the transfer check box has this activity as its click listener, so onClick sees no
        // other view.
        transferCheck.setOnClickListener(this);
        endSessionCheck = (CheckBox) findViewById(R.id.cb_endsession);
        messageBoxCheck = (CheckBox) findViewById(R.id.cb_messagebox);
        commonQuestionCheck = (CheckBox) findViewById(R.id.cb_common_question);
        sendImgToRobotCheck = (CheckBox) findViewById(R.id.cb_send_img_to_robot);
        sendVoiceToRobotCheck = (CheckBox) findViewById(R.id.cb_send_voice_to_robot);
        reRequestCheck = (CheckBox) findViewById(R.id.cb_re_request_after_change_channel_no);
        suborgCheck = (CheckBox) findViewById(R.id.cb_suborg);
        videoCallCheck = (CheckBox) findViewById(R.id.cb_videocall) ;
        createOrderCheck = (CheckBox) findViewById(R.id.cb_createorder);

        Intent intent = getIntent();
        // A missing extra counts as true. Hiding the box does not stop its value from being loaded
        // and saved.
        boolean enableSuborg = intent.getBooleanExtra("suborg", true);
        if (!enableSuborg) {
            suborgCheck.setVisibility(View.GONE);
        }

        loadSettings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Inputs are saved as raw text without checks. An emptied protocol, host or port is stored
        // as empty and so falls back to the server config on the next load.
        SharedPreferences.Editor edit = preferences.edit();
        String protocol = protocolEdit.getText().toString();
        String host = hostEdit.getText().toString();
        String port = portEdit.getText().toString();
        edit.putString("protocol", protocol);
        edit.putString("host", host);
        edit.putString("port", port);

        String cid = cidEdit.getText().toString();
        String name = nameEdit.getText().toString();
        edit.putString("cid", cid);
        edit.putString("name", name);

        String selfOrderUri = selfOrderEdit.getText().toString();
        edit.putString("selfOrderUri", selfOrderUri);

        boolean showRobotTransfer = transferCheck.isChecked();
        edit.putBoolean("showRobotTransfer", showRobotTransfer);

        boolean showEndSession = endSessionCheck.isChecked();
        edit.putBoolean("showEndSession", showEndSession);

        boolean messageBox = messageBoxCheck.isChecked();
        edit.putBoolean("messageBox", messageBox);

        boolean useCommonQuestion = commonQuestionCheck.isChecked();
        edit.putBoolean("useCommonQuestion", useCommonQuestion);

        boolean sendImgToRobot = sendImgToRobotCheck.isChecked();
        edit.putBoolean("sendImgToRobot", sendImgToRobot);

        boolean sendVoiceToRobot = sendVoiceToRobotCheck.isChecked();
        edit.putBoolean("sendVoiceToRobot", sendVoiceToRobot);

        boolean reRequest = reRequestCheck.isChecked();
        edit.putBoolean("reRequest", reRequest);

        boolean suborg = suborgCheck.isChecked();
        edit.putBoolean("suborg", suborg);

        boolean videoCallEnable = videoCallCheck.isChecked();
        edit.putBoolean("videoCallEnable", videoCallEnable);

        boolean createOrder = createOrderCheck.isChecked();
        edit.putBoolean("createOrder",createOrder);

        // commit writes synchronously before super.onPause runs, so the values are stored before
        // the pause completes.
        edit.commit();
        // RESULT_OK is set on every pause, not only when something changed.
        setResult(RESULT_OK);
        super.onPause();
    }

    @SensorsDataInstrumented
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hands the new intent to the push tracking helper after the normal handling.
        PushAutoTrackHelper.onNewIntent(this, intent);
    }
}
