/*
 * Holder for a new publicity task form. The two counts and the publicity kind are ints, while the
 * name, task id, coordinates and picture stay strings.
 */
package com.grid.client.model;

/**
 * 新增宣传任务时填写的内容。
 */
public class AddPublicityTaskModel {

    private String name;
    private String task_id;
    /**
     * An int, so an unset count reads as 0, not null. The same holds for give_material_count and
     * publicity_item.
     */
    private int number_of_people;
    private int give_material_count;
    /**
     * Coordinates stay strings, so an unset position is null.
     */
    private String lat;
    private String lng;
    private String pic;
    // 宣传方式：11-14
    private int publicity_item;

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

    public int getNumber_of_people() {
        return number_of_people;
    }

    public void setNumber_of_people(int number_of_people) {
        this.number_of_people = number_of_people;
    }

    public int getGive_material_count() {
        return give_material_count;
    }

    public void setGive_material_count(int give_material_count) {
        this.give_material_count = give_material_count;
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

    /**
     * Returns 0 when the value was never set, and 0 lies outside the 11–14 range noted on the
     * field.
     */
    public int getPublicity_item() {
        return publicity_item;
    }

    public void setPublicity_item(int publicity_item) {
        this.publicity_item = publicity_item;
    }
}
