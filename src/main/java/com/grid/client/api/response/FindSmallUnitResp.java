/*
 * Here data is the list of system types itself, with no wrapper object, unlike responses that nest
 * a DataBean holding the list. Each entry carries an int id and a type name and implements
 * Serializable, so single entries can be passed on.
 */
package com.grid.client.api.response;

import framework.hz.salmon.retrofit.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 单位可接入的消防系统，data 为系统类型列表。
 */
public class FindSmallUnitResp extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private int id;
        private String system_type_name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getSystem_type_name() {
            return system_type_name;
        }

        public void setSystem_type_name(String system_type_name) {
            this.system_type_name = system_type_name;
        }
    }
}
