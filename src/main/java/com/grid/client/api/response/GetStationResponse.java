/*
 * Holds the Gson-mapped micro fire station list. The JSON nests the list as data.data, and the
 * overall size comes as count rather than the total used by sibling responses.
 */
package com.grid.client.api.response;

import com.grid.client.api.model.StationBean;

import framework.hz.salmon.retrofit.BaseResponse;

import java.util.List;

/**
 * 微型消防站列表，count 为总数。
 */
public class GetStationResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<StationBean> data;
        /**
         * Named count to match the server key; defaults to 0 if absent.
         */
        private int count;

        public List<StationBean> getData() {
            return data;
        }

        public void setData(List<StationBean> data) {
            this.data = data;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
