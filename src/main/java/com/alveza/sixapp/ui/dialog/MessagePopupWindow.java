/*
 * Displays an in-app push message as a banner added directly to the activity's window through
 * WindowManager, pinned to the top and sliding down into view. The caller constructs it with an
 * activity and may call setCustomerService and setUseMesh, then calls bindMessage and show.
 * customerService is read only in bindMessage and useMesh only in dismiss. Tapping the banner
 * opens the message URL, and a sideways or upward fling closes it; both paths go through dismiss,
 * which animates out before finishDismiss removes the view and reports the close. Analytics events
 * go through empty annotated methods.
 */
package com.alveza.sixapp.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.text.Html;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.PopupMessage;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.mesh.BitmapMesh;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public class MessagePopupWindow {
    /**
     * Minimum distance along one axis, in motion-event pixel coordinates, that a fling must cover
     * to count.
     */
    protected static final float SWIPE_THRESHOLD = 50;

    /**
     * Holds the inflated views. initViews fills it once, and bindMessage, show and dismiss all
     * share it.
     */
    public class ViewHolder {
        View rootView;
        TextView titleView;
        TextView contentView;
        RelativeLayout containerLayout;
        RelativeLayout rootLayout;
        FrescoImageView image;
    }

    /**
     * Views and the gesture detector are created here, so bindMessage and show can be called right
     * away.
     */
    public MessagePopupWindow(@NonNull Activity activity) {
        this.activity = activity;
        initViews();
    }

    private Activity activity;
    private ViewHolder holder;
    private GestureDetector gestureDetector;
    private PopupMessage message;
    private boolean customerService = false;
    /**
     * Set once a mesh dismissal starts and never cleared, so later dismiss calls return early.
     */
    private BitmapMesh.SampleView meshView;
    private boolean useMesh;

    /**
     * Empty body: the event, its fixed keys and values, and the parameter keys come only from the
     * annotations.
     */
    @SensorsTrace(paramsK = {"event_type", "type", "outer_channel"}, paramsV = {"推送点击",
                                                                                "站内push",
                                                                                "1000000010"},
                  type = 5)
    private void analyAppClick(@SensorsTraceContext Activity context, @SensorsTraceView View view,
                               @SensorsTraceParam("$title") String title,
                               @SensorsTraceParam("$element_content") String elementContent,
                               @SensorsTraceParam("object_id") String objectId,
                               @SensorsTraceParam("object_type") int objectType,
                               @SensorsTraceParam("$url") String url) {
    }

    @SensorsTrace(value = "push_close", paramsK = {"event_type", "type"}, paramsV = {"推送关闭", "站内push"})
    private void analyPushClose(@SensorsTraceParam("title") String title,
                                @SensorsTraceParam("object_name") String objectName,
                                @SensorsTraceParam("object_id") String objectId,
                                @SensorsTraceParam("object_type") int type,
                                @SensorsTraceParam("status") int status) {
    }

    private void initViews() {
        holder = new ViewHolder();
        // Inflated without a parent because show adds this view straight to WindowManager with its
        // own layout params.
        holder.rootView = LayoutInflater.from(activity).inflate(R.layout.popup_message_layout, null);
        holder.rootLayout = holder.rootView.findViewById(R.id.rl_root);
        holder.containerLayout = holder.rootView.findViewById(R.id.rl_container);
        holder.image = holder.rootView.findViewById(R.id.iv_img);
        holder.contentView = holder.rootView.findViewById(R.id.tv_content);
        holder.titleView = holder.rootView.findViewById(R.id.tv_title);

        gestureDetector = new GestureDetector(activity, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Horizontal moves are checked first, in either direction. Example: e1.x = 300 and
                // e2.x = 220 gives 80 > 50, so the banner closes with status 1 whatever the
                // vertical distance.
                if (e1.getX() - e2.getX() > SWIPE_THRESHOLD) {
                    // Right to left
                    dismiss(1);
                    return true;
                } else if (e2.getX() - e1.getX() > SWIPE_THRESHOLD) {
                    // Left to right
                    dismiss(1);
                    return true;
                }
                // An upward fling also closes the banner. A downward one past the threshold is
                // consumed without closing, and anything shorter on both axes returns false.
                if (e1.getY() - e2.getY() > SWIPE_THRESHOLD) {
                    dismiss(1);
                    return true;
                } else if (e2.getY() - e1.getY() > SWIPE_THRESHOLD) {
                    return true;
                }
                return false;
            }
        });
    }

    public void setUseMesh(boolean useMesh) {
        this.useMesh = useMesh;
    }

    /**
     * Final teardown after the exit animation, or at once on failure: hides and detaches the root
     * view, then reports the close with the bound message's fields. Exceptions, such as removing a
     * view that show never added, are only printed.
     */
    private void finishDismiss(int status) {
        try {
            if (holder != null) {
                holder.rootView.setVisibility(View.GONE);
                WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                if (windowManager != null) {
                    windowManager.removeView(holder.rootView);
                }
                // 上报推送关闭，点击关闭时不上报
                if (message != null && status != -1) {
                    String title = activity.getTitle() != null ? activity.getTitle().toString() : "";
                    analyPushClose(title, message.title, message.id, message.source, status);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be set before bindMessage, the only place it is read, where it chooses the image.
     */
    public void setCustomerService(boolean customerService) {
        this.customerService = customerService;
    }

    /**
     * A null message is ignored and leaves any earlier binding in place.
     */
    public void bindMessage(PopupMessage message) {
        if (message == null) {
            return;
        }
        this.message = message;

        if (customerService) {
            holder.image.loadUrl(null, R.drawable.ico_custemer_service);
        } else {
            holder.image.loadUrl(message.pic, R.drawable.pic_main);
        }
        holder.contentView.setText(message.content);
        // A blank title hides the title view; a non-blank one is parsed as HTML.
        if (StringUtils.isNotBlank(message.title)) {
            holder.titleView.setText(Html.fromHtml(message.title));
        } else {
            holder.titleView.setVisibility(View.GONE);
        }
        // The detector runs on the root view's touches, which is how flings reach onFling above.
        holder.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the message URL, then dismisses with -1 so that finishDismiss skips the
                // close report.
                Router.forUrl(activity, message.url).navigate();
                dismiss(-1);
            }
        });
        // 上报推送点击
        String title = activity.getTitle() != null ? activity.getTitle().toString() : "";
        // The click event is sent here, when the message is bound, with the current activity title
        // and rootLayout as the traced view.
        analyAppClick(activity, holder.rootLayout, title, message.title, message.id, message.source, message.url);
    }

    public void show() {
        try {
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams p = new WindowManager.LayoutParams();
            // An application window that is not focusable, so key input stays with the activity.
            // It is full width and content height, anchored top-centre.
            p.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            p.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            p.format = PixelFormat.TRANSLUCENT;
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            p.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            if (windowManager != null) {
                windowManager.addView(holder.rootView, p);
                // Enter animation: moves from 300 px above its resting place to 0 while alpha
                // rises from 0.5 to 1, over 500 ms.
                ObjectAnimator moveIn = ObjectAnimator.ofFloat(holder.rootView, View.TRANSLATION_Y, -300, 0);
                ObjectAnimator alphaIn = ObjectAnimator.ofFloat(holder.rootView, View.ALPHA, 0.5f, 1);
                AnimatorSet animatorIn = new AnimatorSet();
                animatorIn.play(moveIn).with(alphaIn);
                animatorIn.setDuration(500).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss(final int status) {
        try {
            // A mesh dismissal already under way turns repeated calls into no-ops.
            if (meshView != null) {
                return;
            }
            if (useMesh) {
                // Takes a bitmap of the banner from its drawing cache, then frees the cache. The
                // mesh view draws this bitmap while the real container is hidden, so the picture
                // animates instead of the live views.
                holder.rootView.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(holder.rootView.getDrawingCache());
                holder.rootView.destroyDrawingCache();
                meshView = new BitmapMesh.SampleView(activity, bitmap);
                meshView.setTargetPoint(new float[]{60, 60});
                holder.rootLayout.addView(meshView);
                holder.containerLayout.setVisibility(View.GONE);
                meshView.playMeshAnimation(false, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Teardown waits until the mesh animation ends.
                        finishDismiss(status);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                // Reverses the enter animation: rises 300 px and fades from 1 to 0 over 500 ms,
                // then calls finishDismiss when it ends.
                ObjectAnimator moveIn = ObjectAnimator.ofFloat(holder.rootView, View.TRANSLATION_Y, 0, -300);
                ObjectAnimator alphaIn = ObjectAnimator.ofFloat(holder.rootView, View.ALPHA, 1, 0);
                AnimatorSet animatorIn = new AnimatorSet();
                animatorIn.play(moveIn).with(alphaIn);
                animatorIn.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finishDismiss(status);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animatorIn.setDuration(500).start();
            }
        } catch (Exception e) {
            // Any failure while preparing either animation, such as a null drawing cache, is
            // printed and followed by teardown with the same status.
            e.printStackTrace();
            finishDismiss(status); // 立刻消失
        }
    }

}
