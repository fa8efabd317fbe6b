package org.pjsip.pjsua2;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): the SIP endpoint. There is no network stack: transports are only counted, codec
 * priorities and video codec parameters are kept as set, and the log lines of the accounts and
 * calls of this process go to the configured {@link LogWriter}. Registration and calls are handled
 * by {@link Account} and {@link Call} inside this process.
 */
public class Endpoint {
    private static Endpoint instance;

    private final Map<String, Short> codecPriorities = new HashMap<>();
    private final Map<String, VidCodecParam> videoCodecParams = new HashMap<>();
    private final VidDevManager vidDevManager = new VidDevManager();
    private final AudDevManager audDevManager = new AudDevManager();
    private LogConfig logConfig = new LogConfig();
    private boolean created;
    private boolean started;
    private int transportCount;

    public static Endpoint instance() {
        return instance;
    }

    public void libCreate() {
        created = true;
        instance = this;
    }

    public void libInit(EpConfig config) {
        if (!created) {
            throw new IllegalStateException("libCreate first");
        }
        logConfig = config.getLogConfig();
    }

    public void libStart() {
        if (!created) {
            throw new IllegalStateException("libCreate first");
        }
        started = true;
        log(3, "pjsua started, " + transportCount + " transports");
    }

    public int libGetState() {
        return started ? 3 : created ? 1 : 0;
    }

    public void libDestroy() {
        Account.unregisterAll();
        started = false;
        created = false;
    }

    public void delete() {
        if (instance == this) {
            instance = null;
        }
    }

    public void libRegisterThread(String name) {
    }

    public boolean libIsThreadRegistered() {
        return true;
    }

    public Version libVersion() {
        return new Version();
    }

    public int transportCreate(pjsip_transport_type_e type, TransportConfig config) {
        log(4, type + " transport on port " + config.getPort());
        return transportCount++;
    }

    public void codecSetPriority(String codecId, short priority) {
        codecPriorities.put(codecId, priority);
    }

    public VidCodecParam getVideoCodecParam(String codecId) {
        VidCodecParam param = videoCodecParams.get(codecId);
        return param == null ? new VidCodecParam() : param;
    }

    public void setVideoCodecParam(String codecId, VidCodecParam param) {
        videoCodecParams.put(codecId, param);
    }

    public VidDevManager vidDevManager() {
        return vidDevManager;
    }

    public AudDevManager audDevManager() {
        return audDevManager;
    }

    /**
     * Registered accounts register again, as after a change of the local address.
     */
    public void handleIpChange(IpChangeParam param) {
        Account.reregisterAll();
    }

    static void log(int level, String msg) {
        Endpoint ep = instance;
        if (ep != null && ep.logConfig.getWriter() != null && level <= ep.logConfig.getLevel()) {
            ep.logConfig.getWriter().write(new LogEntry(level, msg));
        }
    }
}
