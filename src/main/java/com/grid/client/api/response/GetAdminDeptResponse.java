/*
 * Wraps the department list: data holds a DataBean whose admin_department_list reuses the
 * AdminDepartmentInfoBean type nested in UnitDetailBean. Any change to that nested type changes
 * the shape of this list's entries as well.
 */
package com.grid.client.api.response;

import com.grid.client.api.model.UnitDetailBean;

import framework.hz.salmon.retrofit.BaseResponse;

import java.util.List;

/**
 * 主管单位（行政部门）列表。
 */
public class GetAdminDeptResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<UnitDetailBean.AdminDepartmentInfoBean> admin_department_list;

        public List<UnitDetailBean.AdminDepartmentInfoBean> getAdmin_department_list() {
            return admin_department_list;
        }

        public void setAdmin_department_list(List<UnitDetailBean.AdminDepartmentInfoBean> admin_department_list) {
            this.admin_department_list = admin_department_list;
        }
    }
}
