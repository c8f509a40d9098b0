/*
 * Builds two Room statement adapters for the custom_locale table from the given database. One
 * writes a CustomLocale with INSERT OR REPLACE, and the other rewrites an existing row matched by
 * id with UPDATE OR REPLACE. Each adapter binds the entity's four fields, in column order, to
 * numbered placeholders and writes SQL NULL when languageTag or lastUsed is null.
 */
package app.data.local;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.common.CustomLocaleDao;
import app.data.model.CustomLocale;

public final class CustomLocaleDaoImpl implements CustomLocaleDao {
    public CustomLocaleDaoImpl(RoomDatabase __db) {
        new EntityInsertionAdapter<CustomLocale>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an entity whose id is still 0 is
                // written with a NULL id rather than a literal 0; OR REPLACE removes any existing
                // row whose unique key clashes before inserting.
                return "INSERT OR REPLACE INTO `custom_locale` (`id`,`languageTag`,`lastUsed`,`languageType`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final CustomLocale entity) {
                // Placeholder indexes follow the column list in createQuery, so reordering columns
                // there means renumbering every bind call.
                statement.bindLong(1, entity.id);
                // languageTag and lastUsed are compared with null, so both are object types and
                // may be absent; each needs its own bindNull branch.
                if (entity.languageTag == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.languageTag);
                }
                if (entity.lastUsed == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.lastUsed);
                }
                statement.bindLong(4, entity.languageType);
            }
        };
        new EntityDeletionOrUpdateAdapter<CustomLocale>(__db) {
            @Override
            public String createQuery() {
                // id appears twice: as a SET target and in the WHERE clause. Both take the same
                // value, so the row keeps its id.
                return "UPDATE OR REPLACE `custom_locale` SET `id` = ?,`languageTag` = ?,`lastUsed` = ?,`languageType` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final CustomLocale entity) {
                statement.bindLong(1, entity.id);
                if (entity.languageTag == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.languageTag);
                }
                if (entity.lastUsed == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.lastUsed);
                }
                statement.bindLong(4, entity.languageType);
                // The fifth placeholder feeds the WHERE clause and picks which row is updated.
                statement.bindLong(5, entity.id);
            }
        };
    }
}
