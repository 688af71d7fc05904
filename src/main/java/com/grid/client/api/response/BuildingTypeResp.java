/*
 * Wraps the building type list: data holds a DataBean whose building_type_list gives each type's
 * int id and its name. BuildingTypeListBean implements Serializable while DataBean does not, so
 * single entries can be passed on by serialization but the wrapper cannot.
 */
package com.grid.client.api.response;

import framework.hz.salmon.retrofit.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 建筑类型列表。
 */
public class BuildingTypeResp extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<BuildingTypeListBean> building_type_list;

        /**
         * Returns the list as held, null when the response carried none, so callers must check
         * before iterating.
         */
        public List<BuildingTypeListBean> getBuilding_type_list() {
            return building_type_list;
        }

        public void setBuilding_type_list(List<BuildingTypeListBean> building_type_list) {
            this.building_type_list = building_type_list;
        }

        public static class BuildingTypeListBean implements Serializable {

            private int id;
            private String building_type;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getBuilding_type() {
                return building_type;
            }

            public void setBuilding_type(String building_type) {
                this.building_type = building_type;
            }
        }
    }
}
