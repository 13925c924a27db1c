/*
 * Opens the application's SQLite database through a single shared SQLiteOpenHelper that the data
 * access classes reach with getInstance. init must run before getInstance, which returns null
 * until then, and before the public no-argument constructor, which reads the shared helper's
 * context. The whole schema is built in onCreate at version 1, and onUpgrade has no body.
 * getLastInsertId reads SQLite's own AUTOINCREMENT bookkeeping.
 */
package com.mm.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database: devices added on this tablet and their channels, the cloud's device list and
 * channels, channel groups and push records. The application opens it at start.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "padlite.db";
    private static final int DB_VERSION = 1;
    /**
     * Assigned only inside the synchronized init; getInstance reads it without taking that lock.
     */
    private static DBHelper instance;
    /**
     * Holds the application context rather than the caller's; init compares it by reference to
     * tell whether the running application object has changed.
     */
    private final Context appContext;

    private DBHelper(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    /** Opens the database of the running application (again, when the application is a new one). */
    public static synchronized void init(Context context) {
        Context appContext = context.getApplicationContext();
        // Same application context: the existing helper is kept. Different one: the old helper is
        // closed, which closes its open database, and a new helper opens the same file.
        if (instance == null || instance.appContext != appContext) {
            if (instance != null) {
                instance.close();
            }
            instance = new DBHelper(appContext);
        }
    }

    public static DBHelper getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not yet exist; the nine tables are created and
        // then widened by ALTER TABLE in this same call, so a fresh database gets every column at
        // once.
        db.execSQL("CREATE TABLE devices (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, name TEXT, ip TEXT,"
                + " port TEXT, username TEXT, password TEXT, type INTEGER, device_type INTEGER, from_cloud_local INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE groups (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, username TEXT, channels TEXT)");
        db.execSQL("CREATE TABLE cloud_devices (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, sn TEXT, name TEXT,"
                + " type INTEGER, channel_num INTEGER, device_type INTEGER, shared INTEGER DEFAULT 0, platform INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE push_records (id INTEGER PRIMARY KEY AUTOINCREMENT, device_id INTEGER)");
        // preview_num defaults to -1, the same default ChannelInfo uses for a channel that is not
        // a combined view.
        db.execSQL("CREATE TABLE channels (id INTEGER PRIMARY KEY AUTOINCREMENT, device_id INTEGER, num INTEGER, name TEXT,"
                + " preview_num INTEGER DEFAULT -1)");
        db.execSQL("CREATE TABLE cloud_channels (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, device_sn TEXT,"
                + " num INTEGER, name TEXT)");
        db.execSQL("CREATE TABLE alarm_channels (id INTEGER PRIMARY KEY AUTOINCREMENT, device_id INTEGER, num INTEGER, name TEXT, state INTEGER)");
        // Each ALTER TABLE must come after the CREATE TABLE of its table, or execSQL throws and
        // creation fails.
        db.execSQL("ALTER TABLE cloud_devices ADD COLUMN cloud_free_pwd TEXT");
        db.execSQL("ALTER TABLE devices ADD COLUMN subscribe INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE devices ADD COLUMN alarm INTEGER DEFAULT 0");
        db.execSQL("CREATE TABLE alarm_parts (id INTEGER PRIMARY KEY AUTOINCREMENT, box_ip TEXT, sn TEXT, name TEXT, num INTEGER, ass_channel_id INTEGER, type INTEGER)");
        db.execSQL("ALTER TABLE push_records ADD COLUMN channel_id INTEGER");
        db.execSQL("ALTER TABLE push_records ADD COLUMN uid TEXT");
        db.execSQL("ALTER TABLE push_records ADD COLUMN type TEXT");
        db.execSQL("ALTER TABLE push_records ADD COLUMN push_type INTEGER");
        db.execSQL("ALTER TABLE push_records ADD COLUMN expire INTEGER");
        db.execSQL("ALTER TABLE cloud_devices ADD COLUMN ability TEXT");
        db.execSQL("ALTER TABLE cloud_devices ADD COLUMN alarm_subscription TEXT");
        db.execSQL("ALTER TABLE cloud_devices ADD COLUMN dev_username TEXT");
        db.execSQL("ALTER TABLE cloud_devices ADD COLUMN dev_password TEXT");
        db.execSQL("ALTER TABLE cloud_channels ADD COLUMN ability TEXT");
        db.execSQL("ALTER TABLE cloud_channels ADD COLUMN alarm_types TEXT");
        db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, device_sn TEXT, device_name TEXT, channel_num INTEGER,"
                + " alarm_type TEXT, alarm_time TEXT, checked INTEGER DEFAULT 0, means TEXT, area_no INTEGER, zone_no INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The last id that AUTOINCREMENT handed out in a table, or -1 before the first insert. */
    public int getLastInsertId(String table) {
        // sqlite_sequence holds the highest id ever handed out per AUTOINCREMENT table, not one
        // for this connection; after inserting ids 1 to 3 and deleting 3 it still reads 3, and a
        // table with no insert yet has no row, giving -1.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT seq FROM sqlite_sequence WHERE name = ?", new String[]{table});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /** A helper of its own on the application's database, for a page that closes it when it goes. */
    public DBHelper() {
        // Throws NullPointerException if init has not run; the result is a separate helper on the
        // same file with its own connection, which its caller must close.
        this(instance.appContext);
    }
}
