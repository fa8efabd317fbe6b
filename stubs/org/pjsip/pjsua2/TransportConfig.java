package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): the port a SIP transport listens on; saved to and read from a {@link JsonDocument}.
 */
public class TransportConfig extends PersistentObject {
    private long port;

    public long getPort() {
        return port;
    }

    public void setPort(long port) {
        this.port = port;
    }

    @Override
    public void readObject(ContainerNode node) {
        port = node.readContainer("TransportConfig").readInt("port");
    }

    @Override
    public void writeObject(ContainerNode node) {
        node.writeNewContainer("TransportConfig").writeInt("port", (int) port);
    }
}
