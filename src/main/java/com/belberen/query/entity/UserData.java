/*
 * Holds one saved query; it is filled either by the five-argument constructor or through its
 * setters.
 */
package com.belberen.query.entity;

/**
 * One saved query: courier name, index of its logo in Strings.EXPRESS_IMAGE, tracking number,
 * goods label and the latest trace station.
 */
public class UserData {
    private String name;
    /**
     * Boxed Integer, so it stays null when never set; unboxing such a value to int throws
     * NullPointerException.
     */
    private Integer image;
    private String code;
    private String goods;
    private String result;

    public UserData() {
    }

    /**
     * Arguments go in field order: name, image index, tracking number, goods, latest station; the
     * tests store logo index 5 for the courier at position 5 of the side menu.
     */
    public UserData(String name, Integer image, String code, String goods, String result) {
        this.name = name;
        this.image = image;
        this.code = code;
        this.goods = goods;
        this.result = result;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getImage() {
        return image;
    }

    public void setImage(Integer image) {
        this.image = image;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
