/*
 * Maps RoadMDL objects to rows of ROAD_MDL and back through the model's getters and setters.
 * Unlike NaviPoiMDLDao, the key is a primitive long, so 0 stands for "no id": hasKey reports such
 * an entity as unsaved, and updateKeyAfterInsert stores the row id SQLite assigned. Column order
 * in Properties, createTable, bindValues (index plus one) and readEntity (offset plus index) must
 * stay in step. The last two columns, the click count and the top flag, are NOT NULL integers, and
 * the flag is stored as 1 or 0.
 */
package com.belrero.gansugst.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belrero.gansugst.model.RoadMDL;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ROAD_MDL". An id of 0 is not bound, so the database assigns the row id.
 */
public class RoadMDLDao extends AbstractDao<RoadMDL, Long> {

    public static final String TABLENAME = "ROAD_MDL";

    public static class Properties {
        /**
         * The key type is long.class, not Long, so the key is never null and 0 marks an unsaved
         * entity.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Roadoldid = new Property(1, String.class, "roadoldid", false, "ROADOLDID");
        public final static Property Headpic = new Property(2, String.class, "headpic", false, "HEADPIC");
        public final static Property Accidentnum = new Property(3, String.class, "accidentnum", false, "ACCIDENTNUM");
        public final static Property Plannum = new Property(4, String.class, "plannum", false, "PLANNUM");
        public final static Property Controlnum = new Property(5, String.class, "controlnum", false, "CONTROLNUM");
        public final static Property Roadname = new Property(6, String.class, "roadname", false, "ROADNAME");
        public final static Property Newcode = new Property(7, String.class, "newcode", false, "NEWCODE");
        public final static Property Eventcount = new Property(8, String.class, "eventcount", false, "EVENTCOUNT");
        public final static Property Shortname = new Property(9, String.class, "shortname", false, "SHORTNAME");
        public final static Property Direction2 = new Property(10, String.class, "direction2", false, "DIRECTION2");
        public final static Property Direction1 = new Property(11, String.class, "direction1", false, "DIRECTION1");
        public final static Property Picurl = new Property(12, String.class, "picurl", false, "PICURL");
        public final static Property Clicknum = new Property(13, long.class, "clicknum", false, "CLICKNUM");
        public final static Property Top = new Property(14, boolean.class, "top", false, "TOP");
    }

    public RoadMDLDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The text columns accept NULL; CLICKNUM and TOP do not, so bindValues always binds them.
        db.execSQL("CREATE TABLE " + constraint + "\"ROAD_MDL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"ROADOLDID\" TEXT," +
                "\"HEADPIC\" TEXT," +
                "\"ACCIDENTNUM\" TEXT," +
                "\"PLANNUM\" TEXT," +
                "\"CONTROLNUM\" TEXT," +
                "\"ROADNAME\" TEXT," +
                "\"NEWCODE\" TEXT," +
                "\"EVENTCOUNT\" TEXT," +
                "\"SHORTNAME\" TEXT," +
                "\"DIRECTION2\" TEXT," +
                "\"DIRECTION1\" TEXT," +
                "\"PICURL\" TEXT," +
                "\"CLICKNUM\" INTEGER NOT NULL," +
                "\"TOP\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROAD_MDL\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RoadMDL entity) {
        // Clearing first leaves each field skipped below as NULL instead of the previous entity's
        // value.
        stmt.clearBindings();
        if (entity.getId() != 0) {
            stmt.bindLong(1, entity.getId());
        }
        // Each string is read once into a local and bound only when it is non-null; slots 2 to 13
        // follow the Properties order plus one.
        String roadoldid = entity.getRoadoldid();
        if (roadoldid != null) {
            stmt.bindString(2, roadoldid);
        }
        String headpic = entity.getHeadpic();
        if (headpic != null) {
            stmt.bindString(3, headpic);
        }
        String accidentnum = entity.getAccidentnum();
        if (accidentnum != null) {
            stmt.bindString(4, accidentnum);
        }
        String plannum = entity.getPlannum();
        if (plannum != null) {
            stmt.bindString(5, plannum);
        }
        String controlnum = entity.getControlnum();
        if (controlnum != null) {
            stmt.bindString(6, controlnum);
        }
        String roadname = entity.getRoadname();
        if (roadname != null) {
            stmt.bindString(7, roadname);
        }
        String newcode = entity.getNewcode();
        if (newcode != null) {
            stmt.bindString(8, newcode);
        }
        String eventcount = entity.getEventcount();
        if (eventcount != null) {
            stmt.bindString(9, eventcount);
        }
        String shortname = entity.getShortname();
        if (shortname != null) {
            stmt.bindString(10, shortname);
        }
        String direction2 = entity.getDirection2();
        if (direction2 != null) {
            stmt.bindString(11, direction2);
        }
        String direction1 = entity.getDirection1();
        if (direction1 != null) {
            stmt.bindString(12, direction1);
        }
        String picurl = entity.getPicurl();
        if (picurl != null) {
            stmt.bindString(13, picurl);
        }
        // Always bound, as the NOT NULL columns require.
        stmt.bindLong(14, entity.getClicknum());
        // The boolean is stored as 1 or 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(15, entity.isTop() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RoadMDL entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Read without a null check because the key is a primitive long; for the _id column this
        // gives the stored row id.
        return cursor.getLong(offset);
    }

    @Override
    public RoadMDL readEntity(Cursor cursor, int offset) {
        RoadMDL entity = new RoadMDL();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RoadMDL entity, int offset) {
        // offset marks where this entity's columns begin; column k is read at offset + k.
        entity.setId(cursor.getLong(offset));
        entity.setRoadoldid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHeadpic(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAccidentnum(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPlannum(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setControlnum(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRoadname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNewcode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEventcount(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setShortname(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDirection2(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDirection1(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPicurl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setClicknum(cursor.getLong(offset + 13));
        // Read as a short and compared with 0, so 1 gives true and 0 gives false.
        entity.setTop(cursor.getShort(offset + 14) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(RoadMDL entity, long rowId) {
        // Stores the row id SQLite assigned, so the entity now counts as saved for hasKey.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RoadMDL entity) {
        // Boxes the long id; a null entity gives null instead of a key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(RoadMDL entity) {
        // An id of 0 means the entity has not been inserted yet, the same rule bindValues uses
        // when it skips slot 1.
        return entity.getId() != 0;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
