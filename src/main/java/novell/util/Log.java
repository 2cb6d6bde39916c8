/*
 * Writes messages to standard output or standard error, many of them tagged with the calling
 * method, file and line read from a fresh stack trace. debugLogLevel is read once from the
 * novell.util.Log.debugLevel system property when the class loads, is 0 if the property is unset,
 * and may be reassigned later. Debug_V to Debug_VVVVV pass levels 1 to 5 to Debug, which drops any
 * message above the current level.
 */
package novell.util;

/**
 * Logging helper. Messages are written to standard output or standard error,
 * filtered by the debug level.
 */
public class Log {
    /**
     * A non-numeric property value makes parseInt throw during class initialization.
     */
    public static int debugLogLevel = null != System.getProperty("novell.util.Log.debugLevel") ? Integer
        .parseInt(System.getProperty("novell.util.Log.debugLevel")) : 0;

    public static String Where() {
        return _Where(2);
    }

    /**
     * Depth counts frames from _Where itself: 1 is its caller and 2 is that caller's caller.
     * LogOut passes 2 to name whoever called LogOut, and Debug passes 3 so that the Debug_V
     * wrapper is skipped as well.
     */
    private static String _Where(int depth) {
        StackTraceElement st[] = (new Exception()).getStackTrace();

        String where = st[depth].getMethodName() + " @ " + st[depth].getFileName() + ":"
                + (st[depth].getLineNumber() != -1 ? st[depth].getLineNumber() + "" : "(unknown source)");

        return where;
    }

    public static void LogOut(String message) {
        System.out.println(_Where(2) + ": " + message);
    }

    public static void LogErr(String message) {
        System.err.println(_Where(2) + ": " + message);
    }

    /**
     * @param message
     * @param level
     */
    private static void Debug(String message, int level) {

        if (level <= debugLogLevel) {
            // Level 1 prints the bare message, level 2 adds a [step] prefix, and higher levels add
            // the level number and the caller's location.
            if (level <= 1) {
                System.out.println(message);
            } else if (level == 2) {
                System.out.println("[step] " + message);
            } else {
                System.out.println("[" + level + "] " + _Where(3) + " : " + message);
            }
        }
    }

    /**
     * @param message
     */
    public static void Debug_V(String message) {
        Debug(message, 1);
    }

    /**
     * @param message
     */
    public static void Debug_VV(String message) {
        Debug(message, 2);
    }

    /**
     * @param message
     */
    public static void Debug_VVV(String message) {
        Debug(message, 3);
    }

    /**
     * @param message
     */
    public static void Debug_VVVV(String message) {
        Debug(message, 4);
    }

    /**
     * @param message
     */
    public static void Debug_VVVVV(String message) {
        Debug(message, 5);
    }

    /**
     * Prints a boxed marker with the caller's location when the debug level is
     * at least 3.
     */
    public static void Mark() {
        if (debugLogLevel >= 3) {
            StackTraceElement st[] = (new Exception()).getStackTrace();

            String message = st[1].getMethodName() + " @ " + st[1].getFileName() + ":"
                    + (st[1].getLineNumber() != -1 ? st[1].getLineNumber() + "" : "(unknown source)");

            // The middle line is the message plus 8 characters, so each border needs sLen dashes
            // between its two corners. For example, a 20-character message gives 26 dashes,
            // printed as six groups of four and then two singles.
            int sLen = message.length() + 6;
            int div = sLen / 4;
            int mod = sLen % 4;

            System.out.flush();

            System.out.print("/");
            for (int i = 0;i < div;i++)
                System.out.print("----");
            for (int i = 0;i < mod;i++)
                System.out.print("-");
            System.out.println("\\");

            System.out.println("|   " + message + "   |");

            System.out.print("\\");
            for (int i = 0;i < div;i++)
                System.out.print("----");
            for (int i = 0;i < mod;i++)
                System.out.print("-");
            System.out.println("/");

            System.out.flush();
        }
    }
}
