/*
 * Opens FilesDB at version 1 through SQLiteOpenHelper, which calls onCreate to make FilesTable the
 * first time the database is opened. Callers then read names in insertion order, delete by name,
 * or show a short toast with the stored context.
 */
package data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * The saved voices database: one FilesTable row per saved file, with its name and the rate it was
 * saved with (as text).
 */
public class RecordingStore extends SQLiteOpenHelper {

    public final Context context;

    public RecordingStore(Context context) {
        super(context, "FilesDB", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids only grow, so ORDER BY id is insertion order.
        db.execSQL("CREATE TABLE IF NOT EXISTS FilesTable(id INTEGER PRIMARY KEY AUTOINCREMENT,file_name VARCHAR, file_value VARCHAR);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The saved file names, oldest first. */
    public ArrayList<String> getRecordings() {
        ArrayList<String> names = new ArrayList<String>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT file_name FROM FilesTable ORDER BY id", null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        return names;
    }

    public void deleteRecording(String fileName) {
        // Deletes every row whose file_name equals the argument, so duplicates all go; the name is
        // bound as a parameter.
        getWritableDatabase().delete("FilesTable", "file_name = ?", new String[]{fileName});
    }

    public void showMessage(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
