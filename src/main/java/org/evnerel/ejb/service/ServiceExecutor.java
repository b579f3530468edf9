/*
 * Runs a service method named in a Message. It looks the method up by service and method name
 * through the shared ServiceScanner, checks that the caller holds one of its roles, invokes it
 * with the message and returns the Message it produces. The three public entry points differ only
 * in container transaction handling, and each delegates to execute. The two transactional ones
 * pass through TransactionalInterceptor, while the no-transaction variant excludes it, so its
 * services get no entity manager provider in their message.
 */
package org.evnerel.ejb.service;

import java.util.Set;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.ejb.EJBContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.interceptor.ExcludeClassInterceptors;
import javax.interceptor.Interceptors;

import org.evnerel.service.Message;
import org.evnerel.service.annotation.ServiceScanner;
import org.evnerel.service.exception.ServiceNotFoundException;
import org.evnerel.service.executor.IServiceExecutor;
import org.evnerel.utility.Utility;
import org.evnerel.utility.exception.EvnerelException;
import org.evnerel.utility.reflection.ReflectionUtils;

@Stateless
@Interceptors({TransactionalInterceptor.class})
public class ServiceExecutor implements IServiceExecutor {

    // Set in postConstruct, which the container runs before any business call; execute relies on
    // it being non-null.
    private ServiceScanner serviceScanner = null;
    @Resource
    private EJBContext context;

    @Override
    @TransactionAttribute(value= TransactionAttributeType.REQUIRED)
    public Message executeWithTransaction(Message inputBag) throws EvnerelException {
        return execute(inputBag);
    }

    @Override
    @TransactionAttribute(value = TransactionAttributeType.REQUIRES_NEW)
    public  Message executeWithNewTransaction(Message inputBag) throws EvnerelException{
        return execute(inputBag);
    }

    // NEVER makes the container reject the call if a transaction is already active, and excluding
    // class interceptors skips TransactionalInterceptor for this entry point only.
    @Override
    @TransactionAttribute(value = TransactionAttributeType.NEVER)
    @ExcludeClassInterceptors
    public Message executeWithoutTransaction(Message inputBag) throws EvnerelException {
        return execute(inputBag);
    }

    @PostConstruct
    protected void postConstruct(){
        serviceScanner = ServiceScanner.getInstance();
    }

    private Message execute(Message inputBag) throws EvnerelException {
        Message outputBag = null;
        try {
            // The lookup uses the current thread's class loader, so services visible to the
            // calling thread can be resolved.
            ServiceScanner.ServiceMethod serviceMethod = serviceScanner.getServiceMethod(ReflectionUtils.getThreadClassLoader(),
                    inputBag.getServiceName(), inputBag.getServiceMethodName());
            if (serviceMethod == null) {
                throw new ServiceNotFoundException("Service with name : "
                        + inputBag.getServiceName() + ", method : "
                        + inputBag.getServiceMethodName() + " not found");
            }

            // The caller must have at least one of the roles of the service method
            Set<String> roles = serviceMethod.getRoles();
            // An empty roles set leaves this false, so a service method declaring no roles is
            // refused to every caller.
            boolean securityPass = false;
            for (String role : roles) {
                if (context.isCallerInRole(role)) {
                    securityPass = true;
                    break;
                }
            }
            if (!securityPass) {
                throw new org.evnerel.service.exception.SecurityException(
                        "You are not authorized to execute service method. Service name : "
                                + inputBag.getServiceName()
                                + ", service method : "
                                + inputBag.getServiceMethodName());
            }
            // The null target means the method is invoked as a static method with the message as
            // its single argument; its return value must be a Message or the cast throws.
            outputBag = (Message) serviceMethod.getServiceMethod().invoke(null, inputBag);
        }catch (Exception e){
            // The not-found and security exceptions thrown above are caught here as well and
            // handed to Utility.throwsEvnerelException.
            Utility.throwsEvnerelException(e);
        }
        return  outputBag;
    }


}
