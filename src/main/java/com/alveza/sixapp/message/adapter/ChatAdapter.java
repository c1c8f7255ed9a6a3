/*
 * Renders a list of messages as chat rows of three kinds: template-card rows for the two
 * public-account contexts, left-hand rows for messages from other senders, and right-hand rows for
 * the current user's own messages. getItemViewType picks the kind, and getView inflates that
 * kind's layout or reuses a recycled one whose holder is kept in the view tag; the holder's bind
 * fills the row. Text rows pass their content through buildLinkedText, which renders HTML and lays
 * two kinds of clickable span over links. Card rows read the shared historyPosition to bold unread
 * entries and place divider tips, so setHistoryPosition should be followed by a refresh of the
 * list.
 */
package com.alveza.sixapp.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.base.util.ViewUtils;
import com.alveza.im.IMClient;
import com.alveza.im.domain.entity.Message;
import com.alveza.im.domain.entity.MessageContext;
import com.alveza.im.domain.entity.Notification;
import com.alveza.im.domain.entity.TemplateAttachment;
import com.alveza.im.domain.interactors.SendAMessage;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterHelper;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

public class ChatAdapter extends MyBaseAdapter<Message> {

    /**
     * Row kind codes returned by getItemViewType; they double as indexes below getViewTypeCount.
     */
    public interface ViewType {
        int TYPE_SEND = 0;
        int TYPE_RECEIVE = 1;
        int TYPE_MP = 2;
        int TYPE_EXTRA = 3;
    }
    private Context context;
    /**
     * Conversation partner data, used for the avatar on received rows and for the name test that
     * decides bolding on card rows.
     */
    private Notification notification;
    /**
     * Read once in the constructor, so a later change to the device's clock setting shows only in
     * a new adapter.
     */
    private boolean is24HourFormat;
    private final String currentUserId;
    private final OnItemClickListener listener;
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            return null;
        }
    };

    private Html.TagHandler tagHandler = new Html.TagHandler() {
        @Override
        public void handleTag(boolean opening, String tag, Editable output,
                              XMLReader xmlReader) {

        }
    };

    /**
     * Index of the first older card row: zero or more marks the split between newer and older
     * entries, and any negative value leaves the divider tips untouched.
     */
    private int historyPosition;

    public ChatAdapter(Context context, String uid, Notification notification, int historyPosition,
                       OnItemClickListener listener) {
        this.context = context;
        this.notification = notification;
        this.currentUserId = uid;
        this.listener = listener;
        is24HourFormat = DateUtils.is24HourFormat(context);
        this.historyPosition = historyPosition;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType only ever returns 0, 1 or 2, so three kinds cover every row; the list
        // uses this count to keep a separate recycle pool for each kind.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The message's context and sendId are called with equals, so both must be non-null for
        // every item.
        Message msg = getItem(position);

        if (msg.context.equals(MessageContext.mp_group)
                || msg.context.equals(MessageContext.mp_template_message)) {
            return ViewType.TYPE_MP;
        }

        // Any sender id other than the one passed to the constructor counts as received, including
        // ids from other members of a group.
        if (!msg.sendId.equals(currentUserId)) {
            return ViewType.TYPE_RECEIVE;
        } else {
            return ViewType.TYPE_SEND;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Message msg = getItem(position);
        int type = getItemViewType(position);
        // Each branch receives only a convertView of its own kind, because the list recycles views
        // per view type, which keeps the holder casts in the helpers valid.
        switch (type) {
            case ViewType.TYPE_MP:
                return getMpView(position, convertView, msg);
            case ViewType.TYPE_RECEIVE:
                return getReceiveView(position, convertView, msg);
            case ViewType.TYPE_SEND:
                return getSendView(position, convertView, msg);
            default:
                break;
        }
        // Reached only for a code outside 0 to 2, which getItemViewType never returns.
        return null;
    }

    private View getSendView(int position, View convertView, Message msg) {
        MsgSendHolder holder = null;
        // The holder is created once per inflated view and stored in its tag, so findViewById runs
        // only on first inflation and recycled rows go straight to bind.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_chat_right, null);
            holder = new MsgSendHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MsgSendHolder) convertView.getTag();
        }
        holder.bind(msg, position);
        return convertView;
    }

    private View getMpView(int position, View convertView, Message msg) {
        MpHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_mp_detail, null);
            holder = new MpHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MpHolder) convertView.getTag();
        }
        holder.bind(msg, position);
        return convertView;
    }

    public void setHistoryPosition(int historyPosition) {
        this.historyPosition = historyPosition;
    }

    @Override
    public void addItems(List<Message> items) {
        // An empty list takes the whole batch in one call with no duplicate check, even between
        // items of the batch; a non-empty list sends each item through addItem so matching ids are
        // replaced and moved to the end.
        if (isEmpty()) {
            super.addItems(items);
        } else {
            for (Message msg : items) {
                addItem(msg);
            }
        }
    }

    @Override
    public void addItem(Message item) {
        if (isEmpty()) {
            super.addItem(item);
        } else {
            // Scans from the last item down for an item with the same id. A match is removed and
            // the new item appended, so the message moves to the end; with no match the item is
            // simply appended.
            for (int i = getCount() - 1; i >= 0; i--) {
                if (getItem(i).id == item.id) {
                    removeItem(getItem(i));
                    super.addItem(item);
                    return;
                }
            }
            super.addItem(item);
        }
    }

    private View getReceiveView(int position, View convertView, Message msg) {
        MsgReceiveHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_chat_left, null);
            holder = new MsgReceiveHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MsgReceiveHolder) convertView.getTag();
        }
        holder.bind(msg, position);
        return convertView;
    }

    /**
     * Shared base for the two text-bubble rows: it holds the common views and fills time and
     * linked content, and subclasses add avatar and send-state handling.
     */
    private class MsgHolder {
        ImageView avatarView;
        TextView timeView;
        TextView contentView;
        View resendView;
        View progressView;

        public MsgHolder(View view) {
            avatarView = (ImageView) view.findViewById(R.id.img_avatar);
            timeView = (TextView) view.findViewById(R.id.tv_msg_time);
            contentView = (TextView) view.findViewById(R.id.tv_content);
            resendView = view.findViewById(R.id.tv_resend);
            progressView = view.findViewById(R.id.pb_send);
        }

        /**
         * Time visibility depends on the previous item in the adapter, so inserting or removing a
         * message can change whether the next row shows its time.
         */
        public void bind(Message msg, int position) {
            //bind time view
            long curMsgTime = DateUtils.getTime(msg.sendTime, DateUtils.YYYY_MM_DD_HH_MM_SS_FORMAT);
            timeView.setText(DateUtils.dealWithDataInMsg(curMsgTime, is24HourFormat));
            if (position == 0) {
                timeView.setVisibility(View.VISIBLE);
            } else {
                Message lastMsg = getItem(position - 1);
                long lastMsgTime = DateUtils.getTime(lastMsg.sendTime, DateUtils.YYYY_MM_DD_HH_MM_SS_FORMAT);
                // 与上一条消息相隔超过5分钟才显示时间
                boolean isLastMsgOverTimeWindow = (curMsgTime - lastMsgTime) > 300000L;
                timeView.setVisibility(isLastMsgOverTimeWindow ? View.VISIBLE : View.GONE);
            }

            SpannableStringBuilder spannableStringBuilder = buildLinkedText(context, msg.content);
            contentView.setText(spannableStringBuilder);
            // Without LinkMovementMethod, touches on the TextView do not reach the ClickableSpans
            // that buildLinkedText adds, so links would not respond.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private class MsgReceiveHolder extends MsgHolder {

        public MsgReceiveHolder(View view) {
            super(view);
        }

        @Override
        public void bind(Message msg, int position) {
            super.bind(msg, position);
            // Every received row shows the conversation's avatar, not a per-sender one.
            avatarView.setImageURI(Uri.parse(notification.noticeable.avatar));
        }
    }

    private class MsgSendHolder extends MsgHolder {

        public MsgSendHolder(View view) {
            super(view);
        }

        @Override
        public void bind(final Message msg, int position) {
            super.bind(msg, position);

            String userAvatar = AccountManager.getInstance().getAccount().mePic;
            // With no stored picture, the view keeps whatever image it had, which on a recycled
            // row is the previous row's image.
            if (StringUtils.isNotEmpty(userAvatar)) {
                avatarView.setImageURI(Uri.parse(userAvatar));
            }
            // sendStatus 0 shows the spinner and 2 shows the resend control; any other value hides
            // both.
            progressView.setVisibility(msg.sendStatus == 0 ? View.VISIBLE : View.GONE);
            resendView.setVisibility(msg.sendStatus == 2 ? View.VISIBLE : View.GONE);
            // The listener is set again on every bind because the holder is recycled and the
            // closure must capture the message now in this row.
            resendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The spinner is shown before the send action runs, so the row shows progress
                    // straight away, before any later rebind reflects the new status.
                    progressView.setVisibility(View.VISIBLE);
                    resendView.setVisibility(View.GONE);

                    IMClient.newAction(SendAMessage.class).with(msg).execute();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Holder for template-card rows: a card with title, content, optional icon and banner image,
     * an optional action row, and a divider tip marking newest or older entries.
     */
    private class MpHolder {
        RelativeLayout cardView;
        TextView moreView;
        TextView timeView;
        TextView titleView;
        TextView dateView;
        TextView contentView;
        ImageView iconView;
        ImageView imageView;

        LinearLayout historyTipsLayout;
        TextView historyTipsView;
        ImageView leftDividerView;
        ImageView rightDividerView;

        RelativeLayout moreLayout;

        View lineView;
        View bottomView;

        public MpHolder(View view) {
            cardView = (RelativeLayout) view.findViewById(R.id.card_view);
            moreView = (TextView) view.findViewById(R.id.tv_more);
            timeView = (TextView) view.findViewById(R.id.tv_msg_time);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            contentView = (TextView) view.findViewById(R.id.tv_content);
            iconView = (ImageView) view.findViewById(R.id.img_icon);
            imageView = (ImageView) view.findViewById(R.id.img_content);

            historyTipsLayout = (LinearLayout) view.findViewById(R.id.ll_history_tips);
            historyTipsView = (TextView) view.findViewById(R.id.tv_history_tips);
            leftDividerView = (ImageView) view.findViewById(R.id.iv_left_divider);
            rightDividerView = (ImageView) view.findViewById(R.id.iv_right_divider);

            moreLayout = (RelativeLayout) view.findViewById(R.id.rl_more);

            lineView = view.findViewById(R.id.line);
            bottomView = view.findViewById(R.id.bottom);

            //calculate width
            int width = AndroidUtils.getWindowWidth(context) - context.getResources()
                    .getDimensionPixelOffset(R.dimen.dp_44);
            int height = width * 7 / 15;

            ViewUtils.setSize(imageView, width, height);
        }

        public void bind(final Message msg, final int position) {
            TemplateAttachment templateMessage = msg.getAttachment(TemplateAttachment.class);
            // Without a template attachment, the recycled row's title, content, images and click
            // target are cleared.
            if (templateMessage == null) {
                titleView.setText(null);
                contentView.setText(null);
                iconView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                cardView.setOnClickListener(null);
                return;
            }

            // sendTime is parsed with the same pattern as text rows; the time view shows the
            // relative form and the date view the full date from the same instant.
            long temp = DateUtils.getTime(msg.sendTime, DateUtils.YYYY_MM_DD_HH_MM_SS_FORMAT);
            timeView.setText(DateUtils.dealWithDataInMsg(temp, is24HourFormat));
            dateView.setText(DateUtils.format(temp));

            // Both typefaces are reset to normal first because a recycled row may still be bold
            // from the row it showed before.
            titleView.setTypeface(Typeface.create(titleView.getTypeface(), Typeface.NORMAL),
                    Typeface.NORMAL);
            moreView.setTypeface(Typeface.create(moreView.getTypeface(), Typeface.NORMAL),
                    Typeface.NORMAL);
            // The title is bold on rows above historyPosition when the split is positive, and on
            // every row when the partner's name differs from the fixed literal. The action text is
            // bold only for the literal name, and so only on rows above the split.
            if ((historyPosition > 0 && position < historyPosition) || !notification.noticeable
                    .name.equals("系统消息")) {
                titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
                if (notification.noticeable
                        .name.equals("系统消息")) {
                    moreView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
                }
            }

            titleView.setText(templateMessage.title);
            contentView.setText(templateMessage.content);
            if (StringUtils.isEmpty(templateMessage.ico)) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageURI(Uri.parse(templateMessage.ico));
            }

            if (StringUtils.isEmpty(templateMessage.image)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageURI(Uri.parse(templateMessage.image));
            }

            // An empty URL or template type 6 gives a card with no action row and no click target;
            // the bottom spacer is shown in place of the divider line and action row.
            if (StringUtils.isEmpty(templateMessage.url)
                    || templateMessage.getType() == 6) {
                lineView.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                bottomView.setVisibility(View.VISIBLE);
                cardView.setOnClickListener(null);
            } else {
                lineView.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.GONE);

                // A per-message button label takes priority over the fixed default label.
                if (!StringUtils.isEmpty(msg.btnText)) {
                    moreView.setText(msg.btnText);
                } else {
                    moreView.setText("立即查看");
                }

                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The template URL gets the outer_channel parameter added before routing,
                        // and the route carries an f_source extra; only after navigation is the
                        // optional item listener told of the click.
                        Router.forUrl(context,
                                URLUtil.appendParam(templateMessage.url, "outer_channel",
                                        "1000000003", true))
                                .withString("f_source", "app-msg-detail").navigate();
                        if (listener != null) {
                            listener.onItemClick(msg, position);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

            }

            // Example with historyPosition 3: row 0 gets the red newest tip, row 3 the gray older
            // tip, and every other row hides it. With historyPosition 0 only row 0 shows, in gray.
            if (historyPosition == 0) {
                historyTipsLayout.setVisibility(
                        position == historyPosition ? View.VISIBLE : View.GONE);
                if (position == historyPosition) {
                    historyTipsView.setText("历史消息");
                    historyTipsView.setTextColor(Color.parseColor("#999999"));
                    leftDividerView.setImageResource(R.drawable.line_left_gray);
                    rightDividerView.setImageResource(R.drawable.line_right_gray);
                }
            } else if (historyPosition > 0) {
                boolean shotTips = position == 0 || position == historyPosition;
                historyTipsLayout.setVisibility(shotTips ? View.VISIBLE : View.GONE);
                if (shotTips) {
                    historyTipsView.setText(position == 0 ? "最新消息" : "历史消息");
                    historyTipsView
                            .setTextColor(Color.parseColor(position == 0 ? "#f43531" : "#999999"));
                    leftDividerView
                            .setImageResource(
                                    position == 0 ? R.drawable.line_left_red : R.drawable
                                            .line_left_gray);
                    rightDividerView
                            .setImageResource(
                                    position == 0 ? R.drawable.line_right_red : R.drawable
                                            .line_right_gray);
                }
            }

        }
    }


    /**
     * Returns the content as styled text in which plain-text URLs and HTML anchors are both
     * clickable. content must be non-null, since replace is called on it first.
     */
    public SpannableStringBuilder buildLinkedText(final Context context, String content) {

        // Turns the literal two-character escape sequences backslash-r and backslash-n into a real
        // carriage return and line feed before the HTML is parsed.
        content = content.replace("\\r\\n", "\r\n");
        Pattern pattern = StringUtils.getUrlPattern(content);

        // Images get no drawable from imageGetter, and unknown tags reach a handler that does
        // nothing with them.
        SpannableString spannableString = new SpannableString(
                Html.fromHtml(content, imageGetter, tagHandler));

        SpannableStringBuilder builder;

        // 给文本中匹配到的链接加上点击效果
        Matcher matcher = pattern.matcher(spannableString);
        int lastEndIndex = 0;
        // Each search starts at the end of the previous match, so matches never overlap; the span
        // start, end minus match length, equals the match start.
        while (matcher.find(lastEndIndex)) {
            lastEndIndex = matcher.end();
            String matchUrl = matcher.group();
            WebClickableSpan clickableSpan = new WebClickableSpan(context, matchUrl);

            // Match offsets come from the HTML-rendered text that the spans are set on. This
            // check keeps setSpan from running past its end.
            if (lastEndIndex <= spannableString.length()) {
                spannableString.setSpan(clickableSpan, lastEndIndex - matchUrl.length(),
                        lastEndIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        builder = new SpannableStringBuilder(spannableString);
        //对每个链接生成一个颜色不同的点击效果
        URLSpan[] urlSpans = builder.getSpans(0, builder.length(), URLSpan.class);
        for (int i = 0; i < urlSpans.length; i++) {
            URLSpan urlSpan = urlSpans[i];
            ClickableSpan clickSpan = new XRKClickableSpan(context, urlSpan.getURL());
            if (builder.getSpanEnd(urlSpan) <= builder.length()) {
                builder.setSpan(clickSpan, builder.getSpanStart(urlSpan),
                        builder.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return builder;
    }

    /**
     * Span for HTML anchors: it draws in a fixed color with no underline and follows the link only
     * when it is an in-app route.
     */
    public class XRKClickableSpan extends ClickableSpan {

        private String url;
        Context context;

        XRKClickableSpan(Context context, String url) {
            this.url = url;
            this.context = context;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {

            // URLs that are not in-app routes do nothing on click apart from the tracking call.
            if (RouterHelper.isRouteUrl(url)) {
                Router.forUrl(context, url).navigate();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#ff27a4e7"));//设置文字颜色
            ds.setUnderlineText(false);//不显示下划线
        }
    }


    /**
     * Span for plain-text URLs found by the pattern: it draws in a fixed translucent color and
     * opens http or https links, in-app when routable and otherwise through the system.
     */
    public class WebClickableSpan extends ClickableSpan {

        String url;
        Context context;

        public WebClickableSpan(Context context, String url) {
            this.url = url;
            this.context = context;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            // Links without an http or https scheme are ignored, so only web addresses leave the
            // app through the view intent.
            if (url != null && (url.startsWith("https://") || url.startsWith("http://"))) {
                if (RouterHelper.isRouteUrl(url)) {
                    Router.forUrl(context, url).navigate();
                } else {
                    // A generic VIEW intent lets the system choose which installed app handles the
                    // URL.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                }

            }
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#880000ff"));//设置文字颜色
        }
    }

    /**
     * Called only from a card row's click, after navigation, with the clicked message and its
     * adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(Message message, int position);
    }
}
