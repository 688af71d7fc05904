/*
 * Carries the reply to a small-check recheck: a single DataBean with the record's ids, timestamps,
 * location, picture paths, result flags and recheck details. Unset primitive fields default to 0
 * or 0.0, and unset Strings and Object fields to null. The accessors store and return values
 * without any conversion. Several fields are typed Object, so the caller must inspect or cast
 * whatever value was placed in them before using it.
 */
package com.grid.client.api.response;

import framework.hz.salmon.retrofit.BaseResponse;

/**
 * Adds one data object to BaseResponse. getData returns the stored instance, which is null until
 * setData runs.
 */
public class SmallRecheckResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Not Serializable, and holds only fields with direct accessors. No field depends on another,
     * so the setters may be called in any order.
     */
    public static class DataBean {

        /**
         * Ids in this bean are ints, whereas ScanResp keeps unit_id as a String, so matching
         * records across the two needs a conversion.
         */
        private int id;
        private String create_time;
        private int creator_id;
        /**
         * Typed Object rather than String, so it may hold any kind of value. Callers must check
         * its runtime type before treating it as text or a number.
         */
        private Object update_time;
        private int status;
        private int unit_id;
        /**
         * Coordinates default to 0.0 when unset, which is itself a valid point, so a missing
         * location cannot be spotted from these values alone.
         */
        private double lat;
        private double lng;
        private int grid_id;
        private int type;
        /**
         * Object-typed like memo, police_id and rectify_deadline below. Each needs a type check
         * before a cast, because a wrong cast throws ClassCastException.
         */
        private Object task_id;
        /**
         * Picture fields hold strings as stored, with no path or URL check. The full and small
         * variants are independent, so one may be set while the other is null.
         */
        private String pic;
        /**
         * Result and status flags are plain ints with no range check, so their setters accept any
         * integer.
         */
        private int check_result;
        private int valid;
        private String check_item;
        private String small_pic;
        private int rational;
        private Object memo;
        private int fault_count;
        private Object police_id;
        private Object rectify_deadline;
        /**
         * The recheck fields parallel pic, small_pic and creator_id. They stay null or 0 if the
         * data carries no values for them.
         */
        private String recheck_pic;
        private String recheck_small_pic;
        private String recheck_time;
        private int rechecker_id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public int getCreator_id() {
            return creator_id;
        }

        public void setCreator_id(int creator_id) {
            this.creator_id = creator_id;
        }

        public Object getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(Object update_time) {
            this.update_time = update_time;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getUnit_id() {
            return unit_id;
        }

        public void setUnit_id(int unit_id) {
            this.unit_id = unit_id;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public int getGrid_id() {
            return grid_id;
        }

        public void setGrid_id(int grid_id) {
            this.grid_id = grid_id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Object getTask_id() {
            return task_id;
        }

        public void setTask_id(Object task_id) {
            this.task_id = task_id;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getCheck_result() {
            return check_result;
        }

        public void setCheck_result(int check_result) {
            this.check_result = check_result;
        }

        public int getValid() {
            return valid;
        }

        public void setValid(int valid) {
            this.valid = valid;
        }

        public String getCheck_item() {
            return check_item;
        }

        public void setCheck_item(String check_item) {
            this.check_item = check_item;
        }

        public String getSmall_pic() {
            return small_pic;
        }

        public void setSmall_pic(String small_pic) {
            this.small_pic = small_pic;
        }

        public int getRational() {
            return rational;
        }

        public void setRational(int rational) {
            this.rational = rational;
        }

        public Object getMemo() {
            return memo;
        }

        public void setMemo(Object memo) {
            this.memo = memo;
        }

        public int getFault_count() {
            return fault_count;
        }

        public void setFault_count(int fault_count) {
            this.fault_count = fault_count;
        }

        public Object getPolice_id() {
            return police_id;
        }

        public void setPolice_id(Object police_id) {
            this.police_id = police_id;
        }

        /**
         * Returns whatever Object was stored, possibly null. No date parsing happens here.
         */
        public Object getRectify_deadline() {
            return rectify_deadline;
        }

        public void setRectify_deadline(Object rectify_deadline) {
            this.rectify_deadline = rectify_deadline;
        }

        public String getRecheck_pic() {
            return recheck_pic;
        }

        public void setRecheck_pic(String recheck_pic) {
            this.recheck_pic = recheck_pic;
        }

        public String getRecheck_small_pic() {
            return recheck_small_pic;
        }

        public void setRecheck_small_pic(String recheck_small_pic) {
            this.recheck_small_pic = recheck_small_pic;
        }

        public String getRecheck_time() {
            return recheck_time;
        }

        public void setRecheck_time(String recheck_time) {
            this.recheck_time = recheck_time;
        }

        public int getRechecker_id() {
            return rechecker_id;
        }

        public void setRechecker_id(int rechecker_id) {
            this.rechecker_id = rechecker_id;
        }
    }
}
