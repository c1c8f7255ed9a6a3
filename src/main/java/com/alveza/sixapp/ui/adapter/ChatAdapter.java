/*
 * Renders a chat thread as a list adapter, choosing one of three row layouts per message: sent by
 * the current user, received from the other party, or a template card for the group and template
 * message contexts. getView picks the layout from getItemViewType, reuses or inflates the row, and
 * hands the message to a holder's bind. Text rows pass message content through linkify, which
 * parses it as HTML and attaches clickable spans that route links inside the app or open a
 * browser. The notification given to the constructor supplies the received-row avatar and the
 * analytics source name for card clicks.
 */
package com.alveza.sixapp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.im.IMClient;
import com.alveza.im.domain.entity.Message;
import com.alveza.im.domain.entity.MessageContext;
import com.alveza.im.domain.entity.Notification;
import com.alveza.im.domain.entity.TemplateAttachment;
import com.alveza.im.domain.interactors.SendAMessage;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterHelper;
import com.alveza.sixapp.router.protocol.XRKProtocol;
import com.alveza.sixapp.router.protocol.XRKProtocolRouter;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

public class ChatAdapter extends MyBaseAdapter<Message> {
    private Notification notification;

    public interface ViewType{
        int TYPE_SEND = 0;
        int TYPE_RECEIVE = 1;
        int TYPE_MP = 2;
        int TYPE_EXTRA = 3;
    }

    private Context context;
    /**
     * Read once in the constructor, so a later change to the system clock format is only seen by a
     * new adapter.
     */
    private boolean is24Hour;
    private final String currentUserId;

    public ChatAdapter(Context context,String currentUserId,Notification notification) {
        this.context = context;
        this.notification = notification;
        this.currentUserId = currentUserId;
        is24Hour = com.alveza.base.util.DateUtils.is24HourFormat(this.context);

    }

    /**
     * An empty adapter takes the list in one call without any id check, so duplicates inside the
     * incoming list itself are kept; otherwise each item goes through add so an existing copy is
     * replaced.
     */
    @Override
    public void addAll(List<Message> list) {
        if (isEmpty()) {
            super.addAll(list);
        }else{
            for (Message item:list){
                add(item);
            }
        }
    }

    /**
     * Scans from the newest item backwards; the first item whose id matches is removed, and the
     * incoming item is always appended at the end. A changed message therefore moves to the bottom
     * rather than staying at its old position.
     */
    @Override
    public void add(Message item) {
        if (!isEmpty()){
            boolean needAdd = true;
            for (int i = getCount()-1; i >= 0; i--) {
                if (getItem(i).id == item.id){
                    remove(getItem(i));
                    needAdd = false;
                    break;
                }
            }
            if (needAdd){
                super.add(item);
            }else{
                super.add(item);
            }
        }else {
            super.add(item);
        }
    }

    /**
     * Returns 3, covering the values 0 to 2 that getItemViewType can return; ListView requires
     * every returned type to be below this count.
     */
    @Override
    public int getViewTypeCount() {
        return ViewType.TYPE_MP+1;
    }

