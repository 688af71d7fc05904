/*
 * Wraps the alarm record list: data holds a DataBean whose alarm_list gives, for each alarm, time,
 * location text, creator name, coordinates, memo and two picture fields. AlarmListBean implements
 * Serializable while DataBean does not, so an entry can be passed on alone. Times and pictures
 * stay raw strings with no parsing or formatting here.
 */
package com.grid.client.api.response;

import framework.hz.salmon.retrofit.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 报警记录列表。
 */
public class GetAlarmListRecordResposne extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<AlarmListBean> alarm_list;

        public List<AlarmListBean> getAlarm_list() {
            return alarm_list;
        }

        public void setAlarm_list(List<AlarmListBean> alarm_list) {
            this.alarm_list = alarm_list;
        }

        public static class AlarmListBean implements Serializable {

            private String alarm_time;
            private String location;
            private String creator_name;
            /**
             * lat and lng are doubles, so a missing coordinate reads as 0.0 rather than null and
             * cannot be told apart from a real zero.
             */
            private double lat;
            private double lng;
            private String memo;
            /**
             * pic and small_pic are two independent strings, each null when absent; this class
             * does not derive one from the other.
             */
            private String pic;
            private String small_pic;

            public String getAlarm_time() {
                return alarm_time;
            }

            public void setAlarm_time(String alarm_time) {
                this.alarm_time = alarm_time;
            }

            public String getLocation() {
                return location;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public String getCreator_name() {
                return creator_name;
            }

            public void setCreator_name(String creator_name) {
                this.creator_name = creator_name;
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

            public String getMemo() {
                return memo;
            }

            public void setMemo(String memo) {
                this.memo = memo;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getSmall_pic() {
                return small_pic;
            }

            public void setSmall_pic(String small_pic) {
                this.small_pic = small_pic;
            }
        }
    }
}
