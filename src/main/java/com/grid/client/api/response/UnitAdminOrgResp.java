/*
 * Holds the Gson-mapped list of supervising organisations under data.admin_org_list, each with an
 * int id and an org_name.
 */
package com.grid.client.api.response;

import framework.hz.salmon.retrofit.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 上级主管单位列表。
 */
public class UnitAdminOrgResp extends BaseResponse {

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
        private List<AdminOrgListBean> admin_org_list;

        public List<AdminOrgListBean> getAdmin_org_list() {
            return admin_org_list;
        }

        public void setAdmin_org_list(List<AdminOrgListBean> admin_org_list) {
            this.admin_org_list = admin_org_list;
        }

        /**
         * Implements Serializable, so any field added here must stay Serializable for an entry to
         * serialize.
         */
        public static class AdminOrgListBean implements Serializable {

            /**
             * Mapped as int. A non-numeric id in the JSON makes Gson fail the whole parse, not
             * just this entry.
             */
            private int id;
            private String org_name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getOrg_name() {
                return org_name;
            }

            public void setOrg_name(String org_name) {
                this.org_name = org_name;
            }
        }
    }
}
