/*
 * Checked EvnerelException subtype built from a message alone, so its cause stays null.
 */
package org.evnerel.service.exception;

import org.evnerel.utility.exception.EvnerelException;

public class SecurityException extends EvnerelException {

    public SecurityException(String message) {
        super(message);
    }
}
