/*
 * Here data is the grid list itself with no wrapper; each DataBean has a String id and a grid
 * name. Unlike several sibling responses, DataBean is not Serializable.
 */
package com.grid.client.api.response;

import framework.hz.salmon.retrofit.BaseResponse;

import java.util.List;

/**
 * 可被指导的网格，data 为网格列表。
 */
public class GetBeGuideUnitResponse extends BaseResponse {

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
    }
}
