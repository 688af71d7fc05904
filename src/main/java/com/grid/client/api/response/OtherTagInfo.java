/*
 * Holds the Gson-mapped list of unit tags under data.unit_tag_list, each with an int id and a
 * display name.
 */
package com.grid.client.api.response;

import framework.hz.salmon.retrofit.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 单位标签列表。
 */
public class OtherTagInfo extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null rather than empty when the key is absent.
         */
        private List<UnitTagListBean> unit_tag_list;

        public List<UnitTagListBean> getUnit_tag_list() {
            return unit_tag_list;
        }

        public void setUnit_tag_list(List<UnitTagListBean> unit_tag_list) {
            this.unit_tag_list = unit_tag_list;
        }

        /**
         * Entries implement Serializable, so any field added here must also be Serializable or
         * serializing an entry fails.
         */
        public static class UnitTagListBean implements Serializable {

            /**
             * Mapped as int. Gson accepts a number or a numeric string here, but any other text
             * makes the whole parse fail.
             */
            private int id;
            private String tag_name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTag_name() {
                return tag_name;
            }

            public void setTag_name(String tag_name) {
                this.tag_name = tag_name;
            }
        }
    }
}
