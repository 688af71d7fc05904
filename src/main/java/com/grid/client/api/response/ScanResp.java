/*
 * Holds the reply to a scan request: a top-level integer type alongside a DataBean that carries
 * the string ids and display names of a unit, a facility and a station, several optional TaskBean
 * slots, a recheck record and a generic task. The classes only store values. Getters and setters
 * read and write fields directly, with no checks, defaults or copying, so any branching on type,
 * uniqness or which task slot is filled happens in calling code. Unset object fields stay null and
 * the two int fields stay 0, so an absent value and a zero cannot be told apart.
 */
package com.grid.client.api.response;

import com.grid.client.api.model.SmallCheckInfo;

import framework.hz.salmon.retrofit.BaseResponse;

import java.io.Serializable;

/**
 * Adds data and type to whatever BaseResponse already carries. The getters return the stored
 * references themselves, so a caller that changes the returned DataBean changes this response.
 */
public class ScanResp extends BaseResponse {
    private DataBean data;
    /**
     * Plain int, so a reply without it reads as 0. Callers that branch on it cannot tell a missing
     * value from zero.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Not Serializable itself, unlike the nested TaskBean. It cannot be written whole through Java
     * object serialization, while a single TaskBean taken out of it can.
     */
    public static class DataBean {

        /**
         * Each task slot is independent and may be null. Nothing here requires exactly one slot to
         * be set, so readers must null-check each slot they use.
         */
        private TaskBean unit_check_task;
        private TaskBean facility_add_task;
        private TaskBean facility_check_task;
        /**
         * Ids are kept as strings here, so comparing them with the int ids in SmallRecheckResponse
         * needs a conversion.
         */
        private String unit_id;
        private String facility_id;
        private String station_id;

        public String getUnit_id() {
            return unit_id;
        }

        public void setUnit_id(String unit_id) {
            this.unit_id = unit_id;
        }

        public String getFacility_id() {
            return facility_id;
        }

        public void setFacility_id(String facility_id) {
            this.facility_id = facility_id;
        }

        public String getStation_id() {
            return station_id;
        }

        public void setStation_id(String station_id) {
            this.station_id = station_id;
        }

        /**
         * Reads a field declared further down. Java allows a method to use a field before its
         * declaration, so the scattered declarations in this class change nothing at run time.
         */
        public TaskBean getUnit_add_task() {
            return unit_add_task;
        }

        public void setUnit_add_task(TaskBean unit_add_task) {
            this.unit_add_task = unit_add_task;
        }

        private TaskBean unit_add_task;

        public TaskBean getUnit_check_task() {
            return unit_check_task;
        }

        public void setUnit_check_task(TaskBean unit_check_task) {
            this.unit_check_task = unit_check_task;
        }

        public TaskBean getFacility_add_task() {
            return facility_add_task;
        }

        public void setFacility_add_task(TaskBean facility_add_task) {
            this.facility_add_task = facility_add_task;
        }

        public TaskBean getFacility_check_task() {
            return facility_check_task;
        }

        public void setFacility_check_task(TaskBean facility_check_task) {
            this.facility_check_task = facility_check_task;
        }

        /**
         * Returns the recheck record exactly as stored, or null when it was never set.
         */
        public SmallCheckInfo getNeed_recheck_small_check_info() {
            return need_recheck_small_check_info;
        }

        public void setNeed_recheck_small_check_info(SmallCheckInfo need_recheck_small_check_info) {
            this.need_recheck_small_check_info = need_recheck_small_check_info;
        }

        private SmallCheckInfo need_recheck_small_check_info;
        private String unit_name;

        public String getUnit_name() {
            return unit_name;
        }

        public void setUnit_name(String unit_name) {
            this.unit_name = unit_name;
        }

        public String getFacility_name() {
            return facility_name;
        }

        public void setFacility_name(String facility_name) {
            this.facility_name = facility_name;
        }

        private String facility_name;

        public String getStation_name() {
            return station_name;
        }

        public void setStation_name(String station_name) {
            this.station_name = station_name;
        }

        private String station_name;

        private TaskBean station_add_task;
        /**
         * Defaults to 0 when unset, like type above.
         */
        private int uniqness;
        private TaskBean task;

        public int getUniqness() {
            return uniqness;
        }

        public void setUniqness(int uniqness) {
            this.uniqness = uniqness;
        }

        public TaskBean getTask() {
            return task;
        }

        public void setTask(TaskBean task) {
            this.task = task;
        }

        public TaskBean getStation_add_task() {
            return station_add_task;
        }

        public void setStation_add_task(TaskBean station_add_task) {
            this.station_add_task = station_add_task;
        }

        /**
         * Nested inside DataBean, so outside code names it ScanResp.DataBean.TaskBean. Its
         * Serializable marker lets one instance go into a serialized container on its own, since
         * all four fields are Strings.
         */
        public static class TaskBean implements Serializable {

            private String id;
            private String task_name;
            /**
             * Deadline is kept as raw text with no parsing or format check, so callers that
             * compare or display it must parse it themselves.
             */
            private String deadline_time;
            private String target_id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTask_name() {
                return task_name;
            }

            public void setTask_name(String task_name) {
                this.task_name = task_name;
            }

            public String getDeadline_time() {
                return deadline_time;
            }

            public void setDeadline_time(String deadline_time) {
                this.deadline_time = deadline_time;
            }

            public String getTarget_id() {
                return target_id;
            }

            public void setTarget_id(String target_id) {
                this.target_id = target_id;
            }
        }
    }
}
