package org.evnerel.utility;

import java.lang.reflect.InvocationTargetException;

import org.evnerel.utility.exception.EvnerelException;

public class Utility {

    // Never returns normally: rethrows an EvnerelException as it is, any other exception wrapped.
    public static void throwsEvnerelException(Exception e) throws EvnerelException {
        // Reflective calls wrap what the service throws. Unwrapping one level lets a service's own
        // EvnerelException pass through unchanged.
        Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
        if (cause instanceof EvnerelException) {
            throw (EvnerelException) cause;
        }
        throw new EvnerelException(cause);
    }
}
