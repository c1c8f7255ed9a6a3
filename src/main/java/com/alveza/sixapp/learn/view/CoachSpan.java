/*
 * Builds the styled text for a TextView that starts with a coach name, may add a tag icon after
 * the name, and ends with the real content; it also handles clicks on the name. buildCoachText
 * makes an "@name " run covered by this clickable span, then looks for a tag drawable cached for
 * the current text height. If none is cached, it preloads the configured icon with Glide, caches a
 * scaled drawable and calls itself again so the icon appears. A click opens the link through
 * Router and reports an event through analyCoach, using the type and position set by
 * setTypeAndPosition.
 */
package com.alveza.sixapp.learn.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.VerticleImageSpan;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.LearnConfig;
import com.alveza.sixapp.learn.bean.CoachInfo;
import com.alveza.sixapp.router.Router;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 讲师名称的可点击 span，名称后附带讲师标签图标
 */
public class CoachSpan extends ClickableSpan {
    /**
     * Text that the tag image span is laid over in the builder.
     */
    private static final String COACH_TAG = "COACH_TAG";

    private String link;
    private Context context;
    private int type;
    private int position;

    /**
     * Tag drawables shared by all spans, keyed by text height in pixels. They are held weakly, so
     * once a bitmap is collected a lookup returns null and the icon is loaded again.
     */
    private static HashMap<Integer, WeakReference<BitmapDrawable>> drawableCache;
    private static final JoinPoint.StaticPart analyCoachJoinPoint;

    public CoachSpan(Context cxt, String coachLink) {
        super();
        this.context = cxt;
        this.link = coachLink;
    }

    static {
        Factory factory = new Factory("CoachSpan.java", CoachSpan.class);
        analyCoachJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analyCoach", "com.alveza.sixapp.learn.view.CoachSpan", "int:int:java.lang.String", "type:position:to", "", "void"), 88);
        drawableCache = new HashMap();
    }



    /**
     * Reports the click event: the arguments are packed into a join point and handed to
     * trackAnalyCoach, which forwards them to EventTraceHelper together with the annotated method.
     */
    @EventTrace("app-study-coaches-detail")
    private void analyCoach(@EventTraceParam("type")  int type, @EventTraceParam("position") int position, @EventTraceParam("to")  String link){
        JoinPoint makeJP= Factory.makeJP(analyCoachJoinPoint, this, this, new Object[]{Conversions.intObject(type), Conversions.intObject(position), link});
        trackAnalyCoach(this, type, position, link, makeJP, EventTraceHelper.getInstance(), (ProceedingJoinPoint) makeJP);
    }

    private static final Object trackAnalyCoach(CoachSpan wrapper, int type, int position, String link, JoinPoint jp, EventTraceHelper aspectInstance, ProceedingJoinPoint pjp) {
        MethodSignature methodSignature= (MethodSignature) pjp.getSignature();
        Method method= methodSignature.getMethod();
        // Dispatch happens only when the reflected method carries EventTrace, and any exception
        // thrown while dispatching is swallowed so that tracking cannot break the click.
        if (!(method == null || !method.isAnnotationPresent(EventTrace.class))) {
            try {
                EventTraceHelper.dispatch(aspectInstance, method, pjp.getThis(), pjp.getArgs());
            } catch (Exception  exc) {
            }
        }
        traceCoach(wrapper, type, position, link, pjp);
        return null;
    }

    private static final void traceCoach(CoachSpan wrapper, int type, int position, String link, JoinPoint jp) {
    }


    /**
     * 获取TextView中内容的高度
     */
    private static int getTextHeight(TextView textView){
        // Starts from the text size as a fallback; the font's descent minus ascent replaces it
        // when available, giving the full line height that the tag icon is scaled to.
        int textHeight = (int) textView.getTextSize();
        try{
            textHeight = (int) (textView.getPaint().descent() - textView.getPaint().ascent());
        }catch(Exception e){

            e.printStackTrace();
        }
        return textHeight;
    }

