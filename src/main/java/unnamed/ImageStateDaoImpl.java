/*
 * The constructor prepares, once, the statements for image_state_table on a Room database: an
 * insert-or-replace over all nine columns, a delete by id, a delete of every row that shares an
 * obj_id, and a delete of all rows. Values are bound from an ImageState's getters each time a
 * statement runs. Prepared statements can be reused, so repeated calls do not build new SQL.
 */
package unnamed;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ImageStateDaoImpl implements ImageStateDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter insertionAdapter;

    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByObjId;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public ImageStateDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.insertionAdapter = new EntityInsertionAdapter<ImageState>(__db) {
            @Override
            public String createQuery() {
                // Parameters bind in column order 1 to 9. An id of 0 becomes NULL through nullif,
                // so the database assigns a new id; any other id replaces the conflicting row.
                return "INSERT OR REPLACE INTO `image_state_table`(`id`,`img_id`,`obj_id`,`operation`,`type`,`optional`,`img_path`,`state`,`retries`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ImageState value) {
                stmt.bindLong(1, value.getId());
                // Null strings are bound as SQL NULL. The int fields (operation, type, state,
                // retries) are widened to long for binding.
                if (value.getImgId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getImgId());
                }
                if (value.getObjId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getObjId());
                }

                stmt.bindLong(4, (long) value.getOperation());

                stmt.bindLong(5, (long) value.getType());
                if (value.getOptional() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getOptional());
                }
                if (value.getImgPath() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getImgPath());
                }

                stmt.bindLong(8, (long) value.getState());

                stmt.bindLong(9, (long) value.getRetries());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ImageState>(__db) {
            @Override
            public String createQuery() {
                String string = "DELETE FROM `image_state_table` WHERE `id` = ?";
                return string;
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ImageState value) {
                // Only the id identifies the row to delete; the other fields are ignored.
                stmt.bindLong(1, value.getId());
            }
        };
        this.__preparedStmtOfDeleteByObjId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Takes one obj_id parameter and removes every image row for that object, however
                // many there are.
                String _query = "DELETE FROM image_state_table WHERE obj_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM image_state_table";
                return _query;
            }
        };
    }
}
