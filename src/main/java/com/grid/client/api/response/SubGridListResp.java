/*
 * Models a reply that lists child grids: data is a list of DataBean entries, each with a string
 * id, a name, a level and task, unit and facility counts, all reached through plain accessors.
 */
package com.grid.client.api.response;

import framework.hz.salmon.retrofit.BaseResponse;

import java.util.List;

/**
 * Unlike the other responses here, data is a list rather than one object. It stays null when
 * unset, and the getter returns the stored list itself.
 */
public class SubGridListResp extends BaseResponse{
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        private String grid_name;
        /**
         * The level is an int that defaults to 0. Its range is not checked, so any value passed to
         * the setter is kept.
         */
        private int grid_level;
        private int all_tasks_count;
        private int unit_count;
        private int facility_count;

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

        public int getGrid_level() {
            return grid_level;
        }

        public void setGrid_level(int grid_level) {
            this.grid_level = grid_level;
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
}
