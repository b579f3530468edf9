/*
 * Checked EvnerelException subtype built from a message alone; callers tell it apart by its class.
 */
package org.evnerel.service.exception;

import org.evnerel.utility.exception.EvnerelException;

public class ServiceNotFoundException extends EvnerelException {

    public ServiceNotFoundException(String message) {
        super(message);
    }
}
