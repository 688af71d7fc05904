/*
 * Plain holder for the fields of a new meeting form. Every field is a String, including the times
 * and coordinates, so whoever fills or reads it does any parsing or formatting. No setter checks
 * or converts its input.
 */
package com.grid.client.model;

/**
 * 新增会议（联席会议、工作例会）时填写的内容。
 */
public class AddMeetingTaskModel {

    /**
     * Every field starts as null, and a getter returns null for anything the form never set.
     */
    private String name;
    private String task_id;
    private String topic;
    private String address;
    /**
     * Start and end times are free strings; nothing here checks that the end comes after the
     * start.
     */
    private String start_time;
    private String end_time;
    private String meeting_person;
    private String memo;
    /**
     * The latitude is a string like the longitude below, so an unset position stays null rather
     * than becoming 0.
     */
    private String lat;
    private String lng;
    /**
     * Picture reference as a plain string; this class adds no format rule to it.
     */
    private String pic;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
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

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
