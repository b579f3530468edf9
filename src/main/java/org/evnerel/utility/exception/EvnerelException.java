/*
 * Checked base exception for this code, built from either a message or a wrapped cause.
 */
package org.evnerel.utility.exception;

public class EvnerelException extends Exception {

    public EvnerelException(String message) {
        super(message);
    }

    public EvnerelException(Throwable cause) {
        super(cause);
    }
}
