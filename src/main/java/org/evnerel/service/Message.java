/*
 * A serializable request or reply that names a service class and one of its methods, and carries a
 * mutable map of named parameters that callers put, read and remove by name.
 */
package org.evnerel.service;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Message implements Serializable {

    private final String serviceName;
    private final String serviceMethodName;
    private final Map<String, Object> messageParameters = new HashMap<>();

    public Message(String serviceName, String serviceMethodName) {
        this.serviceName = serviceName;
        this.serviceMethodName = serviceMethodName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceMethodName() {
        return serviceMethodName;
    }

    public void putMessageParameter(String name, Object value) {
        messageParameters.put(name, value);
    }

    /**
     * Returns null both for a name never put and for a name stored with a null value.
     */
    public Object getMessageParameter(String name) {
        return messageParameters.get(name);
    }

    public void removeMessageParameter(String name) {
        messageParameters.remove(name);
    }
}
