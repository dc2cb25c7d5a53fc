/*
 * Sets up the SQLite file that holds the media_upload rows. createOpenHelper builds an open helper
 * whose delegate creates, drops and validates the table, and passes each lifecycle event on to the
 * callbacks registered with the builder. createInvalidationTracker names the table whose writes
 * the DAO's flows watch. On open, mDatabase is stored before that tracker starts, so both work on
 * the same open handle. mediaUploadDao gives out one DAO, built lazily and shared by every caller.
 */
package com.dranetix.dranetix2.capabilities.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.dranetix.dranetix2.capabilities.room.dao.MediaUploadDao;
import com.dranetix.dranetix2.capabilities.room.dao.MediaUploadDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database implementation for JNDataBase, schema version 2, with the single media_upload
 * table that MediaUploadDao_Impl reads and writes. Room.databaseBuilder finds this class by its
 * name, JNDataBase followed by _Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class JNDataBase_Impl extends JNDataBase {
  // volatile lets the unlocked first check in mediaUploadDao see a fully built DAO that another
  // thread created.
  private volatile MediaUploadDao _mediaUploadDao;

  // The delegate's version 2 is compared with the file's version to choose between creating the
  // schema, migrating it or simply opening it.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The hash identifies this schema. It is stored in room_master_table when the database is
    // created, and a database file carrying another hash at the same version fails to open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      // Runs on a file with no schema yet. IF NOT EXISTS keeps the statement from failing when the
      // table is already there.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column names and their order match the statements in MediaUploadDao_Impl. Every
        // entity property is a non-null Kotlin type, so every column is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `media_upload` (`jnid` TEXT NOT NULL, `parentJnid` TEXT NOT NULL, `sessionJnid` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `filePath` TEXT NOT NULL, `fileTypeId` INTEGER NOT NULL, `fileTypeName` TEXT NOT NULL, `date` INTEGER NOT NULL, `contentType` TEXT NOT NULL, `subType` TEXT NOT NULL, `isFinished` INTEGER NOT NULL, `salesRep` TEXT NOT NULL, PRIMARY KEY(`jnid`))");
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        // The fixed id keeps the master table to a single row, so a second run replaces the hash
        // instead of adding another row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'abc500ead55f6da72670251c49091448')");
      }

      // Used when the file is rebuilt rather than migrated. The table is dropped and the callbacks
      // are told, and the helper then calls createAllTables to make it again.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `media_upload`");
        // mCallbacks is null when the builder was given no callback, so each loop here is skipped
        // in that case.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Called after createAllTables on a new file, so the callbacks see the finished schema.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set first because the tracker and the callbacks use it.
        mDatabase = _db;
        // Installs the triggers that record writes to media_upload, which the DAO's flows
        // observe.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before migrations. The triggers it removes belong to FTS tables, and this schema
        // declares none.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares the live table with the expected one, column by column. A mismatch makes opening
      // fail with both descriptions in the message.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsMediaUpload = new HashMap<String, TableInfo.Column>(13);
        // Position 1 marks jnid as the only primary key column. Every other column has 0, and all
        // are marked not null to match the CREATE statement.
        _columnsMediaUpload.put("jnid", new TableInfo.Column("jnid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaUpload.put("parentJnid", new TableInfo.Column("parentJnid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaUpload.put("sessionJnid", new TableInfo.Column("sessionJnid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaUpload.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaUpload.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaUpload.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaUpload.put("fileTypeId", new TableInfo.Column("fileTypeId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaUpload.put("fileTypeName", new TableInfo.Column("fileTypeName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaUpload.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaUpload.put("contentType", new TableInfo.Column("contentType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaUpload.put("subType", new TableInfo.Column("subType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaUpload.put("isFinished", new TableInfo.Column("isFinished", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaUpload.put("salesRep", new TableInfo.Column("salesRep", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets mean the expected table has neither foreign keys nor indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaUpload = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaUpload = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMediaUpload = new TableInfo("media_upload", _columnsMediaUpload, _foreignKeysMediaUpload, _indicesMediaUpload);
        final TableInfo _existingMediaUpload = TableInfo.read(_db, "media_upload");
        if (! _infoMediaUpload.equals(_existingMediaUpload)) {
          return new RoomOpenHelper.ValidationResult(false, "media_upload(com.dranetix.dranetix2.capabilities.room.entities.MediaUpload).\n"
                  + " Expected:\n" + _infoMediaUpload + "\n"
                  + " Found:\n" + _existingMediaUpload);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "abc500ead55f6da72670251c49091448", "abc500ead55f6da72670251c49091448");
    // configuration.name is the file name, or null for an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder, so a custom SQLite implementation can be plugged in
    // here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // The shadow-table and view maps are empty because the schema has no FTS tables or views.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // media_upload is the one observed table. The DAO's flows name it, so they query again after
    // every write to it.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "media_upload");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Deleting inside a transaction makes the wipe all or nothing.
      _db.execSQL("DELETE FROM `media_upload`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint moves write-ahead-log pages into the file, so VACUUM can then shrink it.
      // VACUUM cannot run inside a transaction, which is why it is skipped when the caller still
      // holds an outer one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the converter classes the DAO needs, so Room can check that they were supplied.
    _typeConvertersMap.put(MediaUploadDao.class, MediaUploadDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Double-checked locking: only the first callers take the lock, and the null check is repeated
  // inside it so that just one DAO is built.
  @Override
  public MediaUploadDao mediaUploadDao() {
    // Created on first use and then shared, so every caller works through the same DAO.
    if (_mediaUploadDao != null) {
      return _mediaUploadDao;
    } else {
      synchronized(this) {
        if(_mediaUploadDao == null) {
          _mediaUploadDao = new MediaUploadDao_Impl(this);
        }
        return _mediaUploadDao;
      }
    }
  }
}
