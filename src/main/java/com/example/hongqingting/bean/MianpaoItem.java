/*
 * Holds one exemption request as two strings, set through setters and read back through getters,
 * with no parsing or validation.
 */
package com.example.hongqingting.bean;

import java.io.Serializable;

/**
 * One exemption (免跑) request: its epoch-second insert time and review status.
 */
public class MianpaoItem implements Serializable {
    /**
     * Fixed, so a stored serialized form stays readable while the fields keep their names and
     * types.
     */
    private static final long serialVersionUID = 1L;
    private String inserttime;
    private String status;

    public String getInserttime() {
        return inserttime;
    }

    public void setInserttime(String inserttime) {
        this.inserttime = inserttime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
