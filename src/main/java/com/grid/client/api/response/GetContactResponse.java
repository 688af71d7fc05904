/*
 * Here data is the contact list itself; each DataBean carries name, mobile, grid name and the same
 * kind of user_role and is_grid_leader int codes that UserBean holds. DataBean does not implement
 * Serializable.
 */
package com.grid.client.api.response;

import framework.hz.salmon.retrofit.BaseResponse;

import java.util.List;

/**
 * 通讯录，data 为联系人列表。
 */
public class GetContactResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String real_name;
        private String mobile;
        private String grid_name;
        /**
         * Uses the same role codes as UserBean.user_role; 0 when absent, which matches no listed
         * role.
         */
        private int user_role;
        /**
         * An int flag like UserBean.is_grid_leader, 0 when absent.
         */
        private int is_grid_leader;

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getGrid_name() {
            return grid_name;
        }

        public void setGrid_name(String grid_name) {
            this.grid_name = grid_name;
        }

        public int getUser_role() {
            return user_role;
        }

        public void setUser_role(int user_role) {
            this.user_role = user_role;
        }

        public int getIs_grid_leader() {
            return is_grid_leader;
        }

        public void setIs_grid_leader(int is_grid_leader) {
            this.is_grid_leader = is_grid_leader;
        }
    }
}
