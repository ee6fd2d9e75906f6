package com.velrinor.general.model.entities.content_feed;

import com.velrinor.general.util.DateUtils;
import com.velrinor.general.util.LoggingUtil;
import com.velrinor.general.util.StringHelper;
import com.ximpleware.AutoPilot;
import com.ximpleware.EOFException;
import com.ximpleware.EncodingException;
import com.ximpleware.EntityException;
import com.ximpleware.ParseException;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathParseException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Collects the needed feed xml parsing methods in one class.
 */
public class ContentFeed {
	/** The raw feed content; it is parsed once when the feed is created */
	private final String feedContent;
	private final String name;

	/** Navigator through the feedContent */
	private final AutoPilot xmlPilot;

	/** Read in place of feed content that does not parse; no XPath finds anything in it */
	private static final String EMPTY_FEED = "<feed/>";


	public ContentFeed(String name, String feedContent) {
		this.name = name;
		this.feedContent = feedContent;
		xmlPilot = getXmlPilot(feedContent);
	}


	/**
	 * Parses the whole feed once into a VTD index; on any encoding or parse error the AutoPilot
	 * navigates an empty feed instead, so the object is still built and its XPaths find nothing.
	 */
	private AutoPilot getXmlPilot(String xml) {
		try {
			byte[] xmlBytes = xml.getBytes("UTF-8");

			VTDGen vg;
			InputStream inputStream = new ByteArrayInputStream(xmlBytes);
			inputStream.read(xmlBytes);
			vg = new VTDGen();
			vg.setDoc(xmlBytes);
			// True turns on namespace awareness, so XPath expressions must match namespaced names.
			vg.parse(true);
			VTDNav vn = vg.getNav();
			return new AutoPilot(vn);
		} catch (UnsupportedEncodingException e) {
			LoggingUtil.logError(ContentFeed.class, e.getMessage());
		} catch (IOException e) {
			LoggingUtil.logError(ContentFeed.class, e.getMessage());
		} catch (EntityException e) {
			LoggingUtil.logError(ContentFeed.class, e.getMessage());
		} catch (EOFException e) {
			LoggingUtil.logError(ContentFeed.class, e.getMessage());
		} catch (EncodingException e) {
			LoggingUtil.logError(ContentFeed.class, e.getMessage());
		} catch (ParseException e) {
			LoggingUtil.logError(ContentFeed.class, e.getMessage());
		}


		return getXmlPilot(EMPTY_FEED);
	}


	public String evaluateXpath(String xpath) {
		return evaluateXpath(xpath, "");
	}


	/**
	 * An empty or null-like dateFormat leaves the raw string; otherwise the result is reformatted
	 * by DateUtils.
	 */
	public String evaluateXpath(String xpath, String dateFormat) {
		try {
			// The single AutoPilot is reused for every query, so concurrent calls on one feed
			// would overwrite each other's selected XPath.
			xmlPilot.selectXPath(xpath);
			String value = xmlPilot.evalXPathToString();

			if (!StringHelper.isEmpty(dateFormat)) {
				value = DateUtils.formatDate(dateFormat, value);
			}

			return value;
		} catch (XPathParseException e) {
			LoggingUtil.logError(ContentFeed.class, e.getMessage());
			// A malformed XPath yields "" rather than an exception.
			return "";

		}


	}


	public String getFeedContent() {
		return feedContent;
	}


	public String getName() {
		return name;
	}
}
