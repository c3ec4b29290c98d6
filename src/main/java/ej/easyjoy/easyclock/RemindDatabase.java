/*
 * Keeps reminder settings in one SQLite table of the easyclock database, at schema version 3,
 * through a single shared helper. Callers get the helper from getInstance and write a RemindModel
 * with addRemind or updateRemind. getRemind reads back the row whose id is 1. Each of these opens
 * the database and closes it before returning. onCreate builds the full table for new installs,
 * and onUpgrade adds the columns that older versions lacked.
 */
package ej.easyjoy.easyclock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class RemindDatabase extends SQLiteOpenHelper {
    public static final String NAME = "remind";
    /**
     * The id that getRemind reads, so a model is read back only when it is saved under this id.
     */
    public static final String ID = "1";

    private static final String TABLE_NAME = "remind_table";

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_TIME = "time";

    private static final String COLUMN_VOICE_TYPE = "voice_type";
    private static final String COLUMN_REMIND_CONTENT = "remind_content";

    private static volatile RemindDatabase remindDatabase;

    private RemindDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Double-checked singleton on a volatile field; the first Context passed is the one the helper
     * keeps.
     */
    public static RemindDatabase getInstance(Context context) {
        if (remindDatabase == null) {
            synchronized (RemindDatabase.class) {
                if (remindDatabase == null) {
                    // Version 3 is what makes SQLiteOpenHelper call onUpgrade for databases
                    // created at version 1 or 2.
                    remindDatabase = new RemindDatabase(context, "easyclock", null, 3);
                }
            }
        }
        return remindDatabase;
    }

    /**
     * id is the primary key, so inserting a second row with the same id fails inside
     * SQLiteDatabase.insert, which returns -1 rather than throwing. An existing row needs
     * updateRemind.
     */
    public void addRemind(RemindModel remindModel) {
        Log.e("hhhhhh", "RemindDatabase insert");
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, remindModel.getId());
        values.put(COLUMN_NAME, remindModel.getName());
        values.put(COLUMN_TIME, remindModel.getTime());
        values.put(COLUMN_VOICE_TYPE, remindModel.getVoiceType());
        values.put(COLUMN_REMIND_CONTENT, remindModel.getRemindContent());
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    public void updateRemind(RemindModel remindModel) {
        Log.e("hhhhhh", "RemindDatabase update");
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, remindModel.getId());
        values.put(COLUMN_NAME, remindModel.getName());
        values.put(COLUMN_TIME, remindModel.getTime());
        values.put(COLUMN_VOICE_TYPE, remindModel.getVoiceType());
        values.put(COLUMN_REMIND_CONTENT, remindModel.getRemindContent());
        // Matches by id; if no row has that id, nothing is written and no row is created.
        db.update(TABLE_NAME, values,COLUMN_ID + "=?", new String[]{remindModel.getId()});
        db.close();
    }

    public RemindModel getRemind() {
        SQLiteDatabase db = getReadableDatabase();
        // Reads only id 1. Since id is the primary key there is at most one such row, and the
        // method returns null when there is none.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_ID + "=1", null);
        RemindModel remindModel = null;
        while (cursor.moveToNext()) {
            remindModel = new RemindModel();
            String id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
            Log.e("hhhhhh", "id=" + id);
            String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
            Log.e("hhhhhh", "name=" + name);
            String time = cursor.getString(cursor.getColumnIndex(COLUMN_TIME));
            Log.e("hhhhhh", "time=" + time);

            int voiceType = cursor.getInt(cursor.getColumnIndex(COLUMN_VOICE_TYPE));
            Log.e("hhhhhh", "voiceType=" + voiceType);
            String remindContent = cursor.getString(cursor.getColumnIndex(COLUMN_REMIND_CONTENT));
            Log.e("hhhhhh", "remindContent=" + remindContent);
            remindModel.setId(id);
            remindModel.setName(name);
            remindModel.setTime(time);
            remindModel.setVoiceType(voiceType);
            remindModel.setRemindContent(remindContent);
        }
        cursor.close();
        db.close();
        return remindModel;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // New installs get every column here, so onUpgrade runs only for databases from older
        // versions.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_NAME+"( "+COLUMN_ID+" varchar(32) primary key, "
                +COLUMN_NAME+" varchar(32), "+COLUMN_TIME+" TEXT, "+
                COLUMN_VOICE_TYPE+" INTEGER, "+
                COLUMN_REMIND_CONTENT+" varchar(64))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("hhhhhh", "onUpgrad------oldVersion="+oldVersion+"...newVersion="+newVersion);
        // From version 1, both voice_type and remind_content are added; from version 2, only
        // remind_content. This relies on a version-2 table already having voice_type.
        if(newVersion > oldVersion){
            if(oldVersion == 1){
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_VOICE_TYPE + " INTEGER;");
            }
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_REMIND_CONTENT + " VARCHAR(64);");
        }
    }
}
