/*
 * Bridge object whose @JavascriptInterface methods let page JavaScript drive the hosting screen.
 * Through them the page sets the title, opens agent pages, articles, login or payment, and
 * configures sharing. It also posts EventBroker events for pager switches, bind-WX, uploads and
 * the custom home. WebView calls these methods off the main thread, so methods that touch views
 * defer work through runOnUiThread or AppContext.handler, while event posts and activity starts
 * run directly. Many methods cast the stored Context to WebActivity or BaseActivity and throw
 * ClassCastException for any other type; setTitleText checks the type first.
 */
package com.alveza.sixapp.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alveza.share.model.ShareContent;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.AppContext;
import com.alveza.sixapp.agent.AgentLinkFactory;
import com.alveza.sixapp.agent.AgentNavigator;
import com.alveza.sixapp.controller.BxrControler;
import com.alveza.sixapp.controller.event.OpenCustomHomeEvent;
import com.alveza.sixapp.controller.event.SelectPagerEvent;
import com.alveza.sixapp.controller.event.StartBindWXEvent;
import com.alveza.sixapp.controller.event.UploadFileEvent;
import com.alveza.sixapp.pay.PayManager;
import com.alveza.sixapp.ui.activity.LoginActivity;
import com.alveza.sixapp.ui.activity.ViewActivity;
import com.alveza.sixapp.ui.activity.WebActivity;
import com.alveza.sixapp.ui.extend.BaseActivity;
import com.alveza.sixapp.ui.extend.CustomActionBarActivity;

import common.event.bus.EventBroker;

public class HandlerJsEvent
{
    public final static String NAME = "clientInterface";
    Context context;
    public HandlerJsEvent(Context context)
    {
        this.context = context;
    }
    
    /**
     * Ignored unless the context is a CustomActionBarActivity; the title bar update is moved to
     * the UI thread because bridge calls arrive on another thread.
     */
    @JavascriptInterface
    public void setTitleText(String title){
        if (context instanceof CustomActionBarActivity)
        {
            CustomActionBarActivity activity = (CustomActionBarActivity)context;
            activity.runOnUiThread(new Runnable()
            {
                
                @Override
                public void run()
                {
                    activity.getTitleActionBar().setTitle(title);
                }
            });
        }
        
    }
    
    @JavascriptInterface
    public void startBindWX(){
        StartBindWXEvent event = new StartBindWXEvent();
        EventBroker.getInstance().post(event);
    }
    
    @JavascriptInterface
    public void editUserDetail(){
        ((WebActivity)context).editUserDetail();
    }
    
    @JavascriptInterface
    public void openWiStation(){
        ((WebActivity)context).openWiStation();
    }
    
    
    @JavascriptInterface
    public void goToMySite(String name, String agentId)
    {
        ShareContent shareContent = AgentLinkFactory.createContent(agentId, name);
        AgentNavigator.getInstance().open(context, shareContent);
    }
    
    @JavascriptInterface
    public void goToAgentHomePage(String agentName, String agentId)
    {
        // Unlike goToMySite, this also passes the logged-in user's id to AgentLinkFactory.
        ShareContent shareContent = AgentLinkFactory.createContent(agentId, agentName,
                AccountManager.getInstance().getUser().userId);
        AgentNavigator.getInstance().open(context, shareContent);
    }
    
    @JavascriptInterface
    public void direct(String id, String agent, String contentUrl){
    }

    /**
     * paytype must be a decimal integer string such as "2"; anything else, including null, makes
     * Integer.valueOf throw NumberFormatException before PayManager is reached.
     */
    @JavascriptInterface
    public void gotoPay(String paytype){
        int type = Integer.valueOf(paytype);
        PayManager.getInstance().pay((BaseActivity) context, type);
    }
    
    /**
     * Opens nothing when articleid is null or empty; shareRecordId and author are passed through
     * unchecked and may be null.
     */
    @JavascriptInterface
    public void goToArticleDetail(String articleid, String shareRecordId, String author)
    {
        if (!TextUtils.isEmpty(articleid))
        {
            Intent i = new Intent(context, ViewActivity.class);
            i.putExtra("articleId", articleid);
            i.putExtra("shareRecordId", shareRecordId);
            i.putExtra("author", author);
            context.startActivity(i);
        }
    }

    /**
     * Does nothing when already logged in, and the analytics event is logged only when the login
     * screen is actually started.
     */
    @JavascriptInterface
    public void goLogin(){
        if (!AccountManager.getInstance().isLoggedIn())
        {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            AnalyticsTracker.onEvent(context, "gologin", "微名片");
        }
    }

