/*
 * Returns an ILogger that writes each message at SEVERE to the java.util.logging logger named
 * after the class.
 */
package org.evnerel.utility.log;

import java.util.logging.Logger;

public class LoggerProvider {

    public static ILogger getLogProvider(Class<?> clazz) {
        return Logger.getLogger(clazz.getName())::severe;
    }
}
