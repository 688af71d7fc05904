/*
 * Holds a Gson-mapped check form together with the types that carry answers back. Categories in
 * data.check_item_list each hold items. An item's choices arrive as JSON text in pick_item, and
 * getPickItems decodes them into PickItem objects with Gson on each call. Answers go the other
 * way: each PickItemResult turns itself into JSON in toString. A List of results therefore prints
 * as a JSON array, since List.toString wraps the element strings in brackets and separates them
 * with a comma and a space.
 */
package com.grid.client.api.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import framework.hz.salmon.retrofit.BaseResponse;

import java.util.List;

/**
 * 单位检查项：按类别分组的检查项目。
 */
public class UnitCheckItemListResp extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<CheckItemListBean> check_item_list;

        public List<CheckItemListBean> getCheck_item_list() {
            return check_item_list;
        }

        public void setCheck_item_list(List<CheckItemListBean> check_item_list) {
            this.check_item_list = check_item_list;
        }

        /**
         * One category: a type_name heading and its items, kept in the order received.
         */
        public static class CheckItemListBean {

            private String type_name;
            /**
             * Null rather than empty when the key is absent.
             */
            private List<ItemListBean> item_list;

            public String getType_name() {
                return type_name;
            }

            public void setType_name(String type_name) {
                this.type_name = type_name;
            }

            public List<ItemListBean> getItem_list() {
                return item_list;
            }

            public void setItem_list(List<ItemListBean> item_list) {
                this.item_list = item_list;
            }

            public static class ItemListBean {

                private int id;
                private String check_item;
                private String weight_name;
                // 可选项，JSON 数组文本：[{"pick_name":"是","pick_value":1,"is_fault":0}]
                private String pick_item;
                // 1 表示需要填写备注
                private int has_memo;
                private String memo_name;
                // 界面上的序号，由客户端填写
                private int index;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getCheck_item() {
                    return check_item;
                }

                public void setCheck_item(String check_item) {
                    this.check_item = check_item;
                }

                public String getWeight_name() {
                    return weight_name;
                }

                public void setWeight_name(String weight_name) {
                    this.weight_name = weight_name;
                }

                public String getPick_item() {
                    return pick_item;
                }

                public void setPick_item(String pick_item) {
                    this.pick_item = pick_item;
                }

                public int getHas_memo() {
                    return has_memo;
                }

                public void setHas_memo(int has_memo) {
                    this.has_memo = has_memo;
                }

                public String getMemo_name() {
                    return memo_name;
                }

                public void setMemo_name(String memo_name) {
                    this.memo_name = memo_name;
                }

                /**
                 * The server normally sends no index key, so this reads 0 until setIndex assigns a
                 * position.
                 */
                public int getIndex() {
                    return index;
                }

                public void setIndex(int index) {
                    this.index = index;
                }

                /**
                 * 解析 pick_item 得到可选项。
                 */
                public List<PickItem> getPickItems() {
                    // Parses anew with a new Gson on each call, so repeated calls return separate
                    // lists. The anonymous TypeToken keeps the List<PickItem> type at runtime. A
                    // null or empty pick_item yields null, and malformed text throws
                    // JsonSyntaxException, which is not caught here. For
                    // [{"pick_name":"是","pick_value":1,"is_fault":0}] the result is one PickItem
                    // with pick_value 1 and is_fault 0.
                    return new Gson().fromJson(pick_item, new TypeToken<List<PickItem>>() {
                    }.getType());
                }
            }
        }
    }

    /**
     * 检查项的一个可选项。
     */
    public static class PickItem {

        /**
         * These field names must match the keys inside the pick_item text, since Gson maps by
         * name.
         */
        private String pick_name;
        private int pick_value;
        // 1 表示选此项即为隐患
        private int is_fault;

        public String getPick_name() {
            return pick_name;
        }

        public void setPick_name(String pick_name) {
            this.pick_name = pick_name;
        }

        public int getPick_value() {
            return pick_value;
        }

        public void setPick_value(int pick_value) {
            this.pick_value = pick_value;
        }

        public int getIs_fault() {
            return is_fault;
        }

        public void setIs_fault(int is_fault) {
            this.is_fault = is_fault;
        }
    }

    /**
     * 一个检查项的检查结果；toString() 输出 JSON，结果列表的 toString() 即为 partol_content。
     */
    public static class PickItemResult {

        /**
         * Field names become the JSON keys in the toString output. Renaming any of them changes
         * the partol_content text.
         */
        private int item_id;
        private int item_value;
        private String memo;
        /**
         * Written as JSON true or false, unlike is_fault in PickItem, which is an int.
         */
        private boolean fault;

        public int getItem_id() {
            return item_id;
        }

        public void setItem_id(int item_id) {
            this.item_id = item_id;
        }

        public int getItem_value() {
            return item_value;
        }

        public void setItem_value(int item_value) {
            this.item_value = item_value;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public boolean isFault() {
            return fault;
        }

        public void setFault(boolean fault) {
            this.fault = fault;
        }

        @Override
        public String toString() {
            // Gson leaves out null fields by default. A result with no memo therefore prints as
            // {"item_id":5,"item_value":1,"fault":false}, and one with a memo adds "memo". A new
            // Gson is built on every call.
            return new Gson().toJson(this);
        }
    }
}
