/*
 * Turns an exception's printed stack trace into a String.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionFormatter {

    /**
     * Prints the trace into an in-memory buffer. A null exception gives the empty string instead
     * of throwing.
     */
    public static String stackTraceToString(Exception ex) {
        String exStr = "";
        if (ex != null) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            pw.close();
            exStr = sw.toString();
        }
        return exStr;
    }
}
