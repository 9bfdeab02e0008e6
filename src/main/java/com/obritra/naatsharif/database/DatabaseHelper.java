package com.obritra.naatsharif.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves a database that ships prebuilt in the assets under DB_NAME; the file is copied into the
 * app's database folder on first use instead of being built by onCreate.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private Context context;
    private String databasePath = "";
    private static String DB_NAME = "video-apps.sqlite";
    public SQLiteDatabase database;
    public static DatabaseHelper instance;
    SQLiteDatabase writableDatabase;

    public DatabaseHelper(Context context) {
        // Version 2 is the schema version SQLiteOpenHelper compares against the file's stored
        // version; raising it makes onUpgrade run on the next getWritableDatabase call.
        super(context, DB_NAME, null, 2);
        this.context = context;

        this.databasePath = this.context.getDatabasePath(DB_NAME).getParent() + "/";

        // Existence is checked by file path only; copyDatabase puts the file there only once the
        // whole asset is written, so a failed copy leaves none and the next start copies again.
        Boolean dbexist = databaseExists();

        if (dbexist) {
            openDatabase();
        } else {
            System.out.println("Database doesn't exist");

            try {
                createDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Runs in both branches, so the helper holds a second handle, from SQLiteOpenHelper,
        // besides the one opened directly by openDatabase.
        openWritableDatabase();
    }

    private boolean databaseExists() {

        try {
            String myPath = databasePath + DB_NAME;
            File dbfile = new File(myPath);
            return dbfile.exists();
        } catch (SQLiteException e) {

            System.out.println("Database doesn't exist");
        }

        return false;
    }

    // Copies the bundled database from the assets into the app's database folder
    private void copyDatabase() throws IOException {

        String myPath = context.getDatabasePath(DB_NAME).getPath();

        InputStream myinput = context.getAssets().open(DB_NAME);

        // FileOutputStream does not create the parent folder; createDatabase makes the databases
        // folder first. The copy goes to a side file that is renamed once it is complete.
        OutputStream myoutput = new FileOutputStream(myPath + ".part");

        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream; a zero-length read also ends the loop.
        while ((length = myinput.read(buffer)) > 0) {
            myoutput.write(buffer, 0, length);
        }

        //close the streams
        myoutput.flush();
        myoutput.close();
        myinput.close();
        new File(myPath + ".part").renameTo(new File(myPath));

    }

    public void createDatabase() throws IOException {

        Boolean dbexist = databaseExists();

        if (dbexist) {

        } else {
            // Only the databases folder is made here; no handle is opened on the file before
            // copyDatabase has written the asset.
            new File(databasePath).mkdirs();

            try {

                copyDatabase();

            } catch (IOException e) {

                // The IOException is turned into an Error, so the constructor's IOException catch
                // never sees a failed copy and the app stops instead.
                throw new Error("Error copying database");
            }

        }

    }

    public void openDatabase() throws SQLException {
        String myPath = databasePath + DB_NAME;
        database = SQLiteDatabase.openDatabase(myPath, null,
                SQLiteDatabase.OPEN_READWRITE);

        database.getVersion();
    }

    public void openWritableDatabase() {
        writableDatabase = this.getWritableDatabase();
    }

    @Override
    public synchronized void close() {

        if (database != null) {
            database.close();

        }

        // The directly opened handle is closed here because SQLiteOpenHelper only closes the
        // handle it created itself.
        super.close();
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("DbStatus", "DBUpdated Called");
        // Both tables are dropped and recreated, so any rows stored in them are lost on every
        // version upgrade.
        db.execSQL("DROP TABLE if exists FavrotiesCategory");
        db.execSQL("CREATE TABLE FavrotiesCategory (    id              INTEGER,\n    Name            TEXT,\n    Keyword         TEXT,\n    CategoryType    BOOLEAN,\n    PlayListCode    TEXT,\n    IsPlayList      BOOLEAN,\n    SortOrder       INTEGER,\n    Images          TEXT,\n    Link            TEXT,\n    IsActive        BOOLEAN,\n    OpacityImage    TEXT,\n    FavouritesCount INTEGER,\n    DataLimit       INTEGER (11),\n    DataLimitActive BOOLEAN,\n    YoutubeApi      BOOLEAN,\n    ShortDesc       STRING\n)");
        db.execSQL("DROP TABLE if exists LikesCategoriesData");
        db.execSQL("CREATE TABLE LikesCategoriesData (\n    ID          INTEGER,\n    Title       TEXT,\n    ShortDesc   TEXT,\n    TypeID      INTEGER,\n    Image       TEXT,\n    SourceName  TEXT,\n    Active      BOOLEAN,\n    YoutubeData BOOLEAN DEFAULT true\n)");


    }

}
