package com.velrinor.general.model.entities.lgscript.macro;

/**
 * A named script variable: SET gives it a value, ADD changes it and the IF lines read it. The
 * store flag says whether the value is kept.
 */
public class Macro {

	/**
	 * All fields can be changed after construction; values are plain strings and are not parsed
	 * here.
	 */
	private String name;
	private String value;
	private boolean isStore;

	public Macro(String name, String value, boolean isStore) {
		this.name = name;
		this.value = value;
		this.isStore = isStore;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStore(boolean isStore) {
		this.isStore = isStore;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