    private static void cacheDrawable(int textHeight, BitmapDrawable tag) {
        WeakReference<BitmapDrawable> weakReferenceDrawable = new WeakReference<>(tag);
        drawableCache.put(textHeight, weakReferenceDrawable);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View widget) {
        // Navigation and the event report run only when a link exists. A logged-in user goes
        // through forUrl(...).navigate() and anyone else through openUrl; the click is reported to
        // SensorsData in both cases.
        if(!TextUtils.isEmpty(link)) {
            if (AccountManager.getInstance().isLoggedIn()) {
                Router.forUrl(context, link).navigate();
            } else {
                Router.openUrl(context, link);
            }
            analyCoach(type,position,link);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Draws the name in the coach colour without the default underline. This reads resources
        // from context, so it needs a span built with a non-null context, as the span attached to
        // the name in buildCoachText is.
        super.updateDrawState(ds);
        ds.setColor(context.getResources().getColor(R.color.blue_coach));
        ds.setUnderlineText(false);
    }

    /**
     * Sets the values sent with the click event and returns this for chaining.
     */
    public CoachSpan setTypeAndPosition(int type, int position) {
        this.type = type;
        this.position = position;
        return this;
    }

    public static CoachSpan createCoachSpan(TextView tv, String realContent, CoachInfo coachInfo) {
        return buildCoachText(tv, realContent, coachInfo != null ? coachInfo.name : null, coachInfo != null ? coachInfo.link : null, true);
    }

    /**
     * Returns null for a null TextView. Otherwise it returns the span attached to the name, or an
     * unattached span with no context or link when coach is empty or replace is false; with
     * replace false the coach text is added without a clickable span.
     */
    public static  CoachSpan buildCoachText(final TextView tv, final CharSequence realContent, final CharSequence coach, final String coachLink, final boolean replace) {
        if (tv == null) {
            return null;
        }
        CoachSpan span = new CoachSpan(null, null);

        if (tv instanceof LabelTextView) {
            ((LabelTextView) tv).setDontConsumeNonUrlClicks(!TextUtils.isEmpty(coach));
        }
        if (!TextUtils.isEmpty(coach)) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            if (replace) {
                // For coach "Ann" the clickable run is "@Ann " (length 5), trailing space
                // included.
                String c = "@" + coach + " ";
                sb.append(c);
                span = new CoachSpan(tv.getContext(), coachLink);
                sb.setSpan(span, 0, c.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                sb.append(coach);
            }

            //显示讲师的标签
            int height = getTextHeight(tv);
            BitmapDrawable tagDrawable = getCachedDrawable(height);
            if (tagDrawable != null) {
                //add tag
                int length = sb.length();
                // Continuing the example, the builder becomes "@Ann COACH_TAG " and the image span
                // covers indices 5 to 14, so the final space stays plain text before the content.
                sb.append(COACH_TAG + " ");
                sb.setSpan(new VerticleImageSpan(tagDrawable), length, length + COACH_TAG.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // When no icon is cached for this height, the text is shown without a tag for now,
                // and the icon URL from LearnConfig, if there is one, is preloaded.
                LearnConfig learnConfig = LearnConfig.getLearnConfig();
                String coachIconUrl = null;
                if (learnConfig != null && !TextUtils.isEmpty(learnConfig.coach_icon)) {
                    coachIconUrl = learnConfig.coach_icon;

                    Glide.with(tv.getContext()).asBitmap().load(coachIconUrl).listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // If the TextView no longer shows this coach name, for example because
                            // it has been rebound to other text, the icon is not applied to it.
                            if (!tv.getText().toString().contains(coach)) {
                                return false;
                            }
                            if (!resource.isRecycled()) {
                                // The icon is scaled to the text height and keeps its aspect
                                // ratio: a 60x30 bitmap at text height 20 becomes 40x20.
                                float scale = getTextHeight(tv);
                                int width = (int) (resource.getWidth() * (scale / resource.getHeight()));

                                BitmapDrawable tagDrawable = new BitmapDrawable(resource);
                                tagDrawable.setBounds(0, 0, width, (int) scale);
                                // Caching under the same height key lets the recursive call find
                                // the drawable through getCachedDrawable and take the tag branch.
                                // Returning true tells Glide that the result has been handled.
                                cacheDrawable((int) scale, tagDrawable);
                                CoachSpan.buildCoachText(tv, realContent, coach, coachLink, replace);
                                return true;
                            }
                            return false;
                        }
                    }).preload();


                }
            }
            sb.append(realContent);
            // A movement method is needed for the ClickableSpan to receive touches, and none is
            // set when there is no link.
            tv.setMovementMethod(TextUtils.isEmpty(coachLink) ? null : LocalLinkMovementMethod.getInstance());
            tv.setText(sb);
        } else {
            tv.setMovementMethod(null);
            tv.setText(realContent);
        }
        return span;
    }

    /**
     * Returns null both when nothing was cached for the height and when the weakly held drawable
     * has been collected.
     */
    private static BitmapDrawable getCachedDrawable(int height) {
        WeakReference<BitmapDrawable> weakDrawable = drawableCache.get(height);
        if (weakDrawable != null) {
            return weakDrawable.get();
        }
        return null;
    }
}
