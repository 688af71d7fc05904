package com.grid.client.api.response;

import com.grid.client.api.model.SmallCheckInfo;
import com.grid.client.api.model.TodoNormalTaskBean;

import framework.hz.salmon.retrofit.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps a single DataBean under data. The getter hands back the same instance, so no copy
 * separates the caller from the stored response.
 */
public class SmallGriderHomeDataResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * All five counts are ints that default to 0, so a missing count and a real zero look the
     * same.
     */
    public static class GridInfo implements Serializable{

        /**
         * Risk counts are kept separately and there is no total field. A total such as high 2, mid
         * 3 and low 5 giving 10 units must be summed by the caller.
         */
        private int high_risk_unit_count;
        private int mid_risk_unit_count;
        private int low_risk_unit_count;
        /**
         * Facility counts are split into normal and abnormal, with no combined field.
         */
        private int normal_facility_count;
        private int abnormal_facility_count;

        public int getHigh_risk_unit_count() {
            return high_risk_unit_count;
        }

        public void setHigh_risk_unit_count(int high_risk_unit_count) {
            this.high_risk_unit_count = high_risk_unit_count;
        }

        public int getMid_risk_unit_count() {
            return mid_risk_unit_count;
        }

        public void setMid_risk_unit_count(int mid_risk_unit_count) {
            this.mid_risk_unit_count = mid_risk_unit_count;
        }

        public int getLow_risk_unit_count() {
            return low_risk_unit_count;
        }

        public void setLow_risk_unit_count(int low_risk_unit_count) {
            this.low_risk_unit_count = low_risk_unit_count;
        }

        public int getNormal_facility_count() {
            return normal_facility_count;
        }

        public void setNormal_facility_count(int normal_facility_count) {
            this.normal_facility_count = normal_facility_count;
        }

        public int getAbnormal_facility_count() {
            return abnormal_facility_count;
        }

        public void setAbnormal_facility_count(int abnormal_facility_count) {
            this.abnormal_facility_count = abnormal_facility_count;
        }
    }

    /**
     * Summary for one child grid. Because it is Serializable, a single entry taken from
     * sub_grid_info can be handed on through Java serialization.
     */
    public static class SubGridInfo implements Serializable{

        /**
         * The id is a String, the same type as in SubGridListResp.DataBean, so entries from both
         * can be matched on id without conversion.
         */
        private String id;
        private String grid_name;
        private int all_tasks_count;
        private int unit_count;
        private int facility_count;
        /**
         * The completed count is stored apart from all_tasks_count. A ratio such as 4 of 10 being
         * 40% is computed by callers, who must guard against a total of 0.
         */
        private int month_task_comp_count;

        public int getMonth_task_comp_count() {
            return month_task_comp_count;
        }

        public void setMonth_task_comp_count(int month_task_comp_count) {
            this.month_task_comp_count = month_task_comp_count;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGrid_name() {
            return grid_name;
        }

        public void setGrid_name(String grid_name) {
            this.grid_name = grid_name;
        }

        public int getAll_tasks_count() {
            return all_tasks_count;
        }

        public void setAll_tasks_count(int all_tasks_count) {
            this.all_tasks_count = all_tasks_count;
        }

        public int getUnit_count() {
            return unit_count;
        }

        public void setUnit_count(int unit_count) {
            this.unit_count = unit_count;
        }

        public int getFacility_count() {
            return facility_count;
        }

        public void setFacility_count(int facility_count) {
            this.facility_count = facility_count;
        }
    }

    /**
     * Not Serializable, unlike GridInfo and SubGridInfo, so the whole payload cannot go through
     * Java serialization in one piece.
     */
    public static class DataBean {

        private GridInfo grid_info;
        /**
         * Raw text that nothing here parses.
         */
        private String update_time;
        private List<SubGridInfo> sub_grid_info;

        /**
         * Each category is its own list. A category left out of the data stays null, not empty, so
         * code that iterates any of these lists must null-check first.
         */
        private List<TodoNormalTaskBean> unit_input_info;
        private List<TodoNormalTaskBean> facility_input_info;
        private List<TodoNormalTaskBean> unit_check_task_info;
        private List<TodoNormalTaskBean> facility_check_task_info;
        private List<TodoNormalTaskBean> publicity_info;
        private List<TodoNormalTaskBean> meeting_info;
        private List<SmallCheckInfo> small_check_info;
        private List<TodoNormalTaskBean> smoke_detector_alarm_info;

        private List<TodoNormalTaskBean> work_meeting;
        private List<TodoNormalTaskBean> feedback_info;

        /**
         * Like every list getter here, returns the stored list itself, so adding or removing items
         * through it changes this DataBean.
         */
        public List<TodoNormalTaskBean> getFeedback_info() {
            return feedback_info;
        }

        public void setFeedback_info(List<TodoNormalTaskBean> feedback_info) {
            this.feedback_info = feedback_info;
        }

        public List<TodoNormalTaskBean> getWork_meeting() {
            return work_meeting;
        }

        public void setWork_meeting(List<TodoNormalTaskBean> work_meeting) {
            this.work_meeting = work_meeting;
        }

        public List<TodoNormalTaskBean> getSmoke_detector_alarm_info() {
            return smoke_detector_alarm_info;
        }

        public void setSmoke_detector_alarm_info(List<TodoNormalTaskBean> smoke_detector_alarm_info) {
            this.smoke_detector_alarm_info = smoke_detector_alarm_info;
        }

        public List<SmallCheckInfo> getSmall_check_info() {
            return small_check_info;
        }

        public void setSmall_check_info(List<SmallCheckInfo> small_check_info) {
            this.small_check_info = small_check_info;
        }

        public List<TodoNormalTaskBean> getUnit_input_info() {
            return unit_input_info;
        }

        public void setUnit_input_info(List<TodoNormalTaskBean> unit_input_info) {
            this.unit_input_info = unit_input_info;
        }

        public List<TodoNormalTaskBean> getFacility_input_info() {
            return facility_input_info;
        }

        public void setFacility_input_info(List<TodoNormalTaskBean> facility_input_info) {
            this.facility_input_info = facility_input_info;
        }

        public List<TodoNormalTaskBean> getUnit_check_task_info() {
            return unit_check_task_info;
        }

        public void setUnit_check_task_info(List<TodoNormalTaskBean> unit_check_task_info) {
            this.unit_check_task_info = unit_check_task_info;
        }

        public List<TodoNormalTaskBean> getFacility_check_task_info() {
            return facility_check_task_info;
        }

        public void setFacility_check_task_info(List<TodoNormalTaskBean> facility_check_task_info) {
            this.facility_check_task_info = facility_check_task_info;
        }

        public List<TodoNormalTaskBean> getPublicity_info() {
            return publicity_info;
        }

        public void setPublicity_info(List<TodoNormalTaskBean> publicity_info) {
            this.publicity_info = publicity_info;
        }

        public List<TodoNormalTaskBean> getMeeting_info() {
            return meeting_info;
        }

        public void setMeeting_info(List<TodoNormalTaskBean> meeting_info) {
            this.meeting_info = meeting_info;
        }



        /**
         * Returns the child summaries in the order they were stored. Nothing here sorts or removes
         * duplicates.
         */
        public List<SubGridInfo> getSub_grid_info() {
            return sub_grid_info;
        }

        public void setSub_grid_info(List<SubGridInfo> sub_grid_info) {
            this.sub_grid_info = sub_grid_info;
        }

        public GridInfo getGrid_info() {
            return grid_info;
        }

        public void setGrid_info(GridInfo grid_info) {
            this.grid_info = grid_info;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

    }
}
