/*
 * Keeps a local library of saved titles in one SQLite table, "library" in "library.db", with one
 * row per save and the slug column used for lookup. The helper opens the file at schema version 1.
 * isExisted, Save and Delete each open the database themselves and work on the slug, so a caller
 * can check, add or remove a title with no other setup. Any change of schema version throws away
 * the table and every saved row.
 */
package zaldebex.app.consts_a4m;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AskDBA4M extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "library";
    public static final String _ID = "_id";
    public static final String COLUMN_SLUG = "slug";
    public static final String COLUMN_POSTER = "poster";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_YEAR = "year";
    public static final String COLUMN_QUALITY = "quality";
    public static final String COLUMN_EXTRA = "extra";

    /**
     * Slug has no UNIQUE constraint, so saving the same slug twice leaves two rows; isExisted
     * still answers true for it.
     */
    private static final String SQL_CREATE_LIBRARY =
            "CREATE TABLE " + TABLE_NAME + " ( " +
                    _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    COLUMN_SLUG + " TEXT," +
                    COLUMN_TITLE + " TEXT," +
                    COLUMN_QUALITY + " TEXT," +
                    COLUMN_YEAR + " TEXT," +
                    COLUMN_EXTRA + " TEXT," +
                    COLUMN_POSTER + " TEXT)";

    private static final String SQL_DELETE_LIBRARY =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    public AskDBA4M(Context context) {
        super(context, "library.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_LIBRARY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The drop must come first because this CREATE TABLE has no IF NOT EXISTS and would fail
        // on a table that is already there.
        sqLiteDatabase.execSQL(SQL_DELETE_LIBRARY);
        onCreate(sqLiteDatabase);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrades use the same drop-and-recreate path, so opening a file stored at a higher
        // version empties it instead of throwing as SQLiteOpenHelper does by default.
        onUpgrade(db, oldVersion, newVersion);
    }

    public boolean isExisted(String slug) {
        SQLiteDatabase db = this.getReadableDatabase();
        // slug is bound as an argument; a null slug matches the text "null"
        Cursor cur = db.rawQuery("select * from " + TABLE_NAME + " where slug = ?", new String[]{String.valueOf(slug)});
        try {
            if (cur != null) {
                cur.moveToFirst();
            }
            // True only when the cursor holds at least one row; any exception while reading it is
            // caught below and gives false, the same answer as no match.
            if (!cur.isAfterLast() && cur.getCount() > 0) {
                cur.close();
                return true;
            } else {
                cur.close();
                return false;
            }

        } catch (Exception e) {
            return false;
        }
    }

    public boolean Save(String slug, String poster, String title, String quality, String year, String extra) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_SLUG, slug);
        values.put(COLUMN_POSTER, poster);
        values.put(COLUMN_TITLE, title);
        values.put(COLUMN_QUALITY, quality);
        values.put(COLUMN_YEAR, year);
        values.put(COLUMN_EXTRA, extra);
        // insert returns the new row id, or -1 when SQLite rejects the row, which is the only case
        // reported as false.
        long insert = db.insert(TABLE_NAME, null, values);
        return insert != -1;
    }

    public boolean Delete(String slug) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The call returns the count of deleted rows, so every row with this slug goes at once,
        // and an unsaved slug gives zero and false.
        int delete = db.delete(TABLE_NAME, COLUMN_SLUG + "= ?", new String[]{String.valueOf(slug)});
        return delete > 0;
    }
}
