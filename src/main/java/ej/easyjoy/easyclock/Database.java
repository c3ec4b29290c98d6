/*
 * SQLite store for alarm records (ClockModel), with one row per clock in clock_table, keyed by its
 * string id. getInstance lazily builds a single helper on easySender1.db at schema version 1. The
 * write methods go through the static mInstance, so getInstance must have run before them; the
 * read methods use the helper they are called on. Boolean fields are saved as 1 or 0 and turned
 * back into booleans by comparing with 1. Both readers copy every column into a new ClockModel,
 * and insert, update and delete all match rows by COLUMN_ID.
 */
package ej.easyjoy.easyclock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import ej.easyjoy.model.ClockModel;

import java.util.ArrayList;
import java.util.List;

public class Database extends SQLiteOpenHelper {
    /**
     * Created on the first getInstance call and kept for the life of the process; later calls
     * ignore their context argument.
     */
    private static Database mInstance;
    private Context mContext;
    /**
     * Table name shared by onCreate and every query and write.
     */
    private static final String CLOCK_TABLE_NAME = "clock_table";

    public Database(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    /**
     * The first caller's context builds the helper. The database file is opened later, by the
     * first getWritableDatabase call, not here.
     */
    public static Database getInstance(Context context){
        if(mInstance == null){
            mInstance = new Database(context,"easySender1.db",null,1);
        }
        return mInstance;
    }
    public void deleteClcok(ClockModel clockModel) {
        SQLiteDatabase db = mInstance.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ClockModel.COLUMN_ID, clockModel.id);
        values.put(ClockModel.COLUMN_NAME, clockModel.name);
        values.put(ClockModel.COLUMN_ISREPEAT, clockModel.isRepeat);
        values.put(ClockModel.COLUMN_ISOPEN, clockModel.isOpen);
        values.put(ClockModel.COLUMN_REPEATMODE, clockModel.repeatMode);
        values.put(ClockModel.COLUMN_TIME, clockModel.time);
        values.put(ClockModel.COLUMN_VOICETYPE, clockModel.voiceType);
        values.put(ClockModel.COLUMN_ISVOICEOPEN, clockModel.isVoiceOpen);
        values.put(ClockModel.COLUMN_RINGPATH, clockModel.ringPath);
        values.put(ClockModel.COLUMN_NEXTTIME, clockModel.nextTime);
        values.put(ClockModel.COLUMN_PUTOFFTIME, clockModel.putOffTime);
        values.put(ClockModel.COLUMN_ISGAMEOPEN, clockModel.isGameOpen);
        values.put(ClockModel.COLUMN_ISFADINGTIXIGN, clockModel.isFadingTixing);
        values.put(ClockModel.COLUMN_REMINDTEXT, clockModel.remindText);
        values.put(ClockModel.COLUMN_ISTANSHUI, clockModel.isTanShui?1:0);
        values.put(ClockModel.COLUMN_NEXTTANSHUI, clockModel.nextTanShuiTime);
        values.put(ClockModel.COLUMN_ISPROCESS, clockModel.isProcess?1:0);

            // Only the id is used to pick the row. id + "" turns a null id into the text "null",
            // and if no row matches, nothing is deleted.
            db.delete(CLOCK_TABLE_NAME, ClockModel.COLUMN_ID + "=?", new String[]{clockModel.id + ""});
    }


    /**
     * Adds a new row with booleans stored as 1 or 0. Because id is the primary key, inserting an
     * id that already exists fails. SQLiteDatabase.insert reports this by returning -1 rather than
     * throwing, and that result is not passed back to the caller. A caller that needs
     * add-or-replace has to check existsClock and choose between this and updateClcok.
     */
    public void insertClcok(ClockModel clockModel) {
        SQLiteDatabase db = mInstance.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ClockModel.COLUMN_ID, clockModel.id);
        values.put(ClockModel.COLUMN_NAME, clockModel.name);
        values.put(ClockModel.COLUMN_ISOPEN, clockModel.isOpen?1:0);
        values.put(ClockModel.COLUMN_ISREPEAT, clockModel.isRepeat ? 1 : 0);
        values.put(ClockModel.COLUMN_ISFADINGTIXIGN, clockModel.isFadingTixing ? 1 : 0);
        values.put(ClockModel.COLUMN_ISVOICEOPEN, clockModel.isVoiceOpen?1:0);
        values.put(ClockModel.COLUMN_ISGAMEOPEN, clockModel.isGameOpen?1:0);
        values.put(ClockModel.COLUMN_REPEATMODE, clockModel.repeatMode);
        values.put(ClockModel.COLUMN_TIME, clockModel.time);
        values.put(ClockModel.COLUMN_VOICETYPE, clockModel.voiceType);

