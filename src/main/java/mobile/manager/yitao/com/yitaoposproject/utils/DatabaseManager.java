package mobile.manager.yitao.com.yitaoposproject.utils;

import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.List;

import mobile.manager.yitao.com.yitaoposproject.YitaoAppcation;

/**
 * Eager singleton over the cascade LiteOrm database "sp.db". The constructor fills the static
 * liteOrm field.
 */
public class DatabaseManager {
    private static DatabaseManager ourInstance = new DatabaseManager();
    /**
     * Keep this field without an initializer. Static fields initialize in textual order, so "=
     * null" here would wipe out the value the constructor above just set.
     */
    private static LiteOrm liteOrm;
    public static DatabaseManager getInstance() {
        return ourInstance;
    }

    private DatabaseManager() {
        liteOrm = LiteOrm.newCascadeInstance(YitaoAppcation.getContext(), "sp.db");
    }

    /**
     * These static accessors depend on liteOrm, which is set when ourInstance is created during
     * class initialization.
     */
    public static SQLiteDatabase  get_SQLiteDatabase(){
       return liteOrm.getReadableDatabase();
    }
    public static SQLiteDatabase  get_WritableDatabase() {
        return liteOrm.getWritableDatabase();
    }

    /**
     * 新增
     * @param t
     * @param <T>
     */
    public <T> long insert(T t) {
       return liteOrm.save(t);
    }
    /**
     * 批量新增
     *
     * @param list
     * @param <T>
     */
    public <T> void insertAll(List<T> list){
     liteOrm.save(list);
    }
    /**
     * 查询所有
     *
     * @param <T>
     * @return
     */
    public <T> List<T> getQueryAll(){
        return getQueryAll();
    }

    /**
     * 查询所有
     *
     * @param <T>
     * @param clazz
     * @return
     */
    public <T> List<T> getQueryAll(Class<T> clazz){
        return liteOrm.query(clazz);
    }

    /**
     * 按条件查询
     *
     * @param <T>
     * @param clazz
     * @param field
     * @param value
     * @return
     */
    public <T> List<T> getQueryByWhere(Class<T> clazz, String field,
                                       Object[] value){
        // field is placed into the SQL text as is; only the values are bound to the single "?".
        return liteOrm.query(new QueryBuilder(clazz)
                .where(field + "=?", value));
    }

    /**
     * 按条件查询
     *
     * @param <T>
     * @param clazz
     * @param conditions
     * @return
     */
    public <T> List<T> getQueryByWhere2(Class<T> clazz, String conditions){
        // conditions is used as the complete WHERE clause, with no bound arguments.
        return liteOrm.query(new QueryBuilder(clazz).where(
                conditions));
    }
    /**
     * 按条件查询
     *
     * @param <T>
     * @param clazz
     * @param conditions
     * @return
     */
    public <T> List<T> getQueryByWhere_in(Class<T> clazz, String conditions){
        return liteOrm.query(new QueryBuilder(clazz).where(
                conditions));
    }
    /**
     * 范围查询
     *
     * @param <T>
     * @param clazz
     * @param field
     * @param value
     * @param start
     * @param length
     * @return
     */

    public <T> List<T> getQueryByWhereLength(Class<T> clazz, String field,
                                             Object[] value, int start, int length){
        // Returns length rows starting at offset start. For example, start 20 and length 10
        // returns rows 21 to 30.
        return liteOrm.query(new QueryBuilder(clazz)
                .where(field + "=?", value).limit(start, length));
    }

    /**
     * 删除
     *
     * @param <T>
     * @param t
     */
    public <T> void delete(T t){
        liteOrm.delete(t);
    }

    /**
     * 删除所有
     *
     * @param <T>
     * @param clazz
     */
    public <T> void delete(Class<T> clazz){
        // Removes every row of the table mapped to clazz.
        liteOrm.delete(clazz);
    }

    /**
     * 删除集合
     *
     * @param <T>
     * @param collection
     */
    public <T> void deleteList(List<T> collection){
        liteOrm.delete(collection);
    }

    /**
     * 删除数据库
     */
    public void deleteDatabase(){
        liteOrm.deleteDatabase();
    }

    /**
     * 修改
     *
     * @param <T>
     * @param t
     */
    public <T> void upddate(T t){
        liteOrm.update(t);
    }
}
