/*
 * Keeps per-advertisement counters of displays and of two kinds of clicks in a SQLite table keyed
 * by the ad id string. addIntegration bumps one counter for a single event, returnIntegration
 * merges a list of UploadCount totals into the table, and getData returns all rows as UploadCount
 * objects and then deletes them. Taken together, getData drains the counts and returnIntegration
 * adds a list back, summing with anything recorded in between. Every method opens and closes its
 * own helper.
 */
package com.branoria.branoria.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.branoria.branoria.bean.UploadCount;
import com.branoria.branoria.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 储存广告显示 - 点击次数数据
 */
public class SQLiteLockHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;
    public static final String BD = "branoria_lock_db";
    public static final String TABLE = "lock_tab";
    public static final String _ID = "_id";
    public static final String HIGH_CLICK_COUNTS = "highClickCounts";//高级广告点击次数
    public static final String LOWER_CLICK_COUNTS = "lowerClickCounts"; //普通广告点击次数
    public static final String SHOW_COUNTS = "showCounts";//显示次数
    public static final String AD_VER_TISEMENT_IDS = "advertisementIds";//广告id
    public static final String CLICK_DATES= "clickDates";//点击日期
    public static final String TIME= "time";//日期的毫秒数

    public SQLiteLockHelper(Context context, String name) {
        this(context, name, VERSION);
    }

    public SQLiteLockHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public SQLiteLockHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("create table ").append(TABLE).append("(")
                .append(HIGH_CLICK_COUNTS).append(" INTEGER,")
                .append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(LOWER_CLICK_COUNTS).append(" INTEGER,")
                .append(SHOW_COUNTS).append(" INTEGER,")
                .append(AD_VER_TISEMENT_IDS).append(" TXT,")
                .append(CLICK_DATES).append(" TXT,")
                .append(TIME).append(" LONG)");
        db.execSQL(sb.toString());
        System.out.println("创建数据库");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public static String getDate(long time) {
        Date date = new Date(time);
        // Formats milliseconds as yyyy-MM-dd in the default time zone.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String timestring = f.format(date);
        return timestring;
    }

    /**
     * 将日期转换为毫秒值
     *
     * @param dateTime 日期
     * @return 毫秒值
     */
    private static long msConversionDate(String dateTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long netDate = 0;
        try {
            netDate = (dateFormat.parse(dateTime)).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure the current time is returned instead of throwing.
            netDate = System.currentTimeMillis();
        }
        return netDate;
    }

    /**
     * 每次增加记录
     *
     * @param context
     */
    public static void addIntegration(Context context, String advertisementId, int btnType) {
        SQLiteLockHelper database = new SQLiteLockHelper(context, BD);
        SQLiteDatabase db = database.getReadableDatabase();
        // Rows for this ad id come newest first, and the loop keeps the values of the last row
        // read, which is the oldest match if more than one exists.
        Cursor cursor = db.query(TABLE, null, "advertisementIds=?", new String[]{
                advertisementId}, null, null, "_id DESC", null);
        boolean isAction = true;// 是否新插入
        int high = 0;
        int lower = 0;
        int showC = 0;
        while (cursor.moveToNext()) {
            high = cursor.getInt(cursor.getColumnIndex(HIGH_CLICK_COUNTS));
            lower = cursor.getInt(cursor.getColumnIndex(LOWER_CLICK_COUNTS));
            showC = cursor.getInt(cursor.getColumnIndex(SHOW_COUNTS));
            isAction = false;
        }
        cursor.close();
        ContentValues contentValues = new ContentValues();
        contentValues.put(AD_VER_TISEMENT_IDS,advertisementId);
        // btnType 0 counts a display, 1 a high click and 2 a lower click; any other value changes
        // no counter but still refreshes date and time, and on a new row leaves all three counters
        // NULL.
        switch (btnType) {
            case 0:
                // Only the chosen counter is put, so an update leaves the other two columns as
                // stored; e.g. show 3, high 1, lower 0 with btnType 2 becomes lower 1.
                contentValues.put(SHOW_COUNTS,showC + 1);
                break;
            case 1:
                contentValues.put(HIGH_CLICK_COUNTS,high+1);
                break;
            case 2:
                contentValues.put(LOWER_CLICK_COUNTS,lower+1);
                break;
        }

        long currentTime = System.currentTimeMillis();
        // Each event overwrites the stored date and time, so they describe the latest event for
        // this ad.
        contentValues.put(CLICK_DATES,Utils.msTurnDate(currentTime));
        contentValues.put(TIME,currentTime);

        if (isAction) {
            // A new row gets explicit zeros for the two counters not incremented, so later reads
            // and increments start from 0 rather than NULL.
            switch (btnType) {
                case 0:
                    contentValues.put(HIGH_CLICK_COUNTS,0);
                    contentValues.put(LOWER_CLICK_COUNTS,0);
                    break;
                case 1:
                    contentValues.put(SHOW_COUNTS,0);
                    contentValues.put(LOWER_CLICK_COUNTS,0);
                    break;
                case 2:
                    contentValues.put(SHOW_COUNTS,0);
                    contentValues.put(HIGH_CLICK_COUNTS,0);
                    break;
            }
            db.insert(TABLE,null,contentValues);
        } else {
            // The where clause matches by ad id, so every row with that id receives the same
            // values.
            db.update(TABLE,contentValues, "advertisementIds=?", new String[]{
                    advertisementId});
        }
        database.close();
    }

    /**
     * 插入数据，已有记录时累加次数
     * @param context
     * @param uploadCounts
     */
    public static void returnIntegration(Context context, List<UploadCount> uploadCounts) {
        SQLiteLockHelper database = new SQLiteLockHelper(context, BD);
        SQLiteDatabase db = database.getReadableDatabase();
        // Each item is queried after the previous one has been written, so two items with the same
        // ad id end up summed in one row.
        for (UploadCount data : uploadCounts) {
            Cursor cursor = db.query(TABLE, null, "advertisementIds=?", new String[]{
                    data.getAdvertisementId()}, null, null, "_id DESC", null);
            boolean isAction = true;// 是否新插入
            int high = 0;
            int lower = 0;
            int showC = 0;
            while (cursor.moveToNext()) {
                high = cursor.getInt(cursor.getColumnIndex(HIGH_CLICK_COUNTS));
                lower = cursor.getInt(cursor.getColumnIndex(LOWER_CLICK_COUNTS));
                showC = cursor.getInt(cursor.getColumnIndex(SHOW_COUNTS));
                isAction = false;
            }
            cursor.close();
            ContentValues contentValues = new ContentValues();
            contentValues.put(AD_VER_TISEMENT_IDS,data.getAdvertisementId());
            // Counts are added, not replaced: a stored show count of 3 plus an item's 2 gives 5.
            contentValues.put(SHOW_COUNTS,showC + data.getShowCounts());
            contentValues.put(HIGH_CLICK_COUNTS,high+data.getHighClickCount());
            contentValues.put(LOWER_CLICK_COUNTS,lower+data.getLowerClickCount());
            if (isAction) {
                // Date and time come from the item only for a new row; an existing row keeps its
                // own.
                contentValues.put(CLICK_DATES,data.getClickDates());
                contentValues.put(TIME,data.getTime());
                db.insert(TABLE,null,contentValues);
            } else {
                db.update(TABLE,contentValues, "advertisementIds=?", new String[]{
                        data.getAdvertisementId()});
            }
        }
        database.close();
    }

    public static List<UploadCount> getData(Context context) {
        // An empty table gives an empty list, and the delete then has nothing to remove.
        List<UploadCount> uploadCounts = new ArrayList<>();
        SQLiteLockHelper database = new SQLiteLockHelper(context, BD);
        SQLiteDatabase db = database.getReadableDatabase();
        // The list is built in descending _id order, newest rows first.
        Cursor cursor = db.query(TABLE, null, null, null, null, null, "_id DESC", null);

        while (cursor.moveToNext()) {
            UploadCount data = new UploadCount();
            String advertisementId = cursor.getString(cursor.getColumnIndex(AD_VER_TISEMENT_IDS));
            int high = cursor.getInt(cursor.getColumnIndex(HIGH_CLICK_COUNTS));
            int lower = cursor.getInt(cursor.getColumnIndex(LOWER_CLICK_COUNTS));
            int showS = cursor.getInt(cursor.getColumnIndex(SHOW_COUNTS));
            String clickDate = cursor.getString(cursor.getColumnIndex(CLICK_DATES));
            long time = cursor.getLong(cursor.getColumnIndex(TIME));
            data.setAdvertisementId(advertisementId);
            data.setHighClickCount(high);
            data.setLowerClickCount(lower);
            data.setShowCounts(showS);
            data.setClickDates(clickDate);
            data.setTime(time);
            uploadCounts.add(data);
        }
        cursor.close();
        // 读取后清空表
        db.delete(TABLE,null,null);
        database.close();
        return uploadCounts;
    }

}
