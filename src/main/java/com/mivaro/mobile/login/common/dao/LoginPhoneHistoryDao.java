/*
 * Follows the same pattern for phone login history: LoginPhoneHistory rows keyed by String are
 * written and read through an ORMLite Dao fetched from the helper at construction. A failed fetch
 * leaves the dao null, and ensureDao then logs so the guarded methods return early with nothing,
 * an empty list or null. getTop5LoginHistory and insertLoginHistory have no guard but catch
 * Exception, so they also only log. Results sort by "date" descending so the most recent rows come
 * first, and every SQLException is logged, never rethrown.
 */
package com.mivaro.mobile.login.common.dao;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.common.model.LoginPhoneHistory;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LoginPhoneHistoryDao {

	private SuningDBHelper mDBHelper;

	private Dao<LoginPhoneHistory, String> mLoginPhoneHisDao;

	public LoginPhoneHistoryDao(SuningDBHelper dbHelper) {

		mDBHelper = dbHelper;
		try {
			mLoginPhoneHisDao = mDBHelper.getDao(LoginPhoneHistory.class);
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}

	}

	public void deleteAllHistoryUser() {
		if (!ensureDao()) return;
		try {
			DeleteBuilder<LoginPhoneHistory, String> deleteBuilder = mLoginPhoneHisDao
					.deleteBuilder();
			// Matches every row whose username is set, so rows with a null username are not
			// deleted; the count is only logged.
			deleteBuilder.where().isNotNull("username");
			int delete = deleteBuilder.delete();
			SuningLog.d(this, "delete all : " + delete);
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
	}

	public void createOrUpdateLoginHistory(LoginPhoneHistory history) {
		if (!ensureDao()) return;
		try {
			// Creates the row when its id is absent and updates it when present.
			mLoginPhoneHisDao.createOrUpdate(history);
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}

	}

	public List<LoginPhoneHistory> getTop5LoginHistory() {
		try {
			QueryBuilder<LoginPhoneHistory, String> queryBuilder = mLoginPhoneHisDao
					.queryBuilder();
			queryBuilder.orderBy("date", false);
			// Descending date order with a limit of five returns the five latest rows, and an
			// empty table gives an empty list.
			queryBuilder.limit((long) 5);
			return queryBuilder.query();

		} catch (SQLException e) {
			SuningLog.e(this, e);
		} catch (Exception e) {
			SuningLog.e(this, e);
		}
		return new ArrayList<LoginPhoneHistory>();
	}

	/**
	 * Prefix match on username, newest first, capped at five; a null input becomes the pattern
	 * "null%".
	 */
	public List<LoginPhoneHistory> getContainsInputLoginHistory(String input) {
		if (!ensureDao()) return new ArrayList<LoginPhoneHistory>();
		try {
			QueryBuilder<LoginPhoneHistory, String> queryBuilder = mLoginPhoneHisDao
					.queryBuilder();
			queryBuilder.orderBy("date", false);
			queryBuilder.limit((long) 5);
			// The input is placed into the LIKE pattern unescaped, so % and _ in it match as
			// wildcards.
			Where<LoginPhoneHistory, String> where = queryBuilder.where();
			where.like("username", input + "%");
			return queryBuilder.query();
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
		return new ArrayList<LoginPhoneHistory>();
	}

	public void insertLoginHistory(LoginPhoneHistory history) {
		try {
			mLoginPhoneHisDao.create(history);
		} catch (Exception e) {
			SuningLog.e(this, e);
		}

	}

	public void deleteByUserName(String username) {
		if (!ensureDao()) return;
		try {
			DeleteBuilder<LoginPhoneHistory, String> deleteBuilder = mLoginPhoneHisDao
					.deleteBuilder();
			// Removes every row with exactly this username and logs how many were deleted.
			deleteBuilder.where().eq("username", username);
			int delete = deleteBuilder.delete();
			SuningLog.d(this, "delete userName : " + delete);
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
	}

	public void updateLoginHistory(LoginPhoneHistory history) {
		if (!ensureDao()) return;
		try {
			mLoginPhoneHisDao.update(history);
			// Reloads the stored row into the passed object so its fields match the database after
			// the update.
			mLoginPhoneHisDao.refresh(history);
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
	}

	public LoginPhoneHistory queryByUserName(String username) {
		if (!ensureDao()) return null;

		try {
			QueryBuilder<LoginPhoneHistory, String> queryBuilder = mLoginPhoneHisDao
					.queryBuilder();
			// Descending date order means the newest row wins when a username appears more than
			// once.
			queryBuilder.orderBy("date", false);
			Where<LoginPhoneHistory, String> where = queryBuilder.where();
			where.eq("username", username);
			return queryBuilder.queryForFirst();
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}

		return null;
	}

	public LoginPhoneHistory getLastLoginHistory() {
		if (!ensureDao()) return null;
		try {
			QueryBuilder<LoginPhoneHistory, String> queryBuilder = mLoginPhoneHisDao
					.queryBuilder();
			queryBuilder.orderBy("date", false);
			// Returns the latest entry across all usernames, or null when the table is empty.
			return queryBuilder.queryForFirst();
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
		return null;
	}

	private boolean ensureDao() {
		if (mLoginPhoneHisDao == null) {
			SuningLog.e(this, "Login phone history dao is null.");
			return false;
		} else {
			return true;
		}

	}

}
