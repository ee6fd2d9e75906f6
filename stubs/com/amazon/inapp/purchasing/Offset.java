// Stand-in for Amazon In-App Purchasing v1: Offset, where a purchase updates request starts.
package com.amazon.inapp.purchasing;

public final class Offset {

	public static final Offset BEGINNING = new Offset("BEGINNING");

	private final String name;

	private Offset(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
