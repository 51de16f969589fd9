package com.belberen.query.entity;

/**
 * One courier company: its name as shown to the user and its Kdniao shipper code.
 */
public class ExpressData {
    private String name;
    private String code;

    public ExpressData() {
    }

    public ExpressData(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
