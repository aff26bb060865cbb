/*
 * Keeps one SQLite database of dropdown categories, items, sub-categories, rate-analysis rows,
 * regions and contractor add-ons, and offers insert, update, fetch, delete and drop calls over it.
 * DatabaseHelper builds the schema on first open and rebuilds it when the version rises. open()
 * must run before any other call, because every query goes through the static db handle it sets,
 * which all instances share. Fetch methods return raw Cursors on that handle. A table can be
 * replaced through a staging copy: a createTemp*Table call builds it, insertInTemp* fills it, the
 * live table is dropped, and an alter method renames the copy into place, which SQLite refuses
 * while the live name still exists.
 */
package com.norvatra.MaterialAnalysis;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * No table declares a primary key or unique column, so inserting an existing id adds a second row,
 * and every update or delete keyed on an id touches all rows that share it.
 */
public class DatabaseAdapter {

    /**
     * These statements and the two add-on ones form the live schema that DatabaseHelper creates;
     * without if not exists, running one against an existing table throws SQLException.
     */
    private static final String DATABASE_CREATE = "create table FirstDD(itemTypeId Integer, itemTypeName text not null);";
    private static final String DATABASE_CREATE2 = "create table SecondDD(itemTypeId Integer, itemId Integer,itemName text not null,subItemType text not null);";
    /**
     * Sections is the only not-null column here, so a row without it is rejected and insert
     * returns -1.
     */
    private static final String DATABASE_CREATE3 = "create table RateAnalysisDD(ItemForRateAnalysisID Integer, ItemForRateAnalysis text,ItemTypeId Integer, ItemType Integer , Quantity Integer ,Notes text, Rateanalysis_CommonMaterial text,RatePerUnit Integer,RateAnalysisMaterialType text,MaterialQnty Integer,RateAnalysisUnitId Integer,RateAnalysisUnit text,MaterialUnitId Integer,MaterialUnit text,InLiteVersion text,ImageName text,ImageBLOBContent text,Sections Integer not null,RateAnalysisid Integer,WebRateAnalysisid Integer,Rateanalysis_CommonMaterialID Integer);";
    private static final String DATABASE_CREATE4 = "create table SubCategoryDD(subItemTypeId Integer, itemTypeId Integer,subItemTypeName text not null);";
    private static final String DATABASE_CREATE_CTR_ADD_RST = "create table ContractorAddonsResult(AddOnsId Integer,Title text not null,Type text not null,Value text not null);";
    private static final String DATABASE_CREATE_RA_CTR_ADD_RST = "create table RAContractorAddonsResult(RateAnalysis_AddonsID Integer, RateAnalysisId Integer,AddOnsId Integer,ItemId Integer);";
    /**
     * RegionList alone uses if not exists and is never dropped in onUpgrade, so its rows survive a
     * version change.
     */
    private static final String DATABASE_CREATE_REGION = "create table if not exists RegionList(regionID Integer, regionName text);";
    /**
     * Temp repeats the column list of DATABASE_CREATE3 exactly, so once AlterTable renames it, the
     * queries written against RateAnalysisDD still find every column; change both strings
     * together.
     */
    private static final String DATABASE_CREATE_TEMP = "create table if not exists Temp(ItemForRateAnalysisID Integer, ItemForRateAnalysis text,ItemTypeId Integer, ItemType Integer , Quantity Integer ,Notes text, Rateanalysis_CommonMaterial text,RatePerUnit Integer,RateAnalysisMaterialType text,MaterialQnty Integer,RateAnalysisUnitId Integer,RateAnalysisUnit text,MaterialUnitId Integer,MaterialUnit text,InLiteVersion text,ImageName text,ImageBLOBContent text,Sections Integer not null,RateAnalysisid Integer,WebRateAnalysisid Integer,Rateanalysis_CommonMaterialID Integer);";
    /**
     * Staging copies of FirstDD, SubCategoryDD and SecondDD, each with its live table's columns
     * for the same rename reason.
     */
    private static final String DATABASE_CREATE_TEMP1FirstDD = "create table if not exists Temp1FirstDD(itemTypeId Integer, itemTypeName text not null);";
    private static final String DATABASE_CREATE_TEMP2SubDD = "create table if not exists TempSubDD(subItemTypeId Integer, itemTypeId Integer,subItemTypeName text not null);";
    private static final String DATABASE_CREATE_TEMP3SecondDD = "create table if not exists TempSecondDD(itemTypeId Integer, itemId Integer,itemName text not null,subItemType text not null);";

    /**
     * Public file name; the helper opens it and the createTemp*Table methods log its full path.
     */
    public static final String DATABASE_NAME = "RataAnalysis";
    private static final String DATABASE_TABLE = "FirstDD";
    private static final String DATABASE_TABLE2 = "SecondDD";
    private static final String DATABASE_TABLE_REGION = "RegionList";
    private static final String DATABASE_TABLE3 = "RateAnalysisDD";
    private static final String DATABASE_TABLE_TEMP = "Temp";
    private static final String DATABASE_TABLE_TEMP1FirstDD = "Temp1FirstDD";
    private static final String DATABASE_TABLE_TEMP2SubDD = "TempSubDD";
    private static final String DATABASE_TABLE_TEMP3SecondDD = "TempSecondDD";
    private static final String DATABASE_TABLE_RAContractorAddonsResult = "RAContractorAddonsResult";
    private static final String DATABASE_TABLE_ContractorAddonsResult = "ContractorAddonsResult";
    private static final String DATABASE_TABLE_SUBCATEGORY = "SubCategoryDD";

