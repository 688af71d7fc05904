/*
 * Carries a list of grid records from a reply, each with a name, three parent-grid ids and a
 * border, all held as strings.
 */
package com.grid.client.api.response;

import framework.hz.salmon.retrofit.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class BoaoSmallGridResp extends BaseResponse {

    /**
     * The whole payload is this one list, and it stays null until set because nothing here creates
     * it.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        public String id;
        private String grid_name;
        /**
         * Parents are held as three separate ids for levels 3, 4 and 5, not as a tree. The field
         * order differs from the getter order, but the names bind each value.
         */
        private String parent_grid_level_3_id;
        private String parent_grid_level_5_id;
        private String parent_grid_level_4_id;
        /**
         * The border is kept as one raw string; nothing here parses or checks it.
         */
        private String gps_border;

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

        public String getParent_grid_level_3_id() {
            return parent_grid_level_3_id;
        }

        public void setParent_grid_level_3_id(String parent_grid_level_3_id) {
            this.parent_grid_level_3_id = parent_grid_level_3_id;
        }

        public String getParent_grid_level_4_id() {
            return parent_grid_level_4_id;
        }

        public void setParent_grid_level_4_id(String parent_grid_level_4_id) {
            this.parent_grid_level_4_id = parent_grid_level_4_id;
        }

        public String getParent_grid_level_5_id() {
            return parent_grid_level_5_id;
        }

        public void setParent_grid_level_5_id(String parent_grid_level_5_id) {
            this.parent_grid_level_5_id = parent_grid_level_5_id;
        }

        public String getGps_border() {
            return gps_border;
        }

        public void setGps_border(String gps_border) {
            this.gps_border = gps_border;
        }
    }
}
