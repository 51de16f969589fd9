/*
 * Passes every storage call straight to a MyDataBaseSQ built from the given context. Only
 * addInsert adds logic of its own, choosing between insert and update for each parcel code.
 * Callers work through IManagerSQ and never reach the database object directly.
 */
package com.belberen.query.manager;

import android.content.Context;

import com.belberen.query.dao.IDataBase;
import com.belberen.query.dao.MyDataBaseSQ;
import com.belberen.query.entity.ExpressData;
import com.belberen.query.entity.UserData;

import java.util.List;

public class ManagerSQ implements IManagerSQ {
    /**
     * Built once in the constructor, so each ManagerSQ has its own database access object.
     */
    private final IDataBase mDataBase;

    public ManagerSQ(Context context) {
        mDataBase = new MyDataBaseSQ(context);
    }

    /*
     * 向数据库中添加数据时被单号不能重复
     */
    @Override
    public void addInsert(UserData userData) {
        //当单号不存在时添加至数据库,若存在更新数据库中数据
        if (mDataBase.isExits(userData.getCode())) {
            // Reached when isExits returns true for the code.
            mDataBase.addInsert(userData);
        } else {
            // Reached when isExits returns false, and only replaces the stored result for that
            // code.
            mDataBase.update(userData.getCode(), userData.getResult());
        }
    }

    @Override
    public List<UserData> query() {
        return mDataBase.query();

    }

    @Override
    public void delete(String string) {
        mDataBase.delete(string);
    }

    @Override
    public void update(String code, String result) {
        mDataBase.update(code, result);
    }

    @Override
    public void addExpressData(ExpressData expressData) {
        mDataBase.addExpressData(expressData);
    }

    @Override
    public ExpressData expressQuery(String name) {
        return mDataBase.expressQuery(name);
    }

    @Override
    public void expressDelete(String name) {
        mDataBase.expressDelete(name);
    }

    @Override
    public void expressUpdate(String name, String code) {
        mDataBase.expressUpdate(name, code);
    }

    @Override
    public List<ExpressData> expressAll() {
        return mDataBase.expressAll();
    }
}
