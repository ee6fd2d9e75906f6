// Stand-in for Amazon In-App Purchasing v1: SubscriptionPeriod, the time a subscription receipt
// covers; the end date is null while it runs on.
package com.amazon.inapp.purchasing;

import java.util.Date;

public class SubscriptionPeriod {

	private final Date startDate;
	private final Date endDate;

	public SubscriptionPeriod(Date startDate, Date endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}
}
