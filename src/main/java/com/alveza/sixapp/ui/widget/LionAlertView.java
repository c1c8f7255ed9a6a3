/*
 * Floating alert panel that starts hidden, slides up from below its own height while an icon plays
 * a frame animation, and shows a title plus an optional action button chosen by an integer alert
 * type. setContent fills the text and stores the type that onClick later reads to pick the action,
 * and show makes the panel visible. Tapping the action, the help text, or dismissing the dialog
 * opened from help leads to dismiss. dismiss swaps to a hide frame animation, waits one second on
 * AppContext.handler, then slides the panel down and sets it GONE when that slide ends. The hiding
 * flag makes dismiss calls during the one-second wait do nothing.
 */
package com.alveza.sixapp.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.AppContext;
import com.alveza.sixapp.R;
import com.alveza.sixapp.alarm.AlarmScheduler;
import com.alveza.sixapp.controller.event.SelectPagerEvent;
import com.alveza.sixapp.ui.activity.CustomCareActivity;
import com.alveza.sixapp.ui.activity.ImageActivity;
import com.alveza.sixapp.ui.activity.LoginActivity;
import com.alveza.sixapp.ui.dialog.AlertDialog2;
import com.alveza.sixapp.util.ActivityStateManager;
import com.alveza.sixapp.util.AnalyticsTracker;

import common.event.bus.EventBroker;

import java.util.HashMap;

/**
 * 雄狮提示视图
 * 
 */
public class LionAlertView extends FrameLayout implements View.OnClickListener
{
    /**
     * Used for resource lookups, analytics and starting activities; onClick casts it to Activity
     * to open login for a result, so that path needs the view to be built with an Activity
     * context.
     */
    private Context context = null;
    
    Button actionButton = null;
    TextView titleText = null;
    TextView helpText = null;
    ImageView animatedIcon = null;
    ImageView previewIcon = null;
    View overlay = null;
    
    TranslateAnimation slideInAnimation = null;
    TranslateAnimation slideOutAnimation = null;
    AnimationDrawable showFrames = null;
    AnimationDrawable hideFrames = null;
    
    /**
     * True from the start of dismiss until the delayed slide-out begins; while it is set, further
     * dismiss calls are ignored.
     */
    boolean hiding = false;
    /**
     * 1 and 2 select the button label and the click action, and any other value hides the button;
     * only setContent assigns it.
     */
    int alertType = 0;
    
    public LionAlertView(Context context)
    { 
        this(context, null, 0);
    }

