/*
 * Lists the customer-service conversations held by JXImManager and opens a chat for the one
 * tapped. onCreate first styles the screen and registers for IM events. It then works out the chat
 * user name from the account helper and stored preferences, requests the conversation list, and
 * fills the ListView from the current cache. Later changes arrive through new-message events, the
 * UI helper's conversation callback and the return from the chat screen. Each of these calls
 * refreshConversations, which filters again and refills the same list in place on the UI thread.
 */
package com.quavenia.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavenia.im.callback.JXEventListner;
import com.quavenia.im.chat.common.entity.JXTraderConfig;
import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.common.message.JXMessageAttribute;
import com.quavenia.im.chat.manager.JXEventNotifier;
import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.im.util.JIDUtil;
import com.quavenia.im.util.log.JXLog;
import org.jivesoftware.smack.util.MD5;
import org.jivesoftware.smack.util.stringencoder.Base64;
import com.quavenia.ui.JXAccountHelper;
import com.quavenia.ui.JXUiHelper;
import com.quavenia.ui.R;
import com.quavenia.ui.utils.JXCommonUtils;
import com.quavenia.ui.utils.JxSpUtils;
import com.quavenia.ui.view.adapter.JXConversationAdatpter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class JXConversationActivity extends JXBaseActivity implements View.OnClickListener,JXEventListner, JXUiHelper.OnConversationListener {
    private static final String TAG = "JXConversationActivity";
    private ListView conversationList;
    private JXConversationAdatpter conversationAdapter;
    /**
     * Backing list handed to the adapter in loadConversations. refreshConversations clears and
     * refills this instance instead of replacing it, so it must exist before any refresh runs.
     */
    private List<JXConversation> conversations;
    private ImageView backIcon;
    private ProgressBar loadingBar;


    public void initViews() {
        setContentView(R.layout.jx_activity_conversation);
        backIcon = (ImageView) findViewById(R.id.iv_left);
        conversationList = (ListView)findViewById(R.id.lv_conversations);
        loadingBar = (ProgressBar)findViewById(R.id.pb_loading);
        backIcon.setOnClickListener(this);
        JXImManager.Message.getInstance().registerEventListener(this);

        // A value of -1 from JXUiHelper means no custom colour or icon was set, so the layout's
        // own styling stays.
        if(JXUiHelper.getInstance().getBackgroundColor()!=-1){
            View root = findViewById(R.id.rl_root);
            root.setBackgroundColor(JXUiHelper.getInstance().getBackgroundColor());
        }

        if(JXUiHelper.getInstance().getTitleTextColor()!=-1){
            TextView title = (TextView)findViewById(R.id.tv_actionTitle);
            title.setTextColor(JXUiHelper.getInstance().getTitleTextColor());
        }

        if (JXUiHelper.getInstance().getBackIconResId()!=-1) {
            // Looks up the same back view again to change its image.
            ImageView backIcon = (ImageView) findViewById(R.id.iv_left);
            backIcon.setImageResource(JXUiHelper.getInstance().getBackIconResId());
        }
    }

    public void loadConversations() {
        List<JXConversation> all = JXImManager.Conversation.getInstance().getAllConversations();
        JXLog.debug(JXLog.Module.mcs,TAG, "loadingConversations", "conversation = " + all);
        conversations = new ArrayList<JXConversation>();
        //过滤
        List<JXConversation> tempList = new ArrayList<JXConversation>();
        // Loops over an array copy of the returned list and keeps only CUSTOMER_SERVICE
        // conversations; other chat types never appear on this screen.
        for (JXConversation conversation : all.toArray(new JXConversation[0])) {
            if (conversation.getChatType() == JXMessage.ChatType.CUSTOMER_SERVICE)
                tempList.add(conversation);
        }

        // Passing the list through a LinkedHashSet drops duplicates by JXConversation equality and
        // keeps first-seen order. For example, [A, B, A] becomes [A, B].
        LinkedHashSet<JXConversation> s = new LinkedHashSet<JXConversation>(tempList.size());
        s.addAll(tempList);
        tempList.clear();
        tempList.addAll(s);

        conversations.addAll(tempList);
        conversationAdapter = new JXConversationAdatpter(this, conversations);
        conversationList.setAdapter(conversationAdapter);
        conversationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position indexes the conversations list directly; the adapter was built on
                // this same list, so rows and positions line up.
                JXConversation conv = conversations.get(position);
                //开启页面
                JXTraderConfig traderConfig = new JXTraderConfig();
                traderConfig.setSubject(conv.getSubject());
                traderConfig.setPid(conv.getPid());
                traderConfig.setLogoUrl(conv.getLogoUrl());
                traderConfig.setSuborgId(conv.getSuborgId());
                // The tapped conversation's subject, pid, logo and suborg id become the global
                // trader config before JXInitActivity starts. The suborg id is also passed as an
                // extra. Request code 101 leads back to onActivityResult.
                JXImManager.Config.getInstance().setTraderConfig(traderConfig);
                Intent intent = new Intent(JXConversationActivity.this, JXInitActivity.class);
                intent.putExtra("EXTRA_SUBORG_ID_KEY", conv.getSuborgId());
                startActivityForResult(intent, 101);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

    }

    public void refreshConversations() {
        // Runs on the UI thread because IM event callbacks call this method, and the list and
        // adapter must only be changed there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<JXConversation> all = JXImManager.Conversation.getInstance().getAllConversations();
                //过滤
                List<JXConversation> tempList = new ArrayList<JXConversation>();
                for (JXConversation conversation : all.toArray(new JXConversation[0])) {
                    if (conversation.getChatType() == JXMessage.ChatType.CUSTOMER_SERVICE)
                        tempList.add(conversation);
                }

                LinkedHashSet<JXConversation> s = new LinkedHashSet<JXConversation>(tempList.size());
                s.addAll(tempList);
                tempList.clear();
                tempList.addAll(s);

                // Same filtering and de-duplication as loadConversations. The existing list is
                // cleared and refilled, and then the adapter is notified.
                conversations.clear();
                conversations.addAll(tempList);
                conversationAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes whatever the request or result code is, so returning from any screen started
        // here reads the conversations again.
        refreshConversations();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left) {
            //返回按钮
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Screen setup runs before super.onCreate. The order matters: views and the event listener
        // come first, then the user name and fetch, then the first list. The conversation callback
        // is registered last because it calls refreshConversations, which needs the list and
        // adapter.
        JXCommonUtils.setupActivity(this);
        super.onCreate(savedInstanceState);
        initViews();
        initConversation();
        loadConversations();
        JXUiHelper.getInstance().setOnConversationListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in initViews and onCreate, so events stop reaching a
        // destroyed activity.
        JXImManager.Message.getInstance().removeEventListener(this);
        JXUiHelper.getInstance().setOnConversationListener(null);

    }

    @Override
    public void onEvent(final JXEventNotifier notifier) {

        switch(notifier.getEvent()){

            case MESSAGE_NEW:
                JXMessage newMessage = (JXMessage)notifier.getData();
                // The message's TYPE attribute is read as a String. The list refreshes at once
                // when the UI helper asks for refresh on all messages, or when the attribute is
                // absent or empty.
                String relation = (String)newMessage.getAttributes().get(JXMessageAttribute.TYPE.value());
                if(JXUiHelper.getInstance().isRefreshOnAllMessages() || TextUtils.isEmpty(relation)){
                    refreshConversations();
                }else {

                    // Otherwise only the listed attribute values or an EVALUATION message trigger
                    // a refresh, delayed by 100 ms through the ListView; every other message is
                    // ignored.
                    if (relation.equals("K") || relation.equals("E") || relation.equals("ACFA") || relation.equals("ACFV") || newMessage.getType() == JXMessage.Type.EVALUATION)
                        conversationList.postDelayed(() -> refreshConversations(), 100);

                }

                break;
            default:
                break;
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is true from onResume until onStop, so it stays set while the page is paused
        // but still on screen.
        JXUiHelper.getInstance().setConversationPageVisible(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        JXUiHelper.getInstance().setConversationPageVisible(false);
    }

    @Override
    public void onConversationChanged() {
        refreshConversations();
    }


    /**
     * Chooses the user name for chatting. With a cid from JXAccountHelper, the stored short token
     * is used only if one is stored and the stored cid equals the current one: it is
     * Base64-decoded and passed through JIDUtil.decrypt. Otherwise the name is the MD5 hex of the
     * cid, so a changed cid skips the stored token. Without a cid, the stored account name is
     * decoded the same way, but only when hasAccount is set.
     */
    public void initConversation() {
        // 获取聊天用的用户ID
        String chattingCustomerId = "";

        if (JXAccountHelper.getCid() != null) {
            JXLog.debug(JXLog.Module.mcs,TAG, "initConversation", "cid not null , init by cid");
            boolean hasShortToken = JxSpUtils.getInstance().getBoolean(JXCommonUtils.getSpKey("hasShortToken"), false);
            String cid = JxSpUtils.getInstance().getString(JXCommonUtils.getSpKey("mcs_cid"), "jxtest123");
            boolean isSameCID = cid.equals(JXAccountHelper.getCid());
            if (hasShortToken && isSameCID) {
                String encryptedShortToken = JxSpUtils.getInstance().getString(JXCommonUtils.getSpKey("mcs_short_token"), "");
                chattingCustomerId = JIDUtil.decrypt(Base64.decode(encryptedShortToken));
            } else {
                chattingCustomerId = MD5.hex(JXAccountHelper.getCid());
            }
        } else {
            JXLog.debug(JXLog.Module.mcs,TAG,"initConversation","cid is null , init normal");
            boolean hasAccount = JxSpUtils.getInstance().getBoolean(JXCommonUtils.getSpKey("hasAccount"), false);
            if (hasAccount) {
                String encryptedAccount = JxSpUtils.getInstance().getString(JXCommonUtils.getSpKey("mcs_username"), "");
                chattingCustomerId = JIDUtil.decrypt(Base64.decode(encryptedAccount));
            }
        }
        // An empty result means no user was found. No name is then set and no fetch is requested,
        // so the list shows only what is already cached.
        if (!TextUtils.isEmpty(chattingCustomerId)) {
            // 设置客户ID
            JXImManager.McsUser.getInstance().setUsername(chattingCustomerId);
            // 获取会话列表
            JXImManager.Conversation.getInstance().fetchConversations();

        }
    }

}
