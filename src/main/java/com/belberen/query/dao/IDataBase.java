/*
 * Declares storage for two record kinds: UserData rows identified by code, and ExpressData
 * name/code pairs identified by name.
 */
package com.belberen.query.dao;

import com.belberen.query.entity.ExpressData;
import com.belberen.query.entity.UserData;

import java.util.List;

/**
 * MyDataBaseSQ implements this over the "user" and "express" SQLite tables.
 */
public interface IDataBase {
    //向数据库添加物品
    public void addInsert(UserData u);
    //判断数据库中是否不存在此code，不存在时返回true
    public boolean isExits(String code);
    //查询数据库中所有的对象
    public List<UserData> query();
    //通过code删除一条数据
    public void delete(String code);
    //通过code修改查询结果
    public void update(String code ,String result);
    //添加快递数据
    public void addExpressData(ExpressData e);
    //通过name查询快递对象
    public ExpressData expressQuery(String name);
    //通过name删除快递数据
    public void expressDelete(String name);
    //通过name修改快递code
    public void expressUpdate(String name ,String code);
    //返回所有的快递对象
    public List<ExpressData> expressAll();
}
