// Stand-in for LeanCloud feedback's com.avos.avoscloud.feedback.Resources: looks its layouts and
// view ids up by name in the app's resources.
package com.avos.avoscloud.feedback;

import android.content.Context;

public class Resources {
    private static int find(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static class layout {
        public static int avoscloud_feedback_activity_conversation(Context c) {
            return find(c, "avoscloud_feedback_activity_conversation", "layout");
        }

        public static int avoscloud_feedback_user_reply(Context c) {
            return find(c, "avoscloud_feedback_user_reply", "layout");
        }

        public static int avoscloud_feedback_dev_reply(Context c) {
            return find(c, "avoscloud_feedback_dev_reply", "layout");
        }
    }

    public static class id {
        public static int avoscloud_feedback_thread_list(Context c) {
            return find(c, "avoscloud_feedback_thread_list", "id");
        }

        public static int avoscloud_feedback_send(Context c) {
            return find(c, "avoscloud_feedback_send", "id");
        }

        public static int avoscloud_feedback_input(Context c) {
            return find(c, "avoscloud_feedback_input", "id");
        }

        public static int avoscloud_feedback_contact(Context c) {
            return find(c, "avoscloud_feedback_contact", "id");
        }

        public static int avoscloud_feedback_content(Context c) {
            return find(c, "avoscloud_feedback_content", "id");
        }

        public static int avoscloud_feedback_timestamp(Context c) {
            return find(c, "avoscloud_feedback_timestamp", "id");
        }

        public static int avoscloud_feedback_image(Context c) {
            return find(c, "avoscloud_feedback_image", "id");
        }
    }
}
