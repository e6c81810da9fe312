/*
 * Maps Campaign objects to rows of the Campaign table and back, running each write in its own
 * transaction on the shared RoomDatabase. The constructor builds two reusable adapters: the
 * insertion adapter binds all 21 columns and writes NULLs for a missing page or analytics object,
 * and the deletion adapter binds only tableId. getAll reads every row through a pooled query and
 * rebuilds each Campaign. It restores the nested BusinessPage and Amount only when at least one of
 * their columns holds a value. Each method asserts that it is not called inside a suspending
 * transaction before it touches the database.
 */
package com.lanvora.utils.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.b.lanvora.model.Amount;
import com.b.lanvora.model.BusinessPage;
import com.b.lanvora.model.Campaign;

import java.util.ArrayList;
import java.util.List;

/**
 * Each Campaign is flattened into one Campaign row. Its own fields fill columns 1 to 9,
 * BusinessPage fills 10 to 19, and Amount fills 20 and 21.
 */
public final class CampaignDaoImpl implements CampaignDao {
    /**
     * Both adapters build their statements against this database, and delete and insertAll open
     * their transactions on it.
     */
    private final RoomDatabase __db;

    /**
     * Holds the INSERT text and the binding for Campaign; the same instance serves every insertAll
     * call.
     */
    private final EntityInsertionAdapter<Campaign> __insertionAdapterOfCampaign;

    private final EntityDeletionOrUpdateAdapter<Campaign> __deletionAdapterOfCampaign;

