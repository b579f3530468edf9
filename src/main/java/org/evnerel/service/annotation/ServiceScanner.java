/*
 * Turns a service name and method name into a ServiceMethod through one shared scanner, loading
 * the class with the class loader the caller passes. Only a public static method taking exactly
 * one Message qualifies. The ServiceMethod pairs that Method with the role names from its
 * RolesAllowed annotation.
 */
package org.evnerel.service.annotation;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.security.RolesAllowed;

import org.evnerel.service.Message;

public class ServiceScanner {

    private static final ServiceScanner instance = new ServiceScanner();

    public static ServiceScanner getInstance() {
        return instance;
    }

    // The service is the class named by serviceName; its service method is the public static
    // method serviceMethodName(Message). Null when there is none.
    public ServiceMethod getServiceMethod(ClassLoader classLoader, String serviceName, String serviceMethodName) {
        try {
            // Passing true to forName runs the class's static initializers, and getMethod sees
            // only public methods, including inherited ones.
            Method method = Class.forName(serviceName, true, classLoader).getMethod(serviceMethodName, Message.class);
            return Modifier.isStatic(method.getModifiers()) ? new ServiceMethod(method) : null;
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return null;
        }
    }

    public static class ServiceMethod {

        private final Method serviceMethod;
        /**
         * Empty when the method has no RolesAllowed annotation or the annotation lists no roles.
         */
        private final Set<String> roles = new HashSet<>();

        ServiceMethod(Method serviceMethod) {
            this.serviceMethod = serviceMethod;
            RolesAllowed rolesAllowed = serviceMethod.getAnnotation(RolesAllowed.class);
            if (rolesAllowed != null) {
                roles.addAll(Arrays.asList(rolesAllowed.value()));
            }
        }

        public Method getServiceMethod() {
            return serviceMethod;
        }

        public Set<String> getRoles() {
            return roles;
        }
    }
}
