/*
 * Holds the outcome of one executed command: the command text, exit status, standard output,
 * standard error, and a combined string of both streams. Callers may attach expected and
 * unexpected substrings and then call compare(). compare() checks each value against the combined
 * text, records a pass flag and a padded report, and logs that report at debug level 3 or above.
 * Both string renderings show the check sections only after compare() has run, because each tests
 * compareOutput for null.
 */
package novell.util.net;

import java.io.Serializable;

import novell.util.Log;

public class CommandResult implements Serializable 
{
	public static final long 
	serialVersionUID = 0l;
	
	private String
	command, output, error, combined;
	
	private int 
	status;
	
	/**
	 * Substrings that must, or must not, appear in the combined output; null means no check of
	 * that kind.
	 */
	private String[] 
	expectedValues = null, 
	unexpectedValues = null;
	
	/**
	 * Report built by compare(); it stays null until compare() runs, which hides the check
	 * sections in both renderings.
	 */
	private String 
	compareOutput = null;

	/**
	 * False until compare() sets it; then true unless an expected value is missing or an
	 * unexpected value is present.
	 */
	private boolean 
	compareResult;
	
	public CommandResult()
	{
		command = "";
		output = "";
		error = "";
		status = 0;
		combined = "";
	}
	
	/**
	 * Searches run over stdout + stderr joined with no separator, so a value split across the end
	 * of stdout and the start of stderr still counts as found.
	 */
	public CommandResult(String cmd, int exitVal, String stdout, String stderr)
	{
		command = cmd;
		output = stdout;
		error = stderr;
		status = exitVal;
		combined = stdout + stderr;
	}
	
	/**
	 * Short rendering: a stream longer than 250 characters is cut to its first line, three dot
	 * rows, and its tail. The tail runs from just after the newline before the final character up
	 * to, but not including, that final character.
	 */
	public String toTruncString() {
		String returnVal = "";
		{
			returnVal += "-+==================\n";
			returnVal += "-+Command Executed: " + command + "\n";
			returnVal += "-+Exit Status:\n" + status + "\n";
			returnVal += output.length() > 0? "-+Standard Out:\n" + (output.length() > 250? output.split("\n", 2)[0] + "\n .\n .\n .\n" + output.substring(output.lastIndexOf('\n', output.length() - 2) + 1, output.length() - 1) + "\n": output): "";
			returnVal += error.length() > 0? "-+Standard Error:\n" + (error.length() > 250? error.split("\n", 2)[0] + "\n .\n .\n .\n" + error.substring(error.lastIndexOf('\n', error.length() - 2) + 1, error.length() - 1) + "\n": error): "";
			
			// Compare output
			if (compareOutput != null) {
				if (expectedValues != null) {
					// Uses the flag stored by compare() instead of rechecking each value, and
					// lists the expected values quoted on one line.
					if (compareResult == true) { returnVal += "-+Expected Values (PASSED):\n\t{"; }
					else { returnVal += "-+Expected Values (FAILED):\n\t{"; }
					
					for (String value: expectedValues) { returnVal += "'" + value + "'"; }
				}
				
				if (unexpectedValues != null) {
					returnVal += "-+Unexpected Values:\n";
					for(String value: unexpectedValues) {
						returnVal += "\t" + value + " - " + (!combined.contains(value)? ("OK"): ("FAIL\n"));
					}
				}
			}
			returnVal += "==================+-";
		}
		return returnVal;
	}
	
	/**
	 * Full rendering that tests each value against the combined text again on the spot, and adds a
	 * newline only where a section does not already end with one.
	 */
	public String toString()
	{
		String returnVal = "";
		{
			returnVal += "-+==================\n";
			returnVal += "-+Command Executed: " + command + (command.endsWith("\n")? "": "\n");
			returnVal += "-+Exit Status:\n" + status + "\n";
			returnVal += output.length() > 0? "-+Standard Out:\n" + output + (output.endsWith("\n")? "": "\n"): "";
			returnVal += error.length() > 0? "-+Standard Error:\n" + error + (error.endsWith("\n")? "": "\n"): "";
			
			// Compare output
			if (compareOutput != null) {
				if (expectedValues != null) {
					returnVal += "-+Expected Values:\n";
					for(String value: expectedValues) {
						returnVal += "\t" + value + " - " + (combined.contains(value)? ("OK\n"): ("FAIL\n"));
					}
				}
				
				if (unexpectedValues != null) {
					returnVal += "-+Unexpected Values:\n";
					for(String value: unexpectedValues) {
						returnVal += "\t" + value + " - " + (combined.contains(value)? ("FAIL\n"): ("OK\n"));
					}
				}
			}
			returnVal += "==================+-";
		}
		return returnVal;
	}
	
