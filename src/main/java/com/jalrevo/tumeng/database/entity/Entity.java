/*
 * Pairs a table name with its field-name array, both fixed at construction and returned exactly as
 * given.
 */
package com.jalrevo.tumeng.database.entity;

public class Entity {

    // 表名
    private String tableName;

    // 表字段名
    private  String[] keys;

    public Entity(String t, String[] k) {
        this.tableName = t;
        keys = k;
    }

    public String getTableName() {
        return tableName;
    }

    public String[] getKeys() {
        return keys;
    }
}
