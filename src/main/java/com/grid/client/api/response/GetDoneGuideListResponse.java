/*
 * Wraps guide records with a doubly nested data field: the response's data is a DataBean whose own
 * data is the GuideRecordInfo list, so the list is reached as getData().getData(). The overall
 * count sits beside it under count rather than total as in sibling responses.
 */
package com.grid.client.api.response;

import com.grid.client.api.model.GuideRecordInfo;

import framework.hz.salmon.retrofit.BaseResponse;

import java.util.List;

/**
 * 指导记录列表，count 为总数。
 */
public class GetDoneGuideListResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<GuideRecordInfo> data;
        private int count;

        public List<GuideRecordInfo> getData() {
            return data;
        }

        public void setData(List<GuideRecordInfo> data) {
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
