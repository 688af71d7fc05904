/*
 * Holds a statistics reply: a DataBean of activity counters with an update time, a list of
 * CheckItemUnitInfoBean entries and a list of SubGridTaskInfo per child grid. The counters are
 * independent ints with no derived totals, so sums and rates come from calling code. Both nested
 * classes implement Serializable, so the whole DataBean can pass through Java serialization,
 * provided the list objects and their CheckItemUnitInfoBean entries are serializable too.
 */
package com.grid.client.api.response;

import com.grid.client.model.CheckItemUnitInfoBean;

import framework.hz.salmon.retrofit.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps one DataBean. getData returns that same instance, or null if none was set.
 */
public class StatisticResp extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Serializable, unlike the DataBean in ScanResp, SmallGriderHomeDataResponse and
     * SmallRecheckResponse, so the complete statistics block can be passed on in one piece.
     */
    public static class DataBean implements Serializable {

        /**
         * Every counter defaults to 0 when unset, so an absent counter and a real zero read the
         * same.
         */
        private int unit_input_count;
        private int facility_input_count;
        private int unit_check_count;
        private int facility_check_count;
        private int publicity_count;
        /**
         * Fault counts for units and facilities are separate. A total such as 3 plus 4 giving 7
         * must be added by the caller.
         */
        private int find_unit_fault_count;
        private int find_facility_fault_count;
        private int rational_count;
        /**
         * This is the overall figure, while SubGridTaskInfo carries its own per-grid
         * comp_task_count. Nothing here checks that the per-grid values add up to this one.
         */
        private int comp_task_count;
        private int meeting_count;
        private int work_meeting_count;
        private String update_time;

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public int getUnit_input_count() {
            return unit_input_count;
        }

        public void setUnit_input_count(int unit_input_count) {
            this.unit_input_count = unit_input_count;
        }

        public int getFacility_input_count() {
            return facility_input_count;
        }

        public void setFacility_input_count(int facility_input_count) {
            this.facility_input_count = facility_input_count;
        }

        public int getUnit_check_count() {
            return unit_check_count;
        }

        public void setUnit_check_count(int unit_check_count) {
            this.unit_check_count = unit_check_count;
        }

        public int getFacility_check_count() {
            return facility_check_count;
        }

        public void setFacility_check_count(int facility_check_count) {
            this.facility_check_count = facility_check_count;
        }

        public int getPublicity_count() {
            return publicity_count;
        }

        public void setPublicity_count(int publicity_count) {
            this.publicity_count = publicity_count;
        }

        public int getFind_unit_fault_count() {
            return find_unit_fault_count;
        }

        public void setFind_unit_fault_count(int find_unit_fault_count) {
            this.find_unit_fault_count = find_unit_fault_count;
        }

        public int getFind_facility_fault_count() {
            return find_facility_fault_count;
        }

        public void setFind_facility_fault_count(int find_facility_fault_count) {
            this.find_facility_fault_count = find_facility_fault_count;
        }

        public int getRational_count() {
            return rational_count;
        }

        public void setRational_count(int rational_count) {
            this.rational_count = rational_count;
        }

        public int getComp_task_count() {
            return comp_task_count;
        }

        public void setComp_task_count(int comp_task_count) {
            this.comp_task_count = comp_task_count;
        }

        public int getMeeting_count() {
            return meeting_count;
        }

        public void setMeeting_count(int meeting_count) {
            this.meeting_count = meeting_count;
        }

        public int getWork_meeting_count() {
            return work_meeting_count;
        }

        public void setWork_meeting_count(int work_meeting_count) {
            this.work_meeting_count = work_meeting_count;
        }

        /**
         * Returns the stored list itself, so edits through it change this bean. It is null if
         * never set.
         */
        public List<CheckItemUnitInfoBean> getCheck_item_unit_info() {
            return check_item_unit_info;
        }

        public void setCheck_item_unit_info(List<CheckItemUnitInfoBean> check_item_unit_info) {
            this.check_item_unit_info = check_item_unit_info;
        }

        public List<SubGridTaskInfo> getSub_grid_task_info() {
            return sub_grid_task_info;
        }

        public void setSub_grid_task_info(List<SubGridTaskInfo> sub_grid_task_info) {
            this.sub_grid_task_info = sub_grid_task_info;
        }

        /**
         * Declared after their accessors, which Java permits. CheckItemUnitInfoBean comes from the
         * client model package, not the api model package used by the other responses.
         */
        private List<CheckItemUnitInfoBean> check_item_unit_info;
        private List<SubGridTaskInfo> sub_grid_task_info;

    }

    /**
     * Per-grid task figures. It is nested directly in StatisticResp rather than in DataBean, so
     * outside code names it StatisticResp.SubGridTaskInfo.
     */
    public static class SubGridTaskInfo implements Serializable {

        /**
         * The grid id is a String, the same type SubGridListResp and SmallGriderHomeDataResponse
         * use for grid ids, but unlike the int grid_id in SmallRecheckResponse.
         */
        private String grid_id;
        private String grid_name;
        private int comp_task_count;
        /**
         * Stored apart from comp_task_count. A share such as 2 of 8 being 25% is left to callers,
         * who must handle a count of 0.
         */
        private int rational_task_count;

        public String getGrid_id() {
            return grid_id;
        }

        public void setGrid_id(String grid_id) {
            this.grid_id = grid_id;
        }

        public String getGrid_name() {
            return grid_name;
        }

        public void setGrid_name(String grid_name) {
            this.grid_name = grid_name;
        }

        public int getComp_task_count() {
            return comp_task_count;
        }

        public void setComp_task_count(int comp_task_count) {
            this.comp_task_count = comp_task_count;
        }

        public int getRational_task_count() {
            return rational_task_count;
        }

        public void setRational_task_count(int rational_task_count) {
            this.rational_task_count = rational_task_count;
        }
    }
}