    /**
     * SQLiteOpenHelper compares this with the version stored in the file; raising it makes the
     * next open run onUpgrade, which empties every live table except RegionList.
     */
    private static final int DATABASE_VERSION = 4;
    /**
     * KEY_ID, KEY_iTemTypeID and KEY_itemTypeId all hold itemTypeId, so whichever a method uses,
     * the SQL names the same column.
     */
    public static final String KEY_ID = "itemTypeId";
    public static final String KEY_NAME = "itemTypeName";
    public static final String KEY_iTemTypeID = "itemTypeId";
    public static final String KEY_itemTypeId = "itemTypeId";
    public static final String KEY_ITemID = "itemId";
    public static final String KEY_ITemName = "itemName";
    public static final String KEY_SubItemType = "subItemType";
    public static final String KEY_subItemTypeID = "subItemTypeId";
    public static final String KEY_subITemTypeName = "subItemTypeName";
    public static final String KEY_ItemForRateAnalysisID = "ItemForRateAnalysisID";
    /**
     * Several keys from here on end with one or two spaces and are passed as written into
     * ContentValues; reuse the constants rather than retyping the names.
     */
    public static final String KEY_ItemForRateAnalysis = "ItemForRateAnalysis ";
    public static final String KEY_ItemTypeId = "ItemTypeId ";

    public static final String KEY_ItemType = "ItemType ";
    public static final String KEY_Quantity = "Quantity ";
    public static final String KEY_Notes = "Notes ";
    public static final String KEY_Rateanalysis_CommonMaterial = "Rateanalysis_CommonMaterial";
    public static final String KEY_RatePerUnit = "RatePerUnit ";
    public static final String KEY_RateAnalysisMaterialType = "RateAnalysisMaterialType  ";
    public static final String KEY_MaterialQnty = "MaterialQnty ";
    public static final String KEY_RateAnalysisUnitId = "RateAnalysisUnitId ";
    public static final String KEY_RateAnalysisUnit = "RateAnalysisUnit ";
    public static final String KEY_MaterialUnitId = "MaterialUnitId ";
    public static final String KEY_MaterialUnit = "MaterialUnit ";
    public static final String KEY_InLiteVersion = "InLiteVersion ";
    public static final String KEY_ImageName = "ImageName ";
    public static final String KEY_ImageBLOBContent = "ImageBLOBContent ";
    public static final String KEY_Sections = "Sections ";
    public static final String KEY_RateAnalysisid = "RateAnalysisid ";
    public static final String KEY_WebRateAnalysisid = "WebRateAnalysisid ";
    public static final String KEY_Rateanalysis_CommonMaterialID = "Rateanalysis_CommonMaterialID ";
    private static final String KEY_RegionID = "regionID";
    private static final String KEY_RegionName = "regionName";
    /**
     * KEY_AddOnsId and KEY_ContractingAddOnsId hold the same column name.
     */
    private static final String KEY_AddOnsId = "AddOnsId";
    private static final String KEY_Title = "Title";
    private static final String KEY_Type = "Type";
    private static final String KEY_Value = "Value";
    private static final String KEY_RateAnalysis_AddonsID = "RateAnalysis_AddonsID";
    private static final String KEY_ContractingAddOnsId = "AddOnsId";
    private static final String KEY_RateAnalysisID = "RateAnalysisId";
    private static final String KEY_ItemId = "ItemId";

    private static final String TAG = "DBAdapter";
    /**
     * Static, so the handle set by the latest open() on any instance is the one every instance
     * queries; it stays null until the first open(), and any call before that throws
     * NullPointerException.
     */
    private static SQLiteDatabase db;
    private final Context context;
    /**
     * Each adapter owns its own helper, and close() closes only this one.
     */
    private DatabaseHelper DBHelper;

    public DatabaseAdapter(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }

    /**
     * SQLiteOpenHelper calls onCreate when the file has no tables yet and onUpgrade when the
     * stored version is below DATABASE_VERSION.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // One try covers all seven statements, so the first failing one skips the rest and the
            // error is only printed; the staging tables are not built here but by the
            // createTemp*Table methods.
            try {
                db.execSQL(DATABASE_CREATE);
                db.execSQL(DATABASE_CREATE2);
                db.execSQL(DATABASE_CREATE3);
                db.execSQL(DATABASE_CREATE_REGION);
                db.execSQL(DATABASE_CREATE4);
                db.execSQL(DATABASE_CREATE_CTR_ADD_RST);
                db.execSQL(DATABASE_CREATE_RA_CTR_ADD_RST);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // SQLiteOpenHelper calls onUpgrade only when the stored version is lower, so this
            // branch always runs; it drops six tables, leaving RegionList and the staging tables,
            // then recreates all seven live tables empty.
            if (newVersion > oldVersion) {
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE2);
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE3);
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SUBCATEGORY);
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_ContractorAddonsResult);
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_RAContractorAddonsResult);
                db.execSQL(DATABASE_CREATE);
                db.execSQL(DATABASE_CREATE2);
                db.execSQL(DATABASE_CREATE3);
                db.execSQL(DATABASE_CREATE_REGION);
                db.execSQL(DATABASE_CREATE4);
                db.execSQL(DATABASE_CREATE_CTR_ADD_RST);
                db.execSQL(DATABASE_CREATE_RA_CTR_ADD_RST);
            }
            // FirstDD exists again by now, so onCreate's first statement throws, its catch prints
            // the error and the remaining creates are skipped; the schema comes from the branch
            // above.
            onCreate(db);

        }
    }

    /**
     * getWritableDatabase opens or creates the file and runs onCreate or onUpgrade before
     * returning; returning this lets a caller chain open() onto the constructor.
     */
    public DatabaseAdapter open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the helper's database, which the static db points at after this instance's open();
     * Cursors obtained earlier must be read before this.
     */
    public void close() {
        DBHelper.close();
    }

