package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): an object that reads itself from and
 * writes itself to a {@link ContainerNode} of a {@link JsonDocument}.
 */
public abstract class PersistentObject {

    public abstract void readObject(ContainerNode node);

    public abstract void writeObject(ContainerNode node);
}
