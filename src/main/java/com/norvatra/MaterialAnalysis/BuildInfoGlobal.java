/*
 * Holds app-wide constants and mutable static state: a preferences file name, an image folder
 * path, a server base address, and relative endpoint paths. Each path ends in '?', so query
 * parameters can follow it directly once it is appended to baseURL.
 */
package com.norvatra.MaterialAnalysis;

public class BuildInfoGlobal {

	public final static String IMAGE_PATH="/MAImages";
	/**
	 * CheckphoneNumber passes the same literal name to getSharedPreferences, so changing one
	 * without the other would split the stored values across two files.
	 */
	public final static String MY_PREFS="MaterialAnalysis";
	public static String baseURL="https://mobileapiv4.exampleportal.example";
	public static String RenewUserAccount_URL="/RenewUserAccount/RenewUserAccountResult?";
	public static String UserValdation_URL="/AppUser/AppUserResult?";
	public static String UserStatus_URL="/UserStatus/UserStatusResult?";
	public static String Category_URL="/Itemtype/ItemtypeResult?";
	public static String SubCategory_URL="/SubItemtype/SubItemtypeResult?";
	public static String ContrAdon_URL="/ContractorAddons/ContractorAddonsResult?";
	public static String RAContrAdon_URL="/RAContractorAddons/RAContractorAddonsResult?";
	public static String Items_URL="/Items/ItemsResult?";
	public static String RA_DATA_PRO_URL="/RateAnalysisRegion/RateAnalysisRegionResult?";
	public static String UpdateTimeOnServer_URL="/UpdateComplete/UpdateCompleteResult?";
	public static String CheckForUpdate_URL="/DataRegionUpdateStatus/DataRegionUpdateStatusResult?";
	public static String DeleteDataForUpdate_URL="/DeletedRecords/DeletedRecordsResult?";
	public static String Unit_URL="/UOM/UOMResult?";
	public static String Notes_URL="/RateAnalysisNotes/RateAnalysisNotesResult?";
	
	public static String DeleteCheckedItem_URL = "/MaterialAnalysis/MaterialAnalysisResult?";
	/**
	 * These are mutable statics shared by any code that reads or writes them, starting at 0 and
	 * empty strings.
	 */
	public static int Category=0;
	public static String SubCategory="";
	public static String Item="";
	
}
