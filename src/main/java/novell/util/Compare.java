package novell.util;

import java.util.Vector;

/**
 * The Class Compare.
 * This class is designed to verify that output from a test contains a given
 * string based on what is expected. It is highly generic so it can be used for
 * any test without the need to add any functions here. It will simply look for
 * the string being passed along that is passed in.
 * 
 */
public class Compare {

    /**
     * Compare.
     * 
     * @param wholeString the whole string
     * @param expectedValues the expected values
     * @param unexpectedValues the unexpected values
     * 
     * @return true if all expected values and none of the unexpected values are found
     */
    public static boolean compare(String wholeString, String[] expectedValues, String[] unexpectedValues) {
        // Every value is checked with no early exit. Empty arrays yield true, and a null array
        // throws NullPointerException.
        boolean match = true;
        
        for (String value:expectedValues) {
            if (wholeString.contains(value) == false) {
                match = false;
            }
        }
                
        for (String value:unexpectedValues) {
            if (wholeString.contains(value)) {
                match = false;
            }
        }
        return match;
    }
        
    /**
     * Compare.
     * 
     * @param wholeString the whole string
     * @param expectedValues the expected values
     * @param unexpectedValues the unexpected values
     * 
     * @return true if all expected values and none of the unexpected values are found
     */
    public static boolean compare(String wholeString, Vector<String> expectedValues, Vector<String> unexpectedValues) {
        return compare(wholeString, expectedValues.toArray(new String[0]), unexpectedValues.toArray(new String[0]));
    }
}
