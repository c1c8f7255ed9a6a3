package com.quavenia.ui.view.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.ui.R;
import com.quavenia.ui.utils.JXCommonUtils;
import com.quavenia.ui.utils.JXSmileUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JXConversationAdatpter extends JXBasicAdapter<JXConversation, ListView> {
    private static final String STYLE_REGEX= "<style[^>]*?>[\\s\\S]*?<\\/style>";
    /**
     * Matches every whitespace run, including empty matches, so the spaces between words disappear
     * too.
     */
    private static final String WHITESPACE_REGEX= "\\s*|\t|\r|\n";
    private static final String SCRIPT_REGEX= "<script[^>]*?>[\\s\\S]*?<\\/script>";
    private static final String TAG_REGEX= "<[^>]+>";
    private static final String W_TAG_REGEX = "<w[^>]*?>[\\s\\S]*?<\\/w[^>]*?>";
    private LayoutInflater inflater;
    private Context context;

    public JXConversationAdatpter(Context context, List<JXConversation> list) {
        super(context, list);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Both unread views are hidden first because holders are reused. Otherwise a row with no
     * unread messages would keep the previous conversation's badge.
     */
    private void bindConversation(Viewholder viewholder, JXConversation conversation){
        int unreadMessageCount = conversation.getUnreadCount();
        viewholder.unreadIcon.setVisibility(View.INVISIBLE);
        viewholder.unreadCount.setVisibility(View.INVISIBLE);
        if(unreadMessageCount > 0){
            viewholder.unreadIcon.setVisibility(View.VISIBLE);
            viewholder.unreadCount.setVisibility(View.VISIBLE);
            // A count of 3 is shown as "3".
            viewholder.unreadCount.setText(unreadMessageCount + "");
        }
        // A null or empty logo URL uses the bundled customer icon and starts no load.
        if(TextUtils.isEmpty(conversation.getLogoUrl())){
            viewholder.headImage.setImageResource(R.drawable.jx_ic_chat_customer);
        }else{
            Glide.with(context).load(conversation.getLogoUrl()).apply(new RequestOptions().placeholder(R.drawable.jx_ic_chat_customer)).into(viewholder.headImage);
        }

        viewholder.title.setText(conversation.getSubject());

        // A null type and any unlisted type both clear the preview, so a recycled row never keeps
        // old text.
        if(conversation.getMessageType() != null) {
            switch (conversation.getMessageType()) {
                case TEXT: //文字消息
                    String text = conversation.getBody();
                    // Only text bodies are stripped of markup. Notification bodies are shown as
                    // received.
                    text = stripHtml(text);
                    Spannable span = com.quavenia.ui.utils.JXSmileUtils.toSpannable(context, text);
                    viewholder.lastMessage.setText(span, TextView.BufferType.SPANNABLE);
                    break;
                case IMAGE: //图片消息
                    viewholder.lastMessage.setText(context.getResources().getString(R.string.jx_image_message));
                    break;
                case VOICE: //语音消息
                    viewholder.lastMessage.setText(context.getResources().getString(R.string.jx_voice_message));
                    break;
                case VIDEO: //视频消息
                    viewholder.lastMessage.setText(context.getResources().getString(R.string.jx_video_message));
                    break;
                case NOTIFICATION: //通知消息
                    viewholder.lastMessage.setText(conversation.getBody());
                    break;
                case FILE: //文件消息
                    viewholder.lastMessage.setText(context.getString(R.string.jx_file_message));
                    break;
                case LOCATION: //地图消息
                    viewholder.lastMessage.setText(context.getString(R.string.jx_location_message));
                    break;

                case RICHTEXT: //富文本消息
                    viewholder.lastMessage.setText(context.getResources().getString(R.string.jx_rich_message));
                    break;
                default:
                    //unknown type
                    viewholder.lastMessage.setText("");
                    break;
            }
        }else{
            viewholder.lastMessage.setText("");
        }

        String time = JXCommonUtils.formatTimestamp(context, conversation.getDate());

        viewholder.timestamp.setText(time);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are looked up once per inflated row and cached in its tag. Reused rows read
        // them back from the tag.
        Viewholder holder;
        if (convertView == null) {
            holder = new Viewholder();
            convertView = inflater.inflate(R.layout.jx_conversation_item, parent, false);
            holder.headImage = (ImageView) convertView.findViewById(R.id.iv_headimg);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.lastMessage = (TextView) convertView.findViewById(R.id.tv_lastmessage);
            holder.timestamp = (TextView) convertView.findViewById(R.id.tv_timestamp);
            holder.unreadCount = (TextView) convertView.findViewById(R.id.tv_unreadcount);
            holder.unreadIcon = (ImageView) convertView.findViewById(R.id.iv_unreadmsg);
            convertView.setTag(holder);
        }
        else{
            holder = (Viewholder) convertView.getTag();
        }
        // binding view data with view holder
        bindConversation(holder, items.get(position));
        return convertView;
    }


    /**
     * Caches a row's child views so that binding skips findViewById.
     */
    static class Viewholder {
        /**
         * The title.
         */
        TextView title;
        /**
         * The head image.
         */
        ImageView headImage;
        /**
         * The last message.
         */
        TextView lastMessage;
        /**
         * The timestamp.
         */
        TextView timestamp;
        /**
         * The unread count.
         */
        TextView unreadCount;

        /**
         * the unread icon.
         */
        ImageView unreadIcon;
    }

    /**
     * 去除计算出的富文本内容中的Html标签
     */
    public static String stripHtml(String content) {
        // content must be non-null, because Pattern.matcher throws NullPointerException on null.
        // Whole w, script and style blocks, content included, are removed before the generic tag
        // pass. Stripping tags first would leave their inner text behind.
        content = removeMatches(content, W_TAG_REGEX);
        content = removeMatches(content, SCRIPT_REGEX);
        content = removeMatches(content, STYLE_REGEX);
        content = removeMatches(content, TAG_REGEX);
        // For example, "<p>Hi <b>there</b></p>" becomes "Hi there" after the tag pass and
        // "Hithere" after this one.
        content = removeMatches(content, WHITESPACE_REGEX);
        return content.replaceAll(" ", "").trim();
    }
    private static String removeMatches(String content, String regex) {
        // Case-insensitive, so <SCRIPT> and <Style> match too. The pattern is compiled again on
        // every call.
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(content);
        return matcher.replaceAll("");
    }
}
