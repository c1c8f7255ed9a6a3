/*
 * Persists ZdbProduct objects through greenDAO in its own table, using the same ten-column layout
 * as ZdbProductAllDao. Properties sets the column positions that the CREATE TABLE statement, the
 * cursor offsets in readEntity and the bind indexes in bindValues all depend on, so these must
 * change together. Rows get their _id from SQLite's autoincrement, and replaceAll replaces the
 * table's contents with a given list.
 */
package com.alveza.sixapp.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alveza.sixapp.entity.ZdbProduct;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

public class ZdbProductComDao extends AbstractDao<ZdbProduct, String> {
    /**
     * Table name shared by createTable and dropTable.
     */
    public static final String TABLENAME = "zdb_common_product_table";

    public ZdbProductComDao(DaoConfig config) {
        super(config);
    }

    public ZdbProductComDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }

    /**
     * Properties of entity ZdbProduct.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run 0 to 9 in table order. The column names passed last are what the DDL uses,
         * so commission_desc is stored as commission_text and detail_url as view_url.
         */
        public final static Property Id = new Property(0, Integer.class, "id", true, "_id");
        public final static Property id_prod = new Property(1, String.class, "id_prod", false, "id_prod");
        public final static Property name = new Property(2, String.class, "name", false, "name");
        public final static Property tags_text = new Property(3, String.class, "tag_text", false, "tag_text");
        public final static Property descr = new Property(4, String.class, "descr", false, "descr");
        public final static Property price_title = new Property(5, String.class, "price_title", false, "price_title");
        public final static Property commission_desc = new Property(6, String.class, "commission_text", false, "commission_text");
        public final static Property icon_url = new Property(7, String.class, "icon_url", false, "icon_url");
        public final static Property cover_url = new Property(8, String.class, "cover_url", false, "cover_url");
        public final static Property detail_url = new Property(9, String.class, "view_url", false, "view_url");
    }

    @Override
    protected void readEntity(Cursor cursor, ZdbProduct entity, int offset) {
        // Columns start at offset 1 because the _id at offset 0 has no field on the entity; the id
        // field is loaded from id_prod.
        entity.id = cursor.getString(offset + 1);
        entity.name = cursor.getString(offset + 2);
        entity.setTagsText(cursor.getString(offset + 3));
        entity.descr = cursor.getString(offset + 4);
        entity.priceTitle = cursor.getString(offset + 5);
        entity.commissionDesc = cursor.getString(offset + 6);
        entity.iconUrl = cursor.getString(offset + 7);
        entity.coverUrl = cursor.getString(offset + 8);
        entity.detailUrl = cursor.getString(offset + 9);
    }

    /** @inheritdoc */
    @Override
    protected ZdbProduct readEntity(Cursor cursor, int offset) {
        // Same column mapping as the method above, applied to a newly created entity.
        ZdbProduct entity = new ZdbProduct();
        entity.id = cursor.getString(offset + 1);
        entity.name = cursor.getString(offset + 2);
        entity.setTagsText(cursor.getString(offset + 3));
        entity.descr = cursor.getString(offset + 4);
        entity.priceTitle = cursor.getString(offset + 5);
        entity.commissionDesc = cursor.getString(offset + 6);
        entity.iconUrl = cursor.getString(offset + 7);
        entity.coverUrl = cursor.getString(offset + 8);
        entity.detailUrl = cursor.getString(offset + 9);
        return entity;
    }

    @Override
    protected String updateKeyAfterInsert(ZdbProduct entity, long rowId) {
        // The row id SQLite generated is dropped rather than returned as a key.
        return null;
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ZdbProduct entity) {
        // Without clearing, a field that is null on this entity would be written with whatever the
        // previous entity bound at that index.
        stmt.clearBindings();
 
        // Index 1 (_id) is left NULL so SQLite picks the key on insert. Every other field uses its
        // Property ordinal plus one, since statement indexes are 1-based; for example, name with
        // ordinal 2 binds at index 3.
        String id_prod = entity.id;
        if (id_prod != null) {
            stmt.bindString(2, id_prod);
        }
        String name = entity.name;
        if (name != null) {
            stmt.bindString(3, name);
        }
        String tags_text = entity.getTagsText();
        if (tags_text != null) {
            stmt.bindString(4, tags_text);
        }
        String descr = entity.descr;
        if (descr != null) {
            stmt.bindString(5, descr);
        }
        String price_title = entity.priceTitle;
        if (price_title != null) {
            stmt.bindString(6, price_title);
        }
        String commission_desc = entity.commissionDesc;
        if (commission_desc != null) {
            stmt.bindString(7, commission_desc);
        }
        String icon_url = entity.iconUrl;
        if (icon_url != null) {
            stmt.bindString(8, icon_url);
        }
        String cover_url = entity.coverUrl;
        if (cover_url != null) {
            stmt.bindString(9, cover_url);
        }
        String detail_url = entity.detailUrl;
        if (detail_url != null) {
            stmt.bindString(10, detail_url);
        }
    }

    @Override
    protected String getKey(ZdbProduct entity) {
        // The entity exposes no key, as _id is never loaded into it.
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Returns quietly on a null database, as dropTable does.
        if(db==null) return;
        // IF NOT EXISTS lets the call run against a database that already has the table without an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'" +TABLENAME + "' (" + //
                "'" + Properties.Id.columnName +"' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "'" + Properties.id_prod.columnName +"' TEXT," + // 1: id_prod
                "'" + Properties.name.columnName +"' TEXT," + // 2: name
                "'" + Properties.tags_text.columnName +"' TEXT," + // 3: tags_text
                "'" + Properties.descr.columnName +"' TEXT," + // 4: descr
                "'" + Properties.price_title.columnName +"' TEXT," + // 5: price_title
                "'" + Properties.commission_desc.columnName +"' TEXT," + // 6: commission_desc
                "'" + Properties.icon_url.columnName +"' TEXT," + // 7: icon_url
                "'" + Properties.cover_url.columnName +"' TEXT," + // 8: cover_url
                "'" + Properties.detail_url.columnName +"' TEXT);"); // 9: detail_url
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        if(db==null) return;
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'");
    }

    /**
     * Deletes every row, then inserts the list within one transaction. An empty list leaves the
     * table empty, and reinserted products receive new _id values.
     */
    public void replaceAll(List<ZdbProduct> entities) {
        deleteAll();
        insertInTx(entities);
    }
}
