/*
 * Opens a fresh DBAdapter database named RateAnalysis, checks that its regions table starts empty,
 * and checks that each temp table accepts a row.
 */
package com.norvatra.MaterialAnalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tables that a new database of DBAdapter holds besides the downloaded ones. */
@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

	@Test
	public void newDatabaseTakesRegionsAndTempRows() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication(), "RateAnalysis").open();
		assertEquals(0, db.fetchRegions().getCount());
		// Each insert must return something other than -1, which marks a failed row insert.
		assertNotEquals(-1, db.insertInTemp1("1", "Brickwork"));
		assertNotEquals(-1, db.insertInTemp2("1", "101", "Brickwork in CM 1:6", "11"));
		assertNotEquals(-1, db.insertInTemp3("11", "1", "Brick masonry"));
		assertNotEquals(-1, db.insertInTemp("101", "Brickwork in CM 1:6", "1", "Brickwork", "1", "",
				"Bricks", "8", "M", "500", "1", "cum", "3", "Nos", "Y", "", "", "1", "1", "1"));
		db.close();
	}
}