    /**
     * Switches the pager to position 0 through the event bus, then finishes the hosting activity,
     * which must be a BaseActivity.
     */
    @JavascriptInterface
    public void gotoHomePage(){
        SelectPagerEvent pagerEvent = new SelectPagerEvent();
        pagerEvent.position = 0;
        EventBroker.getInstance().post(pagerEvent);
        ((BaseActivity) context).finish();
    }
    
    
    /**
     * Same as gotoHomePage but with pager position 2.
     */
    @JavascriptInterface
    public void gotoChatWithXiaoshi(){
        SelectPagerEvent pagerEvent = new SelectPagerEvent();
        pagerEvent.position = 2;
        EventBroker.getInstance().post(pagerEvent);
        ((BaseActivity) context).finish();
    }
    
    /**
     * The target comes from the title: one containing 我的名片 selects the card model, one containing
     * 产品集锦 selects the product model, and anything else, including null, stays on moments. The
     * card test runs first, so a title containing both picks card.
     */
    @JavascriptInterface
    public void doShare(final String title, final String summary, final String ig, final String lk){
        AppContext.handler.post(new Runnable() {
            
            @Override
            public void run() {
                
                ShareContent content = new ShareContent();
                content.shareTitle = title;
                content.des = summary;
                content.imgUrl = ig;
                content.webLink = lk;
                int shareTarget = ShareTarget.SHARE_TARGET_MOMENTS;
                if(title != null && title.contains("我的名片")) {
                    shareTarget = ShareTarget.SHARE_MODEL_CARD;
                }else if(title != null && title.contains("产品集锦")) {
                    shareTarget = ShareTarget.SHARE_MODEL_PRODUCT;
                }
                ((WebActivity)context).setShareContent(content, shareTarget);
            }
        });
    }
    
    /**
     * Here shareTo picks the target: null or any value containing BigData gives moments, exactly
     * Card gives the card model, exactly TYPE_PHOTO gives the product model, and other values fall
     * back to moments. BigData is tested first, so BigDataCard yields moments.
     */
    @JavascriptInterface
    public void doShare(final String title, final String summary, final String iconUrl, final String linkUrl, final String shareTo){
        AppContext.handler.post(new Runnable() {
            
            @Override
            public void run() {
                
                ShareContent content = new ShareContent();
                content.shareTitle = title;
                content.des = summary;
                content.imgUrl = iconUrl;
                content.webLink = linkUrl;
                int shareTarget = ShareTarget.SHARE_TARGET_MOMENTS;
                if(shareTo == null || shareTo.contains("BigData")) {
                    shareTarget = ShareTarget.SHARE_TARGET_MOMENTS;
                }else if(shareTo.equals("Card")) {
                    shareTarget = ShareTarget.SHARE_MODEL_CARD;
                }else if( shareTo.equals("TYPE_PHOTO")) {
                    shareTarget = ShareTarget.SHARE_MODEL_PRODUCT;
                }
                ((WebActivity)context).setShareContent(content, shareTarget);
            }
        });
    } 
    
    /**
     * Deferred through AppContext.handler, as in doShare, instead of running on the calling
     * thread.
     */
    @JavascriptInterface
    public void showShareButton(){
        AppContext.handler.post(new Runnable() {
            
            @Override
            public void run() {
                ((WebActivity)context).showShareButton();
            }
        });
    }
    
    @JavascriptInterface
    public void hideShareButton(){
        AppContext.handler.post(new Runnable() {
            
            @Override
            public void run() {
                ((WebActivity)context).hideShareButton();
            }
        });
    }
    
    /**
     * Posted straight from the calling thread; linksString is stored unparsed in the event's url
     * field.
     */
    @JavascriptInterface
    public void uploadFile(int type, String linksString){
        UploadFileEvent event = new UploadFileEvent();
        event.uploadType = type;
        event.url = linksString;
        EventBroker.getInstance().post(event);
    }
    
    @JavascriptInterface
    public void autoRelogin(){
        BxrControler.updateUserInfo();
    }
    
    @JavascriptInterface
    public void openCustomHome(){
        OpenCustomHomeEvent event = new OpenCustomHomeEvent();;
        EventBroker.getInstance().post(event);
    }
    
    /**
     * Reaches the UI thread through a BaseActivity cast and then casts to WebActivity, so the
     * context has to be both.
     */
    @JavascriptInterface
    public void doRefresh(){
        ((BaseActivity)context).runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                ((WebActivity)context).requestForData();
            }
        });
    }
}
