/*
 * Stores and reads login history records through an ORMLite Dao keyed by String, obtained once
 * from the database helper in the constructor. If that lookup fails the dao stays null, and most
 * methods first call ensureDao, which logs and makes them return nothing, an empty list or null.
 * getTop5LoginHistory and insertLoginHistory skip that check but catch Exception, so a null dao
 * there also ends in only a log line. Queries order by the "date" column descending so the newest
 * entries come first, and SQL errors are logged rather than thrown.
 */
package com.mivaro.mobile.login.common.dao;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.common.model.LoginHistory;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LoginHistoryDao {

	private SuningDBHelper mDBHelper;

	private Dao<LoginHistory, String> mLoginHisDao;

	public LoginHistoryDao(SuningDBHelper dbHelper) {

		mDBHelper = dbHelper;
		try {
			mLoginHisDao = mDBHelper.getDao(LoginHistory.class);
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}

	}

	public void deleteAllHistoryUser() {
		if (!ensureDao()) return;
		try {
			DeleteBuilder<LoginHistory, String> deleteBuilder = mLoginHisDao
					.deleteBuilder();
			// Only rows with a non-null username match, so a row whose username is null survives
			// this delete.
			deleteBuilder.where().isNotNull("username");
			int delete = deleteBuilder.delete();
			SuningLog.d(this, "delete all : " + delete);
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
	}

	public void createOrUpdateLoginHistory(LoginHistory history) {
		if (!ensureDao()) return;
		try {
			// ORMLite inserts when no row with this object's id exists and updates that row
			// otherwise.
			mLoginHisDao.createOrUpdate(history);
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}

	}

	public List<LoginHistory> getTop5LoginHistory() {
		try {
			QueryBuilder<LoginHistory, String> queryBuilder = mLoginHisDao
					.queryBuilder();
			queryBuilder.orderBy("date", false);
			// Newest first with a limit of five yields the five most recent entries, or fewer if
			// the table holds fewer.
			queryBuilder.limit((long) 5);
			return queryBuilder.query();

		} catch (SQLException e) {
			SuningLog.e(this, e);
		} catch (Exception e) {
			SuningLog.e(this, e);
		}
		return new ArrayList<LoginHistory>();
	}

	/**
	 * Prefix match: usernames starting with input, newest first, at most five; a null input is
	 * concatenated as "null%".
	 */
	public List<LoginHistory> getContainsInputLoginHistory(String input) {
		if (!ensureDao()) return new ArrayList<LoginHistory>();
		try {
			QueryBuilder<LoginHistory, String> queryBuilder = mLoginHisDao
					.queryBuilder();
			queryBuilder.orderBy("date", false);
			queryBuilder.limit((long) 5);
			// The input goes into the LIKE pattern as is, so any % or _ it contains acts as a
			// wildcard.
			Where<LoginHistory, String> where = queryBuilder.where();
			where.like("username", input + "%");
			return queryBuilder.query();
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
		return new ArrayList<LoginHistory>();
	}

	public void insertLoginHistory(LoginHistory history) {
		try {
			mLoginHisDao.create(history);
		} catch (Exception e) {
			SuningLog.e(this, e);
		}

	}

	public void deleteByUserName(String username) {
		if (!ensureDao()) return;
		try {
			DeleteBuilder<LoginHistory, String> deleteBuilder = mLoginHisDao
					.deleteBuilder();
			deleteBuilder.where().eq("username", username);
			int delete = deleteBuilder.delete();
			SuningLog.d(this, "delete userName : " + delete);
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
	}

	public void updateLoginHistory(LoginHistory history) {
		if (!ensureDao()) return;
		try {
			// refresh reloads the stored row into the same object, so the caller's instance
			// reflects what the database holds after the update.
			mLoginHisDao.update(history);
			mLoginHisDao.refresh(history);
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
	}

	public LoginHistory queryByUserName(String username) {
		if (!ensureDao()) return null;

		try {
			QueryBuilder<LoginHistory, String> queryBuilder = mLoginHisDao
					.queryBuilder();
			// If several rows share a username, the date ordering makes queryForFirst return the
			// newest one; no match gives null.
			queryBuilder.orderBy("date", false);
			Where<LoginHistory, String> where = queryBuilder.where();
			where.eq("username", username);
			return queryBuilder.queryForFirst();
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}

		return null;
	}

	public LoginHistory getLastLoginHistory() {
		if (!ensureDao()) return null;
		try {
			QueryBuilder<LoginHistory, String> queryBuilder = mLoginHisDao
					.queryBuilder();
			queryBuilder.orderBy("date", false);
			return queryBuilder.queryForFirst();
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
		return null;
	}

	private boolean ensureDao() {
		if (mLoginHisDao == null) {
			SuningLog.e(this, "Login history dao is null.");
			return false;
		} else {
			return true;
		}

	}

}
