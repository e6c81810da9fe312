/*
 * Implements the database declared by AppDatabase on top of Room. createOpenHelper wires a
 * RoomOpenHelper delegate that creates, drops and validates the single Campaign table for schema
 * version 2, and it notifies registered callbacks on create, open and destructive migration.
 * Opening the database stores the handle and starts the invalidation tracker, which watches
 * Campaign so that observers learn of writes. clearAllTables empties that table and compacts the
 * file, and campaignDao hands out one shared CampaignDaoImpl bound to this instance.
 */
package com.lanvora.utils.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so that the unlocked null check in campaignDao sees a DAO fully built by another
     * thread.
     */
    private volatile CampaignDao _campaignDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 2 is the schema version. Opening a file with another version runs migrations,
        // or, with fallbackToDestructiveMigration, falls back to dropAllTables and then
        // createAllTables.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the data table is dropped; room_master_table stays and is rewritten by
                // createAllTables. Callbacks are told afterwards so they can react to the lost
                // rows.
                _db.execSQL("DROP TABLE IF EXISTS `Campaign`");
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Column order and types here must match onValidateSchema and the statements in
                // CampaignDaoImpl. tableId is the only NOT NULL column, and AUTOINCREMENT keeps
                // the keys of deleted rows from being reused.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Campaign` (`tableId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cId` TEXT, `description` TEXT, `image` TEXT, `createdDate` TEXT, `status` INTEGER, `message` TEXT, `scale_type` TEXT, `price` TEXT, `id` TEXT, `logo` TEXT, `page_name` TEXT, `category` TEXT, `parent` TEXT, `email` TEXT, `phone_number` TEXT, `descreption` TEXT, `website` TEXT, `location` TEXT, `target_impression` INTEGER, `progress_impression` REAL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 stores the identity hash that RoomOpenHelper checks on every open. It
                // must equal the first hash string passed to RoomOpenHelper below, or opening
                // fails.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a15e84c6abe63919f3e05effcf33d2da')");
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The handle is stored and the tracker set up before any user callback runs, so
                // the tracker is ready before a callback touches the database.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsCampaign = new HashMap<String, TableInfo.Column>(21);
                // The arguments are name, type, NOT NULL, primary key position and default value.
                // tableId is key position 1, and every other column is nullable with position 0.
                _columnsCampaign.put("tableId", new TableInfo.Column("tableId", "INTEGER", true, 1, null, 1));
                _columnsCampaign.put("cId", new TableInfo.Column("cId", "TEXT", false, 0, null, 1));
                _columnsCampaign.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                _columnsCampaign.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
                _columnsCampaign.put("createdDate", new TableInfo.Column("createdDate", "TEXT", false, 0, null, 1));
                _columnsCampaign.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, 1));
                _columnsCampaign.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, 1));
                _columnsCampaign.put("scale_type", new TableInfo.Column("scale_type", "TEXT", false, 0, null, 1));
                _columnsCampaign.put("price", new TableInfo.Column("price", "TEXT", false, 0, null, 1));
                _columnsCampaign.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, 1));
                _columnsCampaign.put("logo", new TableInfo.Column("logo", "TEXT", false, 0, null, 1));
                _columnsCampaign.put("page_name", new TableInfo.Column("page_name", "TEXT", false, 0, null, 1));
                _columnsCampaign.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, 1));
                _columnsCampaign.put("parent", new TableInfo.Column("parent", "TEXT", false, 0, null, 1));
                _columnsCampaign.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
                _columnsCampaign.put("phone_number", new TableInfo.Column("phone_number", "TEXT", false, 0, null, 1));
                _columnsCampaign.put("descreption", new TableInfo.Column("descreption", "TEXT", false, 0, null, 1));
                _columnsCampaign.put("website", new TableInfo.Column("website", "TEXT", false, 0, null, 1));
                _columnsCampaign.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, 1));
                _columnsCampaign.put("target_impression", new TableInfo.Column("target_impression", "INTEGER", false, 0, null, 1));
                _columnsCampaign.put("progress_impression", new TableInfo.Column("progress_impression", "REAL", false, 0, null, 1));
                // The table declares no foreign keys or indices, so both expected sets are empty.
                final HashSet<TableInfo.ForeignKey> _foreignKeysCampaign = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCampaign = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCampaign = new TableInfo("Campaign", _columnsCampaign, _foreignKeysCampaign, _indicesCampaign);
                // Reads the live table's layout from the open database. Any difference in name,
                // type, nullability or key position makes the result invalid, and Room then
                // refuses to open the database with this message, which shows both layouts.
                final TableInfo _existingCampaign = TableInfo.read(_db, "Campaign");
                if (!_infoCampaign.equals(_existingCampaign)) {
                    return new RoomOpenHelper.ValidationResult(false, "Campaign(com.b.lanvora.model.Campaign).\n"
                            + " Expected:\n" + _infoCampaign + "\n"
                            + " Found:\n" + _existingCampaign);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes any full-text search sync triggers before migrations alter tables.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }
        }, "a15e84c6abe63919f3e05effcf33d2da", "5d1d3482599e8c6dd6faa5766c69f38c");
        // The SQLite helper takes the database name from configuration and receives RoomOpenHelper
        // as its callback, so create, upgrade and open events pass through the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Campaign is the only observed table; there are no shadow tables or views.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Campaign");
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, since the delete, the checkpoint and VACUUM all
        // block on disk I/O.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Deleting inside a transaction makes the clear all-or-nothing. If the delete throws,
            // endTransaction in finally rolls it back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `Campaign`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full WAL checkpoint writes pending pages back to the main file before VACUUM
            // rebuilds it to reclaim space.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public CampaignDao campaignDao() {
        // This fast path takes no lock. The lock is used only until the first DAO exists, and the
        // second null check inside it stops two threads from each building one.
        if (_campaignDao != null) {
            return _campaignDao;
        } else {
            synchronized(this) {
                if(_campaignDao == null) {
                    _campaignDao = new CampaignDaoImpl(this);
                }
                return _campaignDao;
            }
        }
    }
}
