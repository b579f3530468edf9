/*
 * Single-method logging contract, so a method reference taking a String fits.
 */
package org.evnerel.utility.log;

public interface ILogger {

    void error(String message);
}