    /**
     * Both adapters are created once per DAO. AppDatabase_Impl.campaignDao keeps one DAO per
     * database, so the adapters are shared by every caller.
     */
    public CampaignDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCampaign = new EntityInsertionAdapter<Campaign>(__db) {
            @Override
            public String createQuery() {
                // Parameter positions 1 to 21 follow the column list in order. nullif(?, 0) turns
                // a tableId of 0 into NULL, which lets AUTOINCREMENT pick the key. A Campaign with
                // tableId 0 gets the next free key, while one with tableId 7 is inserted as 7; if
                // key 7 already exists, OR ABORT fails that statement with a constraint error.
                return "INSERT OR ABORT INTO `Campaign` (`tableId`,`cId`,`description`,`image`,`createdDate`,`status`,`message`,`scale_type`,`price`,`id`,`logo`,`page_name`,`category`,`parent`,`email`,`phone_number`,`descreption`,`website`,`location`,`target_impression`,`progress_impression`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Campaign value) {
                // tableId is bound with no null check, so an unset key arrives as 0 and is turned
                // into NULL by nullif in the query.
                stmt.bindLong(1, value.tableId);
                // Campaign.id is written to column cId at position 2; the column named id holds
                // the page id at position 10.
                if (value.id == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.id);
                }
                if (value.description == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.description);
                }
                if (value.image == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.image);
                }
                if (value.createdDate == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.createdDate);
                }
                // status is a nullable box, so a null value is stored as NULL rather than 0.
                if (value.status == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.status);
                }
                if (value.message == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.message);
                }
                if (value.scaleType == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.scaleType);
                }
                if (value.price == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.price);
                }
                final BusinessPage _tmpBusinessPage = value.page;
                // A null page fills its ten columns with NULL below. On reading, getAll treats a
                // row whose ten page columns are all NULL as having no page. A page whose fields
                // are all null therefore comes back as null rather than as an empty BusinessPage.
                if (_tmpBusinessPage != null) {
                    if (_tmpBusinessPage.id == null) {
                        stmt.bindNull(10);
                    } else {
                        stmt.bindString(10, _tmpBusinessPage.id);
                    }
                    if (_tmpBusinessPage.logo == null) {
                        stmt.bindNull(11);
                    } else {
                        stmt.bindString(11, _tmpBusinessPage.logo);
                    }
                    if (_tmpBusinessPage.pageName == null) {
                        stmt.bindNull(12);
                    } else {
                        stmt.bindString(12, _tmpBusinessPage.pageName);
                    }
                    if (_tmpBusinessPage.category == null) {
                        stmt.bindNull(13);
                    } else {
                        stmt.bindString(13, _tmpBusinessPage.category);
                    }
                    if (_tmpBusinessPage.parent == null) {
                        stmt.bindNull(14);
                    } else {
                        stmt.bindString(14, _tmpBusinessPage.parent);
                    }
                    if (_tmpBusinessPage.email == null) {
                        stmt.bindNull(15);
                    } else {
                        stmt.bindString(15, _tmpBusinessPage.email);
                    }
                    if (_tmpBusinessPage.phoneNumber == null) {
                        stmt.bindNull(16);
                    } else {
                        stmt.bindString(16, _tmpBusinessPage.phoneNumber);
                    }
                    // The page description goes to column descreption, kept apart from the
                    // campaign's own description in column 3.
                    if (_tmpBusinessPage.description == null) {
                        stmt.bindNull(17);
                    } else {
                        stmt.bindString(17, _tmpBusinessPage.description);
                    }
                    if (_tmpBusinessPage.website == null) {
                        stmt.bindNull(18);
                    } else {
                        stmt.bindString(18, _tmpBusinessPage.website);
                    }
                    if (_tmpBusinessPage.location == null) {
                        stmt.bindNull(19);
                    } else {
                        stmt.bindString(19, _tmpBusinessPage.location);
                    }
                } else {
                    stmt.bindNull(10);
                    stmt.bindNull(11);
                    stmt.bindNull(12);
                    stmt.bindNull(13);
                    stmt.bindNull(14);
                    stmt.bindNull(15);
                    stmt.bindNull(16);
                    stmt.bindNull(17);
                    stmt.bindNull(18);
                    stmt.bindNull(19);
                }
                final Amount _tmpAmount = value.analytics;
                // The same rule applies as for the page: a null analytics object leaves columns 20
                // and 21 NULL.
                if (_tmpAmount != null) {
                    if (_tmpAmount.targetImpression == null) {
                        stmt.bindNull(20);
                    } else {
                        stmt.bindLong(20, _tmpAmount.targetImpression);
                    }
                    if (_tmpAmount.progressImpression == null) {
                        stmt.bindNull(21);
                    } else {
                        // progressImpression is bound as a double into the REAL column.
                        stmt.bindDouble(21, _tmpAmount.progressImpression);
                    }
                } else {
                    stmt.bindNull(20);
                    stmt.bindNull(21);
                }
            }
        };
        // The deletion statement, reused for every delete call.
        this.__deletionAdapterOfCampaign = new EntityDeletionOrUpdateAdapter<Campaign>(__db) {
            @Override
            public String createQuery() {
                // A campaign whose tableId matches no row deletes nothing and raises no error, for
                // example one that was never inserted and still holds tableId 0.
                return "DELETE FROM `Campaign` WHERE `tableId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Campaign value) {
                // Deletion matches on tableId alone, and every other field of the campaign is
                // ignored.
                stmt.bindLong(1, value.tableId);
            }
        };
    }

    @Override
    public void delete(Campaign campaign) {
        // Throws if called from inside a suspending Room transaction, where this blocking call is
        // not allowed.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle reports how many rows were removed, but the count is discarded. The
            // transaction commits only if handle returns normally.
            __deletionAdapterOfCampaign.handle(campaign);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(Campaign... campaigns) {
        // insert does not write generated keys back. Objects passed with tableId 0 still hold 0
        // afterwards, and delete cannot match them until they are reloaded through getAll.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All campaigns share one transaction. If one insert aborts, the exception skips
            // setTransactionSuccessful, and endTransaction rolls back the whole batch. An empty
            // array commits nothing.
            __insertionAdapterOfCampaign.insert(campaigns);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Campaign> getAll() {
        // SQLite matches table names regardless of case, so campaign names the Campaign table.
        // There is no ORDER BY, so the rows come back in whatever order SQLite returns them.
        final String _sql = "SELECT * FROM campaign";
        // Takes a pooled query object with zero arguments. It must be released afterwards, which
        // the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // false asks for the live cursor rather than a copied one, and null means no cancellation
        // signal. The read runs outside any transaction.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indices are looked up once before the loop. A missing column throws
            // IllegalArgumentException here instead of failing on each row.
            final int _cursorIndexOfTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "tableId");
            final int _cursorIndexOfCId = CursorUtil.getColumnIndexOrThrow(_cursor, "cId");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
            final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
            final int _cursorIndexOfScaleType = CursorUtil.getColumnIndexOrThrow(_cursor, "scale_type");
            final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
            final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(_cursor, "page_name");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
            final int _cursorIndexOfDescreption = CursorUtil.getColumnIndexOrThrow(_cursor, "descreption");
            final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
            final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
            final int _cursorIndexOfTargetImpression = CursorUtil.getColumnIndexOrThrow(_cursor, "target_impression");
            final int _cursorIndexOfProgressImpression = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_impression");
            // Sized to the row count; an empty table returns an empty list, never null.
            final List<Campaign> _result = new ArrayList<Campaign>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Campaign _item;
                _item = new Campaign();
                _item.tableId = _cursor.getInt(_cursorIndexOfTableId);
                // Column cId refills Campaign.id, mirroring position 2 of the insert.
                _item.id = _cursor.getString(_cursorIndexOfCId);
                _item.description = _cursor.getString(_cursorIndexOfDescription);
                _item.image = _cursor.getString(_cursorIndexOfImage);
                _item.createdDate = _cursor.getString(_cursorIndexOfCreatedDate);
                // The null check is needed because getLong returns 0 for NULL, which would turn a
                // missing status into 0.
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _item.status = null;
                } else {
                    _item.status = _cursor.getLong(_cursorIndexOfStatus);
                }
                _item.message = _cursor.getString(_cursorIndexOfMessage);
                _item.scaleType = _cursor.getString(_cursorIndexOfScaleType);
                _item.price = _cursor.getString(_cursorIndexOfPrice);
                final BusinessPage _tmpBusinessPage;
                // The page is left null only if all ten page columns are NULL. A row with just
                // email set yields a BusinessPage whose other nine fields are null.
                if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfLogo) && _cursor.isNull(_cursorIndexOfPageName) && _cursor.isNull(_cursorIndexOfCategory) && _cursor.isNull(_cursorIndexOfParent) && _cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfPhoneNumber) && _cursor.isNull(_cursorIndexOfDescreption) && _cursor.isNull(_cursorIndexOfWebsite) && _cursor.isNull(_cursorIndexOfLocation)) {
                    _tmpBusinessPage = null;
                } else {
                    _tmpBusinessPage = new BusinessPage();
                    _tmpBusinessPage.id = _cursor.getString(_cursorIndexOfId);
                    _tmpBusinessPage.logo = _cursor.getString(_cursorIndexOfLogo);
                    _tmpBusinessPage.pageName = _cursor.getString(_cursorIndexOfPageName);
                    _tmpBusinessPage.category = _cursor.getString(_cursorIndexOfCategory);
                    _tmpBusinessPage.parent = _cursor.getString(_cursorIndexOfParent);
                    _tmpBusinessPage.email = _cursor.getString(_cursorIndexOfEmail);
                    _tmpBusinessPage.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
                    _tmpBusinessPage.description = _cursor.getString(_cursorIndexOfDescreption);
                    _tmpBusinessPage.website = _cursor.getString(_cursorIndexOfWebsite);
                    _tmpBusinessPage.location = _cursor.getString(_cursorIndexOfLocation);
                }
                _item.page = _tmpBusinessPage;
                final Amount _tmpAmount;
                // Amount is null only when both impression columns are NULL. A row with
                // target_impression 1000 and progress_impression NULL yields an Amount with
                // targetImpression 1000 and progressImpression null.
                if (_cursor.isNull(_cursorIndexOfTargetImpression) && _cursor.isNull(_cursorIndexOfProgressImpression)) {
                    _tmpAmount = null;
                } else {
                    _tmpAmount = new Amount();
                    // Each field keeps its own null check so that NULL is not read as 0 or 0.0.
                    if (_cursor.isNull(_cursorIndexOfTargetImpression)) {
                        _tmpAmount.targetImpression = null;
                    } else {
                        _tmpAmount.targetImpression = _cursor.getLong(_cursorIndexOfTargetImpression);
                    }
                    if (_cursor.isNull(_cursorIndexOfProgressImpression)) {
                        _tmpAmount.progressImpression = null;
                    } else {
                        _tmpAmount.progressImpression = _cursor.getDouble(_cursorIndexOfProgressImpression);
                    }
                }
                _item.analytics = _tmpAmount;
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on both success and failure: the cursor is closed first, then the query object
            // goes back to the pool.
            _cursor.close();
            _statement.release();
        }
    }
}
