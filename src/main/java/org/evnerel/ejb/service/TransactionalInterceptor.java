/*
 * Wraps the transactional ServiceExecutor calls. It checks that the intercepted method takes
 * exactly one Message, puts a provider wrapping the container-injected entity manager into that
 * message for the duration of the call, and removes it afterwards. The provider is built once per
 * interceptor instance in the lifecycle callback and is reused for every intercepted call.
 */
package org.evnerel.ejb.service;

import javax.annotation.PostConstruct;
import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.evnerel.jpa.impl.ServiceBagEnitityManagerProvider;
import org.evnerel.service.Message;
import org.evnerel.utility.exception.EvnerelException;
import org.evnerel.utility.log.ILogger;
import org.evnerel.utility.log.LoggerProvider;

public class TransactionalInterceptor {

    private static final ILogger logger = LoggerProvider
            .getLogProvider(TransactionalInterceptor.class);

    @PersistenceContext(unitName = "default")
    private EntityManager entityManager;
    private ServiceBagEnitityManagerProvider entityManagerProvider;

    @PostConstruct
    public void postConstruct(InvocationContext ctx) throws Exception {
        // Built here rather than at field initialization because the entity manager is injected
        // only after construction.
        entityManagerProvider = new ServiceBagEnitityManagerProvider(entityManager);
        // Proceeding lets the rest of the lifecycle chain, including the bean's own postConstruct,
        // run.
        ctx.proceed();
    }

    @AroundInvoke
    public Object aroundServiceMethodInvoke(InvocationContext context) throws Exception {

        Object result = null;
        Message param = null;
        try {

            Object[] params = context.getParameters();
            // The class is compared exactly, so a subclass of Message is rejected as well.
            if (params == null || params.length != 1
                    || params [0].getClass() != Message.class) {
                logger
                        .error("Method parameter must be Message, unknown method in "
                                + context.getMethod());
                throw new EvnerelException(
                        "Method parameter must be Message, unknown method in "
                                + context.getMethod());
            }
            param = Message.class.cast(params [0]);

            // Makes the entity manager provider available to the service method for this call only
            param.putMessageParameter("org.evnerel.service.BagValue_3",
                                        entityManagerProvider);

            result = context.proceed();
        } finally {
            // param is still null when validation failed, so nothing is removed then. Otherwise
            // the key is cleared even when the service method throws.
            if (param != null) {
                param.removeMessageParameter("org.evnerel.service.BagValue_3");
            }
        }
        return result;

    }
}