    /**
     * getDatabasePath only resolves the file path for the log line; with if not exists, a second
     * call keeps an existing Temp and its rows, and any SQL error is printed rather than thrown.
     */
    public void createTempTable() {
        String path = (this.context.getDatabasePath(DATABASE_NAME)).toString();
        Log.e(TAG, "PAth : " + path);
        try {
            db.execSQL(DATABASE_CREATE_TEMP);
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Builds Temp1FirstDD, the staging copy that insertInTemp1 fills and alterTableFirstDD
     * renames.
     */
    public void createTemp1Table() {
        String path = (this.context.getDatabasePath(DATABASE_NAME)).toString();
        Log.e(TAG, "PAth : " + path);
        try {
            db.execSQL(DATABASE_CREATE_TEMP1FirstDD);
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Builds TempSubDD, the table insertInTemp3 writes and alterTableSubDD renames.
     */
    public void createTemp2Table() {
        String path = (this.context.getDatabasePath(DATABASE_NAME)).toString();
        Log.e(TAG, "PAth : " + path);
        try {
            db.execSQL(DATABASE_CREATE_TEMP2SubDD);
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Builds TempSecondDD, the table insertInTemp2 writes and alterTableSecondDD renames.
     */
    public void createTemp3Table() {
        String path = (this.context.getDatabasePath(DATABASE_NAME)).toString();
        Log.e(TAG, "PAth : " + path);
        try {
            db.execSQL(DATABASE_CREATE_TEMP3SecondDD);
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    // ---insert a title into the first dropdown---
    public long insertInFirtDD(String id, String name) {
        // Both values go in as text; itemTypeId has integer affinity, so an id such as "7" is
        // stored as the integer 7. Returns the new rowid, or -1 when the insert fails.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ID, id);
        initialValues.put(KEY_NAME, name);

        return db.insert(DATABASE_TABLE, null, initialValues);
    }

    /**
     * Rewrites only itemTypeName; id picks the rows through a bound parameter and is not changed.
     * Returns the count of rows changed, 0 when no row has that id.
     */
    public long UpdateInFirtDD(String id, String name) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_NAME, name);

        return db.update(DATABASE_TABLE, initialValues, KEY_ID + "=?", new String[]{id});
    }

    /**
     * id goes to itemTypeId and ItemId to itemId; subItemType is a text column, so its value is
     * stored as given.
     */
    public long insertInSecondDD(String id, String ItemId, String name, String subItemType) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_iTemTypeID, id);
        initialValues.put(KEY_ITemID, ItemId);
        initialValues.put(KEY_ITemName, name);
        initialValues.put(KEY_SubItemType, subItemType);

        return db.insert(DATABASE_TABLE2, null, initialValues);
    }

    /**
     * Rows are matched on itemId, which stays as is; item type, name and the subItemID argument,
     * written into subItemType, are rewritten.
     */
    public long updateInSecondDD(String id, String ItemId, String name, String subItemID) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_iTemTypeID, id);
        initialValues.put(KEY_ITemName, name);
        initialValues.put(KEY_SubItemType, subItemID);
        return db.update(DATABASE_TABLE2, initialValues, KEY_ITemID + "=?", new String[]{ItemId});
    }

    //==================================SUBDD================
    public long insertInSubCategoryDD(String id, String ItemId, String name) {
        // Logs the values at error level before inserting; id becomes subItemTypeId and ItemId the
        // parent itemTypeId.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_subItemTypeID, id);
        initialValues.put(KEY_itemTypeId, ItemId);
        initialValues.put(KEY_subITemTypeName, name);
        Log.e(TAG, "insetrd succes"+id +"  "+ItemId+"  "+name);
        return db.insert(DATABASE_TABLE_SUBCATEGORY, null, initialValues);
    }
    /**
     * Title, Type and Value are all not null, so a null for any of them makes insert return -1.
     */
    public long insertInContrAddOn(String addOnId, String title, String type, String value) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_AddOnsId, addOnId);
        initialValues.put(KEY_Title, title);
        initialValues.put(KEY_Type, type);
        initialValues.put(KEY_Value, value);
        return db.insert(DATABASE_TABLE_ContractorAddonsResult, null, initialValues);
    }
    /**
     * Each call adds one link between rate analysis RAid and add-on addOnId; fetchAddOnsData joins
     * through these rows and deleteContractorDetails removes them.
     */
    public long insertInRAContrAddOn(String rateAnalysisaddOnId, String RAid, String addOnId, String ItemId) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_RateAnalysis_AddonsID, rateAnalysisaddOnId);
        initialValues.put(KEY_RateAnalysisID, RAid);
        initialValues.put(KEY_AddOnsId, addOnId);
        initialValues.put(KEY_ItemId, ItemId);
        return db.insert(DATABASE_TABLE_RAContractorAddonsResult, null, initialValues);
    }
    /**
     * Keyed by subItemTypeId; only the parent id and the name are rewritten.
     */
    public long updateInSubCategoryDD(String id, String ItemId, String name) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_itemTypeId, ItemId);
        initialValues.put(KEY_subITemTypeName, name);
        return db.update(DATABASE_TABLE_SUBCATEGORY, initialValues, KEY_subItemTypeID + "=?", new String[]{id});
    }


    /**
     * Takes one string per column of DATABASE_CREATE3, in that order. Integer columns convert
     * numeric text, so Quantity "5" is stored as 5, while text such as "5 kg" stays text.
     */
    public long insertInRateAnalysisdDD(String ItemForRateAnalysisID,
                                        String ItemForRateAnalysis, String ItemTypeId, String ItemType,
                                        String Quantity, String Notes, String Rateanalysis_CommonMaterial,
                                        String RatePerUnit, String RateAnalysisMaterialType,
                                        String MaterialQnty, String RateAnalysisUnitId,
                                        String RateAnalysisUnit, String MaterialUnitId,
                                        String MaterialUnit, String InLiteVersion, String ImageName,
                                        String ImageBLOBContent, String Sections, String RateAnalysisid, String WebRateAnalysisId,
                                        String Rateanalysis_CommonMaterialID) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ItemForRateAnalysisID, ItemForRateAnalysisID);
        initialValues.put(KEY_ItemForRateAnalysis, ItemForRateAnalysis);
        initialValues.put(KEY_ItemTypeId, ItemTypeId);

        initialValues.put(KEY_ItemType, ItemType);
        initialValues.put(KEY_Quantity, Quantity);
        initialValues.put(KEY_Notes, Notes);
        initialValues.put(KEY_RatePerUnit, RatePerUnit);
        initialValues.put(KEY_Rateanalysis_CommonMaterial, Rateanalysis_CommonMaterial);

        initialValues.put(KEY_RateAnalysisMaterialType, RateAnalysisMaterialType);
        initialValues.put(KEY_MaterialQnty, MaterialQnty);
        initialValues.put(KEY_RateAnalysisUnitId, RateAnalysisUnitId);
        initialValues.put(KEY_RateAnalysisUnit, RateAnalysisUnit);
        initialValues.put(KEY_MaterialUnitId, MaterialUnitId);

        initialValues.put(KEY_MaterialUnit, MaterialUnit);
        initialValues.put(KEY_InLiteVersion, InLiteVersion);
        initialValues.put(KEY_ImageName, ImageName);
        initialValues.put(KEY_ImageBLOBContent, ImageBLOBContent);
        initialValues.put(KEY_Sections, Sections);
        initialValues.put(KEY_RateAnalysisid, RateAnalysisid);
        initialValues.put(KEY_WebRateAnalysisid, WebRateAnalysisId);
        initialValues.put(KEY_Rateanalysis_CommonMaterialID, Rateanalysis_CommonMaterialID);

        return db.insert(DATABASE_TABLE3, null, initialValues);
    }

    public long insertInTemp(String ItemForRateAnalysisID, String ItemForRateAnalysis,
                             String ItemTypeId, String ItemType, String Quantity, String Notes, String Rateanalysis_CommonMaterial,
                             String RatePerUnit, String RateAnalysisMaterialType,
                             String MaterialQnty, String RateAnalysisUnitId,
                             String RateAnalysisUnit, String MaterialUnitId,
                             String MaterialUnit, String InLiteVersion, String ImageName,
                             String ImageBLOBContent, String Sections,
                             String RateAnalysisid, String Rateanalysis_CommonMaterialID) {

        // Mirrors insertInRateAnalysisdDD but leaves WebRateAnalysisid empty, because the rows
        // of the region download carry none.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ItemForRateAnalysisID, ItemForRateAnalysisID);
        initialValues.put(KEY_ItemForRateAnalysis, ItemForRateAnalysis);
        initialValues.put(KEY_ItemTypeId, ItemTypeId);

        initialValues.put(KEY_ItemType, ItemType);
        initialValues.put(KEY_Quantity, Quantity);
        initialValues.put(KEY_Notes, Notes);
        initialValues.put(KEY_RatePerUnit, RatePerUnit);
        initialValues.put(KEY_Rateanalysis_CommonMaterial, Rateanalysis_CommonMaterial);

        initialValues.put(KEY_RateAnalysisMaterialType, RateAnalysisMaterialType);
        initialValues.put(KEY_MaterialQnty, MaterialQnty);
        initialValues.put(KEY_RateAnalysisUnitId, RateAnalysisUnitId);
        initialValues.put(KEY_RateAnalysisUnit, RateAnalysisUnit);
        initialValues.put(KEY_MaterialUnitId, MaterialUnitId);

        initialValues.put(KEY_MaterialUnit, MaterialUnit);
        initialValues.put(KEY_InLiteVersion, InLiteVersion);
        initialValues.put(KEY_ImageName, ImageName);
        initialValues.put(KEY_ImageBLOBContent, ImageBLOBContent);
        initialValues.put(KEY_Sections, Sections);
        initialValues.put(KEY_RateAnalysisid, RateAnalysisid);
        initialValues.put(KEY_Rateanalysis_CommonMaterialID, Rateanalysis_CommonMaterialID);

        // Writes Temp, not RateAnalysisDD, so these rows stay out of every fetch until AlterTable
        // renames Temp.
        return db.insert(DATABASE_TABLE_TEMP, null, initialValues);

    }

    /**
     * Writes the FirstDD staging copy, Temp1FirstDD, with the same two columns as insertInFirtDD.
     */
    public long insertInTemp1(String ItemTypeID, String ItemTypeName) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_itemTypeId, ItemTypeID);
        initialValues.put(KEY_NAME, ItemTypeName);
        return db.insert(DATABASE_TABLE_TEMP1FirstDD, null, initialValues);
    }

    /**
     * Writes TempSecondDD, built by createTemp3Table, in the column order of insertInSecondDD.
     */
    public long insertInTemp2(String ItemTypeID, String ItemID, String ItemName, String SubItemType) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_iTemTypeID, ItemTypeID);
        initialValues.put(KEY_ITemID, ItemID);
        initialValues.put(KEY_ITemName, ItemName);
        initialValues.put(KEY_SubItemType, SubItemType);
        return db.insert(DATABASE_TABLE_TEMP3SecondDD, null, initialValues);
    }

    /**
     * Writes TempSubDD, built by createTemp2Table, in the column order of insertInSubCategoryDD.
     */
    public long insertInTemp3(String SubItemTypeId, String itemTypeId, String SubItemTypeName) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_subItemTypeID, SubItemTypeId);
        initialValues.put(KEY_iTemTypeID, itemTypeId);
        initialValues.put(KEY_subITemTypeName, SubItemTypeName);
        return db.insert(DATABASE_TABLE_TEMP2SubDD, null, initialValues);
    }

    /**
     * Item id, web rate analysis id and common material id select the rows and are not rewritten,
     * so only the other eighteen columns change; a row matches only when all three equal the
     * arguments.
     */
    public long updateInRateAnalysisdDD(String ItemForRateAnalysisID,
                                        String ItemForRateAnalysis, String ItemTypeId, String ItemType,
                                        String Quantity, String Notes, String Rateanalysis_CommonMaterial,
                                        String RatePerUnit, String RateAnalysisMaterialType,
                                        String MaterialQnty, String RateAnalysisUnitId,
                                        String RateAnalysisUnit, String MaterialUnitId,
                                        String MaterialUnit, String InLiteVersion, String ImageName,
                                        String ImageBLOBContent, String Sections, String RateAnalysisid, String WebRateAnalysisId,
                                        String Rateanalysis_CommonMaterialID) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ItemForRateAnalysis, ItemForRateAnalysis);
        initialValues.put(KEY_ItemTypeId, ItemTypeId);

        initialValues.put(KEY_ItemType, ItemType);
        initialValues.put(KEY_Quantity, Quantity);
        initialValues.put(KEY_Notes, Notes);
        initialValues.put(KEY_RatePerUnit, RatePerUnit);
        initialValues.put(KEY_Rateanalysis_CommonMaterial, Rateanalysis_CommonMaterial);

        initialValues.put(KEY_RateAnalysisMaterialType, RateAnalysisMaterialType);
        initialValues.put(KEY_MaterialQnty, MaterialQnty);
        initialValues.put(KEY_RateAnalysisUnitId, RateAnalysisUnitId);
        initialValues.put(KEY_RateAnalysisUnit, RateAnalysisUnit);
        initialValues.put(KEY_MaterialUnitId, MaterialUnitId);

        initialValues.put(KEY_MaterialUnit, MaterialUnit);
        initialValues.put(KEY_InLiteVersion, InLiteVersion);
        initialValues.put(KEY_ImageName, ImageName);
        initialValues.put(KEY_ImageBLOBContent, ImageBLOBContent);
        initialValues.put(KEY_Sections, Sections);
        initialValues.put(KEY_RateAnalysisid, RateAnalysisid);

        // Returns the count of rows changed; 0 means no row had that exact triple.
        return db.update(
                DATABASE_TABLE3,
                initialValues,
                KEY_ItemForRateAnalysisID + "=? AND Rateanalysis_CommonMaterialID=? AND "
                        + "WebRateAnalysisid=?", new String[]{ItemForRateAnalysisID,
                        Rateanalysis_CommonMaterialID, WebRateAnalysisId});
    }

    /*
     * Insert data in regions list
     */

    public long insertInRegion(String regId, String regionName) {
        // Logs both values, then adds a row; RegionList has no not-null column, so even null
        // values are inserted.
        Log.e(TAG, "REGIONID=" + regId + ", REGIONNAME=" + regionName);
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_RegionID, regId);
        initialValues.put(KEY_RegionName, regionName);

        return db.insert(DATABASE_TABLE_REGION, null, initialValues);
    }

    // ---retrieves Rate Analysis data FOR MATERIAL---
    public Cursor fetchRateAnalysisData(String iTemD, String unitId) {
        // Both sides of the unit test are upper-cased, so case is ignored: iTemD "12" and unitId
        // "sqm" bind "12" and "SQM" and find a row with item 12, unit "Sqm" and type exactly
        // 'Material'. The Integer column gives the bound "12" numeric affinity, so it equals the
        // stored 12. A null unitId throws NullPointerException before the query runs.
        Cursor rateAnalysis = db
                .rawQuery(
                        "SELECT * FROM " + DATABASE_TABLE3 + " where "
                                + KEY_ItemForRateAnalysisID + "=? AND upper(RateAnalysisUnit)=?"
                                + " AND RateAnalysisMaterialType='Material'",
                        new String[]{String.valueOf(iTemD), unitId.toUpperCase()});
        return rateAnalysis;
    }

    // ---retrieves Rate Analysis data FOR LABOUR---
    public Cursor fetchRateAnalysisDataLabour(String iTemD, String unitId) {

        // Same lookup with type 'Labour'; the type literals match exactly, case included, so
        // 'Material + Labour' rows appear in neither this nor the material lookup.
        Cursor rateAnalysis = db
                .rawQuery(
                        "SELECT * FROM " + DATABASE_TABLE3 + " where "
                                + KEY_ItemForRateAnalysisID + "=? AND upper(RateAnalysisUnit)=?"
                                + " AND RateAnalysisMaterialType='Labour'",
                        new String[]{String.valueOf(iTemD), unitId.toUpperCase()});
        return rateAnalysis;
    }

    // ---retrieves Rate Analysis data FOR MATERIAL+LABOUR---
    public Cursor fetchRateAnalysisDataLabourMaterial(String iTemD,
                                                      String unitId) {

        // Same lookup for type 'Material + Labour', spaces included.
        Cursor rateAnalysis = db
                .rawQuery(
                        "SELECT * FROM " + DATABASE_TABLE3 + " where "
                                + KEY_ItemForRateAnalysisID + "=? AND upper(RateAnalysisUnit)=?"
                                + " AND RateAnalysisMaterialType='Material + Labour'",
                        new String[]{String.valueOf(iTemD), unitId.toUpperCase()});
        return rateAnalysis;
    }

    // ---retrieves all the titles from second dropdown---

    public Cursor fetchSecondData() {
        // No ORDER BY here or in the other whole-table fetches, so SQLite does not guarantee the
        // row order.
        String sqlQuery = "SELECT * FROM SecondDD";
        Cursor c = db.rawQuery(sqlQuery, null);
        return c;
    }

    // ---retrieves all the titles from first dropdown---
    public Cursor fetchData() {
        // Returns every FirstDD row with both columns.
        String sqlQuery = "SELECT * FROM FirstDD";
        Cursor c = db.rawQuery(sqlQuery, null);
        return c;
    }

    // ---retrieves all the titles from RATE ANALYSIS dropdown---
    public Cursor fetchRateAnalysisUnitData() {
        // Returns every RateAnalysisDD row, all columns.
        String sqlQuery = "SELECT * FROM RateAnalysisDD";
        Cursor c = db.rawQuery(sqlQuery, null);
        return c;
    }

    // ---retrieves UNITS FROM RATE ANALYSIS dropdown---
    public Cursor fetchUnitDDData(String ID) {
        // distinct drops only identical spellings, so 'Sqm' and 'SQM' come back as two entries
        // although the unit lookups treat them as one.
        Cursor unitDD = db.rawQuery("SELECT distinct RateAnalysisUnit"
                + " FROM " + DATABASE_TABLE3 + " where "
                + KEY_ItemForRateAnalysisID + " =?", new String[]{String.valueOf(ID)});
        return unitDD;
    }

    public Cursor fetchAddOnsData(String RateAnalysisId) {
        // Returns only ContractorAddonsResult columns for add-ons linked to the given rate
        // analysis, ordered by AddOnsId; a repeated link or a repeated add-on id yields one row
        // per matching pair, and no link gives an empty cursor.
        Cursor unitDD = db.rawQuery("SELECT t1.* FROM " + DATABASE_TABLE_ContractorAddonsResult + " as t1" +
                        ", " + DATABASE_TABLE_RAContractorAddonsResult
                        + " as t2 where t2." + KEY_AddOnsId + " = t1." + KEY_AddOnsId +
                        " AND t2." + KEY_RateAnalysisID + " = ? order by t1." + KEY_AddOnsId
                , new String[]{String.valueOf(RateAnalysisId)});
        return unitDD;
    }


    // ---GET WEB RATE ANALYSIS ID FROM RATE ANALYSIS dropdown---
    public Cursor fetchWebRateAnalysisId(String ItemId, String selUnit) {
        // One row per matching RateAnalysisDD row, without distinct, so an item with several rows
        // in one unit returns the same web id several times; the unit match ignores case as in
        // fetchRateAnalysisData.
        Cursor unitDD = db.rawQuery("SELECT WebRateAnalysisid"
                + " FROM " + DATABASE_TABLE3 + " WHERE "
                + KEY_ItemForRateAnalysisID + "=? AND upper("
                + "RateAnalysisUnit)= ?", new String[]{String.valueOf(ItemId), selUnit.toUpperCase()});

        return unitDD;
    }

    // ---GET ITEM TYPE ID FROM FIRST dropdown---
    public Cursor fetchItemTypeIDFromFIrstDD(String Name) {
        // The name must match exactly, case included; repeated names return one id per row.
        String sqlQuery = "SELECT " + KEY_itemTypeId + " FROM " + DATABASE_TABLE
                + " where " + KEY_NAME + "= ? ";
        Cursor itemtypeID = db.rawQuery(sqlQuery, new String[]{Name});
        return itemtypeID;

    }

    public Cursor fetchScondDDData(String ID) {
        // String.valueOf turns a null ID into the text "null", which binds as that word, not as
        // SQL NULL.
        String sqlQuery = "SELECT * FROM SecondDD where itemTypeId=?";
        Cursor secondDD = db.rawQuery(sqlQuery, new String[]{String.valueOf(ID)});
        return secondDD;

    }
    //=============FETCH FOR SUBCATEGORY DROP DOWN
    public Cursor fetchSubMenuDDData(String ID) {
        // Returns sub-categories whose parent itemTypeId equals ID.
        String sqlQuery = "SELECT * FROM " + DATABASE_TABLE_SUBCATEGORY + " where " + KEY_itemTypeId + "=?";
        Cursor secondDD = db.rawQuery(sqlQuery, new String[]{String.valueOf(ID)});
        return secondDD;

    }

    public Cursor fetchdataForSecondDD(String itemTypeID, String subItemID) {
        // subItemType is a text column, so "3" and "03" differ, while itemTypeId compares
        // numerically.
        String sqlQuery = "SELECT * FROM SecondDD where itemTypeId=? AND subItemType=?";
        Cursor secondDD = db.rawQuery(sqlQuery, new String[]{itemTypeID, subItemID});
        return secondDD;

    }

    public Cursor fetchItemIDFromSecondDD(String Name) {
        // The extra spaces only pad the SQL text; the name must match itemName exactly, case
        // included.
        String sqlQuery = "select " + " " + KEY_ITemID + " " + " from "
                + DATABASE_TABLE2 + " where " + KEY_ITemName + " " + " = "
                + " ? ";
        Cursor itemID = db.rawQuery(sqlQuery, new String[]{Name});
        return itemID;

    }

    public Cursor fetchSubMenuDropDownData() {
        // Returns every SubCategoryDD row.
        Cursor rataAnalysisData = db.rawQuery("SELECT * FROM " + DATABASE_TABLE_SUBCATEGORY + " ", null);
        return rataAnalysisData;
    }

    // ---retrieves ALL the titles from RATE ANALYSIS table---
    public Cursor fetchAllRateAnalysisData() {
        // Includes ImageBLOBContent for every row.
        String sqlQuery = "SELECT * FROM " + DATABASE_TABLE3 + " ";
        Cursor rataAnalysisData = db.rawQuery(sqlQuery, null);
        return rataAnalysisData;
    }

    /*
     * get regions list
     */

    public Cursor fetchRegions() {
        // Returns every RegionList row.
        String sqlQuery = "SELECT * FROM " + DATABASE_TABLE_REGION + " ";
        Cursor regionData = db.rawQuery(sqlQuery, null);
        return regionData;

    }

    // =============ALTER TABLE TEMP TO RATEANALYSIS
    public void AlterTable() {
        // SQLite refuses the rename while RateAnalysisDD exists, and the SQLException is not
        // caught here, so deleteAll must drop the live table first; afterwards Temp no longer
        // exists and the next createTempTable starts empty.
        Log.e(TAG, "ALter Table");
        String alterQuery = "ALTER TABLE " + DATABASE_TABLE_TEMP + " RENAME TO "
                + DATABASE_TABLE3;
        db.execSQL(alterQuery);
    }

    // =============ALTER TABLE TEMP TO FIRST DROPDOWN
    public void alterTableFirstDD() {
        // Needs FirstDD dropped first, through deleteFDD, for the same reason as AlterTable.
        String alterQuery = "ALTER TABLE " + DATABASE_TABLE_TEMP1FirstDD
                + " RENAME TO " + DATABASE_TABLE;
        db.execSQL(alterQuery);
    }

    // =============ALTER TABLE TEMP TO SECOND DROPDOWN
    public void alterTableSecondDD() {
        // Needs SecondDD dropped first, through deleteSDD.
        String alterQuery = "ALTER TABLE " + DATABASE_TABLE_TEMP3SecondDD + " RENAME TO "
                + DATABASE_TABLE2;
        db.execSQL(alterQuery);
    }

    // ============= ALTER TABLE TEMP TO SUB DROPDOWN
    public void alterTableSubDD() {
        // Needs SubCategoryDD dropped first, through deleteSubDD.
        String alterQuery = "ALTER TABLE " + DATABASE_TABLE_TEMP2SubDD + " RENAME TO "
                + DATABASE_TABLE_SUBCATEGORY;
        db.execSQL(alterQuery);
    }

    /*
     * delete first DD
     */

    public long deleteFirtDD(String ID) {
        // Removes only FirstDD rows; SecondDD and SubCategoryDD rows with that itemTypeId stay, as
        // no foreign keys are declared.
        return db.delete(DATABASE_TABLE, KEY_ID + "=?", new String[]{String.valueOf(ID)});
    }

    /*
     * delete second DD
     */

    public long deleteSecondDD(String ID) {
        // Deletes by itemId and returns the count removed.
        return db.delete(DATABASE_TABLE2, KEY_ITemID + "=?", new String[]{String.valueOf(ID)});
    }

    /*
     * delete SUB DD
     */

    public long deleteSubMendDD(String ID) {
        // Deletes by subItemTypeId and returns the count removed.
        return db.delete(DATABASE_TABLE_SUBCATEGORY, KEY_subItemTypeID + "=?", new String[]{String.valueOf(ID)});
    }

    public long deleteContractorDetails(String RateAnalysisId, String AddOnsId) {
        // Removes only the link row; the add-on itself stays in ContractorAddonsResult.
        return db.delete(DATABASE_TABLE_RAContractorAddonsResult, KEY_RateAnalysisID + "=? AND " + KEY_AddOnsId + "=? ",
                new String[]{RateAnalysisId, AddOnsId});
    }

    public long deleteThirdDDForThree(String WebRateAnalysisId, String ItemForRateAnalysisID, String Rateanalysis_CommonMaterialID) {
        // Removes rows matching all three ids, the same triple updateInRateAnalysisdDD selects by.
        return db.delete(DATABASE_TABLE3, "WebRateAnalysisid=? AND " + KEY_ItemForRateAnalysisID + "=?"
                + " AND Rateanalysis_CommonMaterialID=?",
                new String[]{WebRateAnalysisId, ItemForRateAnalysisID, Rateanalysis_CommonMaterialID});
    }

    // ---delete rate analysis rows by item and common material
    public long deleteThirdDD(String ItemForRateAnalysisID, String Rateanalysis_CommonMaterialID) {
        // Removes matching rows whatever their WebRateAnalysisid.
        return db.delete(DATABASE_TABLE3, KEY_ItemForRateAnalysisID + "=?"
                        + " AND Rateanalysis_CommonMaterialID=?",
                new String[]{ItemForRateAnalysisID, Rateanalysis_CommonMaterialID});
    }

    // ---delete rate analysis table
    public long deleteThirdDDForSingle(String ItemForRateAnalysisID) {
        // Removes every rate-analysis row for the item, across units and types.
        return db.delete(DATABASE_TABLE3, KEY_ItemForRateAnalysisID + "=?",
                new String[]{ItemForRateAnalysisID});
    }

    // ---delete REGION LIST FROM REGION TABLE ---
    public long deleteRegionTable(String regID) {
        // Deletes by regionID and returns the count removed.
        return db.delete(DATABASE_TABLE_REGION, KEY_RegionID + "=?", new String[]{String.valueOf(regID)});
    }

    public void deleteAll() {
        Log.e(TAG, "DATA DELETED");
        // Drops RateAnalysisDD itself, not just its rows; until AlterTable renames Temp into its
        // place, queries on it throw and inserts return -1.
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE3);
    }

    public void deleteFDD() {
        // Drops FirstDD, clearing the name for alterTableFirstDD.
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
    }

    public void deleteSDD() {
        // Drops SecondDD, clearing the name for alterTableSecondDD.
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE2);
    }

    //======================DROP TABLE FOR SUBMENUDD================
    public void deleteSubDD() {
        // Drops SubCategoryDD, clearing the name for alterTableSubDD.
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SUBCATEGORY);
    }
    //=======================DELETE TABLE FROM FIRST DD==================

    public void deleteFirstTable() {
        // A null where clause removes every row but keeps the table; the returned count is
        // discarded. deleteFromFirstDD does the same through raw SQL.
        db.delete(DATABASE_TABLE, null, null);
    }

    public void deleteSecondTable() {
        // Empties SecondDD but keeps the table.
        db.delete(DATABASE_TABLE2, null, null);
    }

    //=================FOR FIRST DROP DOWN DELETE TABLE==================
    public void deleteFromFirstDD() {
        // Keeps the table, unlike deleteFDD which drops it.
        db.execSQL("delete from " + DATABASE_TABLE);
    }

    //=================FOR SUB MENU DROP DOWN DELETE TABLE==================
    public void deleteFromSubMenuDD() {
        // Keeps the table, unlike deleteSubDD which drops it.
        db.execSQL("delete from " + DATABASE_TABLE_SUBCATEGORY);
    }

    //=================FOR SECOND DROP DOWN DELETE TABLE==================
    public void deleteFromSecondDD() {
        // Keeps the table, unlike deleteSDD which drops it.
        db.execSQL("delete from " + DATABASE_TABLE2);
    }

    //=================FOR RATE ANALYSIS DD DELETE TABLE=======================
    public void deleteFromRateAnalysisDD() {
        // Keeps the table, unlike deleteAll which drops it.
        db.execSQL("delete from " + DATABASE_TABLE3);
    }
    public void deleteFromRAContractorResult() {
        // Empties every add-on link, for all rate analyses.
        db.execSQL("delete from " + DATABASE_TABLE_RAContractorAddonsResult);
    }
    public void deleteFromAddOnsDD() {
        // Empties the add-on table; links in RAContractorAddonsResult stay and then join to
        // nothing.
        db.execSQL("delete from " + DATABASE_TABLE_ContractorAddonsResult);
    }
}
