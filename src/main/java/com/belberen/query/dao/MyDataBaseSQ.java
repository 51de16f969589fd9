/*
 * Implements IDataBase on one SQLite database from MySQliteOpenHelp, opened in the constructor and
 * used for every call. The user table holds query records identified by code. The express table
 * maps names to codes. Inserts into user first ask isExits and skip codes already stored, while
 * express inserts are not checked. Each read walks a fresh cursor into a new list.
 */
package com.belberen.query.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belberen.query.entity.ExpressData;
import com.belberen.query.entity.UserData;
import com.belberen.query.util.MySQliteOpenHelp;

import java.util.ArrayList;
import java.util.List;

public class MyDataBaseSQ implements IDataBase {

    /**
     * Reads, inserts, updates and deletes all go through this single handle.
     */
    private final SQLiteDatabase database; // 数据库对象
    /**
     * Reassigned to a new ArrayList on every query() call, so a list handed out earlier is not
     * changed by later calls.
     */
    private List<UserData> list;
    private List<ExpressData> list2;

    //构造方法，实例化数据库
    public MyDataBaseSQ(Context context){
        MySQliteOpenHelp mySQliteOpenHelp = new MySQliteOpenHelp(context);
        database = mySQliteOpenHelp.getReadableDatabase(); //实例化数据库
    }

    @Override
    public void addInsert(UserData u) {
        // isExits returns true when the code is absent, so only new codes are inserted. A repeated
        // code is ignored without updating its result, so use update for that.
        if (isExits(u.getCode())) {
            ContentValues values  = new ContentValues();
            values.put("name" , u.getName());
            values.put("image" , u.getImage());
            values.put("code" , u.getCode());
            values.put("goods" , u.getGoods());
            values.put("result" , u.getResult());
            database.insert("user" ,null ,values);
        }
    }

    @Override
    public boolean isExits(String code) {
        Cursor cursor = database.query("user", null , "code=?", new String[]{code} , null , null ,null);
        // A null cursor and an empty cursor are both treated as the code being absent.
        if (cursor == null || cursor.getCount()<=0) {
            if (cursor != null) cursor.close();
            return true; // 数据库中不存在此code
        }
        cursor.close();
        return false;
    }

    @Override
    public List<UserData> query() {
        // 查询USER表中所有的userData对象
        Cursor cursor = database.query("user" , null , null,null,null,null,null,null);
        list = new ArrayList<>();
        // A null cursor leaves the loop at once and returns an empty list.
        while (cursor!=null && cursor.moveToNext()) {
            // 从数据库中获取数据 ，添加到list集合中
            String name = cursor.getString(cursor.getColumnIndex("name"));
            int image = cursor.getInt(cursor.getColumnIndex("image"));
            String code = cursor.getString(cursor.getColumnIndex("code"));
            String goods = cursor.getString(cursor.getColumnIndex("goods"));
            String result = cursor.getString(cursor.getColumnIndex("result"));
            UserData userData = new UserData(name ,image ,code ,goods ,result);
            list.add(userData);
        }
        if (cursor != null) cursor.close();
        return list;
    }

    @Override
    public void delete(String code) {
        //根据code删除一条记录
        database.delete("user" ,"code=?" ,new String[]{code});
    }

    @Override
    public void update(String code, String result) {
        // 根据code修改result
        ContentValues values = new ContentValues();
        values.put("result",result);
        // Changes every row with this code. If none match, nothing is changed and no row is added.
        database.update("user",values,"code=?",new String[]{code});
    }

    @Override
    public void addExpressData(ExpressData e) {
        // 添加快递的name和code
        ContentValues values = new ContentValues();
        values.put("name",e.getName());
        values.put("code",e.getCode());
        database.insert("express",null,values);
    }

    @Override
    public ExpressData expressQuery(String name) {
        ExpressData e = null;
        //根据name查询一条数据
        Cursor cursor = database.query("express",null,"name=?",new String[]{name},null,null,null,null);
        // Returns null when no row has this name.
        if (cursor == null || cursor.getCount()<=0) {
            if (cursor != null) cursor.close();
            return e;
        }
        // If several rows share the name, the last row read wins.
        while(cursor.moveToNext()){
            String code = cursor.getString(cursor.getColumnIndex("code"));
            e = new ExpressData(name,code);
        }
        cursor.close();
        return e;
    }

    @Override
    public void expressDelete(String name) {
        //根据name删除一条记录
        database.delete("express" ,"name=?" ,new String[]{name});
    }

    @Override
    public void expressUpdate(String name, String code) {
        // 根据name修改code
        ContentValues values = new ContentValues();
        values.put("code",code);
        // Changes every row with this name, and adds nothing if none match.
        database.update("express",values,"name=?",new String[]{name});
    }

    @Override
    public List<ExpressData> expressAll() {
        // 查询EXPRESS表中所有的expressData对象
        Cursor cursor = database.query("express" , null , null,null,null,null,null,null);
        List<ExpressData> list = new ArrayList<>();
        // An empty table gives an empty list, never null.
        if (cursor == null || cursor.getCount()<=0) {
            if (cursor != null) cursor.close();
            return list;
        }
        while (cursor.moveToNext()) {
            // 从数据库中获取数据 ，添加到list集合中
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String code = cursor.getString(cursor.getColumnIndex("code"));
            ExpressData e = new ExpressData(name,code);
            list.add(e);
        }
        cursor.close();
        return list;
    }
}
