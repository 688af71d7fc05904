/*
 * Wraps finished meeting records: data holds a DataBean with meeting_list and a separate int
 * total. Each MeetingListBean carries topic, task name, times, place, attendees, memo,
 * coordinates, picture ids, a track flag, the creator's id and info, and the linked task. It
 * reuses UnitDetailBean.CreatorInfoBean and ScanResp.DataBean.TaskBean, so changes to those nested
 * types reshape these records too. MeetingListBean implements Serializable while DataBean does
 * not.
 */
package com.grid.client.api.response;

import com.grid.client.api.model.UnitDetailBean;

import framework.hz.salmon.retrofit.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 已完成的联席会议、工作例会，total 为总数。
 */
public class GetDoneMeetingTaskResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<MeetingListBean> meeting_list;
        private int total;

        public List<MeetingListBean> getMeeting_list() {
            return meeting_list;
        }

        public void setMeeting_list(List<MeetingListBean> meeting_list) {
            this.meeting_list = meeting_list;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public static class MeetingListBean implements Serializable {

            private String topic;
            private String task_name;
            private String create_time;
            // 0 轨迹合理，1 轨迹不合理
            private int rational;
            /**
             * creator_id and creator_info are held separately; nothing here checks that they
             * describe the same user.
             */
            private String creator_id;
            private UnitDetailBean.CreatorInfoBean creator_info;
            private String address;
            /**
             * create_time, start_time and end_time are all raw strings; no parsing or check that
             * start precedes end happens here.
             */
            private String start_time;
            private String end_time;
            /**
             * A single string; this class does not split it into separate people.
             */
            private String meeting_person;
            private String memo;
            /**
             * lat and lng are doubles, so a missing coordinate reads as 0.0 and cannot be told
             * apart from a real zero.
             */
            private double lat;
            private double lng;
            // 逗号分隔的图片文件 id
            private String pic;
            private ScanResp.DataBean.TaskBean task_info;

            public String getTopic() {
                return topic;
            }

            public void setTopic(String topic) {
                this.topic = topic;
            }

            public String getTask_name() {
                return task_name;
            }

            public void setTask_name(String task_name) {
                this.task_name = task_name;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            /**
             * Returns the raw flag; 0, the default when absent, reads as a reasonable track, so a
             * missing value looks the same as one that passed.
             */
            public int getRational() {
                return rational;
            }

            public void setRational(int rational) {
                this.rational = rational;
            }

            public String getCreator_id() {
                return creator_id;
            }

            public void setCreator_id(String creator_id) {
                this.creator_id = creator_id;
            }

            public UnitDetailBean.CreatorInfoBean getCreator_info() {
                return creator_info;
            }

            public void setCreator_info(UnitDetailBean.CreatorInfoBean creator_info) {
                this.creator_info = creator_info;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public String getMeeting_person() {
                return meeting_person;
            }

            public void setMeeting_person(String meeting_person) {
                this.meeting_person = meeting_person;
            }

            public String getMemo() {
                return memo;
            }

            public void setMemo(String memo) {
                this.memo = memo;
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

            /**
             * Returns the joined ids unsplit; a caller splitting on commas gets one element per
             * id, for example two ids joined by one comma give two elements, and must handle null
             * separately.
             */
            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            /**
             * Null when absent, so callers reaching task fields through it must check it first.
             */
            public ScanResp.DataBean.TaskBean getTask_info() {
                return task_info;
            }

            public void setTask_info(ScanResp.DataBean.TaskBean task_info) {
                this.task_info = task_info;
            }
        }
    }
}
