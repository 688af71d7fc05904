/*
 * Holds the logged-in user: identity, names, mobile, role code, grid fields, an access token and
 * nested auth info. AuthInfoBean groups a GridInfoBean and a PoliceStationBean, and all four
 * classes implement Serializable, so the whole object graph can be written with Java
 * serialization. There is no logic beyond getters and setters, so callers read the role and mobile
 * values and decide what to do themselves.
 */
package com.grid.client.api.model;

import java.io.Serializable;

/**
 * 登录用户，登录接口返回，保存在 GlobalVariable 中。
 */
public class UserBean implements Serializable {

    private String id;
    private String user_id;
    private String user_name;
    private String real_name;
    // 手机号为空或为 119 时需要绑定手机号
    private String mobile;
    // 1:总队，2：支队，3：大队，4：大网格，5：中网格，6：小网格，9：民警
    private int user_role;
    private int is_grid_leader;
    private String grid_id;
    private String access_token;
    private AuthInfoBean auth_info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    /**
     * Returns the value as stored, with no check; a caller testing for the bind-phone case must
     * handle both null and the literal string "119" on its own.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Returns the raw role code; 0, the default when the field was never set, matches none of the
     * listed role codes, so it falls outside every known role.
     */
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

    public String getGrid_id() {
        return grid_id;
    }

    public void setGrid_id(String grid_id) {
        this.grid_id = grid_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    /**
     * Null when never set, so reaching grid_info or police_station through it needs a null check
     * at each level.
     */
    public AuthInfoBean getAuth_info() {
        return auth_info;
    }

    public void setAuth_info(AuthInfoBean auth_info) {
        this.auth_info = auth_info;
    }

    /**
     * Groups the grid details and police station details attached to the user; both start null
     * until set.
     */
    public static class AuthInfoBean implements Serializable {

        private GridInfoBean grid_info;
        private PoliceStationBean police_station;

        public GridInfoBean getGrid_info() {
            return grid_info;
        }

        public void setGrid_info(GridInfoBean grid_info) {
            this.grid_info = grid_info;
        }

        public PoliceStationBean getPolice_station() {
            return police_station;
        }

        public void setPolice_station(PoliceStationBean police_station) {
            this.police_station = police_station;
        }

        /**
         * Grid details kept as plain Strings; gps_border is one raw string with no parsing here,
         * so any caller that needs border points must parse it itself.
         */
        public static class GridInfoBean implements Serializable {

            private String id;
            private String grid_name;
            private String gps_border;
            private String full_path_name;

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

            public String getGps_border() {
                return gps_border;
            }

            public void setGps_border(String gps_border) {
                this.gps_border = gps_border;
            }

            public String getFull_path_name() {
                return full_path_name;
            }

            public void setFull_path_name(String full_path_name) {
                this.full_path_name = full_path_name;
            }
        }

        /**
         * Keeps only the station name.
         */
        public static class PoliceStationBean implements Serializable {

            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
