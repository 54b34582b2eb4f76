/*
 * Prints a throwable's stack trace into a PrintWriter backed by an in-memory StringWriter, then
 * reads the text back as a string.
 */
package com.example.hongqingting.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtil {
    public static void handleException(Throwable e) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        e.printStackTrace(writer);
        stringWriter.toString();
    }
}