    /**
     * The MP check runs first, so a template or group message is shown as a card even when the
     * current user sent it.
     */
    @Override
    public int getItemViewType(int position) {
        Message item = getItem(position);
        if(item.context.equals(MessageContext.mp_group) || item.context.equals(MessageContext.mp_template_message)) {
            return ViewType.TYPE_MP;
        }

        if (item.sendId.equals(currentUserId)){
            return ViewType.TYPE_SEND;
        }else {
            return ViewType.TYPE_RECEIVE;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Message item = getItem(position);
        int type = getItemViewType(position);
        switch (type){
            case ViewType.TYPE_SEND:
                convertView = createSendView(position,convertView,item);
                break;
            case ViewType.TYPE_RECEIVE:
                convertView = createReceiveView(position,convertView,item);
                break;
            case ViewType.TYPE_MP:
                convertView = createMpView(position,convertView,item);
                break;
        }
        return convertView;
    }

    /**
     * A recycled row is only ever of the same view type, so the tag cast to MsgSendHolder matches;
     * the same holds for the other two create methods.
     */
    private View createSendView(int position,View convertView,Message item){
       MsgSendHolder holder;
        if(convertView==null){
            convertView = View.inflate(context, R.layout.item_chat_right, null);
            holder = new MsgSendHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (MsgSendHolder)convertView.getTag();
        }

        holder.bind(item,position);
        return convertView;
    }

    private View createReceiveView(int position,View convertView,Message item){
        MsgReceiveHolder holder;
        if(convertView==null){
            convertView = View.inflate(context, R.layout.item_chat_left, null);
            holder = new MsgReceiveHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (MsgReceiveHolder)convertView.getTag();
        }
        holder.bind(item,position);
        return convertView;
    }
    private View createMpView(int position,View convertView,Message item){
        MpHolder holder;
        if(convertView==null){
            convertView = View.inflate(context, R.layout.item_mp_detail, null);
            holder = new MpHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (MpHolder)convertView.getTag();
        }
        holder.bind(item);
        return convertView;
    }
    /**
     * Supplies no drawable for any img source, so images in message HTML are not loaded.
     */
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            return null;
        }
    };
    /**
     * Html passes tags it does not know to this handler, which does nothing, so such tags are
     * dropped while their inner text stays.
     */
    private Html.TagHandler tagHandler = new Html.TagHandler() {

        @Override
        public void handleTag(boolean opening, String tag, Editable output,
                              XMLReader xmlReader) {
        }
    };

    /**
     * Span laid over bare URLs found by the pattern in linkify.
     */
    public class WebClickableSpan extends ClickableSpan {
        String url;
        Context context;
        public WebClickableSpan(Context context,String url) {
            this.url = url;
            this.context = context;
        }

        /**
         * Does not call super, so this span only sets the colour and adds no underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#880000ff"));
        }

        @Override
        public void onClick(View v) {
            // Only http and https links act; a URL the app router accepts opens in-app, otherwise
            // an ACTION_VIEW intent hands it to whichever activity handles the link.
            if (url != null && (url.startsWith("https://") || url.startsWith("http://"))) {
                if (RouterHelper.canRoute(url)) {
                    Router.build(context, url).navigate();
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    context.startActivity(intent);
                }
            }
        }
    }
    /**
     * Builds the clickable text in two passes: bare URLs matched in the rendered plain text get a
     * WebClickableSpan, then every anchor URLSpan produced by Html.fromHtml gets an
     * XRKClickableSpan over the same range.
     */
    public SpannableStringBuilder linkify(Context context,String text) {

        // Turns the two-character escape sequences backslash-r and backslash-n into a real CRLF
        // before HTML parsing.
        text = text.replace("\\r\\n","\r\n");
        Pattern urlPattern = StringUtils.getUrlPattern(text);
        Spanned src = Html.fromHtml(text, imageGetter, tagHandler);
        SpannableString spannableHtml = new SpannableString(src);
        // Matching runs on the rendered text, not the raw HTML, so offsets line up with the
        // spannable.
        Matcher m = urlPattern.matcher(spannableHtml.toString());
        int index = 0;
        while(m.find(index)){
            index = m.end();
            String url = m.group();
            WebClickableSpan webClickableSpan = new WebClickableSpan(context,url);
            if (index<=spannableHtml.length()) {
                spannableHtml.setSpan(webClickableSpan, index - url.length(), index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(spannableHtml);
        // The original URLSpan stays in place; the new span is added over the same start and end.
        URLSpan[] urlSpans = mSpannableStringBuilder.getSpans(0, mSpannableStringBuilder.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            XRKClickableSpan xrkDlinkClickableSpan = new XRKClickableSpan(context,urlSpan.getURL());
            if (mSpannableStringBuilder.getSpanEnd(urlSpan) <= mSpannableStringBuilder.length()) {
                mSpannableStringBuilder.setSpan(xrkDlinkClickableSpan, mSpannableStringBuilder
                        .getSpanStart(urlSpan), mSpannableStringBuilder
                        .getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return mSpannableStringBuilder;
    }


    /**
     * Span for anchor links; its click tries the app protocol first and the general router second.
     */
    public class XRKClickableSpan extends ClickableSpan{

        private String url;
        Context context;
        XRKClickableSpan(Context context,String url){
            this.url = url;
            this.context = context;
        }
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#ff27a4e7"));
            ds.setUnderlineText(false);
        }
        public void onClick(View widget) {
            // A URL with a protocol path goes to XRKProtocolRouter; otherwise it is routed only if
            // the router accepts it, and nothing happens when neither applies.
            XRKProtocol xrkProtocol = XRKProtocol.parse(url);

            if(xrkProtocol.getPath()!= null) {
                XRKProtocolRouter.route(context, xrkProtocol);
            } else if (RouterHelper.canRoute(url)) {
                Router.build(context, url).navigate();
            }
        }
    }
    /**
     * Shared row holder for sent and received text messages; subclasses add avatar and send-state
     * handling after calling bind.
     */
    private class MsgHolder{
        ImageView avatarView;
        TextView timeView;
        TextView contentView;
        View resendView;
        View sendProgressView;
        public MsgHolder(View convertView){
            avatarView = (ImageView) convertView.findViewById(R.id.img_avatar);
            timeView = (TextView) convertView.findViewById(R.id.tv_msg_time);
            contentView = (TextView) convertView.findViewById(R.id.tv_content);
            resendView = convertView.findViewById(R.id.tv_resend);
            sendProgressView = convertView.findViewById(R.id.pb_send);
        }

        /**
         * The time header shows for the first row, or when this message is more than five minutes
         * after the previous one.
         */
        public void bind(Message item,int position){
            long itemSendTime = com.alveza.base.util.DateUtils.getTime(item.sendTime, com.alveza.base.util.DateUtils.YYYY_MM_DD_HH_MM_SS_FORMAT);
            timeView.setText(com.alveza.base.util.DateUtils.dealWithDataInMsg(itemSendTime, is24Hour));
            if (position==0){
                timeView.setVisibility(View.VISIBLE);
            }else {
                Message preItem = getItem(position-1);
                long preItemSendTime = com.alveza.base.util.DateUtils.getTime(preItem.sendTime, com.alveza.base.util.DateUtils.YYYY_MM_DD_HH_MM_SS_FORMAT);
                // 300000 ms; messages at 10:00:00 and 10:06:00 differ by 360000 and show the
                // header, while exactly 10:05:00 gives 300000 and hides it.
                if (itemSendTime - preItemSendTime > 5*60*1000) {
                    timeView.setVisibility(View.VISIBLE);
                }else{
                    timeView.setVisibility(View.GONE);
                }
            }
            SpannableStringBuilder spanned = linkify(context,item.content);
            contentView.setText(spanned);
            // Without a movement method the clickable spans receive no touch events.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    private class MsgSendHolder extends MsgHolder {
        public MsgSendHolder(View convertView) {
            super(convertView);
        }

        public void bind(final Message item,int position){
           super.bind(item,position);

            // The avatar is set only when the user has a picture URI; otherwise the image already
            // in the view is kept.
            if (StringUtils.isNotEmpty(AccountManager.getInstance().getUser().mePic)) {
                avatarView.setImageURI(Uri.parse(AccountManager.getInstance().getUser().mePic));
            }
            // sendStatus 0: still sending, 2: failed and may be resent
            sendProgressView.setVisibility(item.sendStatus == 0 ? View.VISIBLE: View.GONE);
            resendView.setVisibility(item.sendStatus == 2 ? View.VISIBLE: View.GONE);
            // The listener is replaced on every bind, so it always holds the message currently
            // shown in this recycled row.
            resendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The UI is switched to the sending state at once, before the send action
                    // runs, instead of waiting for a new sendStatus.
                    sendProgressView.setVisibility(View.VISIBLE);
                    resendView.setVisibility(View.GONE);
                    IMClient.newAction(SendAMessage.class).with(item).execute();
                }
            });
        }
    }

    private class MsgReceiveHolder extends MsgHolder {
        public MsgReceiveHolder(View convertView) {
            super(convertView);
        }

        public void bind(final Message item,int position){
            super.bind(item,position);
            // Every received row shows the same avatar, taken from the notification's noticeable.
            avatarView.setImageURI(Uri.parse(notification.noticeable.avatar));
        }
    }
    /**
     * Holder for the template card row; the attachment decides which of its parts are shown and
     * whether the card is clickable.
     */
    private class MpHolder {
        RelativeLayout cardView;
        TextView timeView;
        TextView titleView;
        TextView dateView;
        TextView contentView;
        ImageView iconView;
        ImageView imageView;
        RelativeLayout moreLayout;
        View lineView;
        View bottomView;

        public MpHolder(View convertView){
            cardView = (RelativeLayout) convertView.findViewById(R.id.card_view);
            timeView = (TextView) convertView.findViewById(R.id.tv_msg_time);
            titleView = (TextView) convertView.findViewById(R.id.tv_title);
            dateView = (TextView) convertView.findViewById(R.id.tv_date);
            contentView = (TextView) convertView.findViewById(R.id.tv_content);
            iconView = (ImageView) convertView.findViewById(R.id.img_icon);
            imageView = (ImageView) convertView.findViewById(R.id.img_content);
            moreLayout = (RelativeLayout) convertView.findViewById(R.id.rl_more);
            lineView = convertView.findViewById(R.id.line);
            bottomView = convertView.findViewById(R.id.bottom);

            // The content image fills the window width less dp_44 at a 15:7 ratio; for a width of
            // 960 px the height is 960*7/15 = 448 px.
            int width = AndroidUtils.getWindowWidth(context) - context.getResources().getDimensionPixelOffset(R.dimen.dp_44);
            int height = width*7/15;

            ViewUtils.setSize(imageView,width,height);
        }

        public void bind(Message item){
            final TemplateAttachment attachment = item.getAttachment(TemplateAttachment.class);
            // With no attachment the card is cleared and made inert; the time, date and link
            // footer keep whatever the recycled row held.
            if (attachment == null) {
                titleView.setText(null);
                contentView.setText(null);
                iconView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                cardView.setOnClickListener(null);
                return;
            }
            long itemSendTime = com.alveza.base.util.DateUtils.getTime(item.sendTime, com.alveza.base.util.DateUtils.YYYY_MM_DD_HH_MM_SS_FORMAT);
            timeView.setText(com.alveza.base.util.DateUtils.dealWithDataInMsg(itemSendTime, is24Hour));
            dateView.setText(DateUtils.format(itemSendTime));
            titleView.setText(attachment.title);
            contentView.setText(attachment.content);

            if (StringUtils.isEmpty(attachment.ico)) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageURI(Uri.parse(attachment.ico));
            }

            if (StringUtils.isEmpty(attachment.image)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageURI(Uri.parse(attachment.image));
            }

            // The "more" footer and the click handler appear only for a non-empty url with a type
            // other than 6; any other case shows the plain bottom view and clears the listener.
            if (!StringUtils.isEmpty(attachment.url) && attachment.getType() != 6) {
                lineView.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                bottomView.setVisibility(View.VISIBLE);
                cardView.setOnClickListener(null);
                return;
            }

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the link with an f_source parameter, then logs an analytics event
                    // whose from value joins the list name with the notification's name.
                    Router.build(context, attachment.url).withParam("f_source", "app-msg-detail").navigate();
                    HashMap<String, String> maps = new HashMap<>();
                    maps.put("from", "app-msg-list_" + notification.noticeable.name);
                    maps.put("to", attachment.url);
                    AnalyManager.getInstance().onEvent(context, "app-msg-detail", maps);
                }
            });
        }
    }
}
