package novell.util;

public class TimeHelper {

	public static final int MINUTES_PER_HOUR = 60;
	public static final int HOURS_PER_DAY = 24;
	public static final int SECONDS_PER_MINUTE = 60;
	public static final int SECONDS_PER_HOUR = SECONDS_PER_MINUTE * MINUTES_PER_HOUR;
	public static final int SECONDS_PER_DAY = SECONDS_PER_HOUR * HOURS_PER_DAY;
	public static final int MILLISECONDS_PER_SECOND = 1000;
	public static final int MILLISECONDS_PER_MINUTE = MILLISECONDS_PER_SECOND * SECONDS_PER_MINUTE;

	public TimeHelper() throws Exception {
		
	}
	
	
	/**
	 * Gets a formatted duration for a given duration value in seconds.
	 * Output format is d:hh:mm:ss, where 
	 * "d" is days with possibly more than 2 digits.
	 * All other times are a minimum of 1 digit but a maximum of 2 for
	 * each time period. 
	 * 
	 * @param duration
	 * 		The duration value in seconds.
	 * 
	 * @return
	 * 		Formatted duration.
	 * 		
	 */
	public static String getFormattedDurationSeconds(final long duration) {
		
		//StringBuffer for convenience
		StringBuffer elapsedSB = new StringBuffer();
		
		//Initialize duration elements
		long days = 0L;
		long hours = 0L;
		long minutes = 0L;
		long seconds = 0L;
		
		//Holder used to carry over changes during duration calculation
		long elapsedTime = 0L;

		
		//Reset elapsedSB just in case
		elapsedSB.setLength(0);

		//Set up and calculate the elapsed time
		elapsedTime = Math.abs(duration);
		// The sign is dropped, so -90 and 90 both format as "1:30". Example: 90061 s gives 1 day,
		// 1 h, 1 min and 1 s, formatted as "1:01:01:01".
		if(elapsedTime < SECONDS_PER_MINUTE) {
			seconds = elapsedTime;
		}
		else {
			seconds = elapsedTime % SECONDS_PER_MINUTE;
			if(elapsedTime < SECONDS_PER_HOUR) {
				minutes = elapsedTime / SECONDS_PER_MINUTE;
			}
			else {
				minutes = (elapsedTime / SECONDS_PER_MINUTE) % MINUTES_PER_HOUR;
				if(elapsedTime < SECONDS_PER_DAY) {
					hours = elapsedTime / SECONDS_PER_HOUR;
				}
				else {
					hours = (elapsedTime / SECONDS_PER_HOUR) % HOURS_PER_DAY;
					days = elapsedTime / SECONDS_PER_DAY;
				}
			}
		}

		//Place days on the elapsed string buffer if it's > 0
		if(days > 0) {
			elapsedSB.append(days);
			elapsedSB.append(":");

			if(hours < 10) {
				elapsedSB.append(0);
			}
			elapsedSB.append(hours);
			elapsedSB.append(":");
		}
		//Otherwise, we just place the hours in the string buffer if it is > 0
		//or if the value for days is > 0
		else if(hours > 0 || days > 0) {
			// The buffer is always empty in this branch, so hours are never zero-padded here; 3725
			// s gives "1:02:05".
			if(hours < 10 && elapsedSB.length() > 0) {
				elapsedSB.append(0);
			}
			elapsedSB.append(hours);
			elapsedSB.append(":");
		}
		
		//Place minutes in the string buffer if minutes is > 0
		//or if the values for hours/days is > 0
		if(minutes > 0 || hours > 0 || days > 0) {
			// Padding applies only when a larger unit precedes it; 65 s gives "1:05" and 5 s gives
			// "5".
			if(minutes < 10 && elapsedSB.length() > 0) {
				elapsedSB.append(0);
			}
			elapsedSB.append(minutes);
			elapsedSB.append(":");
		}
		
		//Place seconds in the string buffer
		if(seconds < 10 && elapsedSB.length() > 0) {
			elapsedSB.append(0);
		}
		elapsedSB.append(seconds);

		
		//Return the elapsed string
		return elapsedSB.toString();
	}
	
	
	public static String getFormattedDurationMillis(final long duration) {
		// Integer division truncates, so 1999 ms formats as 1 second.
		return getFormattedDurationSeconds(duration / MILLISECONDS_PER_SECOND);
	}

	
	public static String getFormattedDurationMillisHuman(final long duration) {
		String result = getFormattedDurationSeconds(duration / MILLISECONDS_PER_SECOND);
		String[] array = result.split(":");
		StringBuffer buf = new StringBuffer();
		
		// The cases fall through on purpose: each one appends its unit and continues to the
		// smaller ones. For example, 3725000 ms becomes "1:02:05" and then "1h02m05s", and 500 ms
		// becomes "0s".
		switch(array.length) {
		case 4: buf.append(array[array.length - 4]);
				buf.append("d");
		case 3: buf.append(array[array.length - 3]);
				buf.append("h");
		case 2: buf.append(array[array.length - 2]);
				buf.append("m");
		case 1: buf.append(array[array.length - 1]);
				buf.append("s");
				break;
		}
		
		return buf.toString();
	}
}
