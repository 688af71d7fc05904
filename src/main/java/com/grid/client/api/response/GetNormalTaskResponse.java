package com.grid.client.api.response;

import com.grid.client.api.model.TodoNormalTaskBean;

import framework.hz.salmon.retrofit.BaseResponse;

import java.util.List;

public class GetNormalTaskResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * skip and limit are held as plain ints with no range check; they read 0 if never set.
         */
        private int skip;
        private int limit;
        /**
         * task_type is a bare int code, and no constants for its values appear here.
         */
        private int task_type;
        /**
         * his_total is a separate count, not computed from his_uncomp_tasks, so it and that list's
         * size need not agree.
         */
        private int his_total;
        private List<TodoNormalTaskBean> this_week_tasks;
        private List<TodoNormalTaskBean> admin_uncomp_tasks;
        private List<TodoNormalTaskBean> his_uncomp_tasks;
        private List<TodoNormalTaskBean> feedback_info;

        public int getSkip() {
            return skip;
        }

        public void setSkip(int skip) {
            this.skip = skip;
        }

        public int getLimit() {
            return limit;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public int getTask_type() {
            return task_type;
        }

        public void setTask_type(int task_type) {
            this.task_type = task_type;
        }

        public int getHis_total() {
            return his_total;
        }

        public void setHis_total(int his_total) {
            this.his_total = his_total;
        }

        public List<TodoNormalTaskBean> getThis_week_tasks() {
            return this_week_tasks;
        }

        public void setThis_week_tasks(List<TodoNormalTaskBean> this_week_tasks) {
            this.this_week_tasks = this_week_tasks;
        }

        public List<TodoNormalTaskBean> getAdmin_uncomp_tasks() {
            return admin_uncomp_tasks;
        }

        public void setAdmin_uncomp_tasks(List<TodoNormalTaskBean> admin_uncomp_tasks) {
            this.admin_uncomp_tasks = admin_uncomp_tasks;
        }

        public List<TodoNormalTaskBean> getHis_uncomp_tasks() {
            return his_uncomp_tasks;
        }

        public void setHis_uncomp_tasks(List<TodoNormalTaskBean> his_uncomp_tasks) {
            this.his_uncomp_tasks = his_uncomp_tasks;
        }

        public List<TodoNormalTaskBean> getFeedback_info() {
            return feedback_info;
        }

        public void setFeedback_info(List<TodoNormalTaskBean> feedback_info) {
            this.feedback_info = feedback_info;
        }
    }
}
