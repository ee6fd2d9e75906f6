package com.velrinor.general.model.entities.lgscript;

/**
 * Wait command: Pauses the thread for a given amount of time.
 */
public class Wait extends LGScriptLine {

	/**
	 * Constructor
	 * 
	 * @param someArguments
	 */
	public Wait(String[] someArguments) {
		
		super(someArguments, false);
		
		String durationInSeconds = someArguments[1];

		// Seconds become milliseconds, truncated, so "1.5" gives 1500. A non-numeric value throws
		// NumberFormatException.
		waitingTimeInMillis = (long) (Float.parseFloat(durationInSeconds) * 1000);
	}
	
	/**
	 * Execution of the wait command 
	 */
	@Override
	public void execute() {
		
		try {
			
			// This blocks the calling thread. The false flag in super marks the wait as not a UI
			// action.
			Thread.sleep(waitingTimeInMillis);
		} catch (InterruptedException e) {

			// On interruption the wait ends early, the interrupt is swallowed, and the script
			// continues.
			e.printStackTrace();
		}
	}
	
	/**
	 * The time to wait in milliseconds
	 */
	private final long waitingTimeInMillis; 
	
	@Override
	public String toString() {
		
		return super.toString() + " duration:" + waitingTimeInMillis;
	}
}
