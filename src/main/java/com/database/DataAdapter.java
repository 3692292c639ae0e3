/*
 * Wraps DbHelper to prepare, open and query the bundled SQLite word database. Callers must call
 * createDatabase, then open, before any query, because every query runs on mDb, which only open
 * assigns; close releases the helper afterwards. Queries return raw cursors or a list of Word
 * objects built from introductiontbl. Some cursors come back already moved onto their first row,
 * and others come back positioned before it.
 */
package com.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melvolio.frenchalphabet.environment.Word;

import java.io.IOException;
import java.util.ArrayList;

public class DataAdapter {
    protected static final String TAG = "DataAdapter";

    private final Context mContext;
    private SQLiteDatabase mDb;
    private DbHelper mDbHelper;


    public DataAdapter(Context context) {
        this.mContext = context;
        mDbHelper = new DbHelper(mContext);
    }


    /**
     * An IOException from the helper is logged and rethrown as an Error. Callers therefore get no
     * checked exception to handle, and the failure is not meant to be recovered from.
     */
    public DataAdapter createDatabase() throws SQLException {
        try {
            mDbHelper.createDataBase();
        } catch (IOException mIOException) {
            Log.e(TAG, mIOException.toString() + "  UnableToCreateDatabase");
            throw new Error("UnableToCreateDatabase");
        }
        return this;
    }


    /**
     * mDb is assigned only after openDataBase succeeds. A SQLException is logged and rethrown,
     * leaving mDb as it was.
     */
    public DataAdapter open() throws SQLException {
        try {
            mDbHelper.openDataBase();
            mDb = mDbHelper.getReadableDatabase();
        } catch (SQLException mSQLException) {
            Log.e(TAG, "open >>" + mSQLException.toString());
            throw mSQLException;
        }
        return this;
    }


    /**
     * After this the database held in mDb should not be queried until open is called again.
     */
    public void close() {
        mDbHelper.close();
    }

    /**
     * The cursor is returned already moved to its first row. A caller that loops with moveToNext
     * alone would skip that row; AndroidCanvasExample rewinds it with moveToFirst.
     */
    public Cursor getTestData() {
        try {
            String sql = "SELECT *FROM bn_word";

            Cursor mCur = mDb.rawQuery(sql, null);
            if (mCur != null) {
                mCur.moveToNext();
            }
            return mCur;
        } catch (SQLException mSQLException) {
            Log.e(TAG, "getTestData >>" + mSQLException.toString());
            throw mSQLException;
        }
    }

    /**
     * Resolves the trimmed letter to its alphabet a_id through get_id, then selects the matching
     * words. The returned cursor is already on its first row.
     */
    public Cursor getimagename(String id) {
        try {
            String sql = "SELECT word FROM word where a_id=" + get_id(id.trim());
            Cursor mCur = mDb.rawQuery(sql, null);
            if (mCur != null) {
                mCur.moveToNext();
            }
            return mCur;
        } catch (SQLException mSQLException) {
            Log.e(TAG, "getTestData >>" + mSQLException.toString());
            throw mSQLException;
        }
    }

    int get_id(String alfa) {
        String sql = "SELECT a_id FROM alphabet where alphabet = ?";

        Cursor mapcursor = mDb.rawQuery(sql, new String[]{alfa});
        Log.e("Total", "" + mapcursor.getCount());
        if (mapcursor != null) {
            // Only the first matching row is used; with no match the cursor is empty and getInt
            // throws. The cursor is closed either way.
            try {
                mapcursor.moveToFirst();
                return mapcursor.getInt(0);
            } finally {
                mapcursor.close();
            }

        }
        return 0;
    }

    /**
     * Unlike getTestData, the cursor is returned before its first row, so the caller must move it
     * before reading. The columns are id, then word_3.
     */
    public Cursor getTestquestion(Integer id) {
        Log.v("rivo", "integer: " + id);
        System.out.println("json integer value in db " + id);
        String sql = "SELECT id,word_3 FROM bn_word where id =" + id;
        Cursor mCur = mDb.rawQuery(sql, null);
        if (mCur != null) {
            Log.v("rivoo", "cursor null paay na");
            return mCur;
        } else {
            Log.v("rivoo", "cursor null paay");
            return null;
        }
    }

    /**
     * Returns an unpositioned cursor. Callers read by index, so the select order (letter, word_3,
     * field3, field4, word_4) fixes what each index means.
     */
    public Cursor get_name(int id) {
        String sql = "SELECT letter,word_3,field3,field4,word_4 FROM bn_word where id =" + id;
        Cursor mCur = mDb.rawQuery(sql, null);
        if (mCur != null) {
            return mCur;
        } else {
            return null;
        }
    }

    /**
     * Same pattern as get_name, with the columns letter and object_1 to object4 in that order.
     */
    public Cursor get_objectNames(int id) {
        String sql = "SELECT letter,object_1,object2,object3,object4 FROM bn_word where id =" + id;
        Cursor mCur = mDb.rawQuery(sql, null);
        if (mCur != null) {
            return mCur;
        } else {
            return null;
        }
    }

    /**
     * Builds one Word per row, reading columns by name, so their order in the table does not
     * matter. The id column is read as text and parsed to int.
     */
    public ArrayList<Word> getAllIntroduceInfo(final String category) {
        ArrayList<Word> wordList = null;

        try {
            String sql = "SELECT * FROM introductiontbl WHERE category=?";
            Cursor cursor = mDb.rawQuery(sql, new String[]{category});
            wordList = new ArrayList<Word>();
            while (cursor.moveToNext()) {
                String bnWord = cursor.getString(cursor
                        .getColumnIndex("bn_word"));
                String bnMeaning = cursor.getString(cursor
                        .getColumnIndex("en_word"));
                int wordId = Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex("id")));
                wordList.add(new Word(wordId, bnWord, bnMeaning));
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return wordList;
    }

}
