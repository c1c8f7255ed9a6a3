/*
 * Models the agent's task list as Gson parses it. Each TaskBean carries a task's action type,
 * status, link, icon, action name and two action counts, plus an optional TipsBean with a title,
 * text and picture. Every class is Serializable and read-only after parsing.
 */
package com.alveza.sixapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The agent's tasks, each with its progress and tips.
 */
public class TaskListBean implements Serializable {
    private List<TaskBean> tasks;

    public List<TaskBean> getTasks() {
        return tasks;
    }

    public static class TaskBean implements Serializable {
        private String id;
        private String name;
        /**
         * action_type and status are plain ints whose meanings are set by the server; no constants
         * or checks are defined here.
         */
        private int action_type;
        private int status;
        private String link_url;
        /**
         * tips stays null when the task JSON has no tips object, so readers must check before
         * using it.
         */
        private TipsBean tips;
        private String task_icon_url;
        private String action_name;
        /**
         * No arithmetic is done on action_count and action_record_count here; any progress figure
         * such as 1 of 3 is worked out by the caller.
         */
        private int action_count;
        private int action_record_count;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getAction_type() {
            return action_type;
        }

        public int getStatus() {
            return status;
        }

        public String getLink_url() {
            return link_url;
        }

        public TipsBean getTips() {
            return tips;
        }

        public String getTask_icon_url() {
            return task_icon_url;
        }

        public String getAction_name() {
            return action_name;
        }

        public int getAction_count() {
            return action_count;
        }

        public int getAction_record_count() {
            return action_record_count;
        }
    }

    public static class TipsBean implements Serializable {
        private String title;
        private String content;
        private String image_url;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImage_url() {
            return image_url;
        }
    }
}
