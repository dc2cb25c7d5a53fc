/*
 * Stores MediaUpload records in the media_upload SQLite table through Room and reads them back.
 * Each write (whole-entity insert, update and delete, plus three single-column or by-key
 * statements) is a suspend function that runs as one transaction on Room's coroutine executor.
 * Reads come in two kinds: Flow queries that run again and emit a fresh list whenever media_upload
 * is written, and blocking queries that return a list or count once on the caller's thread. All
 * list reads map rows to MediaUpload with the same column-by-name code, where SQL NULL text
 * becomes a null field and isFinished is kept as 0 or 1. The constructor builds every adapter and
 * shared statement once from a single RoomDatabase, and the methods use only those.
 */
package com.dranetix.dranetix2.capabilities.room.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dranetix.dranetix2.capabilities.room.entities.MediaUpload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * All fields are final and set once in the constructor; per-call state lives only in local
 * statements, cursors and lists, so no call leaves data behind in this object.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MediaUploadDao_Impl implements MediaUploadDao {
  // The one database that every adapter, shared statement, transaction and query in this class
  // goes through; its invalidation tracking is also what tells the Flow queries below that
  // media_upload changed.
  private final RoomDatabase __db;

  // Writes a whole MediaUpload row; the placeholder numbers in its bind method must follow the
  // 13-column order written in its createQuery string.
  private final EntityInsertionAdapter<MediaUpload> __insertionAdapterOfMediaUpload;

  // Removes a row chosen only by the jnid of the entity passed in; the entity's other fields play
  // no part.
  private final EntityDeletionOrUpdateAdapter<MediaUpload> __deletionAdapterOfMediaUpload;

  // Overwrites all 13 columns of the row whose jnid equals the entity's jnid, using a 14th
  // placeholder for the WHERE key.
  private final EntityDeletionOrUpdateAdapter<MediaUpload> __updateAdapterOfMediaUpload;

  // Reusable compiled statement for removing a row by a bare jnid string; callers must acquire it,
  // bind, execute and then release it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Reusable compiled statement that changes only isFinished for one jnid; follows the same
  // acquire, bind, execute, release order.
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

  // Reusable compiled statement that sets fileTypeId on every row of one session, not on a single
  // upload.
  private final SharedSQLiteStatement __preparedStmtOfUpdateFileTypeIdBySessionJnid;

  // Builds each adapter and shared statement without touching the database; the SQL strings are
  // only compiled when a statement is first acquired during a call.
  public MediaUploadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMediaUpload = new EntityInsertionAdapter<MediaUpload>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a new row that collides with an existing one on a unique or
        // primary-key constraint makes SQLite delete the old row first, so inserting twice with
        // the same key leaves one row holding the newer values instead of raising a constraint
        // error.
        return "INSERT OR REPLACE INTO `media_upload` (`jnid`,`parentJnid`,`sessionJnid`,`title`,`description`,`filePath`,`fileTypeId`,`fileTypeName`,`date`,`contentType`,`subType`,`isFinished`,`salesRep`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaUpload value) {
        // Placeholders are 1-based and follow the column list above: 1 jnid, 2 parentJnid, 3
        // sessionJnid, 4 title, 5 description, 6 filePath, 7 fileTypeId, 8 fileTypeName, 9 date,
        // 10 contentType, 11 subType, 12 isFinished, 13 salesRep. Each String goes through
        // bindNull when absent, because the platform's bindString rejects a null value.
        if (value.getJnid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getJnid());
        }
        if (value.getParentJnid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getParentJnid());
        }
        if (value.getSessionJnid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSessionJnid());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFilePath());
        }
        // fileTypeId is bound as an integer with no null branch, so a row written here never
        // stores NULL in this column.
        stmt.bindLong(7, value.getFileTypeId());
        if (value.getFileTypeName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFileTypeName());
        }
        // date is also bound as an integer with no null branch; its unit and meaning are not set
        // by this code, only carried through as a number.
        stmt.bindLong(9, value.getDate());
        if (value.getContentType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getContentType());
        }
        if (value.getSubType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSubType());
        }
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false; the
        // readers below turn any nonzero value back into true.
        _tmp = value.isFinished() ? 1 : 0;
        stmt.bindLong(12, _tmp);
        if (value.getSalesRep() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSalesRep());
        }
      }
    };
    this.__deletionAdapterOfMediaUpload = new EntityDeletionOrUpdateAdapter<MediaUpload>(__db) {
      @Override
      public String createQuery() {
        // Only the key placeholder is bound, so deleting an edited copy of an entity still removes
        // the stored row as long as the jnid is the same.
        return "DELETE FROM `media_upload` WHERE `jnid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaUpload value) {
        // A null jnid binds NULL, and the comparison jnid = NULL is never true in SQL, so such a
        // call deletes nothing and raises no error.
        if (value.getJnid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getJnid());
        }
      }
    };
    this.__updateAdapterOfMediaUpload = new EntityDeletionOrUpdateAdapter<MediaUpload>(__db) {
      @Override
      public String createQuery() {
        // With UPDATE OR REPLACE, if the new values collide with a different row on a unique
        // constraint, that other row is removed so this update can succeed. Both SET jnid and
        // WHERE jnid take the same getJnid() value, so this path never changes a row's key; when
        // no row has that jnid, nothing is updated and nothing is inserted.
        return "UPDATE OR REPLACE `media_upload` SET `jnid` = ?,`parentJnid` = ?,`sessionJnid` = ?,`title` = ?,`description` = ?,`filePath` = ?,`fileTypeId` = ?,`fileTypeName` = ?,`date` = ?,`contentType` = ?,`subType` = ?,`isFinished` = ?,`salesRep` = ? WHERE `jnid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaUpload value) {
        // Placeholders 1 to 13 match the insertion adapter's binding one for one; when a column is
        // added, both bind methods and both SQL strings have to change together or values will
        // land in the wrong columns.
        if (value.getJnid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getJnid());
        }
        if (value.getParentJnid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getParentJnid());
        }
        if (value.getSessionJnid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSessionJnid());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFilePath());
        }
        stmt.bindLong(7, value.getFileTypeId());
        if (value.getFileTypeName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFileTypeName());
        }
        stmt.bindLong(9, value.getDate());
        if (value.getContentType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getContentType());
        }
        if (value.getSubType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSubType());
        }
        // Same 1/0 encoding as on insert, so a flag written by update reads back exactly like one
        // written by insert.
        final int _tmp;
        _tmp = value.isFinished() ? 1 : 0;
        stmt.bindLong(12, _tmp);
        if (value.getSalesRep() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSalesRep());
        }
        // Placeholder 14 fills the WHERE clause; a null key binds NULL here, which matches no row,
        // so the update becomes a silent no-op.
        if (value.getJnid() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getJnid());
        }
      }
    };
    // Room hands out the single compiled instance of a shared statement when it is free and builds
    // a new one when it is already in use, so each user has to release it in a finally block to
    // keep it reusable.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same effect as the deletion adapter, but keyed by a plain string, so a caller only
        // holding an id needs no MediaUpload object.
        final String _query = "DELETE FROM media_upload WHERE jnid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Touches only the completion flag; every other column of the matched row keeps its value.
        final String _query = "UPDATE media_upload SET isFinished = ? WHERE jnid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileTypeIdBySessionJnid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Can change many rows at once, e.g. three uploads sharing one sessionJnid all get the new
        // fileTypeId; no match means zero rows changed and no error.
        final String _query = "UPDATE media_upload SET fileTypeId = ? WHERE sessionJnid = ?";
        return _query;
      }
    };
  }

  // The Object return and trailing Continuation are the Java form of a Kotlin suspend function:
  // Kotlin callers suspend until the Callable finishes. Passing true makes Room run the Callable
  // on its transaction executor rather than the caller's thread.
  @Override
  public Object insert(final MediaUpload mediaUpload, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The begin, mark-successful, end order is what makes the write atomic: if the insert
        // throws, setTransactionSuccessful is skipped, endTransaction in the finally block rolls
        // the work back, and the exception reaches the suspended caller.
        __db.beginTransaction();
        try {
          __insertionAdapterOfMediaUpload.insert(mediaUpload);
          __db.setTransactionSuccessful();
          // The result carries no data, so the inserted row id is not available to callers of this
          // method.
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes by the entity's jnid inside one transaction; the affected-row count that handle
  // reports is discarded, so a caller cannot tell whether a matching row existed.
  @Override
  public Object delete(final MediaUpload mediaUpload, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Runs the DELETE built by the deletion adapter with the entity's jnid bound to its
          // single placeholder.
          __deletionAdapterOfMediaUpload.handle(mediaUpload);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Writes every column of the matching row in one transaction; as with delete, the row count is
  // dropped, so updating a row that is not stored succeeds quietly and changes nothing.
  @Override
  public Object update(final MediaUpload mediaUpload, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Runs the UPDATE OR REPLACE statement with all 14 placeholders bound from the one
          // entity.
          __updateAdapterOfMediaUpload.handle(mediaUpload);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Removes the row with the given key; a null or unknown jnid removes nothing and raises no
  // error.
  @Override
  public Object deleteById(final String jnid, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Binding happens before the transaction opens because it only fills the statement's
        // parameters and does not touch the database.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        if (jnid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, jnid);
        }
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of removed rows, but the value is not kept; the
          // method always returns Unit once the statement runs.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Releasing after endTransaction, inside the same finally block, returns the statement
          // even when execution throws; a statement that is never released stays marked in use,
          // and every later call then compiles a fresh one.
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, continuation);
  }

  // Marks one upload finished or not finished without rewriting its other columns, e.g.
  // updateStatus(true, id) stores 1 in isFinished for the row with that id.
  @Override
  public Object updateStatus(final boolean status, final String jnid,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
        int _argIndex = 1;
        final int _tmp;
        // The flag goes to placeholder 1 as 1 or 0, matching the encoding that insert and update
        // use, so later isFinished filters see the same values.
        _tmp = status ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        // Placeholder 2 is the WHERE key; a null jnid binds NULL and therefore updates no row.
        _argIndex = 2;
        if (jnid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, jnid);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Release stays in finally after endTransaction so the shared statement is returned even
          // when the update fails.
          __preparedStmtOfUpdateStatus.release(_stmt);
        }
      }
    }, continuation);
  }

  // Sets the same fileTypeId on every upload of one session, in one transaction. Both arguments
  // are Strings and are bound as text. A null sessionJnid matches no rows, while a null fileTypeId
  // writes NULL into every matched row, which the readers below then read back as 0.
  @Override
  public Object updateFileTypeIdBySessionJnid(final String fileTypeId,
      final String sessionJnid, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileTypeIdBySessionJnid.acquire();
        int _argIndex = 1;
        // Placeholder 1 is the new value and placeholder 2 the session filter, in the order the
        // SQL string uses them.
        if (fileTypeId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, fileTypeId);
        }
        _argIndex = 2;
        if (sessionJnid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, sessionJnid);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Same release-in-finally rule as the other shared statements, so a failed update does
          // not leave this statement marked in use.
          __preparedStmtOfUpdateFileTypeIdBySessionJnid.release(_stmt);
        }
      }
    }, continuation);
  }

  // Returns every stored upload as a Flow that emits a fresh, complete list each time media_upload
  // is written. Nothing runs when this method is called; the first query happens when the Flow is
  // collected.
  @Override
  public Flow<List<MediaUpload>> getAll() {
    // Columns are listed one by one with aliases equal to their names, so the by-name lookups
    // below find them no matter how the table orders its columns.
    final String _sql = "SELECT `media_upload`.`jnid` AS `jnid`, `media_upload`.`parentJnid` AS `parentJnid`, `media_upload`.`sessionJnid` AS `sessionJnid`, `media_upload`.`title` AS `title`, `media_upload`.`description` AS `description`, `media_upload`.`filePath` AS `filePath`, `media_upload`.`fileTypeId` AS `fileTypeId`, `media_upload`.`fileTypeName` AS `fileTypeName`, `media_upload`.`date` AS `date`, `media_upload`.`contentType` AS `contentType`, `media_upload`.`subType` AS `subType`, `media_upload`.`isFinished` AS `isFinished`, `media_upload`.`salesRep` AS `salesRep` FROM media_upload";
    // The query is acquired once per getAll call and reused by every rerun of the Flow, so it
    // cannot be released after the first run; the finalize method below returns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createFlow watches the tables named in the array: after any write to media_upload, including
    // the insert, update and delete methods above, the Callable runs again and the Flow emits its
    // result. The false argument means each rerun reads outside a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"media_upload"}, new Callable<List<MediaUpload>>() {
      @Override
      public List<MediaUpload> call() throws Exception {
        // The cursor is read in place with no copy, and the null signal means a running query
        // cannot be cancelled partway through.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are found by name once per run; getColumnIndexOrThrow throws
          // IllegalArgumentException when a name is absent from the result, so the SELECT and this
          // mapping must list the same 13 columns.
          final int _cursorIndexOfJnid = CursorUtil.getColumnIndexOrThrow(_cursor, "jnid");
          final int _cursorIndexOfParentJnid = CursorUtil.getColumnIndexOrThrow(_cursor, "parentJnid");
          final int _cursorIndexOfSessionJnid = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionJnid");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          final int _cursorIndexOfFileTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileTypeId");
          final int _cursorIndexOfFileTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileTypeName");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
          final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
          final int _cursorIndexOfIsFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinished");
          final int _cursorIndexOfSalesRep = CursorUtil.getColumnIndexOrThrow(_cursor, "salesRep");
          // Sized from the row count so the list does not grow while filling; an empty table
          // yields an empty list, never null.
          final List<MediaUpload> _result = new ArrayList<MediaUpload>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MediaUpload _item;
            // Each row gets a new MediaUpload filled through setters, so objects from one emission
            // are never reused in the next.
            _item = new MediaUpload();
            final String _tmpJnid;
            // Checking isNull before getString keeps SQL NULL as a Java null instead of reading it
            // as some other string value.
            if (_cursor.isNull(_cursorIndexOfJnid)) {
              _tmpJnid = null;
            } else {
              _tmpJnid = _cursor.getString(_cursorIndexOfJnid);
            }
            _item.setJnid(_tmpJnid);
            final String _tmpParentJnid;
            if (_cursor.isNull(_cursorIndexOfParentJnid)) {
              _tmpParentJnid = null;
            } else {
              _tmpParentJnid = _cursor.getString(_cursorIndexOfParentJnid);
            }
            _item.setParentJnid(_tmpParentJnid);
            final String _tmpSessionJnid;
            if (_cursor.isNull(_cursorIndexOfSessionJnid)) {
              _tmpSessionJnid = null;
            } else {
              _tmpSessionJnid = _cursor.getString(_cursorIndexOfSessionJnid);
            }
            _item.setSessionJnid(_tmpSessionJnid);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item.setTitle(_tmpTitle);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            _item.setDescription(_tmpDescription);
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            _item.setFilePath(_tmpFilePath);
            final int _tmpFileTypeId;
            // fileTypeId is read with getInt and no null check; an SQL NULL in this column comes
            // back as 0.
            _tmpFileTypeId = _cursor.getInt(_cursorIndexOfFileTypeId);
            _item.setFileTypeId(_tmpFileTypeId);
            final String _tmpFileTypeName;
            if (_cursor.isNull(_cursorIndexOfFileTypeName)) {
              _tmpFileTypeName = null;
            } else {
              _tmpFileTypeName = _cursor.getString(_cursorIndexOfFileTypeName);
            }
            _item.setFileTypeName(_tmpFileTypeName);
            final long _tmpDate;
            // date is read with getLong and no null check, so a NULL stored value also comes back
            // as 0.
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            _item.setDate(_tmpDate);
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            _item.setContentType(_tmpContentType);
            final String _tmpSubType;
            if (_cursor.isNull(_cursorIndexOfSubType)) {
              _tmpSubType = null;
            } else {
              _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
            }
            _item.setSubType(_tmpSubType);
            final boolean _tmpIsFinished;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFinished);
            // Any nonzero value counts as finished: a stored 1 gives true, 0 gives false, and a
            // stored 2 would also give true.
            _tmpIsFinished = _tmp != 0;
            _item.setFinished(_tmpIsFinished);
            final String _tmpSalesRep;
            if (_cursor.isNull(_cursorIndexOfSalesRep)) {
              _tmpSalesRep = null;
            } else {
              _tmpSalesRep = _cursor.getString(_cursorIndexOfSalesRep);
            }
            _item.setSalesRep(_tmpSalesRep);
            _result.add(_item);
          }
          // The whole list is one Flow emission; collectors never see a half-filled list.
          return _result;
        } finally {
          // The cursor is closed after every run, even when mapping throws, while the statement
          // stays acquired for the next rerun.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the shared query only when the Callable is garbage-collected, after nothing
        // refers to the Flow any longer; until then the query stays held.
        _statement.release();
      }
    });
  }

  // Emits the rows whose jnid equals the argument, as a list, again after every write to
  // media_upload.
  @Override
  public Flow<List<MediaUpload>> getById(final String jnid) {
    // SELECT * depends on the table's real column names matching the lookups below; a result
    // column that none of them names is ignored.
    final String _sql = "SELECT * FROM media_upload WHERE jnid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The key is bound once, here, so every rerun of this Flow uses the same jnid. A null key
    // matches no row, and the Flow then emits only empty lists.
    if (jnid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jnid);
    }
    // Any write to media_upload, even one to an unrelated row, causes a rerun, so collectors can
    // receive several equal lists in a row.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"media_upload"}, new Callable<List<MediaUpload>>() {
      @Override
      public List<MediaUpload> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfJnid = CursorUtil.getColumnIndexOrThrow(_cursor, "jnid");
          final int _cursorIndexOfParentJnid = CursorUtil.getColumnIndexOrThrow(_cursor, "parentJnid");
          final int _cursorIndexOfSessionJnid = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionJnid");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          final int _cursorIndexOfFileTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileTypeId");
          final int _cursorIndexOfFileTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileTypeName");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
          final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
          final int _cursorIndexOfIsFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinished");
          final int _cursorIndexOfSalesRep = CursorUtil.getColumnIndexOrThrow(_cursor, "salesRep");
          // An empty list is what collectors see when the row is missing or has been deleted, e.g.
          // after deleteById with the same key the next emission has size 0.
          final List<MediaUpload> _result = new ArrayList<MediaUpload>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MediaUpload _item;
            _item = new MediaUpload();
            final String _tmpJnid;
            if (_cursor.isNull(_cursorIndexOfJnid)) {
              _tmpJnid = null;
            } else {
              _tmpJnid = _cursor.getString(_cursorIndexOfJnid);
            }
            _item.setJnid(_tmpJnid);
            final String _tmpParentJnid;
            if (_cursor.isNull(_cursorIndexOfParentJnid)) {
              _tmpParentJnid = null;
            } else {
              _tmpParentJnid = _cursor.getString(_cursorIndexOfParentJnid);
            }
            _item.setParentJnid(_tmpParentJnid);
            final String _tmpSessionJnid;
            if (_cursor.isNull(_cursorIndexOfSessionJnid)) {
              _tmpSessionJnid = null;
            } else {
              _tmpSessionJnid = _cursor.getString(_cursorIndexOfSessionJnid);
            }
            _item.setSessionJnid(_tmpSessionJnid);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item.setTitle(_tmpTitle);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            _item.setDescription(_tmpDescription);
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            _item.setFilePath(_tmpFilePath);
            final int _tmpFileTypeId;
            _tmpFileTypeId = _cursor.getInt(_cursorIndexOfFileTypeId);
            _item.setFileTypeId(_tmpFileTypeId);
            final String _tmpFileTypeName;
            if (_cursor.isNull(_cursorIndexOfFileTypeName)) {
              _tmpFileTypeName = null;
            } else {
              _tmpFileTypeName = _cursor.getString(_cursorIndexOfFileTypeName);
            }
            _item.setFileTypeName(_tmpFileTypeName);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            _item.setDate(_tmpDate);
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            _item.setContentType(_tmpContentType);
            final String _tmpSubType;
            if (_cursor.isNull(_cursorIndexOfSubType)) {
              _tmpSubType = null;
            } else {
              _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
            }
            _item.setSubType(_tmpSubType);
            final boolean _tmpIsFinished;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFinished);
            _tmpIsFinished = _tmp != 0;
            _item.setFinished(_tmpIsFinished);
            final String _tmpSalesRep;
            if (_cursor.isNull(_cursorIndexOfSalesRep)) {
              _tmpSalesRep = null;
            } else {
              _tmpSalesRep = _cursor.getString(_cursorIndexOfSalesRep);
            }
            _item.setSalesRep(_tmpSalesRep);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Same lifetime rule as in getAll: the bound query is held until this Callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits every upload belonging to one session, refreshed after each write to media_upload.
  @Override
  public Flow<List<MediaUpload>> getBySessionJnid(final String sessionJnid) {
    final String _sql = "SELECT * FROM media_upload WHERE sessionJnid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The session key is bound once at Flow creation; a null sessionJnid matches no rows, so only
    // empty lists are emitted.
    if (sessionJnid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sessionJnid);
    }
    return CoroutinesRoom.createFlow(__db, false, new String[]{"media_upload"}, new Callable<List<MediaUpload>>() {
      @Override
      public List<MediaUpload> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfJnid = CursorUtil.getColumnIndexOrThrow(_cursor, "jnid");
          final int _cursorIndexOfParentJnid = CursorUtil.getColumnIndexOrThrow(_cursor, "parentJnid");
          final int _cursorIndexOfSessionJnid = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionJnid");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          final int _cursorIndexOfFileTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileTypeId");
          final int _cursorIndexOfFileTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileTypeName");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
          final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
          final int _cursorIndexOfIsFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinished");
          final int _cursorIndexOfSalesRep = CursorUtil.getColumnIndexOrThrow(_cursor, "salesRep");
          // The SQL has no ORDER BY, so rows arrive in whatever order SQLite returns them and
          // callers cannot rely on a fixed order.
          final List<MediaUpload> _result = new ArrayList<MediaUpload>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MediaUpload _item;
            _item = new MediaUpload();
            final String _tmpJnid;
            if (_cursor.isNull(_cursorIndexOfJnid)) {
              _tmpJnid = null;
            } else {
              _tmpJnid = _cursor.getString(_cursorIndexOfJnid);
            }
            _item.setJnid(_tmpJnid);
            final String _tmpParentJnid;
            if (_cursor.isNull(_cursorIndexOfParentJnid)) {
              _tmpParentJnid = null;
            } else {
              _tmpParentJnid = _cursor.getString(_cursorIndexOfParentJnid);
            }
            _item.setParentJnid(_tmpParentJnid);
            final String _tmpSessionJnid;
            if (_cursor.isNull(_cursorIndexOfSessionJnid)) {
              _tmpSessionJnid = null;
            } else {
              _tmpSessionJnid = _cursor.getString(_cursorIndexOfSessionJnid);
            }
            // Every row here passed the sessionJnid = ? filter, so this field always equals the
            // bound argument; it is still read from the cursor like the other columns.
            _item.setSessionJnid(_tmpSessionJnid);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item.setTitle(_tmpTitle);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            _item.setDescription(_tmpDescription);
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            _item.setFilePath(_tmpFilePath);
            final int _tmpFileTypeId;
            _tmpFileTypeId = _cursor.getInt(_cursorIndexOfFileTypeId);
            _item.setFileTypeId(_tmpFileTypeId);
            final String _tmpFileTypeName;
            if (_cursor.isNull(_cursorIndexOfFileTypeName)) {
              _tmpFileTypeName = null;
            } else {
              _tmpFileTypeName = _cursor.getString(_cursorIndexOfFileTypeName);
            }
            _item.setFileTypeName(_tmpFileTypeName);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            _item.setDate(_tmpDate);
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            _item.setContentType(_tmpContentType);
            final String _tmpSubType;
            if (_cursor.isNull(_cursorIndexOfSubType)) {
              _tmpSubType = null;
            } else {
              _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
            }
            _item.setSubType(_tmpSubType);
            final boolean _tmpIsFinished;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFinished);
            _tmpIsFinished = _tmp != 0;
            _item.setFinished(_tmpIsFinished);
            final String _tmpSalesRep;
            if (_cursor.isNull(_cursorIndexOfSalesRep)) {
              _tmpSalesRep = null;
            } else {
              _tmpSalesRep = _cursor.getString(_cursorIndexOfSalesRep);
            }
            _item.setSalesRep(_tmpSalesRep);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing per run keeps only the statement, not a cursor, alive between emissions.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the bound session query once the Callable is garbage-collected.
        _statement.release();
      }
    });
  }

  // Blocking, one-time read: the list reflects the table at the moment of the call and is never
  // refreshed afterwards.
  @Override
  public List<MediaUpload> getUploadedMedia(final boolean isFinished) {
    final String _sql = "SELECT * FROM media_upload WHERE isFinished = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // The flag is bound as 1 or 0 to match how the write methods store it; because the filter
    // compares for equality, a stored value other than 0 or 1 matches neither true nor false.
    _tmp = isFinished ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Room throws here when the call comes from inside a suspending transaction, where this
    // blocking query is not allowed.
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread, unlike the Flow and write methods, which Room runs on its own
    // executors.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfJnid = CursorUtil.getColumnIndexOrThrow(_cursor, "jnid");
      final int _cursorIndexOfParentJnid = CursorUtil.getColumnIndexOrThrow(_cursor, "parentJnid");
      final int _cursorIndexOfSessionJnid = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionJnid");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFileTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileTypeId");
      final int _cursorIndexOfFileTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileTypeName");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
      final int _cursorIndexOfIsFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinished");
      final int _cursorIndexOfSalesRep = CursorUtil.getColumnIndexOrThrow(_cursor, "salesRep");
      final List<MediaUpload> _result = new ArrayList<MediaUpload>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MediaUpload _item;
        _item = new MediaUpload();
        final String _tmpJnid;
        if (_cursor.isNull(_cursorIndexOfJnid)) {
          _tmpJnid = null;
        } else {
          _tmpJnid = _cursor.getString(_cursorIndexOfJnid);
        }
        _item.setJnid(_tmpJnid);
        final String _tmpParentJnid;
        if (_cursor.isNull(_cursorIndexOfParentJnid)) {
          _tmpParentJnid = null;
        } else {
          _tmpParentJnid = _cursor.getString(_cursorIndexOfParentJnid);
        }
        _item.setParentJnid(_tmpParentJnid);
        final String _tmpSessionJnid;
        if (_cursor.isNull(_cursorIndexOfSessionJnid)) {
          _tmpSessionJnid = null;
        } else {
          _tmpSessionJnid = _cursor.getString(_cursorIndexOfSessionJnid);
        }
        _item.setSessionJnid(_tmpSessionJnid);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.setDescription(_tmpDescription);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final int _tmpFileTypeId;
        _tmpFileTypeId = _cursor.getInt(_cursorIndexOfFileTypeId);
        _item.setFileTypeId(_tmpFileTypeId);
        final String _tmpFileTypeName;
        if (_cursor.isNull(_cursorIndexOfFileTypeName)) {
          _tmpFileTypeName = null;
        } else {
          _tmpFileTypeName = _cursor.getString(_cursorIndexOfFileTypeName);
        }
        _item.setFileTypeName(_tmpFileTypeName);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        _item.setContentType(_tmpContentType);
        final String _tmpSubType;
        if (_cursor.isNull(_cursorIndexOfSubType)) {
          _tmpSubType = null;
        } else {
          _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
        }
        _item.setSubType(_tmpSubType);
        final boolean _tmpIsFinished;
        // Named _tmp_1 because _tmp already holds the bound argument in this method's scope.
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFinished);
        // For rows matched by this query, the decoded flag always equals the isFinished argument.
        _tmpIsFinished = _tmp_1 != 0;
        _item.setFinished(_tmpIsFinished);
        final String _tmpSalesRep;
        if (_cursor.isNull(_cursorIndexOfSalesRep)) {
          _tmpSalesRep = null;
        } else {
          _tmpSalesRep = _cursor.getString(_cursorIndexOfSalesRep);
        }
        _item.setSalesRep(_tmpSalesRep);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released together with the cursor in finally, since this query runs only once and nothing
      // reuses it.
      _statement.release();
    }
  }

  // Counts uploads by completion flag, e.g. with three rows stored as 1 and two stored as 0,
  // passing true returns 3 and passing false returns 2.
  @Override
  public int getUploadedMediaCount(final boolean isFinished) {
    final String _sql = "SELECT count(*) FROM media_upload WHERE isFinished = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isFinished ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Same rule as the other blocking reads: calling from a suspending transaction throws before
    // any query runs.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always yields exactly one row, so moveToFirst succeeds; the 0 branch only covers
      // a cursor with no rows.
      if(_cursor.moveToFirst()) {
        // Column 0 is the only column of this result, the count itself.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor and statement are both freed in finally so a failed read leaks neither.
      _statement.release();
    }
  }

  // Emits the uploads of one session that have the given completion flag. Example: a session whose
  // rows store 0, 0 and 1, read with false, emits a list of two; after updateStatus(true, ...) on
  // one of them, the next emission holds one.
  @Override
  public Flow<List<MediaUpload>> getPendingItems(final String sessionJnid,
      final boolean isFinished) {
    final String _sql = "SELECT * FROM media_upload WHERE sessionJnid = ? AND isFinished = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Placeholder 1 is the session and placeholder 2 the flag, in the order the WHERE clause uses
    // them; both are fixed for the life of this Flow.
    if (sessionJnid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sessionJnid);
    }
    _argIndex = 2;
    final int _tmp;
    _tmp = isFinished ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Reruns on any write to media_upload, which is how a status change made through updateStatus
    // shows up in this list without a new call.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"media_upload"}, new Callable<List<MediaUpload>>() {
      @Override
      public List<MediaUpload> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfJnid = CursorUtil.getColumnIndexOrThrow(_cursor, "jnid");
          final int _cursorIndexOfParentJnid = CursorUtil.getColumnIndexOrThrow(_cursor, "parentJnid");
          final int _cursorIndexOfSessionJnid = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionJnid");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          final int _cursorIndexOfFileTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileTypeId");
          final int _cursorIndexOfFileTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileTypeName");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
          final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
          final int _cursorIndexOfIsFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinished");
          final int _cursorIndexOfSalesRep = CursorUtil.getColumnIndexOrThrow(_cursor, "salesRep");
          final List<MediaUpload> _result = new ArrayList<MediaUpload>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MediaUpload _item;
            _item = new MediaUpload();
            final String _tmpJnid;
            if (_cursor.isNull(_cursorIndexOfJnid)) {
              _tmpJnid = null;
            } else {
              _tmpJnid = _cursor.getString(_cursorIndexOfJnid);
            }
            _item.setJnid(_tmpJnid);
            final String _tmpParentJnid;
            if (_cursor.isNull(_cursorIndexOfParentJnid)) {
              _tmpParentJnid = null;
            } else {
              _tmpParentJnid = _cursor.getString(_cursorIndexOfParentJnid);
            }
            _item.setParentJnid(_tmpParentJnid);
            final String _tmpSessionJnid;
            if (_cursor.isNull(_cursorIndexOfSessionJnid)) {
              _tmpSessionJnid = null;
            } else {
              _tmpSessionJnid = _cursor.getString(_cursorIndexOfSessionJnid);
            }
            _item.setSessionJnid(_tmpSessionJnid);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item.setTitle(_tmpTitle);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            _item.setDescription(_tmpDescription);
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            _item.setFilePath(_tmpFilePath);
            final int _tmpFileTypeId;
            _tmpFileTypeId = _cursor.getInt(_cursorIndexOfFileTypeId);
            _item.setFileTypeId(_tmpFileTypeId);
            final String _tmpFileTypeName;
            if (_cursor.isNull(_cursorIndexOfFileTypeName)) {
              _tmpFileTypeName = null;
            } else {
              _tmpFileTypeName = _cursor.getString(_cursorIndexOfFileTypeName);
            }
            _item.setFileTypeName(_tmpFileTypeName);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            _item.setDate(_tmpDate);
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            _item.setContentType(_tmpContentType);
            final String _tmpSubType;
            if (_cursor.isNull(_cursorIndexOfSubType)) {
              _tmpSubType = null;
            } else {
              _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
            }
            _item.setSubType(_tmpSubType);
            final boolean _tmpIsFinished;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFinished);
            _tmpIsFinished = _tmp != 0;
            // For rows that matched, the decoded flag equals the isFinished argument bound above.
            _item.setFinished(_tmpIsFinished);
            final String _tmpSalesRep;
            if (_cursor.isNull(_cursorIndexOfSalesRep)) {
              _tmpSalesRep = null;
            } else {
              _tmpSalesRep = _cursor.getString(_cursorIndexOfSalesRep);
            }
            _item.setSalesRep(_tmpSalesRep);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The two-argument query is held until the Callable is collected, then returned here.
        _statement.release();
      }
    });
  }

  // Runs the same SQL as getUploadedMedia, so for the same flag both return the same rows; there
  // is no session filter, and the read is blocking and one-time.
  @Override
  public List<MediaUpload> getPendingItemsWithoutId(final boolean isFinished) {
    final String _sql = "SELECT * FROM media_upload WHERE isFinished = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isFinished ? 1 : 0;
    // Bound as 1 or 0; rows written by the methods above always hold one of these two values.
    _statement.bindLong(_argIndex, _tmp);
    // Same guard as the other blocking reads, checked before the cursor opens.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfJnid = CursorUtil.getColumnIndexOrThrow(_cursor, "jnid");
      final int _cursorIndexOfParentJnid = CursorUtil.getColumnIndexOrThrow(_cursor, "parentJnid");
      final int _cursorIndexOfSessionJnid = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionJnid");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFileTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileTypeId");
      final int _cursorIndexOfFileTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileTypeName");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
      final int _cursorIndexOfIsFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinished");
      final int _cursorIndexOfSalesRep = CursorUtil.getColumnIndexOrThrow(_cursor, "salesRep");
      final List<MediaUpload> _result = new ArrayList<MediaUpload>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MediaUpload _item;
        _item = new MediaUpload();
        final String _tmpJnid;
        if (_cursor.isNull(_cursorIndexOfJnid)) {
          _tmpJnid = null;
        } else {
          _tmpJnid = _cursor.getString(_cursorIndexOfJnid);
        }
        _item.setJnid(_tmpJnid);
        final String _tmpParentJnid;
        if (_cursor.isNull(_cursorIndexOfParentJnid)) {
          _tmpParentJnid = null;
        } else {
          _tmpParentJnid = _cursor.getString(_cursorIndexOfParentJnid);
        }
        _item.setParentJnid(_tmpParentJnid);
        final String _tmpSessionJnid;
        if (_cursor.isNull(_cursorIndexOfSessionJnid)) {
          _tmpSessionJnid = null;
        } else {
          _tmpSessionJnid = _cursor.getString(_cursorIndexOfSessionJnid);
        }
        _item.setSessionJnid(_tmpSessionJnid);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.setDescription(_tmpDescription);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final int _tmpFileTypeId;
        _tmpFileTypeId = _cursor.getInt(_cursorIndexOfFileTypeId);
        _item.setFileTypeId(_tmpFileTypeId);
        final String _tmpFileTypeName;
        if (_cursor.isNull(_cursorIndexOfFileTypeName)) {
          _tmpFileTypeName = null;
        } else {
          _tmpFileTypeName = _cursor.getString(_cursorIndexOfFileTypeName);
        }
        _item.setFileTypeName(_tmpFileTypeName);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        _item.setContentType(_tmpContentType);
        final String _tmpSubType;
        if (_cursor.isNull(_cursorIndexOfSubType)) {
          _tmpSubType = null;
        } else {
          _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
        }
        _item.setSubType(_tmpSubType);
        final boolean _tmpIsFinished;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFinished);
        _tmpIsFinished = _tmp_1 != 0;
        _item.setFinished(_tmpIsFinished);
        final String _tmpSalesRep;
        if (_cursor.isNull(_cursorIndexOfSalesRep)) {
          _tmpSalesRep = null;
        } else {
          _tmpSalesRep = _cursor.getString(_cursorIndexOfSalesRep);
        }
        _item.setSalesRep(_tmpSalesRep);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released in finally with the cursor, as in the other one-time reads.
      _statement.release();
    }
  }

  // Reports that this DAO needs no type converters: every column maps to a String, an integer
  // type, or the 0/1 flag that the code converts inline.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
