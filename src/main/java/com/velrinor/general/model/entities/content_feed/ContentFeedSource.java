package com.velrinor.general.model.entities.content_feed;

import com.velrinor.general.util.StringHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * A content feed source defines a source from which we can get a content feed together with
 * important data for caching it.
 * 
 */
public class ContentFeedSource {

	/**
	 * Value is in seconds, stored as the seconds field when expire_seconds is empty.
	 */
	public static final long DEFAULT_CACHE_PERIOD = 24 * 60 * 60; // 24 hours in seconds

	/**
	 * HH is the 24-hour field, so "2020-01-01 12:00:00" is noon and "13:00:00" one in the
	 * afternoon.
	 */
	public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	private final String feedSource;
	private String name;
	private String type;
	private final long expirationTimeInSeconds;
	private String expireDateAsString;
	private Date expireDate;
	private boolean expireOnLaunch;
	private boolean expireOnSleep;
	private boolean expireOnExit;


	/**
	 * Constructor that initializes the source information from a given json object which always
	 * includes the name value of the source.
	 */
	public ContentFeedSource(JSONObject jsonObject) throws JSONException {
		// getString throws JSONException when url, name, type, expire_seconds or expire_date is
		// absent, so all five keys are required even if empty.
		feedSource = jsonObject.getString("url");
		name = jsonObject.getString("name");
		type = jsonObject.getString("type");

		String expireSecondsAsString = jsonObject.getString("expire_seconds");
		// A non-numeric value throws NumberFormatException out of the constructor.
		expirationTimeInSeconds = StringHelper.isEmptyOrNull(expireSecondsAsString) ? DEFAULT_CACHE_PERIOD : Long.valueOf(expireSecondsAsString);


		expireDateAsString = jsonObject.getString("expire_date");
		if (!StringHelper.isEmptyOrNull(expireDateAsString)) {
			SimpleDateFormat dateTimepattern = new SimpleDateFormat(DATE_TIME_PATTERN);
			try {
				// On a parse failure expireDate stays null and hasExpireDate reports false, while
				// the string is still kept.
				expireDate = dateTimepattern.parse(expireDateAsString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}


		// Missing or null flags leave the default false.
		if (!jsonObject.isNull("expire_on_launch")) {
			expireOnLaunch = jsonObject.getBoolean("expire_on_launch");
		}

		if (!jsonObject.isNull("expire_on_sleep")) {
			expireOnSleep = jsonObject.getBoolean("expire_on_sleep");
		}

		if (!jsonObject.isNull("expire_on_exit")) {
			expireOnExit = jsonObject.getBoolean("expire_on_exit");
		}

	}


	public long getExpirationTimeInSeconds() {
		return expirationTimeInSeconds;
	}


	public Date getExpireDate() {
		return expireDate;
	}


	public String getExpireDateAsString() {
		return expireDateAsString;
	}


	public String getFeedSource() {
		return feedSource;
	}


	public String getName() {
		return name;
	}


	public boolean hasExpireDate() {
		return expireDate != null;
	}


	public boolean isExpireOnExit() {
		return expireOnExit;
	}


	public boolean isExpireOnLaunch() {
		return expireOnLaunch;
	}


	public boolean isExpireOnSleep() {
		return expireOnSleep;
	}


	@Override
	public String toString() {
		String expire = isExpireOnLaunch() ? "expires on launch " : " ";
		expire += isExpireOnSleep() ? "expires on sleep " : " ";
		expire += isExpireOnExit() ? "expires on exit " : " ";


		return getName() + " URL:" + getFeedSource() + ":" + expire;
	}



}