	/**
	 * Compares command, status, both streams, combined text, the compare flag and the report, but
	 * not the expected or unexpected arrays; a null report matches only another null report.
	 */
	public boolean equals(CommandResult result) {
		return command.equals(result.getCommand())
		&& status == result.getStatus()
		&& output.equals(result.getOut())
		&& error.equals(result.getError())
		&& combined.equals(result.getCombined())
		&& compareResult == result.getCompareResult()
		&& (compareOutput == null ? result.getCompareOutput() == null : compareOutput.equals(result.getCompareOutput()));
	}
	
	public String getOut() { return output; }
	public String getError() { return error; }
	public String getCombined() { return combined; };
	public String getCommand() { return command; }
	public int getStatus() { return status; }
	
	public void setExpectedValues(String[] _expectedValues) { expectedValues = _expectedValues; }
	public void setUnexpectedValues(String[] _unexpectedValues) { unexpectedValues = _unexpectedValues; }
	public String[] getExpectedValues() { return expectedValues; }
	public String[] getUnexpectedValues() { return unexpectedValues; }
	public String getCompareOutput() { return compareOutput; }
	public boolean getCompareResult() { return compareResult; }
	
	/**
	 * Rebuilds the report from an empty string on each call, so calling it again after changing
	 * the value arrays replaces the earlier outcome.
	 */
	public void compare()
	{
		boolean match = true;
		compareOutput = "";
		int 
		lenLine = 0,
		longestValue = 0;
		String 
		logDebugHeading, 
		logDebugOutput;

		// Find length of longest value
		if (expectedValues != null) { for (String value: expectedValues) { if (value.length() > longestValue) { longestValue = value.length(); } } }
		// With the loop above, finds the widest value across both arrays so the ' - PASS!' and ' -
		// FAIL!' columns line up.
		if (unexpectedValues != null) { for (String value: unexpectedValues) { if (value.length() > longestValue) { longestValue = value.length(); } } }
		
		// Compare the values
		if (expectedValues != null) {
			for (String value: expectedValues) {
				compareOutput += " ======= CONTAINS '" + value + "'";
				// Four extra spaces make up for 'CONTAINS' being four characters shorter than 'NOT
				// CONTAINS'. With a longest value of 5, 'ab' gets 5 - 2 + 4 = 7 spaces here, but
				// would get 3 in the unexpected loop.
				for (int i = 0; i < longestValue - value.length() + 4; i++) { compareOutput += " "; }
				if (combined.contains(value) == false) { compareOutput += " - FAIL! =======\n"; match = false; }
				else { compareOutput += " - PASS! =======\n"; }
			}
		}
		
		if (unexpectedValues != null) {
			for (String value: unexpectedValues) {
				compareOutput += " ======= NOT CONTAINS '" + value + "'";
				for (int i = 0; i < longestValue - value.length(); i++) { compareOutput += " "; }
				if (combined.contains(value) == true) { compareOutput += " - FAIL! =======\n"; match = false; }
				else { compareOutput += " - PASS! =======\n"; }
			}
		}
		
		// Set the results
		compareResult = match;

		//If debugging is enabled, then print out the result
		if ((compareOutput != "") && (Log.debugLogLevel >= 3)) {
			logDebugOutput = "...\n ";
			logDebugHeading = "Output Check";
			// Banner width grows with the longest value: with a longest value of 5, lenLine is 40
			// + 5 - 12 - 2 = 31. That gives 15 '=' on each side of the heading and, because 31 is
			// odd, no extra '='.
			lenLine = 40 + longestValue - logDebugHeading.length() - 2;
			for (int i = 0; i < lenLine / 2; i++) {logDebugOutput += "="; }
			logDebugOutput += " " + logDebugHeading + " ";
			for (int i = 0; i < lenLine / 2; i++) {logDebugOutput += "="; }		
			if ((lenLine % 2) == 0) { logDebugOutput += "="; }
			logDebugOutput += "\n" + compareOutput + " ";
			// Closing rule is lenLine plus the heading and its two spaces, which is 45 '=' in the
			// example above.
			for (int i = 0; i < lenLine + logDebugHeading.length() + 2; i++) { logDebugOutput += "="; }
			Log.Debug_VVV(logDebugOutput);		
		}
	}
}
