/*
 * Holds the Gson-mapped message list. The JSON nests one page of messages at data.data beside
 * totalPages. Each message carries its text, sender, target roles and an attachment field held as
 * JSON text. getFileInfo decodes that text with org.json on demand. Nothing is parsed when the
 * reply is mapped, so a bad attachment string only shows when it is read.
 */
package com.grid.client.api.response;

import framework.hz.salmon.retrofit.BaseResponse;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表，data.data 为当前页的消息，totalPages 为总页数。
 */
public class MsgListResp extends BaseResponse {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX {

        private List<DataBean> data;
        /**
         * The key is camelCase, unlike the snake_case keys around it. With no annotation, the
         * field must stay named totalPages for Gson to fill it.
         */
        private int totalPages;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }

        /**
         * Serializable along with TargetLevelsBean, so a message and its role list serialize
         * whole. FileInfo is never stored as a field here, so it need not be Serializable.
         */
        public static class DataBean implements Serializable {

            private String title;
            private String msg;
            /**
             * Kept as the server's text; no date parsing happens here.
             */
            private String create_time;
            private String sender_name;
            // 接收的角色
            private List<TargetLevelsBean> target_levels;
            // 附件，JSON 数组文本：[{"name":"a.pdf","remote_name":"x"}]
            private String file_id;
            // 3 表示可查看详情
            private int dimension;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getSender_name() {
                return sender_name;
            }

            public void setSender_name(String sender_name) {
                this.sender_name = sender_name;
            }

            public List<TargetLevelsBean> getTarget_levels() {
                return target_levels;
            }

            public void setTarget_levels(List<TargetLevelsBean> target_levels) {
                this.target_levels = target_levels;
            }

            public String getFile_id() {
                return file_id;
            }

            public void setFile_id(String file_id) {
                this.file_id = file_id;
            }

            public int getDimension() {
                return dimension;
            }

            public void setDimension(int dimension) {
                this.dimension = dimension;
            }

            /**
             * 解析 file_id 中的第一个附件；解析失败时返回的对象字段为空。
             */
            public FileInfo getFileInfo() {
                // A fresh FileInfo is built on each call. Every path returns this object, so a
                // failure shows as null fields rather than a null result.
                FileInfo fileInfo = new FileInfo();
                // A null file_id means no attachment, so parsing is skipped and the empty holder
                // is returned.
                if (getFile_id() == null) {
                    return fileInfo;
                }
                try {
                    JSONArray jsonArray = new JSONArray(getFile_id());
                    // Only element 0 is read, so later attachments in the array are ignored. An
                    // empty array throws JSONException here and yields the empty holder.
                    JSONObject object = jsonArray.getJSONObject(0);
                    // Fields are set in order. If name exists but remote_name is missing, the
                    // returned object keeps name and leaves remote_name null.
                    fileInfo.setName(object.getString("name"));
                    fileInfo.setRemote_name(object.getString("remote_name"));
                } catch (JSONException e) {
                    // The exception is printed and then dropped; callers learn of failure only
                    // through null fields.
                    e.printStackTrace();
                }
                return fileInfo;
            }

            public static class TargetLevelsBean implements Serializable {

                private String user_role_name;

                public String getUser_role_name() {
                    return user_role_name;
                }

                public void setUser_role_name(String user_role_name) {
                    this.user_role_name = user_role_name;
                }
            }

            /**
             * A plain holder filled by getFileInfo, not mapped by Gson, because file_id arrives as
             * a string.
             */
            public static class FileInfo {

                private String name;
                private String remote_name;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getRemote_name() {
                    return remote_name;
                }

                public void setRemote_name(String remote_name) {
                    this.remote_name = remote_name;
                }
            }
        }
    }
}
