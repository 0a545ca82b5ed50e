/*
 * Maps NaviPoiMDL objects to rows of NAVI_POI_MDL and back for greenDAO. Properties fixes the
 * column order, and createTable, bindValues (index plus one) and readEntity (offset plus index)
 * must all follow it. The id is a nullable Long: a null id is left unbound so SQLite assigns the
 * row id, and updateKeyAfterInsert writes that id back into the entity.
 */
package com.belrero.gansugst.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belrero.gansugst.model.NaviPoiMDL;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NAVI_POI_MDL".
 */
public class NaviPoiMDLDao extends AbstractDao<NaviPoiMDL, Long> {

    public static final String TABLENAME = "NAVI_POI_MDL";

    /**
     * Column order here must match createTable, bindValues and readEntity; changing one means
     * changing all of them.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Startname = new Property(1, String.class, "startname", false, "STARTNAME");
        public final static Property Startlat = new Property(2, double.class, "startlat", false, "STARTLAT");
        public final static Property Startlon = new Property(3, double.class, "startlon", false, "STARTLON");
        public final static Property Endname = new Property(4, String.class, "endname", false, "ENDNAME");
        public final static Property Endlat = new Property(5, double.class, "endlat", false, "ENDLAT");
        public final static Property Endlon = new Property(6, double.class, "endlon", false, "ENDLON");
        public final static Property Type = new Property(7, String.class, "type", false, "TYPE");
    }

    public NaviPoiMDLDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The coordinates are NOT NULL REAL columns, the names and type may be null, and the id
        // autoincrements.
        db.execSQL("CREATE TABLE " + constraint + "\"NAVI_POI_MDL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"STARTNAME\" TEXT," +
                "\"STARTLAT\" REAL NOT NULL ," +
                "\"STARTLON\" REAL NOT NULL ," +
                "\"ENDNAME\" TEXT," +
                "\"ENDLAT\" REAL NOT NULL ," +
                "\"ENDLON\" REAL NOT NULL ," +
                "\"TYPE\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NAVI_POI_MDL\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NaviPoiMDL entity) {
        // The statement is reused, so clearing comes first; otherwise a slot left unbound for this
        // entity would keep the previous entity's value.
        stmt.clearBindings();
        // A null id leaves slot 1 NULL, so an insert gets a new row id.
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        if (entity.startname != null) {
            stmt.bindString(2, entity.startname);
        }
        // Doubles are always bound, as their columns are NOT NULL; a field that was never set is
        // stored as 0.0.
        stmt.bindDouble(3, entity.startlat);
        stmt.bindDouble(4, entity.startlon);
        if (entity.endname != null) {
            stmt.bindString(5, entity.endname);
        }
        stmt.bindDouble(6, entity.endlat);
        stmt.bindDouble(7, entity.endlon);
        if (entity.type != null) {
            stmt.bindString(8, entity.type);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NaviPoiMDL entity) {
        // Wraps the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public NaviPoiMDL readEntity(Cursor cursor, int offset) {
        NaviPoiMDL entity = new NaviPoiMDL();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NaviPoiMDL entity, int offset) {
        // isNull is checked so a NULL id stays null instead of becoming 0; the doubles are read
        // directly because their columns are NOT NULL.
        entity.id = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.startname = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.startlat = cursor.getDouble(offset + 2);
        entity.startlon = cursor.getDouble(offset + 3);
        entity.endname = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.endlat = cursor.getDouble(offset + 5);
        entity.endlon = cursor.getDouble(offset + 6);
        entity.type = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
    }

    @Override
    protected final Long updateKeyAfterInsert(NaviPoiMDL entity, long rowId) {
        // Writes SQLite's new row id back into the entity, so later updates and deletes find this
        // row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(NaviPoiMDL entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(NaviPoiMDL entity) {
        // An entity with a null id counts as not yet stored.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
