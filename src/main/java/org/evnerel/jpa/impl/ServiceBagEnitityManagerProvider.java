/*
 * Holds one EntityManager given at construction and returns that same instance on every
 * getEntityManager call.
 */
package org.evnerel.jpa.impl;

import javax.persistence.EntityManager;

public class ServiceBagEnitityManagerProvider {

    private final EntityManager entityManager;

    public ServiceBagEnitityManagerProvider(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }
}