        values.put(ClockModel.COLUMN_RINGPATH, clockModel.ringPath);
        values.put(ClockModel.COLUMN_RINGTYPE, clockModel.ringType);
        values.put(ClockModel.COLUMN_NEXTTIME, clockModel.nextTime);
        values.put(ClockModel.COLUMN_PUTOFFTIME, clockModel.putOffTime);
        values.put(ClockModel.COLUMN_REMINDTEXT, clockModel.remindText);
        values.put(ClockModel.COLUMN_ISTANSHUI, clockModel.isTanShui?1:0);
        values.put(ClockModel.COLUMN_NEXTTANSHUI, clockModel.nextTanShuiTime);
        values.put(ClockModel.COLUMN_ISPROCESS, clockModel.isProcess?1:0);
        db.insert(CLOCK_TABLE_NAME, null, values);

    }

    /**
     * Rewrites every column of the row whose id matches clockModel.id, writing the id itself back
     * with the same value. If no row matches, nothing is written and no row is created.
     */
    public void updateClcok(ClockModel clockModel) {
        SQLiteDatabase db = mInstance.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ClockModel.COLUMN_ID, clockModel.id);
        values.put(ClockModel.COLUMN_NAME, clockModel.name);
        values.put(ClockModel.COLUMN_ISOPEN, clockModel.isOpen?1:0);
        values.put(ClockModel.COLUMN_ISREPEAT, clockModel.isRepeat ? 1 : 0);
        values.put(ClockModel.COLUMN_ISFADINGTIXIGN, clockModel.isFadingTixing ? 1 : 0);
        values.put(ClockModel.COLUMN_ISVOICEOPEN, clockModel.isVoiceOpen?1:0);
        values.put(ClockModel.COLUMN_ISGAMEOPEN, clockModel.isGameOpen?1:0);
        values.put(ClockModel.COLUMN_REPEATMODE, clockModel.repeatMode);
        values.put(ClockModel.COLUMN_TIME, clockModel.time);
        values.put(ClockModel.COLUMN_VOICETYPE, clockModel.voiceType);
        values.put(ClockModel.COLUMN_ISPROCESS, clockModel.isProcess ? 1 : 0);
        values.put(ClockModel.COLUMN_RINGPATH, clockModel.ringPath);
        values.put(ClockModel.COLUMN_RINGTYPE, clockModel.ringType);
        values.put(ClockModel.COLUMN_NEXTTIME, clockModel.nextTime);
        values.put(ClockModel.COLUMN_PUTOFFTIME, clockModel.putOffTime);
        values.put(ClockModel.COLUMN_REMINDTEXT, clockModel.remindText);
        values.put(ClockModel.COLUMN_ISTANSHUI, clockModel.isTanShui?1:0);
        values.put(ClockModel.COLUMN_NEXTTANSHUI, clockModel.nextTanShuiTime);
        db.update(CLOCK_TABLE_NAME, values, ClockModel.COLUMN_ID + "=?", new String[]{clockModel.id + ""});
    }

    /**
     * Does a full read through getClockById and only checks the result for null.
     */
    public boolean existsClock(String id){
        ClockModel clockModel = getClockById(id);
        if(clockModel == null)
            return false;
        else
            return true;
    }

    /**
     * Synchronized on this helper, so lookups on the same instance run one at a time; getAllClocks
     * is not synchronized. Returns null when no row has the given id.
     */
    public synchronized ClockModel getClockById(String id){
        SQLiteDatabase db = getWritableDatabase();
        String sql = "select * from " + CLOCK_TABLE_NAME + " where "+ ClockModel.COLUMN_ID + "=?";
        // The id is bound as a parameter, so its text is never parsed as SQL. String.valueOf turns
        // a null id into "null", which matches no real row.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
        // Because ids are the primary key, at most one row can match, so a single moveToNext is
        // enough.
        if (cursor.moveToNext()) {
            ClockModel clockModel = new ClockModel();
            // getColumnIndex looks up each column by name, so the column order in onCreate does
            // not matter here. A column missing from the table gives -1, and the get call on that
            // index then fails.
            String clockId = cursor.getString(cursor.getColumnIndex(ClockModel.COLUMN_ID));
            String name = cursor.getString(cursor.getColumnIndex(ClockModel.COLUMN_NAME));
            String time = cursor.getString(cursor.getColumnIndex(ClockModel.COLUMN_TIME));
            int isRepeat = cursor.getInt(cursor.getColumnIndex(ClockModel.COLUMN_ISREPEAT));
            // The repeatMode column is declared varchar(64) in onCreate, so SQLite stores the int
            // as text; getInt converts it back to a number on read.
            int repeatMode = cursor.getInt(cursor.getColumnIndex(ClockModel.COLUMN_REPEATMODE));
            int isOpen = cursor.getInt(cursor.getColumnIndex(ClockModel.COLUMN_ISOPEN));
            int isVoiceOpen = cursor.getInt(cursor.getColumnIndex(ClockModel.COLUMN_ISVOICEOPEN));
            int voiceType = cursor.getInt(cursor.getColumnIndex(ClockModel.COLUMN_VOICETYPE));
            int ringType = cursor.getInt(cursor.getColumnIndex(ClockModel.COLUMN_RINGTYPE));
            String ringPath = cursor.getString(cursor.getColumnIndex(ClockModel.COLUMN_RINGPATH));
            String nextTime = cursor.getString(cursor.getColumnIndex(ClockModel.COLUMN_NEXTTIME));
            int putOffTime = cursor.getInt(cursor.getColumnIndex(ClockModel.COLUMN_PUTOFFTIME));
            int gameOpen = cursor.getInt(cursor.getColumnIndex(ClockModel.COLUMN_ISGAMEOPEN));
            int isFadingTixing = cursor.getInt(cursor.getColumnIndex(ClockModel.COLUMN_ISFADINGTIXIGN));

            String remindText = cursor.getString(cursor.getColumnIndex(ClockModel.COLUMN_REMINDTEXT));
            int isTanShui = cursor.getInt(cursor.getColumnIndex(ClockModel.COLUMN_ISTANSHUI));
            String nextTanShui = cursor.getString(cursor.getColumnIndex(ClockModel.COLUMN_NEXTTANSHUI));
            int isProcess = cursor.getInt(cursor.getColumnIndex(ClockModel.COLUMN_ISPROCESS));
            // Every value is copied out before the close. The cursor is closed on both branches,
            // so it is released whether or not a row was found.
            cursor.close();

            // Any stored value other than 1 becomes false, for this and each other flag below.
            clockModel.isProcess = isProcess == 1 ? true : false;
            clockModel.nextTanShuiTime = nextTanShui;
            clockModel.isTanShui = isTanShui == 1?true:false;
            clockModel.id = clockId;
            clockModel.remindText = remindText;
            clockModel.name = name;
            clockModel.time = time;
            clockModel.repeatMode = repeatMode;
            clockModel.isOpen = isOpen == 1 ? true : false;
            clockModel.isRepeat = isRepeat == 1 ? true : false;
            clockModel.isVoiceOpen = isVoiceOpen == 1 ? true : false;
            clockModel.voiceType = voiceType;
            clockModel.ringPath = ringPath;
            clockModel.ringType = ringType;
            clockModel.nextTime = nextTime;
            clockModel.putOffTime = putOffTime;

            clockModel.isFadingTixing = isFadingTixing == 1 ? true : false;
            clockModel.isGameOpen = gameOpen == 1 ? true : false;

            return clockModel;
        } else {
            cursor.close();
            return null;
        }
    }
    /**
     * Reads every row without an ORDER BY, so the list is in whatever order SQLite returns. An
     * empty table gives an empty list, never null.
     */
    public List<ClockModel> getAllClocks(){
        SQLiteDatabase db = getWritableDatabase();
        String sql = "select * from " + CLOCK_TABLE_NAME;
        Cursor cursor = db.rawQuery(sql,null);
        List<ClockModel> clockModels = new ArrayList<>();
        // Builds each model the same way getClockById does. A change to the column set has to be
        // made in both readers, both writers and onCreate.
        while (cursor.moveToNext()) {
            String clockId = cursor.getString(cursor.getColumnIndex(ClockModel.COLUMN_ID));
            String name = cursor.getString(cursor.getColumnIndex(ClockModel.COLUMN_NAME));
            int isRepeat = cursor.getInt(cursor.getColumnIndex(ClockModel.COLUMN_ISREPEAT));
            String time = cursor.getString(cursor.getColumnIndex(ClockModel.COLUMN_TIME));
            int repeatMode = cursor.getInt(cursor.getColumnIndex(ClockModel.COLUMN_REPEATMODE));
            int isOpen = cursor.getInt(cursor.getColumnIndex(ClockModel.COLUMN_ISOPEN));
            int isVoiceOpen = cursor.getInt(cursor.getColumnIndex(ClockModel.COLUMN_ISVOICEOPEN));
            int voiceType = cursor.getInt(cursor.getColumnIndex(ClockModel.COLUMN_VOICETYPE));
            int ringType = cursor.getInt(cursor.getColumnIndex(ClockModel.COLUMN_RINGTYPE));
            String ringPath = cursor.getString(cursor.getColumnIndex(ClockModel.COLUMN_RINGPATH));
            String nextTime = cursor.getString(cursor.getColumnIndex(ClockModel.COLUMN_NEXTTIME));
            int putOffTime = cursor.getInt(cursor.getColumnIndex(ClockModel.COLUMN_PUTOFFTIME));
            int gameOpen = cursor.getInt(cursor.getColumnIndex(ClockModel.COLUMN_ISGAMEOPEN));
            int isFadingTixing = cursor.getInt(cursor.getColumnIndex(ClockModel.COLUMN_ISFADINGTIXIGN));

            String remindText = cursor.getString(cursor.getColumnIndex(ClockModel.COLUMN_REMINDTEXT));
            int isTanShui = cursor.getInt(cursor.getColumnIndex(ClockModel.COLUMN_ISTANSHUI));
            String nextTanShui = cursor.getString(cursor.getColumnIndex(ClockModel.COLUMN_NEXTTANSHUI));
            int isProcess = cursor.getInt(cursor.getColumnIndex(ClockModel.COLUMN_ISPROCESS));
            ClockModel clockModel = new ClockModel();
            clockModel.isProcess = isProcess == 1 ? true : false;
            clockModel.nextTanShuiTime = nextTanShui;
            clockModel.isTanShui = isTanShui == 1?true:false;
            clockModel.id = clockId;
            clockModel.remindText = remindText;
            clockModel.isRepeat = isRepeat == 1 ? true : false;
            clockModel.name = name;
            clockModel.repeatMode = repeatMode;
            clockModel.isOpen = isOpen == 1 ? true : false;
            clockModel.time = time;
            clockModel.isVoiceOpen = isVoiceOpen == 1 ? true : false;
            clockModel.voiceType = voiceType;
            clockModel.ringPath = ringPath;
            clockModel.ringType = ringType;
            clockModel.nextTime = nextTime;
            clockModel.putOffTime = putOffTime;
            clockModel.isGameOpen = gameOpen == 1 ? true : false;
            clockModel.isFadingTixing = isFadingTixing == 1 ? true : false;
            clockModels.add(clockModel);
        }
        // Closed only after the loop has read every row.
        cursor.close();
        return clockModels;
    }
    /**
     * SQLiteOpenHelper calls this only when easySender1.db does not exist yet. Because the version
     * stays 1 and onUpgrade is empty, an existing file keeps the schema it was first created with.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("easySender","passDatabase onCreate");
        // id is a varchar(64) primary key, so duplicate ids are rejected. Flags, ringType,
        // voiceType and putOffTime are INTEGER columns; the name, time, text and next-time fields
        // are varchar.
        String sql="CREATE TABLE IF NOT EXISTS "+ CLOCK_TABLE_NAME + " (" + ClockModel.COLUMN_ID + " varchar(64) primary key, "+ ClockModel.COLUMN_NAME + " varchar(32), "
                + ClockModel.COLUMN_TIME + " varchar(64), "
                + ClockModel.COLUMN_ISREPEAT + " INTEGER, "
                + ClockModel.COLUMN_ISOPEN + " INTEGER, "+ClockModel.COLUMN_ISVOICEOPEN + " INTEGER, "+ ClockModel.COLUMN_RINGTYPE + " INTEGER, " + ClockModel.COLUMN_VOICETYPE + " INTEGER, "
                +ClockModel.COLUMN_ISGAMEOPEN + " INTEGER, "+ClockModel.COLUMN_ISPROCESS + " INTEGER, " + ClockModel.COLUMN_ISFADINGTIXIGN + " INTEGER, "
                + ClockModel.COLUMN_REMINDTEXT + " varchar(64), " + ClockModel.COLUMN_NEXTTIME + " varchar(64), " + ClockModel.COLUMN_PUTOFFTIME +" INTEGER, "

                + ClockModel.COLUMN_RINGPATH + " varchar(64), "+ClockModel.COLUMN_NEXTTANSHUI + " varchar(64), " + ClockModel.COLUMN_ISTANSHUI +" INTEGER, "

                + ClockModel.COLUMN_REPEATMODE + " varchar(64))";
        db.execSQL(sql);
    }

    private void createTable() {


    }
    @Override
    public void onUpgrade(SQLiteDatabase oldDatabase, int oldVersion, int newVersion) {
    }
}
