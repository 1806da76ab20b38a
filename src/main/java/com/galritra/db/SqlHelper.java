/*
 * Builds SQL text for creating and dropping tables from a table name, a column-to-type map and a
 * trailing clause.
 */
package com.galritra.db;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SqlHelper {
    public static String formCreateTableSqlString(String pTableName, Map<String , String> pColumns, String pRemark) {
        // The map is walked in its own iteration order, and each column is written as " name
        // type," with a trailing comma. For example, table T, map {a=text}, remark "primary
        // key(a)" give "CREATE TABLE IF NOT EXISTS T ( a text,primary key(a));". The remark must
        // therefore be the final clause.
        StringBuffer sql = new StringBuffer("CREATE TABLE IF NOT EXISTS " + pTableName + " (");

        Iterator<Map.Entry<String, String>> iterator = pColumns.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            sql.append(" ").append(entry.getKey()).append(" ").append(entry.getValue()).append(",");
        }

        sql.append(pRemark).append(");");
        return sql.toString();
    }

    public static String formDeleteTableSqlString(String pTableName) {
        return "DROP TABLE IF EXISTS " + pTableName;
    }
}
