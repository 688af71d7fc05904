/*
 * Carries three border strings for a grid inside one data object: a general GPS border and
 * separate unit and facility grid borders.
 */
package com.grid.client.api.response;

import framework.hz.salmon.retrofit.BaseResponse;

import java.io.Serializable;

public class GridBorderResp extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * All three borders are kept as raw strings. Nothing here parses, validates or compares
         * them, and any of them is null if never set.
         */
        private String gps_border;
        private String unit_grid_border;
        private String facility_grid_border;

        public String getUnit_grid_border() {
            return unit_grid_border;
        }

        public void setUnit_grid_border(String unit_grid_border) {
            this.unit_grid_border = unit_grid_border;
        }

        public String getFacility_grid_border() {
            return facility_grid_border;
        }

        public void setFacility_grid_border(String facility_grid_border) {
            this.facility_grid_border = facility_grid_border;
        }

        public String getGps_border() {
            return gps_border;
        }

        public void setGps_border(String gps_border) {
            this.gps_border = gps_border;
        }
    }
}
