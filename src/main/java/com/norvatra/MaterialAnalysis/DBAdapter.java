/*
 * Wraps one SQLite database that holds twelve tables: categories, sub categories, items, rate
 * analysis rows, contractor add-ons and their mapping, units, regions, and Temp copies of four of
 * them. The constructor only builds a SQLiteOpenHelper for the named file. open() then fetches the
 * writable database into a static field, and every insert, update, fetch and delete method runs
 * directly against that field. Because the field is static, all instances share whichever database
 * was opened last, so open() must run before any other call. Fetch methods return live Cursors
 * that the caller must close, and write methods return SQLite's row id or count of affected rows.
 */
package com.norvatra.MaterialAnalysis;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter {

	/**
	 * Read only by the constructor, so assigning a new name afterwards does not change which file
	 * the helper opens.
	 */
	public String DBName;
	/**
	 * KEY_iTemTypeID, KEY_ID and KEY_itemTypeId all hold the same column name, and the methods
	 * below use them interchangeably for Category, SubCategory, Item and their Temp copies.
	 */
	public static final String KEY_iTemTypeID="itemTypeId";
	
	public static final String KEY_ID="itemTypeId";
	public static final String KEY_NAME="itemTypeName";
	
	public static final String KEY_itemTypeId="itemTypeId";
	public static final String KEY_subItemTypeID="subItemTypeId";
	public static final String KEY_subITemTypeName="subItemTypeName";

	private static final String KEY_AddOnsId="AddOnsId";
	private static final String KEY_Title="Title";
	private static final String KEY_Type="Type";
	private static final String KEY_Value="Value";

	/**
	 * Same text as KEY_AddOnsId, so both add-on tables name their add-on column AddOnsId, and
	 * fetchAddOnsData joins the two tables on it.
	 */
	private static final String KEY_ContractingAddOnsId="AddOnsId";
	private static final String KEY_RateAnalysis_AddonsID="RateAnalysis_AddonsID";
	private static final String KEY_RateAnalysisID="RateAnalysisId";
	private static final String KEY_ItemId = "ItemId";

	public static final String KEY_ITemID="itemId";
	public static final String KEY_ITemName="itemName";
	public static final String KEY_SubItemType="subItemType";

	//RateAnalysis
	public static final String KEY_ItemForRateAnalysisID="ItemForRateAnalysisID";
	/**
	 * The trailing space in this and the following names is only whitespace once the name is
	 * joined into SQL text, so the real column is named without it, for example
	 * ItemForRateAnalysis.
	 */
	public static final String KEY_ItemForRateAnalysis="ItemForRateAnalysis ";
	public static final String KEY_ItemTypeId="ItemTypeId ";
	public static final String KEY_ItemType="ItemType ";
	public static final String KEY_Quantity="Quantity ";
	public static final String KEY_Notes="Notes ";

	public static final String KEY_Rateanalysis_CommonMaterial="Rateanalysis_CommonMaterial" ;
	public static final String KEY_Rateanalysis_CommonMaterialID="Rateanalysis_CommonMaterialID ";

	public static final String KEY_RatePerUnit="RatePerUnit ";
	/**
	 * fetchRateAnalysisData, fetchRateAnalysisDataLabour and fetchRateAnalysisDataLabourMaterial
	 * compare this column with the exact texts 'M', 'L' and 'M + L'.
	 */
	public static final String KEY_RateAnalysisMaterialType="RateAnalysisMaterialType  ";//Material/labour
	public static final String KEY_MaterialQnty="MaterialQnty ";

	public static final String KEY_RateAnalysisUnitId="RateAnalysisUnitId ";
	public static final String KEY_RateAnalysisUnit="RateAnalysisUnit ";

	public static final String KEY_MaterialUnitId="MaterialUnitId ";
	public static final String KEY_MaterialUnit="MaterialUnit ";

	public static final String KEY_InLiteVersion="InLiteVersion ";
	public static final String KEY_ImageName="ImageName ";
	public static final String KEY_ImageBLOBContent = "ImageBLOBContent ";
	public static final String KEY_Sections="Sections ";

	public static final String KEY_WebRateAnalysisid="WebRateAnalysisid ";
	public static final String KEY_RateAnalysisid="RateAnalysisid ";


	//Region
	private static final String KEY_RegionID="regionID";
	private static final String KEY_RegionName ="regionName";

	private static final String KEY_UnitID = "unitID";
	private static final String KEY_Unit = "unit";

	private static final String TAG = "DBAdapter";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file when it opens it;
	 * onCreate runs only when the file is new.
	 */
	private static final int DATABASE_VERSION = 4;
	private static final String DATABASE_TABLE2 = "Item";
	private static final String DATABASE_TABLE3 = "RateAnalysis";
	private static final String DATABASE_TABLE_TEMP = "Temp";
	private static final String DATABASE_TABLE_TEMP1FirstDD = "Temp1Category";
	private static final String DATABASE_TABLE_TEMP2SubDD = "TempSubCategory";
	private static final String DATABASE_TABLE_TEMP3SecondDD = "TempItem";
	private static final String DATABASE_TABLE_ContractorAddonsResult = "ContractorAddons";
	private static final String DATABASE_TABLE_SUBCATEGORY = "SubCategory";
	private static final String DATABASE_TABLE_RAContractorAddonsResult = "ContractorAddonsMapping";
	private static final String DATABASE_TABLE_REGION = "RegionList";
	private static final String DATABASE_TABLE_UNIT = "Unit";

	private static final String tblCategory = "Category";

	/**
	 * No table has a primary key or unique constraint, so inserting the same id twice gives two
	 * rows, and any update or delete by that id then touches both.
	 */
	private static final String crCategory =  "create table "+ tblCategory +"("+ KEY_ID +" Integer, "+ KEY_NAME +" text not null);";
	private static final String crSubCategory =  "create table "+ DATABASE_TABLE_SUBCATEGORY +"("+ KEY_subItemTypeID +" Integer, "+  KEY_iTemTypeID+" Integer,"+KEY_subITemTypeName +" text not null);";	
	private static final String crItem =  "create table "+ DATABASE_TABLE2 +"("+ KEY_iTemTypeID +" Integer, "+ KEY_ITemID +" Integer,"+KEY_ITemName+" text not null,"+KEY_SubItemType+" text not null);";
	/**
	 * Sections is the only NOT NULL column here; every other column may be left NULL by the insert
	 * methods.
	 */
	private static final String crRateAnalysis = "create table " + DATABASE_TABLE3 +"("+ KEY_ItemForRateAnalysisID +" Integer, "+  KEY_ItemForRateAnalysis +" text,"+
			KEY_ItemTypeId +" Integer, "+ KEY_ItemType +" Integer , "+KEY_Quantity +" Integer ,"+KEY_Notes+" text, "+KEY_Rateanalysis_CommonMaterial+" text,"+
			KEY_RatePerUnit+" Integer,"+ KEY_RateAnalysisMaterialType+" text,"+KEY_MaterialQnty+" Integer,"+KEY_RateAnalysisUnitId+" Integer,"+ 
			KEY_RateAnalysisUnit +" text,"+ KEY_MaterialUnitId+" Integer,"+ KEY_MaterialUnit+" text,"+  KEY_InLiteVersion+" text,"+
			KEY_ImageName+" text,"+ KEY_ImageBLOBContent+" text,"+ KEY_Sections +" Integer not null,"+ KEY_RateAnalysisid +" Integer,"+KEY_WebRateAnalysisid+" Integer,"+
			KEY_Rateanalysis_CommonMaterialID+" Integer);";
	private static final String crContractorAddons =  "create table "+ DATABASE_TABLE_ContractorAddonsResult +"("+ KEY_AddOnsId +" Integer,"+ KEY_Title +" text not null,"+KEY_Type+" text not null,"+KEY_Value+" text not null);";
	private static final String crContractorAddonsMapping =  "create table "+ DATABASE_TABLE_RAContractorAddonsResult +"("+ KEY_RateAnalysis_AddonsID +" Integer, "+ KEY_RateAnalysisID +" Integer,"+KEY_ContractingAddOnsId+" Integer,"+KEY_ItemId+" Integer);";
	private static final String crUnit =  "create table "+ DATABASE_TABLE_UNIT +"("+ KEY_UnitID +" Integer,"+ KEY_Unit +" text not null);";
	private static final String crRegion =  "create table "+ DATABASE_TABLE_REGION +"("+ KEY_RegionID +" Integer, "+ KEY_RegionName +" text);";
	// The Temp tables have the columns of the table whose name follows "Temp".
	private static final String crTemp = crRateAnalysis.replaceFirst(DATABASE_TABLE3, DATABASE_TABLE_TEMP);
	private static final String crTempCategory = crCategory.replaceFirst(tblCategory, DATABASE_TABLE_TEMP1FirstDD);
	private static final String crTempSubCategory = crSubCategory.replaceFirst(DATABASE_TABLE_SUBCATEGORY, DATABASE_TABLE_TEMP2SubDD);
	private static final String crTempItem = crItem.replaceFirst(DATABASE_TABLE2, DATABASE_TABLE_TEMP3SecondDD);


	
	/**
	 * Static, so open() on any instance replaces the handle used by every instance; until the
	 * first open() it is null and every method throws NullPointerException.
	 */
	private static SQLiteDatabase db;

	private final Context context;	

	private DatabaseHelper DBHelper;

	/**
	 * Opens nothing itself; the database file is created or opened only when open() calls
	 * getWritableDatabase.
	 */
	public DBAdapter(Context ctx, String pDBName)
	{
		this.context = ctx;
		DBName = pDBName;
		DBHelper = new DatabaseHelper(context, DBName);
	}

	/**
	 * Creates the schema on first use; the database name passed in is the file name inside the
	 * app's database directory.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context, String pDBName)
		{
			super(context, pDBName, null, DATABASE_VERSION);
		}

		/**
		 * Runs once, when getWritableDatabase finds no file. All twelve statements share one try,
		 * so a failing statement skips the ones after it, and the error is only printed.
		 */
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			try {
				db.execSQL(crCategory);
				db.execSQL(crSubCategory);				
				db.execSQL(crItem);	
				db.execSQL(crRateAnalysis);
				db.execSQL(crContractorAddons);
				db.execSQL(crContractorAddonsMapping);
				db.execSQL(crUnit);
				db.execSQL(crRegion);
				db.execSQL(crTemp);
				db.execSQL(crTempCategory);
				db.execSQL(crTempSubCategory);
				db.execSQL(crTempItem);
			}catch (SQLException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, 
				int newVersion) {
		}
	}    

	//Open the database
	public DBAdapter open() throws SQLException 
	{
		// getWritableDatabase creates the file on first call, running onCreate, and throws if the
		// file cannot be opened for writing. Returning this lets a caller write new DBAdapter(ctx,
		// name).open().
		db = DBHelper.getWritableDatabase();
		return this;
	}

	//Close the database
	public void close() 
	{
		// Closes the helper's database, but the static db field still refers to it, so open() must
		// run again before any further call.
		DBHelper.close();
	}

	/**
	 * Integer columns receive the id as text; SQLite's integer affinity stores numeric text such
	 * as "12" as the number 12. Returns the new row id, or -1 if the insert fails.
	 */
	public long insertCategory(String id, String name)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ID, id);
		initialValues.put(KEY_NAME, name);			
		return db.insert(tblCategory, null, initialValues);		
	}
	/**
	 * Changes only the name of every Category row with this id and returns the number of rows
	 * changed, which is 0 when the id is absent.
	 */
	public long UpdateInCategory(String id, String name)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_NAME, name);
		return db.update(tblCategory, initialValues,	KEY_ID + "=?",new String[]{id});
	}
	
	/**
	 * The sub item type is stored in a text column, and fetchSubMenuDDData and
	 * fetchdataForSecondDD later match it against sub category ids.
	 */
	public long insertItem(String id,String ItemId, String name,String subItemType)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_iTemTypeID, id);
		initialValues.put(KEY_ITemID, ItemId);
		initialValues.put(KEY_ITemName, name);
		initialValues.put(KEY_SubItemType, subItemType);
		return db.insert(DATABASE_TABLE2, null, initialValues);		
	}
	/**
	 * Matches rows by item id and rewrites the type, name and sub type, leaving the item id itself
	 * unchanged.
	 */
	public long updateInItem(String id,String ItemId, String name,String subItemID)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_iTemTypeID, id);
		initialValues.put(KEY_ITemName, name);
		initialValues.put(KEY_SubItemType, subItemID);
		return db.update(DATABASE_TABLE2, initialValues,	KEY_ITemID + "=?",new String[]{ItemId});

	}

	/**
	 * The ItemId parameter is written into the itemTypeId column, so it is the parent category id,
	 * not an item id.
	 */
	public long insertInSubCategoryDD(String id,String ItemId, String name)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_subItemTypeID, id);
		initialValues.put(KEY_iTemTypeID, ItemId);
		initialValues.put(KEY_subITemTypeName, name);
		return db.insert(DATABASE_TABLE_SUBCATEGORY, null, initialValues);		
	}

	/**
	 * Add-on rows are linked to rate analyses only through the mapping table filled by
	 * insertInRAContrAddOn.
	 */
	public long insertInContrAddOn(String addOnId,String title,String type, String value)
	{
		ContentValues initialValues = new ContentValues();		
		initialValues.put(KEY_AddOnsId, addOnId);
		initialValues.put(KEY_Title, title);
		initialValues.put(KEY_Type, type);
		initialValues.put(KEY_Value, value);
		return db.insert(DATABASE_TABLE_ContractorAddonsResult, null, initialValues);		
	}

	/**
	 * Sets only the rate analysis id and add-on id, so RateAnalysis_AddonsID and ItemId stay NULL
	 * in the new row.
	 */
	public long insertInRAContrAddOn(String RAid, String addOnId)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_RateAnalysisID, RAid);
		initialValues.put(KEY_ContractingAddOnsId, addOnId);
		return db.insert(DATABASE_TABLE_RAContractorAddonsResult, null, initialValues);		
	}

	/**
	 * Looks rows up by sub category id and moves them to another parent category by rewriting
	 * itemTypeId.
	 */
	public long updateInSubCategoryDD(String id,String ItemId, String name)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_iTemTypeID, ItemId);
		initialValues.put(KEY_subITemTypeName, name);
		return db.update(DATABASE_TABLE_SUBCATEGORY, initialValues,
				KEY_subItemTypeID + "=?",new String[]{id});

	}

	/**
	 * Fills neither notes, image columns nor unit names; only the unit ids are stored, and
	 * fetchUnit or fetchUnitList map an id back to its name. Notes and image are written later by
	 * updateNotesInRateAnalysis.
	 */
	public long insertInRateAnalysis(String ItemForRateAnalysisID, String ItemForRateAnalysis,String ItemTypeId,String ItemType, String Quantity, 
			String Rateanalysis_CommonMaterial,	String RatePerUnit,	String RateAnalysisMaterialType, String MaterialQnty,
			String RateAnalysisUnitId, String MaterialUnitId,String Sections,String WebRateAnalysisId,String Rateanalysis_CommonMaterialID,String RateAnalysisid)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ItemForRateAnalysisID, ItemForRateAnalysisID);
		initialValues.put(KEY_ItemForRateAnalysis, ItemForRateAnalysis);
		initialValues.put(KEY_ItemTypeId, ItemTypeId);
		initialValues.put(KEY_ItemType, ItemType);		
		initialValues.put(KEY_Quantity, Quantity);
		initialValues.put(KEY_RatePerUnit, RatePerUnit);
		initialValues.put(KEY_Rateanalysis_CommonMaterial, Rateanalysis_CommonMaterial);
		initialValues.put(KEY_RateAnalysisMaterialType, RateAnalysisMaterialType);
		initialValues.put(KEY_MaterialQnty, MaterialQnty);
		initialValues.put(KEY_RateAnalysisUnitId, RateAnalysisUnitId);
		initialValues.put(KEY_MaterialUnitId, MaterialUnitId);
		// A null Sections breaks the NOT NULL constraint, so the insert fails and the method
		// returns -1.
		initialValues.put(KEY_Sections, Sections);
		initialValues.put(KEY_WebRateAnalysisid, WebRateAnalysisId);
		initialValues.put(KEY_Rateanalysis_CommonMaterialID, Rateanalysis_CommonMaterialID);
		initialValues.put(KEY_RateAnalysisid, RateAnalysisid);
		return db.insert(DATABASE_TABLE3, null, initialValues);		
	}
	
	/**
	 * The ImageUrl argument is stored in the ImageBLOBContent column. Every RateAnalysis row
	 * sharing this web id is changed, not just one.
	 */
	public long updateNotesInRateAnalysis(String RateAnalysisId, String Notes,String ImageUrl)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_Notes, Notes);
		initialValues.put(KEY_ImageBLOBContent, ImageUrl);
		return db.update(DATABASE_TABLE3, initialValues, KEY_WebRateAnalysisid + "=?", new String[]{RateAnalysisId});
	}


	public long insertUnitInUnitDb(String RateAnalysisUnitId, String RateAnalysisUnit)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_UnitID, RateAnalysisUnitId);
		initialValues.put(KEY_Unit, RateAnalysisUnit);
		return db.insert(DATABASE_TABLE_UNIT, null, initialValues);		
	}

	/**
	 * Matches on unitID and writes the same unitID back, so effectively only the unit name
	 * changes.
	 */
	public long updateUnitInUnitDb(String RateAnalysisUnitId, String RateAnalysisUnit)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_UnitID, RateAnalysisUnitId);
		initialValues.put(KEY_Unit, RateAnalysisUnit);
		return db.update(DATABASE_TABLE_UNIT, initialValues, KEY_UnitID + "=?", new String[]{RateAnalysisUnitId});
	}

	/**
	 * Writes every column of the Temp copy except WebRateAnalysisid, which stays NULL.
	 */
	public long insertInTemp(String ItemForRateAnalysisID, String ItemForRateAnalysis,String ItemTypeId,String ItemType, String Quantity, String Notes,
			String Rateanalysis_CommonMaterial,	String RatePerUnit,	String RateAnalysisMaterialType, String MaterialQnty,
			String RateAnalysisUnitId, String RateAnalysisUnit,String MaterialUnitId, String MaterialUnit,String InLiteVersion, 
			String ImageName, String ImageBLOBContent, String Sections,String RateAnalysisid,String Rateanalysis_CommonMaterialID)
	{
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
		return db.insert(DATABASE_TABLE_TEMP, null, initialValues);		
	}

	/**
	 * Temp1Category mirrors Category, so this writes an id and name pair just as insertCategory
	 * does.
	 */
	public long insertInTemp1(String ItemTypeID,String ItemTypeName)
	{
		ContentValues initialValues = new ContentValues();		
		initialValues.put(KEY_ID, ItemTypeID);
		initialValues.put(KEY_NAME, ItemTypeName);
		return db.insert(DATABASE_TABLE_TEMP1FirstDD, null, initialValues);		
	}
	/**
	 * Despite the name, this writes to TempItem, the copy of Item.
	 */
	public long insertInTemp2(String ItemTypeID,String ItemID,String ItemName,String SubItemType)
	{
		ContentValues initialValues = new ContentValues();		
		initialValues.put(KEY_itemTypeId, ItemTypeID);
		initialValues.put(KEY_ITemID, ItemID);
		initialValues.put(KEY_ITemName, ItemName);
		initialValues.put(KEY_SubItemType, SubItemType);
		return db.insert(DATABASE_TABLE_TEMP3SecondDD, null, initialValues);		
	}
	/**
	 * Despite the name, this writes to TempSubCategory, the copy of SubCategory.
	 */
	public long insertInTemp3(String SubItemTypeId, String itemTypeId,String SubItemTypeName )
	{
		ContentValues initialValues = new ContentValues();		
		initialValues.put(KEY_subItemTypeID, SubItemTypeId);
		initialValues.put(KEY_itemTypeId, itemTypeId);
		initialValues.put(KEY_subITemTypeName, SubItemTypeName);
		return db.insert(DATABASE_TABLE_TEMP2SubDD, null, initialValues);
	}

	/**
	 * Same statement as insertCategory.
	 */
	public long insertInCategory(String id, String name)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ID, id);
		initialValues.put(KEY_NAME, name);			
		return db.insert(tblCategory, null, initialValues);		
	}

	/**
	 * The three columns used to find the rows are left out of the new values, so they keep their
	 * old contents. Notes and image columns are untouched.
	 */
	public long updateInRateAnalysisdDD(String ItemForRateAnalysisID, String ItemForRateAnalysis,String ItemTypeId,String ItemType, String Quantity, 
			String Rateanalysis_CommonMaterial,	String RatePerUnit,	String RateAnalysisMaterialType, String MaterialQnty,
			String RateAnalysisUnitId, String MaterialUnitId,String Sections,String WebRateAnalysisId,String Rateanalysis_CommonMaterialID,String RateAnalysisid)
	{
		ContentValues initialValues = new ContentValues();		
		initialValues.put(KEY_ItemForRateAnalysis, ItemForRateAnalysis);
		initialValues.put(KEY_ItemTypeId, ItemTypeId);
		initialValues.put(KEY_ItemType, ItemType);		
		initialValues.put(KEY_Quantity, Quantity);
		initialValues.put(KEY_RatePerUnit, RatePerUnit);
		initialValues.put(KEY_Rateanalysis_CommonMaterial, Rateanalysis_CommonMaterial);
		initialValues.put(KEY_RateAnalysisMaterialType, RateAnalysisMaterialType);
		initialValues.put(KEY_MaterialQnty, MaterialQnty);
		initialValues.put(KEY_RateAnalysisUnitId, RateAnalysisUnitId);
		initialValues.put(KEY_MaterialUnitId, MaterialUnitId);
		initialValues.put(KEY_Sections, Sections);
		initialValues.put(KEY_RateAnalysisid, RateAnalysisid);
		return db.update(DATABASE_TABLE3, initialValues, KEY_ItemForRateAnalysisID + "=? AND " + KEY_Rateanalysis_CommonMaterialID + "=? AND " + KEY_WebRateAnalysisid + "=?", 
				new String[]{ItemForRateAnalysisID, Rateanalysis_CommonMaterialID,WebRateAnalysisId});
	}

	public Cursor fetchUnit(String unitID)
	{
		// String.valueOf turns a null id into the text "null", so the query returns an empty
		// cursor instead of throwing on a null bind value. The same holds in the other fetch
		// methods that wrap their arguments this way.
		Cursor unit = db.rawQuery("SELECT unit FROM "+DATABASE_TABLE_UNIT +" where unitID=?", new String[]{String.valueOf(unitID)});
		return unit;
	}

	/**
	 * Material rows for one item and unit, ordered by RateAnalysisid; with item "7" and unit "2",
	 * only rows having both values and type exactly 'M' are returned.
	 */
	public Cursor fetchRateAnalysisData(String iTemD, String unitId)
	{
		Cursor rateAnalysis = db.rawQuery("SELECT * FROM "+DATABASE_TABLE3+" where "+
				KEY_ItemForRateAnalysisID +"=? AND "+KEY_RateAnalysisUnitId+"=? AND "+KEY_RateAnalysisMaterialType+"='M' ORDER BY "+KEY_RateAnalysisid,
				new String[]{String.valueOf(iTemD), String.valueOf(unitId)});
		return rateAnalysis;
	}

	/**
	 * Same filter with type 'L'. No ORDER BY is given, so the row order is whatever SQLite
	 * produces.
	 */
	public Cursor fetchRateAnalysisDataLabour(String iTemD, String unitId)
	{
		Cursor rateAnalysis = db.rawQuery("SELECT * FROM "+DATABASE_TABLE3+" where "+
				KEY_ItemForRateAnalysisID +"=? AND "+KEY_RateAnalysisUnitId+"=? AND  " +KEY_RateAnalysisMaterialType + "='L'",
				new String[]{String.valueOf(iTemD), String.valueOf(unitId)});
		return rateAnalysis;
	}
	/**
	 * Matches only the literal type text 'M + L'; rows of type 'M' or 'L' are not included.
	 */
	public Cursor fetchRateAnalysisDataLabourMaterial(String iTemD, String unitId)
	{
		Cursor rateAnalysis = db.rawQuery("SELECT * FROM "+DATABASE_TABLE3+" where "+
				KEY_ItemForRateAnalysisID +"=? AND "+KEY_RateAnalysisUnitId+"=? AND  " +KEY_RateAnalysisMaterialType + "='M + L'",
				new String[]{String.valueOf(iTemD), String.valueOf(unitId)});
		return rateAnalysis;
	}
	
	
	/**
	 * Returns every Item row unfiltered, the same result as fetchItemsData.
	 */
	public Cursor fetchItemData()
	{
		Cursor c = db.rawQuery("SELECT * FROM "+DATABASE_TABLE2+" ",null);
		return c;
	}
	
	
	/**
	 * Categories sorted by name; ASC compares with SQLite's default binary collation, so
	 * upper-case names sort before lower-case ones.
	 */
	public Cursor fetchData()
	{
		Cursor c = db.rawQuery("SELECT * FROM "+tblCategory+" order by "+KEY_NAME +" ASC ",null);
		return c;
	}


	/**
	 * Returns every RateAnalysis row with no unit filter, the same query as
	 * fetchAllRateAnalysisData.
	 */
	public Cursor fetchRateAnalysisUnitData()
	{		
		Cursor c = db.rawQuery("SELECT * FROM "+DATABASE_TABLE3+" ",null);
		return c;
	}

	/**
	 * Each unit used by the item appears once; if the item's rows carry units 2, 2 and 5, the
	 * cursor holds 2 and 5.
	 */
	public Cursor fetchUnitDDData(String ID)
	{		
		Cursor unitDD = db.rawQuery("SELECT distinct RateAnalysisUnitId FROM "+
				DATABASE_TABLE3+" where "+KEY_ItemForRateAnalysisID+" =?",new String[]{String.valueOf(ID)});
		return unitDD;
	}
	/**
	 * Same lookup as fetchUnit, written with the column constants instead of literal names.
	 */
	public Cursor fetchUnitList(String RateAnalysisUnitID)
	{			
		Cursor secondDD = db.rawQuery("SELECT "+KEY_Unit+" FROM "+DATABASE_TABLE_UNIT+" where "+KEY_UnitID+"=?", new String[]{String.valueOf(RateAnalysisUnitID)});
		return secondDD;
	}

	/**
	 * Joins each mapping row for the rate analysis id to its add-on. Two mapping rows for one
	 * add-on give that add-on twice, sorted by add-on id.
	 */
	public Cursor fetchAddOnsData(String RateAnalysisId)
	{		
		Cursor unitDD = db.rawQuery("SELECT t1.* FROM "+DATABASE_TABLE_ContractorAddonsResult+" as t1, "+
				DATABASE_TABLE_RAContractorAddonsResult+" as t2 where t2.AddOnsId = t1." +KEY_AddOnsId+" AND t2."+KEY_RateAnalysisID+" = ? order by "+"t1."+KEY_AddOnsId,
				new String[]{String.valueOf(RateAnalysisId)});
		return unitDD;
	}
	//fetch Web Rate Analysis Id
	public Cursor fetchWebRateAnalysisId(String ItemId, String selUnit)
	{		
		// Returns one row per matching RateAnalysis row, without DISTINCT, so a web id shared by
		// several rows repeats.
		Cursor unitDD = db.rawQuery("SELECT "+KEY_WebRateAnalysisid +" FROM "+
				DATABASE_TABLE3+" WHERE "+KEY_ItemForRateAnalysisID+"=? AND "+KEY_RateAnalysisUnitId+"= ?",
				new String[]{String.valueOf(ItemId), String.valueOf(selUnit)});
		return unitDD;
	}
	
	/**
	 * Web ids of all RateAnalysis rows, including NULL where the row was inserted without one.
	 */
	public Cursor fetchWebRateAnalysisId()
	{		
		Cursor unitDD = db.rawQuery("SELECT "+KEY_WebRateAnalysisid +" FROM "+
				DATABASE_TABLE3,null);
		return unitDD;
	}
	/**
	 * Reverse lookup from web id to item id; several rows with the same web id give several result
	 * rows.
	 */
	public Cursor fetchItemForRateAnalysisId(String WebId)
	{		
		Cursor unitDD = db.rawQuery("SELECT "+KEY_ItemForRateAnalysisID +" FROM "+
				DATABASE_TABLE3+" WHERE "+KEY_WebRateAnalysisid+"=?",new String[]{String.valueOf(WebId)});
		return unitDD;
	}

	
	/**
	 * Exact, case-sensitive name match. Name is bound unwrapped, so a null name makes rawQuery
	 * throw IllegalArgumentException.
	 */
	public Cursor fetchItemTypeIDFromFIrstDD(String Name) {
		String sqlQuery = "SELECT " + KEY_ID + " FROM "+tblCategory+" where " + KEY_NAME +"= ? ";
		Cursor itemtypeID =  db.rawQuery(sqlQuery, new String[]{Name});
		return itemtypeID;
	}
	
	/**
	 * All items whose itemTypeId equals the given category id, across every sub category.
	 */
	public Cursor fetchScondDDData(String ID)
	{		
		Cursor secondDD = db.rawQuery("SELECT * FROM "+DATABASE_TABLE2+" where "+KEY_iTemTypeID+"=?",new String[]{String.valueOf(ID)});
		return secondDD;
	}

	//Sub categories of an item type that have at least one item
	public Cursor fetchSubMenuDDData(String ID)
	{
		// ID is bound twice: once for the sub category's own parent and once inside the subquery.
		// With ID "3", a sub category of category 3 is kept only if some Item of category 3 names
		// it as its subItemType.
		String sSQL = "SELECT * FROM "+DATABASE_TABLE_SUBCATEGORY+" where "+KEY_iTemTypeID+"=?"+
				" and "+KEY_subItemTypeID+" in (SELECT distinct "+KEY_SubItemType+"  FROM "+DATABASE_TABLE2+
				" where "+KEY_iTemTypeID+"=?"+")";
		Cursor secondDD = db.rawQuery(sSQL,new String[]{String.valueOf(ID), String.valueOf(ID)});
		return secondDD;
	}

	/**
	 * Narrows fetchScondDDData to one sub category by matching the item's subItemType.
	 */
	public Cursor fetchdataForSecondDD(String itemTypeID,String subItemID)
	{
		Cursor secondDD = db.rawQuery("SELECT * FROM "+DATABASE_TABLE2+" where "+KEY_iTemTypeID+"=?"+ " AND "+KEY_SubItemType+"=?",
				new String[]{String.valueOf(itemTypeID), String.valueOf(subItemID)});
		return secondDD;
	}

	/**
	 * Items with duplicate names each give a row, so callers reading only the first row get the
	 * first match SQLite returns.
	 */
	public Cursor fetchItemIDFromSecondDD(String Name) {
		String sqlQuery = "select  " + KEY_ITemID + "  from "+DATABASE_TABLE2+" where " + KEY_ITemName +"  =  ? ";
		Cursor itemID =  db.rawQuery(sqlQuery, new String[]{Name});
		return itemID;
	}


	public Cursor fetchItemsData() {
		Cursor rataAnalysisData= db.rawQuery("SELECT * FROM "+DATABASE_TABLE2+" ",null);
		return rataAnalysisData;
	}

	/**
	 * Reverse of fetchUnitList: unit name to id, with one row per unit carrying that name.
	 */
	public Cursor fetchUnitIDfromName(String unitName) {	
		Cursor unit = db.rawQuery("SELECT "+KEY_UnitID+" FROM "+DATABASE_TABLE_UNIT+" where "+KEY_Unit+"=?", new String[]{String.valueOf(unitName)});
		return unit;
	}

	public Cursor fetchSubCategoryData() {
		Cursor rataAnalysisData= db.rawQuery("SELECT * FROM "+DATABASE_TABLE_SUBCATEGORY+" ",null);
		return rataAnalysisData;
	}

	public Cursor fetchAllRateAnalysisData() {
		Cursor rataAnalysisData= db.rawQuery("SELECT * FROM "+DATABASE_TABLE3+" ",null);
		return rataAnalysisData;
	}	
	/**
	 * RegionList is only read and deleted by these methods.
	 */
	public Cursor fetchRegions()
	{		
		Cursor regionData= db.rawQuery("SELECT * FROM "+DATABASE_TABLE_REGION+" ",null);
		return regionData;
	}
	

	
	/**
	 * Removes only Category rows; sub categories and items still carrying this itemTypeId remain.
	 */
	public long deleteFirtDD(String ID)
	{			
		return db.delete(tblCategory, KEY_ID + "=?", new String[]{String.valueOf(ID)});
	}

	/**
	 * Deletes every Item row with this item id and returns how many were removed;
	 * deleteFromSecondDD runs the same delete.
	 */
	public long deleteSecondDD(String ID)
	{			
		return db.delete(DATABASE_TABLE2, KEY_ITemID + "=?", new String[]{String.valueOf(ID)});
	}

	/**
	 * Removes the sub category only; items whose subItemType holds its id are kept.
	 */
	public long deleteSubMendDD(String ID)
	{			
		return db.delete(DATABASE_TABLE_SUBCATEGORY, KEY_subItemTypeID + "=?", new String[]{String.valueOf(ID)});
	}

	/**
	 * Removes the link between one rate analysis and one add-on; the add-on row itself stays in
	 * ContractorAddons.
	 */
	public long deleteContractorDetails(String RateAnalysisId, String AddOnsId)
	{	
		return db.delete(DATABASE_TABLE_RAContractorAddonsResult, 
				KEY_RateAnalysisID+"=? AND "+KEY_ContractingAddOnsId+"=? ", 
				new String[] { RateAnalysisId, AddOnsId });
	}
	//Delete rate analysis rows by web id, item id and common material id
	public long deleteThirdDDForThree(String WebRateAnalysisId,String ItemForRateAnalysisID,String Rateanalysis_CommonMaterialID)  
	{							
		// The narrowest of the three RateAnalysis deletes; all three columns must match.
		// RateAnalysis_CommonMaterialID and the item id also narrow updateInRateAnalysisdDD the
		// same way.
		return db.delete(DATABASE_TABLE3,KEY_WebRateAnalysisid+"=? AND "+KEY_ItemForRateAnalysisID+"=? AND "+KEY_Rateanalysis_CommonMaterialID+"=?", 
				new String[] { WebRateAnalysisId,ItemForRateAnalysisID,Rateanalysis_CommonMaterialID });
	}
	/**
	 * Ignores the web id, so matching rows under every web id are removed.
	 */
	public long deleteThirdDD(String ItemForRateAnalysisID, String Rateanalysis_CommonMaterialID)
	{			
		return db.delete(DATABASE_TABLE3, 
				KEY_ItemForRateAnalysisID+"=? AND "+KEY_Rateanalysis_CommonMaterialID+"=?", new String[] { ItemForRateAnalysisID, Rateanalysis_CommonMaterialID  });
	}
	/**
	 * Removes every RateAnalysis row of the item, whatever its material, unit or web id.
	 */
	public long deleteThirdDDForSingle(String ItemForRateAnalysisID )
	{			
		return db.delete(DATABASE_TABLE3, KEY_ItemForRateAnalysisID+"=?", new String[] { ItemForRateAnalysisID });
	}

	public long deleteRegionTable(String regID)
	{			
		return db.delete(DATABASE_TABLE_REGION, KEY_RegionID + "=?", new String[]{String.valueOf(regID)});
	}

	/**
	 * Empties the mapping table. execSQL returns nothing, so no count of removed rows is
	 * available.
	 */
	public void deleteRAContractorDb() 
	{
		db.execSQL("delete from "+ DATABASE_TABLE_RAContractorAddonsResult);
	}
	/**
	 * Empties RateAnalysis only; the Temp table is not touched.
	 */
	public void deleteFromRateAnalysisDB() 
	{
		db.execSQL("delete from "+ DATABASE_TABLE3);
	}
	/**
	 * Logs the id at error level before deleting, otherwise the same as deleteSecondDD.
	 */
	public long deleteFromSecondDD(String ID)
	{	
		Log.e("Database", "ID: "+ID);
		return db.delete(DATABASE_TABLE2,KEY_ITemID + "=?", new String[]{String.valueOf(ID)});
	}

	/**
	 * Deletes all RateAnalysis rows sharing this web id, the same set that
	 * updateNotesInRateAnalysis changes.
	 */
	public long deleteFromRateAnalysisDD(String ID)
	{	
		return db.delete(DATABASE_TABLE3,KEY_WebRateAnalysisid + "=?", new String[]{String.valueOf(ID)});
	}
}
