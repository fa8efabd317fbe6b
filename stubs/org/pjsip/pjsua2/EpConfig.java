package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): the endpoint's log and user agent settings; they are saved to and read from a
 * {@link JsonDocument}.
 */
public class EpConfig extends PersistentObject {
    private final LogConfig logConfig = new LogConfig();
    private final UaConfig uaConfig = new UaConfig();

    public LogConfig getLogConfig() {
        return logConfig;
    }

    public UaConfig getUaConfig() {
        return uaConfig;
    }

    @Override
    public void readObject(ContainerNode node) {
        ContainerNode ep = node.readContainer("EpConfig");
        logConfig.setLevel(ep.readInt("logLevel"));
        logConfig.setConsoleLevel(ep.readInt("consoleLevel"));
        uaConfig.setUserAgent(ep.readString("userAgent"));
        uaConfig.setThreadCnt(ep.readInt("threadCnt"));
    }

    @Override
    public void writeObject(ContainerNode node) {
        ContainerNode ep = node.writeNewContainer("EpConfig");
        ep.writeInt("logLevel", (int) logConfig.getLevel());
        ep.writeInt("consoleLevel", (int) logConfig.getConsoleLevel());
        ep.writeString("userAgent", uaConfig.getUserAgent());
        ep.writeInt("threadCnt", (int) uaConfig.getThreadCnt());
    }
}
