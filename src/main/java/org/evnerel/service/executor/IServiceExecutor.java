/*
 * Runs the service that a Message names and returns the reply Message. The three methods differ in
 * the transaction the service runs under, and failures arrive as EvnerelException.
 */
package org.evnerel.service.executor;

import org.evnerel.service.Message;
import org.evnerel.utility.exception.EvnerelException;

public interface IServiceExecutor {

    Message executeWithTransaction(Message inputBag) throws EvnerelException;

    Message executeWithNewTransaction(Message inputBag) throws EvnerelException;

    Message executeWithoutTransaction(Message inputBag) throws EvnerelException;
}
