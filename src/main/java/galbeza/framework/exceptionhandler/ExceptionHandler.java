package galbeza.framework.exceptionhandler;

import java.io.PrintWriter;
import java.io.StringWriter;

import galbeza.framework.utility.Logger;

public class ExceptionHandler {

    /**
     * Logs the stack trace of the exception under the tag and returns it.
     */
    public static String getStackString(Exception e, String tag) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        String stack = writer.toString();
        Logger.error(tag, stack);
        return stack;
    }
}
