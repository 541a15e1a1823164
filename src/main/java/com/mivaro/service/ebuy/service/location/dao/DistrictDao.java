/*
 * ORMLite access to the District table. The constructor creates the table if it is missing and
 * obtains the DAO, and every later method does nothing or returns null if that failed. Rows are
 * filtered by city code in cityB2CCode, so callers can delete one city's rows and insert a fresh
 * list. Queries rebuild each row with the caller's City.
 */
package com.mivaro.service.ebuy.service.location.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.TableUtils;
import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The districts of each city in table_district. Failures are logged: a query then gives null.
 */
public class DistrictDao {

    /**
     * Column name used by both the query and the delete filters; it must match the column of
     * District's city field.
     */
    private static final String COLUMN_CITY = "cityB2CCode";

    /**
     * Stays null if table creation or DAO lookup threw, which every method checks before use.
     */
    private Dao<District, String> mDao;

    public DistrictDao(SuningDBHelper helper) {
        try {
            TableUtils.createTableIfNotExists(helper.getConnectionSource(), District.class);
            mDao = helper.getDao(District.class);
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }

    /** The stored districts of the city, each joined to the given city object. */
    public List<District> queryDistrictList(City city) {
        if (mDao == null || city == null) {
            return null;
        }
        try {
            // Filters on the city's b2cCode; a city with no stored rows gives an empty list, not
            // null.
            List<District> rows = mDao.queryBuilder().where().eq(COLUMN_CITY, city.getB2cCode()).query();
            List<District> districts = new ArrayList<District>(rows.size());
            for (District row : rows) {
                // Each stored row is passed, together with the given city, to a new District, so
                // the result is built around the caller's City object.
                districts.add(new District(city, row));
            }
            return districts;
        } catch (SQLException e) {
            SuningLog.e(this, e);
            return null;
        }
    }

    /**
     * Removes only the rows whose cityB2CCode equals the argument.
     */
    public void deleteAll(String cityB2cCode) {
        if (mDao == null) {
            return;
        }
        try {
            DeleteBuilder<District, String> builder = mDao.deleteBuilder();
            builder.where().eq(COLUMN_CITY, cityB2cCode);
            builder.delete();
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }

    public void insertDistrictList(final List<District> districts) {
        if (mDao == null || districts == null) {
            return;
        }
        try {
            // callBatchTasks runs all writes as one batch, so the first failure ends the loop and
            // is logged below.
            mDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (District district : districts) {
                        // createOrUpdate overwrites a row with the same id, so storing the same
                        // list twice does not duplicate rows.
                        mDao.createOrUpdate(district);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            // Exception rather than SQLException is caught because the Callable may throw
            // anything.
            SuningLog.e(this, e);
        }
    }
}
