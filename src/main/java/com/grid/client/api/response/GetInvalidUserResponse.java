/*
 * Carries a list of illegal-use entries, each an int id and a text, inside a data object. The
 * entries compare by value, so collections can match one entry against another.
 */
package com.grid.client.api.response;

import framework.hz.salmon.retrofit.BaseResponse;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class GetInvalidUserResponse extends BaseResponse implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * Stays null until set, and the getter returns the stored list itself.
         */
        private List<IllegalUseListBean> illegal_use_list;

        public List<IllegalUseListBean> getIllegal_use_list() {
            return illegal_use_list;
        }

        public void setIllegal_use_list(List<IllegalUseListBean> illegal_use_list) {
            this.illegal_use_list = illegal_use_list;
        }

        public static class IllegalUseListBean implements Serializable {

            private int id;
            private String illegal_use;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getIllegal_use() {
                return illegal_use;
            }

            public void setIllegal_use(String illegal_use) {
                this.illegal_use = illegal_use;
            }

            /**
             * Two entries are equal only when both id and illegal_use match. Objects.equals lets
             * two null texts count as equal, and using getClass rather than instanceof keeps
             * subclasses unequal.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                IllegalUseListBean that = (IllegalUseListBean) o;
                return id == that.id &&
                        Objects.equals(illegal_use, that.illegal_use);
            }

            /**
             * Hashes the same two fields that equals compares, so equal entries always give the
             * same hash; for example, id 3 with the same text hashes alike.
             */
            @Override
            public int hashCode() {

                return Objects.hash(id, illegal_use);
            }
        }
    }
}
