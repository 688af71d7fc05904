/*
 * Holds the Gson-mapped list of building structures. Its entries reuse BuildingStructureInfoBean,
 * the type nested in UnitDetailBean, so this list and a unit detail share one entry type.
 */
package com.grid.client.api.response;

import com.grid.client.api.model.UnitDetailBean;

import framework.hz.salmon.retrofit.BaseResponse;

import java.util.List;

/**
 * 建筑结构列表。
 */
public class GetStructureResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * No count field comes with it; the list length is the only size information.
         */
        private List<UnitDetailBean.BuildingStructureInfoBean> building_structure_list;

        public List<UnitDetailBean.BuildingStructureInfoBean> getBuilding_structure_list() {
            return building_structure_list;
        }

        public void setBuilding_structure_list(List<UnitDetailBean.BuildingStructureInfoBean> building_structure_list) {
            this.building_structure_list = building_structure_list;
        }
    }
}
