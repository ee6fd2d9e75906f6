// Stand-in for the Google Play in-app billing helper: IabResult, the outcome of a billing operation.
package com.velrinor.general.util.play_purchases;

public class IabResult {

	private final int response;
	private final String message;

	/**
	 * Unlike the sample's IabResult, this keeps the message as given, without the response
	 * description appended.
	 */
	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response " + response + ")";
	}
}
