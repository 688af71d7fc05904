/*
 * Wraps a section list: data holds a DataBean whose section_list gives each section's int id and
 * name. SectionListBean implements Serializable while DataBean does not, so single entries can be
 * passed on by serialization but the wrapper cannot.
 */
package com.grid.client.api.response;

import framework.hz.salmon.retrofit.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 片区列表。
 */
public class AreResp extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<SectionListBean> section_list;

        /**
         * Returns the list as held, null when the response carried none, so callers must check
         * before iterating.
         */
        public List<SectionListBean> getSection_list() {
            return section_list;
        }

        public void setSection_list(List<SectionListBean> section_list) {
            this.section_list = section_list;
        }

        public static class SectionListBean implements Serializable {

            private int id;
            private String section_name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getSection_name() {
                return section_name;
            }

            public void setSection_name(String section_name) {
                this.section_name = section_name;
            }
        }
    }
}
