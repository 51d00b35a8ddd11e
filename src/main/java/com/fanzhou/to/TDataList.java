/*
 * Only errorMsg has a setter, so the other fields are filled by field access, as a JSON mapper
 * does. result defaults to 0, and data or list stays null when the answer lacks them.
 */
package com.fanzhou.to;

import java.util.List;

/**
 * Server answer carrying a list: {result, msg, errorMsg, data: {list: [...]}}.
 */
public class TDataList<T> {
    private int result;
    private String msg;
    private String errorMsg;
    private ListData<T> data;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public ListData<T> getData() {
        return data;
    }

    /**
     * Matches the "data" object, whose "list" array holds the items.
     */
    public static class ListData<T> {
        private List<T> list;

        public List<T> getList() {
            return list;
        }
    }
}
