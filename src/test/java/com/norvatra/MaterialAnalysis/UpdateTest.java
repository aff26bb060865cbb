package com.norvatra.MaterialAnalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update from MainActivity's menu, and the rules GlobalAsync applies to its answers. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends WithServer {

	/** Rows of a table in a database of the app, read apart from the app's shared handle. */
	static Set<String> query(String database, String sql) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
				.getDatabasePath(database).getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Set<String> rows = new TreeSet<>();
		try (Cursor rs = db.rawQuery(sql, null)) {
			while (rs.moveToNext()) {
				rows.add(rs.getString(0));
			}
		}
		db.close();
		return rows;
	}

	/** The local rate-analysis rows as "item-web-common material quantity". */
	static Set<String> rateRows(MainActivity main) {
		return query("RateAnalysis", "SELECT ItemForRateAnalysisID || '-' || WebRateAnalysisid || '-'"
				+ " || Rateanalysis_CommonMaterialID || ' ' || MaterialQnty FROM RateAnalysis");
	}

	static Set<String> items(MainActivity main) {
		return query("RateAnalysis", "SELECT itemId || ' ' || itemName FROM Item");
	}

	@Test
	public void updateAppliesExactlyTheServersChanges() throws Exception {
		MainActivity main = openHome("5551234567");
		HomeFragment before = home(main);
		Set<String> rows = rateRows(main);
		Set<String> items = items(main);
		assertTrue(rows.contains("301-3001-3 4.5"));

		String changed = now();
		editData(line -> line.startsWith("ra|1|32|") ? line.replace("|4.5|", "|4.8|").replace("2026-11-01 10:00:00", changed)
				: line.startsWith("ra|1|3|") || line.contains("|2002|") ? null : line,
				"item|403|Ceramic tile flooring|4|0|" + changed, "unit|8|rmt|" + changed,
				"deleted|RATEANALYSISLIST|1001-101-3|" + changed);
		LocalDateTime started = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
		while (!LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).isAfter(started)) {
			Thread.sleep(20);
		}
		assertTrue(shadowOf(main).clickMenuItem(R.id.action_update));
		waitFor("home again", () -> main.getFragmentManager().findFragmentById(R.id.frame_container) != before);
		assertTrue(home(main) instanceof HomeFragment);

		rows.remove("301-3001-3 4.5");
		rows.add("301-3001-3 4.8");
		rows.remove("101-1001-3 0.3");
		rows.removeIf(row -> row.startsWith("202-2002-"));
		assertEquals(rows, rateRows(main));
		items.add("403 Ceramic tile flooring");
		items.remove("202 20 mm external plaster in CM 1:4");
		assertEquals(items, items(main));
		assertEquals(Set.of("rmt"), query("RateAnalysis", "SELECT unit FROM Unit WHERE unitID = 8"));

		File images = main.getDir("MaterialAnalysisImages", 0);
		assertTrue(new File(images, "concrete.png").isFile());
		assertFalse(new File(images, "brickwork.png").exists());
		assertTrue(server.updatedAt(deviceId(), "MA").isAfter(started));
	}

	@Test
	public void deletedRecordIdsSelectRowsByTheirForm() throws Exception {
		MainActivity main = openHome("5551234567");
		GlobalAsync update = new GlobalAsync(main, "none");
		update.myDbHelper = new DBAdapter(main, "RateAnalysis").open();
		Set<String> rows = rateRows(main);

		update.deletedRecordFromTable("1002-101-1", "RATEANALYSISLIST");
		rows.remove("101-1002-1 1415");
		assertEquals(rows, rateRows(main));

		update.deletedRecordFromTable("101-2", "RATEANALYSISLIST");
		rows.remove("101-1001-2 1.25");
		rows.remove("101-1002-2 3.54");
		assertEquals(rows, rateRows(main));

		update.deletedRecordFromTable("302", "rateanalysislist");
		rows.removeIf(row -> row.startsWith("302-"));
		update.deletedRecordFromTable("3001-301-3-1", "RATEANALYSISLIST");
		update.deletedRecordFromTable("301", "UNKNOWNLIST");
		assertEquals(rows, rateRows(main));

		Set<String> items = items(main);
		update.deletedRecordFromTable("401", "ItemList");
		items.remove("401 Vitrified tile flooring 600 x 600 mm");
		assertEquals(items, items(main));
	}

	@Test
	public void existingRowIsKeyedByItemWebIdAndCommonMaterial() throws Exception {
		MainActivity main = openHome("5551234567");
		GlobalAsync update = new GlobalAsync(main, "none");
		update.myDbHelper = new DBAdapter(main, "RateAnalysis").open();
		update.FetchAllDataFromRateAnalysis();
		// Arguments: item, common material, web id; 1 updates the row, 0 inserts it.
		assertEquals(1, update.checkThirdReturnValue("301", "3", "3001"));
		assertEquals(0, update.checkThirdReturnValue("301", "3001", "3"));
		assertEquals(0, update.checkThirdReturnValue("301", "3", "1001"));
	}
}
