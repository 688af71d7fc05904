/*
 * Response of the video list: the BaseResponse fields plus a data object that holds a list of
 * VideoListBean. VideoListBean declares no fields, so each entry carries nothing beyond its place
 * in the list.
 */
package com.grid.client.api.response;

import framework.hz.salmon.retrofit.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 视频列表。
 */
public class VideoResp extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null, not empty, until it is set, so check it before iterating.
         */
        private List<VideoListBean> video_list;

        public List<VideoListBean> getVideo_list() {
            return video_list;
        }

        public void setVideo_list(List<VideoListBean> video_list) {
            this.video_list = video_list;
        }

        /**
         * 一个视频（字段未使用）。
         */
        public static class VideoListBean implements Serializable {
        }
    }
}
