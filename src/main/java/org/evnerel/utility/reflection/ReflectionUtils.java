/*
 * Returns the current thread's context class loader, which is null when none was set.
 */
package org.evnerel.utility.reflection;

public class ReflectionUtils {

    public static ClassLoader getThreadClassLoader() {
        return Thread.currentThread().getContextClassLoader();
    }
}
