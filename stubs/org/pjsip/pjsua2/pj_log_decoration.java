package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): flags of what a log line carries.
 */
public enum pj_log_decoration {
    PJ_LOG_HAS_DAY_NAME(1),
    PJ_LOG_HAS_YEAR(2),
    PJ_LOG_HAS_MONTH(4),
    PJ_LOG_HAS_DAY_OF_MON(8),
    PJ_LOG_HAS_TIME(16),
    PJ_LOG_HAS_MICRO_SEC(32),
    PJ_LOG_HAS_SENDER(64),
    PJ_LOG_HAS_NEWLINE(128),
    PJ_LOG_HAS_CR(256),
    PJ_LOG_HAS_SPACE(512),
    PJ_LOG_HAS_COLOR(1024),
    PJ_LOG_HAS_LEVEL_TEXT(2048),
    PJ_LOG_HAS_THREAD_ID(4096),
    PJ_LOG_HAS_THREAD_SWC(8192),
    PJ_LOG_HAS_INDENT(16384);

    private final int value;

    pj_log_decoration(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }

    public static pj_log_decoration swigToEnum(int value) {
        for (pj_log_decoration item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        throw new IllegalArgumentException("No enum " + pj_log_decoration.class + " with value " + value);
    }
}
