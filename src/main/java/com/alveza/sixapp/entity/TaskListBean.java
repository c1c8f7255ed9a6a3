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
        private int action_type;
        private int status;
        private String link_url;
        private TipsBean tips;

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
    }

    public static class TipsBean implements Serializable {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
