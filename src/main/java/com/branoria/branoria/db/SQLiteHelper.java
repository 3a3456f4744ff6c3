/*
 * Tracks points awarded per day in a SQLite table, one row per award, and caps the daily total at
 * 100. addIntegration asks nextAddNum how much to award, adds that to the total kept through
 * UserShare, and then records the award along with the step value the next call will read. Days
 * are keyed by the local-midnight millisecond value that msConversionDate(getDate(now)) produces,
 * so all awards of one calendar day share the same time_date.
 */
package com.branoria.branoria.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.branoria.branoria.util.UserShare;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SQLiteHelper extends SQLiteOpenHelper {

         private static final int VERSION = 1;
         public static final String BD = "branoria_db";
         public static final String TABLE = "integration";
         public static final String _ID = "_id";
         public static final String ADD_INTEGRATION = "add_integration";
         public static final String NEXT_ADD_NUM = "next_add_num";
         public static final String IS_UPLOAD = "is_upload";
         public static final String TIME_DATE = "time_date";
         public static final String TIME= "time";

         public SQLiteHelper(Context context, String name) {
                 this(context, name, VERSION);
         }

         public SQLiteHelper(Context context, String name, int version) {
                 this(context, name, null, version);
         }

         public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
                 super(context, name, factory, version);
         }

         @Override
         public void onCreate(SQLiteDatabase db) {
                 StringBuilder sb = new StringBuilder();
                 sb.append("create table ").append(TABLE).append("(")
                         .append(ADD_INTEGRATION).append(" INTEGER,")
                         .append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                         .append(NEXT_ADD_NUM).append(" INTEGER,")
                         .append(IS_UPLOAD).append(" TXT,")
                         .append(TIME_DATE).append(" TXT,")
                         .append(TIME).append(" LONG)");
                 db.execSQL(sb.toString());
         }

         @Override
         public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

         }

         /**
          * Formats milliseconds as yyyy-MM-dd in the default time zone; passing the result to
          * msConversionDate gives that day's local midnight, e.g. 14:30 maps to 00:00 of the same
          * day.
          */
         public static String getDate(long time){
        	 Date date=new Date(time);
      		 SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd");
      		 String timestring=f.format(date);
      		 return timestring;
         }
         
         /**
          * 将日期转换为毫秒值
          * @param dateTime 日期
          * @return 毫秒值
          */
          private static long msConversionDate(String dateTime){
              SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
              long netDate = 0;
              try {
                  netDate = (dateFormat.parse(dateTime)).getTime();
              } catch (ParseException e) {
                  e.printStackTrace();
                  netDate = System.currentTimeMillis();
              }
              return netDate;
          }

         /**
          * 查询下次增加的积分数，每天最多累计100
          * @param context
          * @return 下次增加的积分数
          */
         public static int nextAddNum(Context context,int votes){
        	int num = 10;
        	SQLiteHelper database = new SQLiteHelper(context, BD);
        	SQLiteDatabase db = database.getWritableDatabase();
        	// Reads today's rows newest first, so the first row seen is the latest award.
        	Cursor cursor = db.query(TABLE, null, "time_date=?", new String[]{msConversionDate(getDate(System.currentTimeMillis()))+""}, null, null, "_id DESC", null);
        	int index = 0;
        	int step = 0;
        	int countEd = 0;
        	while(cursor.moveToNext()){
        		int addIn = cursor.getInt(cursor.getColumnIndex(ADD_INTEGRATION));
        		countEd = countEd+addIn;
        		// The running sum covers every row of the day, vote rows included; once it reaches
        		// 100, the method returns 0.
        		if((countEd)>=100){
        			cursor.close();
        			database.close();
        			return 0;
        		}
        		step = cursor.getInt(cursor.getColumnIndex(NEXT_ADD_NUM));
        		// A stored step of 0 ends the day's awards: every later call that day also returns
        		// 0, even when votes is positive.
        		if(step == 0) {
        		   cursor.close();
        		   database.close();
        		   return 0;
        		}
        		// Rows stored with -1 (vote awards) are skipped. Only the two newest step rows
        		// matter: the newest sets num, and a second-newest with the same step lowers it by
        		// one. From a fresh day the awards run 10, 10, 9, 9, 8, falling by one every two
        		// calls.
        		if(step > -1){
	        		if(index == 0){
	        			num = step;
	        		}else if(index == 1){
	        			if(num == step){
	        				num = step - 1;
	        			}
	        		}
	        		index++;
        		}
        	}
        	cursor.close();
        	database.close();
        	// remaining is at least 1 here; a positive votes replaces the step amount but is still
        	// capped, e.g. 95 earned today and votes 20 gives 5.
        	int remaining = 100-countEd;
        	if(votes > 0){
        		num = votes;
        	}
        	return remaining > num ? num : remaining; 
        	
         }
         
         /**
          * 每次增加记录
          * @param context
          */
         public static void addIntegration(Context context,int votes){
             int num = nextAddNum(context,votes);
             int snum = num;
             // Vote awards store -1 as their step, so nextAddNum skips them and the regular step
             // sequence carries on.
             if(votes > 0){
            	 snum = -1;
             }
             // The total is raised by the capped amount, which may be 0, before the row is
             // written.
             UserShare.saveIntegration(context, UserShare.getIntegration(context)+num);
        	 SQLiteHelper database = new SQLiteHelper(context, BD);
             SQLiteDatabase db = database.getWritableDatabase();
             ContentValues contentValues = new ContentValues();
			 contentValues.put(ADD_INTEGRATION,num);
			 contentValues.put(TIME_DATE,msConversionDate(getDate(System.currentTimeMillis())));
			 contentValues.put(TIME,System.currentTimeMillis());
			 contentValues.put(NEXT_ADD_NUM,snum);
			 contentValues.put(IS_UPLOAD, "1");
        	 db.insert(TABLE, null, contentValues);
        	 database.close();
        	}
}