    /**
     * Inflates the layout into this view, then looks up children and builds the animations; the
     * view starts GONE so nothing appears until show.
     */
    public LionAlertView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        this.context = context;
        
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.lion_alert_view, this);
        
        initViews();
        initAnimations();
        
        setVisibility(View.GONE);
    }
    
    private void initViews()
    {
        animatedIcon = (ImageView) this.findViewById(R.id.animatedIcon);
        // Both frame sets are loaded once here and reused on every show and dismiss; the casts
        // assume these drawables are animation lists.
        showFrames = (AnimationDrawable) context.getResources().getDrawable(R.drawable.img_lion_alert_show);  
        hideFrames = (AnimationDrawable) context.getResources().getDrawable(R.drawable.img_lion_alert_hide);  
        
        previewIcon = (ImageView) this.findViewById(R.id.previewIcon);
        previewIcon.setOnClickListener(this);
        
        titleText = (TextView) this.findViewById(R.id.title);
        
        helpText = (TextView) this.findViewById(R.id.help);
        helpText.setOnClickListener(this);
        
        actionButton = (Button) this.findViewById(R.id.action);
        actionButton.setOnClickListener(this);
        
        overlay = this.findViewById(R.id.overlay);
        // The overlay gets this listener too, but onClick has no case for its id, so its taps
        // reach the default branch and do nothing.
        overlay.setOnClickListener(this);
    }
    
    private void initAnimations()
    {
        // Moves vertically from one full own height below (Y delta 1 relative to self) to the
        // resting position in 300 ms.
        slideInAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        slideInAnimation.setDuration(300);
        
        // Reverse of the slide-in, from 0 to one own height down over 800 ms; the listener hides
        // the view only after it finishes, so the panel stays VISIBLE during the slide.
        slideOutAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        slideOutAnimation.setDuration(800);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
            
            @Override
            public void onAnimationEnd(Animation animation)
            {
                setVisibility(View.GONE);
            }
        });
    }
    
    /**
     * Whenever this dialog is dismissed, the alert counts as handled, the help flag is set and the
     * panel runs its own dismiss sequence.
     */
    private void showDialog()
    {
        AlertDialog2 alertDialog = new AlertDialog2(context);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                ActivityStateManager.getInstance().markLionAlertHandled();
                ActivityStateManager.getInstance().setLionHelpShown();
                LionAlertView.this.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Does nothing while already VISIBLE, which includes the 800 ms slide-out because GONE is set
     * only at its end; a show call during that time is dropped.
     */
    public void show()
    {
        if (getVisibility() != View.VISIBLE)
        {
            setVisibility(View.VISIBLE);
            animatedIcon.setBackgroundDrawable(showFrames);
            showFrames.start();
            startAnimation(slideInAnimation);
        }
    }

    /**
     * Example: type 1 shows the button with the share-article label and logs page01-mrrc-01 with
     * type fxwz; type 3 hides the button and logs the same event with an empty attribute map.
     */
    public void setContent(String content, int alertType)
    {
        titleText.setText(content);
        this.alertType = alertType;
        actionButton.setVisibility(View.VISIBLE);

        HashMap<String, String> attributes = new HashMap<String, String>();
        switch (this.alertType)
        {
            case 1:
                actionButton.setText("分享文章");

                attributes.clear();
                attributes.put("type", "fxwz");
                break;
            case 2:
                actionButton.setText("添加客户");

                attributes.clear();
                attributes.put("type", "tjkh");
                break;
            default:
                actionButton.setVisibility(View.GONE);
        }
        AnalyticsTracker.onEvent(this.context, "page01-mrrc-01", attributes);

    }

    /**
     * Timeline: the hide frames start at once, after 1000 ms hiding clears and the slide-out
     * starts, and about 800 ms later the view turns GONE, so a full dismiss takes roughly 1.8 s.
     * The show frames are stopped before the icon background is swapped.
     */
    public void dismiss()
    {
        if (!hiding)
        {
            hiding = true;
            showFrames.stop();
            animatedIcon.setBackgroundDrawable(hideFrames);  
            hideFrames.start();  
            AppContext.handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    hiding = false;
                    startAnimation(slideOutAnimation);
                }
            }, 1000L);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) 
        {
            // Every action tap records the alert as handled and resets the alarm before acting on
            // the type, and it ends with dismiss even when the type matches neither branch.
            case R.id.action:
            {
                ActivityStateManager.getInstance().markLionAlertHandled();
                AlarmScheduler.getInstance().resetAlarm();
                    
                HashMap<String, String> attributes = new HashMap<String, String>();

                if (alertType == 1)
                {
                    // Asks whichever listener handles SelectPagerEvent to move the pager to
                    // position 1.
                    SelectPagerEvent pagerEvent = new SelectPagerEvent();
                    pagerEvent.position = 1;
                    EventBroker.getInstance().post(pagerEvent);

                    // event: page01-mrrc-02; attributes：type:fxwz; 备注：分享文章
                    attributes.clear();
                    attributes.put("type", "fxwz");
                    AnalyticsTracker.onEvent(this.context, "page01-mrrc-02", attributes);
                }
                else if (alertType == 2)
                {
                    // login to startCustomCareActivity
                    if (AccountManager.getInstance().isLoggedIn()) 
                    {
                        Intent intent = new Intent(context, CustomCareActivity.class);
                        intent.putExtra("addCustom", true);
                        context.startActivity(intent);
                    }
                    else 
                    {
                        // Login is started for a result with request code 200 through an Activity
                        // cast, so the result goes to the hosting activity and not to this view.
                        Intent intent = new Intent(context, LoginActivity.class);
                        ((Activity) context).startActivityForResult(intent, 200);
                    }

                    // event: page01-mrrc-02; attributes：type:tjkh
                    attributes.clear();
                    attributes.put("type", "tjkh");
                    AnalyticsTracker.onEvent(this.context, "page01-mrrc-02", attributes);
                }
                
                this.dismiss();
                break;
            }
            // The first tap opens the dialog, whose dismiss listener handles the alert; later taps
            // skip the dialog and dismiss, mark handled and reset the alarm directly.
            case R.id.help:
            {
                // the help dialog is shown only the first time
                if (!ActivityStateManager.getInstance().isLionHelpShown())
                {
                    showDialog();
                    // Set here as well as in the dialog's dismiss listener, so the flag is already
                    // true while the dialog is open.
                    ActivityStateManager.getInstance().setLionHelpShown();
                }
                else
                {
                    this.dismiss();
                    
                    ActivityStateManager.getInstance().markLionAlertHandled();
                    AlarmScheduler.getInstance().resetAlarm();
                }
                break;
            }
            case R.id.previewIcon:
            {
                // Opens the image screen with the current alert type under the extra key type.
                Intent intent = new Intent(context, ImageActivity.class);
                intent.putExtra("type", this.alertType);
                context.startActivity(intent);
                break;
            }
            default:
                break;
        }
    }
}
