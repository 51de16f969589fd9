/*
 * Declares storage calls for two kinds of record: user parcel entries and courier company entries.
 * Each kind has add, query, delete and update operations, and courier entries are looked up by
 * name.
 */
package com.belberen.query.manager;

import com.belberen.query.entity.ExpressData;
import com.belberen.query.entity.UserData;

import java.util.List;

public interface IManagerSQ {

    public void addInsert(UserData userData);

    public List<UserData> query();

    public void delete(String string);

    public void update(String string, String result);

    //添加快递公司数据库
    public void addExpressData(ExpressData expressData);

    //查询快递公司数据库
    public ExpressData expressQuery(String name);

    //删除快递公司数据库
    public void expressDelete(String name);

    //更新快递公司数据库
    public void expressUpdate(String name, String code);

    //获取全部快递公司编号
    public List<ExpressData> expressAll();
}
