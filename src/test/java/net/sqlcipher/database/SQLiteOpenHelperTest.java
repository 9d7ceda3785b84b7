package net.sqlcipher.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SQLiteOpenHelperTest {
    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "test.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE note (_id INTEGER PRIMARY KEY, text TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Test
    public void storesRowsAndOpensOnlyWithTheKeyTheFileWasMadeWith() {
        Context context = RuntimeEnvironment.getApplication();
        Helper helper = new Helper(context);
        ContentValues values = new ContentValues();
        values.put("text", "hello");
        helper.getWritableDatabase("key-1").insertOrThrow("note", null, values);
        helper.close();

        assertThrows(SQLiteException.class, () -> new Helper(context).getWritableDatabase("key-2"));

        Cursor cursor = new Helper(context).getWritableDatabase("key-1").rawQuery("SELECT text FROM note", null);
        cursor.moveToFirst();
        assertEquals("hello", cursor.getString(0));
        cursor.close();
        assertThrows(SQLiteException.class,
                () -> new Helper(context).getWritableDatabase("key-1").execSQL("CREATE TABLE note (x)"));
    }
}
