package com.velrinor.general.model.entities.lgscript.macro;

import com.velrinor.general.model.entities.lgscript.LGScriptLoader;
import com.velrinor.general.util.NumberUtils;
import com.velrinor.general.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Named macro values used by script lines; every change is pushed back to the LGScriptLoader
 * singleton.
 */
public class Macros {
	
	private final List< Macro > macrosList;
	
	private Macros(List<Macro> macros) {
		this.macrosList = macros;
	}
	public static Macros createEmptyMacros() {
		return new Macros(new ArrayList<Macro>());
	}
	
	public void addMacro(String argumentName, String argumentValue, boolean isStore) {
		Macro macro = setMacro(argumentName, argumentValue, isStore);
		if (macro != null) {
			macrosList.add(macro);
		} 
		// Runs even when setMacro updated an existing macro in place and returned null.
		LGScriptLoader.getInstance().setMacros(this);
	}
	
	public void clear() {
		macrosList.clear();
	}
	
	/**
	 * Compare variable /value with each other if the condition is true
	 * 
	 * @param firstValue
	 *            Variable / Value
	 * @param secondValue
	 *            Variable / Value
	 * @param operator
	 *            - The Operator of what to do with the two compare values.
	 *            
	 *@return True if the compare was successful or the operator is unknown, otherwise false.
	 */
	public boolean compareVariableValues(String firstValue, String secondValue, String operator) {
		
		// Non-numeric values fall back to 0, but those zeros are only used when both sides are
		// numeric.
		float firstNum = NumberUtils.isNumeric(firstValue) ? Float.parseFloat(firstValue) : 0f;
		float secondNum = NumberUtils.isNumeric(secondValue) ? Float.parseFloat(secondValue) : 0f;
		
		// Lexicographic fallback for non-numeric operands, so "10" and "9a" compare as text.
		int result = String.valueOf(firstValue).compareTo(String.valueOf(secondValue));
		
		boolean compareResult = true;
		
		// An unknown operator leaves compareResult true.
		switch (operator) {
			case "=":
				if (NumberUtils.isNumeric(firstValue) && NumberUtils.isNumeric(secondValue)) {
					// Exact float equality; "1.0" and "1" count as equal numerically.
					compareResult = firstNum == secondNum;
				} else {
					compareResult = result == 0;
				}
				break;
				
			case "<>":
				if (NumberUtils.isNumeric(firstValue) && NumberUtils.isNumeric(secondValue)) {
					compareResult = firstNum != secondNum;
				} else {
					compareResult = result != 0;
				}
				break;
				
			case "<":
				if (NumberUtils.isNumeric(firstValue) && NumberUtils.isNumeric(secondValue)) {
					compareResult = firstNum < secondNum;
				} else {
					compareResult = result < 0;
				}
				break;
				
			case ">":
				if (NumberUtils.isNumeric(firstValue) && NumberUtils.isNumeric(secondValue)) {
					compareResult = firstNum > secondNum;
				} else {
					compareResult = result > 0;
				}
				break;
				
			case "<=":
				if (NumberUtils.isNumeric(firstValue) && NumberUtils.isNumeric(secondValue)) {
					compareResult = firstNum <= secondNum;
				} else {
					compareResult = result <= 0;
				}
				break;
				
			case ">=":
				if (NumberUtils.isNumeric(firstValue) && NumberUtils.isNumeric(secondValue)) {
					compareResult = firstNum >= secondNum;
				} else {
					compareResult = result >= 0;
				}
				break;
		}
		
		return compareResult;
	}

	public Macro findMacro(String argumentName) {
		for (Macro macro: macrosList) {
			if (macro.getName().equals(argumentName)) {
				return macro;
			}
		}
		return null;
	}
	
	public Macro findMacroByNameOrValue(String argumentNameOrVal) {
		for (Macro macro: macrosList) {
			// Matches the name or the value, so the first macro whose value equals the argument
			// can be removed in place of a macro with that name.
			if (macro.getName().equals(argumentNameOrVal) || macro.getValue().equals(argumentNameOrVal)) {
				return macro;
			}
		}
		return null;
	}
	
	public List<Macro> getMacrosList() {
		return macrosList;
	}
	
	public boolean isEmpty() {
		return macrosList.isEmpty();
	}
	
	/**
	 * Only the first match is removed.
	 */
	public void removeMacro(String macroNameOrValue) {
		Macro macro = findMacroByNameOrValue(macroNameOrValue);
		if (macro != null) {
			macrosList.remove(macro);
		}
		LGScriptLoader.getInstance().setMacros(this);
	}
	
	/***
	 * Stores the new value in the given macro and hands the macros to the loader.
	 * 
	 * @param macroToReplace - The macro whose value is replaced.
	 * @param macroValue - The new value.
	 */
	public void replaceMacroValue(Macro macroToReplace, String macroValue) {
		macroToReplace.setValue(macroValue);
		LGScriptLoader.getInstance().setMacros(this);
	}
	
	/**
	 * Finds the string value of the macro with the given name.
	 * @param macroName - The name of the macro.
	 * @return The non-empty value of the macro, otherwise an empty string
	 */
	public String replaceStringWithVariableValue(String macroName) {
		String val;

		for(Macro macro : macrosList){
			// Only String values are considered; a macro with an empty value is skipped, so a
			// later one of the same name could still match.
			if(macro.getValue() instanceof String) {
				val = macro.getValue();
				if (macro.getName().equals(macroName) && !StringHelper.isEmptyOrNull(val)) {
					return val;
				}
			}
		}
		
		return "";
	}

	/**
	 * Returns null when a macro with this name already exists and was updated in place; only a new
	 * name yields a Macro for the caller to add.
	 */
	public Macro setMacro(String macroName, String macroValue, boolean isStore) {
		for(int i=0; i<macrosList.size(); i++) {
			if(macrosList.get(i).getName().equals(macroName)) {
				Macro macro = macrosList.get(i);
				macro.setName(macroName);
				macro.setValue(macroValue);
				macro.setStore(isStore);
				macrosList.set(i, macro);
				return null;
			}
		}
		return new Macro(macroName, macroValue, isStore);
	}
	
	/**
	 * True when no macros exist or the name is undefined, meaning the enclosed commands are
	 * skipped.
	 */
	public boolean skipCommandsInsideStatement(String macroName) {
		return isEmpty() || findMacro(macroName) == null;
	}
}
