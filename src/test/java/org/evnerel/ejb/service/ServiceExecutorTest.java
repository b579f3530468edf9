/*
 * Starts an embeddable EJB container once and looks up the executor through a context that carries
 * a principal. The tests then send it Messages addressed to the nested SquareService. The square
 * tests check the result, whether a transaction was active, whether the entity manager provider
 * reached the service, and that the provider was removed from the input. The refusals test checks
 * the exact EvnerelException class each bad request produces.
 */
package org.evnerel.ejb.service;

import static org.junit.Assert.*;

import java.util.Properties;

import javax.annotation.security.RolesAllowed;
import javax.ejb.embeddable.EJBContainer;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.transaction.TransactionSynchronizationRegistry;

import org.evnerel.jpa.impl.ServiceBagEnitityManagerProvider;
import org.evnerel.service.Message;
import org.evnerel.service.exception.SecurityException;
import org.evnerel.service.exception.ServiceNotFoundException;
import org.evnerel.service.executor.IServiceExecutor;
import org.evnerel.utility.exception.EvnerelException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ServiceExecutorTest {

    /**
     * Key under which the service looks for the entity manager provider in its input Message.
     */
    private static final String BAG = "org.evnerel.service.BagValue_3";
    private static EJBContainer container;
    private static IServiceExecutor executor;

    public static class SquareService {

        @RolesAllowed("user")
        public static Message square(Message in) throws Exception {
            ServiceBagEnitityManagerProvider provider = (ServiceBagEnitityManagerProvider) in.getMessageParameter(BAG);
            Message out = new Message(in.getServiceName(), in.getServiceMethodName());
            // Unboxing throws NullPointerException when n is absent, and the refusals test expects
            // that exception back as the cause.
            int n = (Integer) in.getMessageParameter("n");
            out.putMessageParameter("n", n * n);
            // A non-null transaction key means a transaction is active for this call.
            out.putMessageParameter("tx", ((TransactionSynchronizationRegistry) new InitialContext()
                    .lookup("java:comp/TransactionSynchronizationRegistry")).getTransactionKey() != null);
            if (provider != null) {
                out.putMessageParameter("one", provider.getEntityManager().createNativeQuery("VALUES (1)").getSingleResult());
            }
            return out;
        }

        @RolesAllowed("admin")
        public static Message admin(Message in) {
            return in;
        }

        public static Message open(Message in) {
            return in;
        }

        /**
         * Not static, so the scanner yields null, and the test expects ServiceNotFoundException.
         */
        @RolesAllowed("user")
        public Message instance(Message in) {
            return in;
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        container = EJBContainer.createEJBContainer();
        Properties login = new Properties();
        // The executor is looked up through this context so that its calls carry this principal;
        // the tests expect it to pass the user role but not the admin role.
        login.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
        login.put(Context.SECURITY_PRINCIPAL, "alice");
        login.put(Context.SECURITY_CREDENTIALS, "secret");
        executor = (IServiceExecutor) new InitialContext(login).lookup("ServiceExecutorLocal");
    }

    @AfterClass
    public static void stop() {
        container.close();
    }

    private static Message message(String method) {
        Message message = new Message(SquareService.class.getName(), method);
        // With n = 3, a successful square returns 9.
        message.putMessageParameter("n", 3);
        return message;
    }

    private static void assertSquared(Message in, Message out, boolean transactional) {
        assertEquals(9, out.getMessageParameter("n"));
        assertEquals(transactional, out.getMessageParameter("tx"));
        // A transactional call must have received the provider and run the query, which gives 1;
        // otherwise "one" is never put, so the lookup returns null.
        assertEquals(transactional ? 1 : null, out.getMessageParameter("one"));
        // The executor must take BAG back out of the caller's Message once the call ends.
        assertNull(in.getMessageParameter(BAG));
    }

    @Test
    public void executeWithTransaction() throws Exception {
        Message in = message("square");
        assertSquared(in, executor.executeWithTransaction(in), true);
    }

    @Test
    public void executeWithNewTransaction() throws Exception {
        Message in = message("square");
        assertSquared(in, executor.executeWithNewTransaction(in), true);
    }

    @Test
    public void executeWithoutTransaction() throws Exception {
        Message in = message("square");
        assertSquared(in, executor.executeWithoutTransaction(in), false);
    }

    private static EvnerelException refused(Class<?> type, Message message) {
        // The exact class is compared because assertThrows also accepts subclasses such as
        // SecurityException.
        EvnerelException e = assertThrows(EvnerelException.class, () -> executor.executeWithTransaction(message));
        assertEquals(type, e.getClass());
        return e;
    }

    @Test
    public void refusals() {
        // An unknown class, a missing method and a non-static method must all count as not found.
        refused(ServiceNotFoundException.class, new Message("org.evnerel.NoService", "square"));
        refused(ServiceNotFoundException.class, message("cube"));
        refused(ServiceNotFoundException.class, message("instance"));
        refused(SecurityException.class, message("admin"));
        refused(SecurityException.class, message("open"));
        // An anonymous Message subclass, which is expected to be refused with a plain
        // EvnerelException that has no cause.
        Message subclass = new Message(SquareService.class.getName(), "square") {};
        subclass.putMessageParameter("n", 3);
        assertNull(refused(EvnerelException.class, subclass).getCause());
        Message noInput = message("square");
        noInput.removeMessageParameter("n");
        assertTrue(refused(EvnerelException.class, noInput).getCause() instanceof NullPointerException);
    }
}
