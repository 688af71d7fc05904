/*
 * Holds extra detail for one grid: its address, household count, basic text, grid type, parent
 * grid name and a list of members, each with a name and a mobile number. Values pass through
 * unchanged, and no method computes or checks anything.
 */
package com.grid.client.api.response;

import framework.hz.salmon.retrofit.BaseResponse;

import java.util.List;

public class GridMoreInfoResp extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String grid_address;
        /**
         * households_count is the only numeric field. It reads 0 when never set, so zero
         * households and a missing value cannot be told apart here.
         */
        private int households_count;
        private String basic_info;
        /**
         * The member list stays null until set, and the getter returns it as stored.
         */
        private List<GridMemberBean> grid_member;
        /**
         * grid_type is held as a string, not as a numeric code.
         */
        private String grid_type;
        private String parent_grid_name;

        public String getGrid_type() {
            return grid_type;
        }

        public void setGrid_type(String grid_type) {
            this.grid_type = grid_type;
        }

        public String getParent_grid_name() {
            return parent_grid_name;
        }

        public void setParent_grid_name(String parent_grid_name) {
            this.parent_grid_name = parent_grid_name;
        }

        public String getGrid_address() {
            return grid_address;
        }

        public void setGrid_address(String grid_address) {
            this.grid_address = grid_address;
        }

        public int getHouseholds_count() {
            return households_count;
        }

        public void setHouseholds_count(int households_count) {
            this.households_count = households_count;
        }

        public String getBasic_info() {
            return basic_info;
        }

        public void setBasic_info(String basic_info) {
            this.basic_info = basic_info;
        }

        public List<GridMemberBean> getGrid_member() {
            return grid_member;
        }

        public void setGrid_member(List<GridMemberBean> grid_member) {
            this.grid_member = grid_member;
        }

        /**
         * GridMemberBean does not implement Serializable, so Java serialization cannot write a
         * member on its own. It holds only a name and a mobile number, both as strings.
         */
        public static class GridMemberBean{
            private String grid_member_name;
            private String grid_member_mobile;

            public String getGrid_member_name() {
                return grid_member_name;
            }

            public void setGrid_member_name(String grid_member_name) {
                this.grid_member_name = grid_member_name;
            }

            public String getGrid_member_mobile() {
                return grid_member_mobile;
            }

            public void setGrid_member_mobile(String grid_member_mobile) {
                this.grid_member_mobile = grid_member_mobile;
            }
        }
    }
}
