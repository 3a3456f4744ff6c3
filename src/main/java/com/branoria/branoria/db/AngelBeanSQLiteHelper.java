/*
 * Caches a list of AngelBean records in a local SQLite database named by BD, one table row per
 * bean with a column for each copied field. saveData empties the table and then writes the whole
 * list, so after a save the table holds just that list; getData reads every row back into new
 * AngelBean objects. Both methods open their own helper instance and close it before returning, so
 * callers need no setup and no call order. The column constants are shared by onCreate, the writer
 * and the reader, so a new field has to be added in all three places.
 */
package com.branoria.branoria.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.branoria.branoria.angle.AngelBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AngelBeanSQLiteHelper extends SQLiteOpenHelper {

         /**
          * Schema version handed to SQLiteOpenHelper; onCreate runs only when the database file
          * does not exist yet, so a change to the table below is not applied to a database that
          * was already created.
          */
         private static final int VERSION = 1;
         public static final String BD = "branoria_angel_db";
		 public static final String TABLE = "angel";
		 public static final String ANGEL_ID = "angelId";
		 public static final String AD_ACTIVITY_ID = "adActivityId";
		 public static final String SERIAL_NUMBER = "serialNumber";
		 public static final String USER_ID = "userId";
		 public static final String NAME = "name";
		 public static final String IMAGE_PATH = "imagePath";
		 public static final String INFORMATION = "information";
		 public static final String GOAL = "goal";
		 public static final String PRAISE_COUNT = "praiseCount";
		 public static final String IMAGE_COUNT = "imageCount";
		 public static final String COMMENT_COUNT = "commentCount";
		 public static final String CHECK_STATUS = "checkStatus";
		 public static final String CREATE_DATE = "createDate";
		 public static final String USER_NAME = "userName";
		 public static final String AD_ACTIVITY_NAME = "adActivityName";
		 public static final String USER = "user";
		 public static final String AD_ACTIVITY = "adActivity";
		 public static final String LOCAL_PATH = "localPath";
		 public static final String ACTIVITY_ID = "activityId";

         /**
          * Convenience constructors: this one supplies VERSION and the next one a null cursor
          * factory; the static methods in this class always pass BD as the name.
          */
         public AngelBeanSQLiteHelper(Context context, String name) {
                 this(context, name, VERSION);
         }

         public AngelBeanSQLiteHelper(Context context, String name, int version) {
                 this(context, name, null, version);
         }

         public AngelBeanSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
                 super(context, name, factory, version);
         }

         @Override
         public void onCreate(SQLiteDatabase db) {
                 StringBuilder sb = new StringBuilder();
                 // Column order here does not matter to getData, which finds each column by name
                 // with getColumnIndex; the table has no primary key, so equal angelId values are
                 // kept as separate rows.
                 sb.append("create table ").append(TABLE).append("(")
                 .append(ANGEL_ID).append(" INTEGER,")
                 .append(AD_ACTIVITY_ID).append(" INTEGER,")
                 .append(SERIAL_NUMBER).append(" INTEGER,")
                 .append(USER_ID).append(" INTEGER,")
                 .append(NAME).append(" TXT,")
                 .append(IMAGE_PATH).append(" TXT,")
                 .append(INFORMATION).append(" TXT,")
                 .append(GOAL).append(" INTEGER,")
                 .append(PRAISE_COUNT).append(" INTEGER,")
                 .append(IMAGE_COUNT).append(" INTEGER,")
                 .append(COMMENT_COUNT).append(" INTEGER,")
                 .append(CHECK_STATUS).append(" INTEGER,")
                 .append(CREATE_DATE).append(" TXT,")
                 .append(AD_ACTIVITY_NAME).append(" TXT,")
                 .append(USER).append(" TXT,")
                 .append(AD_ACTIVITY).append(" TXT,")
                 .append(LOCAL_PATH).append(" TXT,")
                 .append(ACTIVITY_ID).append(" TXT,")
                 .append(USER_NAME).append(" TXT)");
                 db.execSQL(sb.toString());
         }

         @Override
         public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

         }

         /**
          * 获取当前日期
          * @return "data" 加上 MM.dd 格式的日期
          */
         public static String getDate(){
        	 // Builds a label such as "data03.05" for March 5: the fixed prefix "data" plus month
        	 // and day in the device's default time zone.
        	 SimpleDateFormat formatter = new SimpleDateFormat("MM.dd");     
     		  Date curDate =  new Date(System.currentTimeMillis());//获取当前时间     
     		  String dateStr = formatter.format(curDate);
     		  return "data"+dateStr;
         }
         
         /**
          * 清空表后保存列表数据
          * @param context
          */
         public static void saveData(Context context,List<AngelBean> list){
             //先删除
           AngelBeanSQLiteHelper database = new AngelBeanSQLiteHelper(context, BD);
           SQLiteDatabase db = database.getWritableDatabase();
           // The delete has no where clause, so it removes every row; it runs only when the query
           // found at least one row, and on an empty table skipping it leaves the same empty table
           // before the inserts.
           Cursor cursor = db.query(TABLE, null, null, null, null, null, null, null);
           while (cursor.moveToNext()) {
                db.delete(TABLE, null, null);
           }
           cursor.close();
           //保存数据库
		   for (AngelBean item : list) {
			   System.out.println("地址=="+item.localPath);
			    ContentValues contentValues = new ContentValues();
				contentValues.put(ANGEL_ID,item.angelId);
                contentValues.put(AD_ACTIVITY_ID,item.adActivityId);
                contentValues.put(SERIAL_NUMBER,item.serialNumber);
                contentValues.put(USER_ID,item.userId);
                contentValues.put(NAME,item.name);
                contentValues.put(IMAGE_PATH,item.imagePath);
                contentValues.put(INFORMATION,item.information);
                contentValues.put(GOAL,item.goal);
                contentValues.put(PRAISE_COUNT,item.praiseCount);
                contentValues.put(IMAGE_COUNT,item.imageCount);
                contentValues.put(COMMENT_COUNT,item.commentCount);
                contentValues.put(CHECK_STATUS,item.checkStatus);
                contentValues.put(CREATE_DATE,item.createDate);
                contentValues.put(USER_NAME,item.userName);
                contentValues.put(AD_ACTIVITY_NAME,item.adActivityName);
                contentValues.put(USER,item.user);
                contentValues.put(AD_ACTIVITY,item.adActivity);
                contentValues.put(ACTIVITY_ID,item.activityId );
                contentValues.put(LOCAL_PATH, item.localPath);
				// SQLiteDatabase.insert reports a failure by returning -1 rather than throwing, so
				// one row that fails does not stop the rest of the list.
				db.insert(TABLE, null, contentValues);
		   }
		   // Closing the helper closes the database it opened; the cursor was already closed after
		   // the delete step.
		   database.close();
         }
         
         //查询数据
         public static List<AngelBean> getData(Context context){
           AngelBeanSQLiteHelper database = new AngelBeanSQLiteHelper(context, BD);
           // Opening the database also creates the table through onCreate on first use, so a fresh
           // install gets an empty list instead of a missing-table error.
           SQLiteDatabase db = database.getWritableDatabase();
           Cursor cursor = db.query(TABLE, null, null, null, null, null, null, null);
           List<AngelBean> list = new ArrayList<AngelBean>();
           // No ORDER BY is given, so the list comes back in whatever order SQLite returns the
           // rows, not necessarily the order they were saved in.
           while(cursor.moveToNext()){
        	   AngelBean item = new AngelBean();
				item.angelId = cursor.getInt(cursor.getColumnIndex(ANGEL_ID));
                item.adActivityId = cursor.getInt(cursor.getColumnIndex(AD_ACTIVITY_ID));
                item.serialNumber = cursor.getInt(cursor.getColumnIndex(SERIAL_NUMBER));
                item.userId = cursor.getInt(cursor.getColumnIndex(USER_ID));
                item.name = cursor.getString(cursor.getColumnIndex(NAME));
                item.imagePath = cursor.getString(cursor.getColumnIndex(IMAGE_PATH));
                item.information = cursor.getString(cursor.getColumnIndex(INFORMATION));
                item.goal = cursor.getInt(cursor.getColumnIndex(GOAL));
				item.praiseCount = cursor.getInt(cursor.getColumnIndex(PRAISE_COUNT));
				item.imageCount = cursor.getInt(cursor.getColumnIndex(IMAGE_COUNT));
				item.commentCount = cursor.getInt(cursor.getColumnIndex(COMMENT_COUNT));
				item.checkStatus = cursor.getInt(cursor.getColumnIndex(CHECK_STATUS));
				item.createDate = cursor.getString(cursor.getColumnIndex(CREATE_DATE));
				item.userName = cursor.getString(cursor.getColumnIndex(USER_NAME));
				item.adActivityName = cursor.getString(cursor.getColumnIndex(AD_ACTIVITY_NAME));
				item.user = cursor.getString(cursor.getColumnIndex(USER));
				item.adActivity = cursor.getString(cursor.getColumnIndex(AD_ACTIVITY));
				item.localPath = cursor.getString(cursor.getColumnIndex(LOCAL_PATH));
				item.activityId = cursor.getString(cursor.getColumnIndex(ACTIVITY_ID));
				list.add(item);
           }
           // The beans hold the values already copied out of the cursor, so they stay usable after
           // the cursor and helper are closed.
           cursor.close();
           database.close();
          return list;
       }
         
}
