package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): flags of a call operation.
 */
public enum pjsua_call_flag {
    PJSUA_CALL_UNHOLD(1),
    PJSUA_CALL_UPDATE_CONTACT(2),
    PJSUA_CALL_INCLUDE_DISABLED_MEDIA(4),
    PJSUA_CALL_NO_SDP_OFFER(8),
    PJSUA_CALL_REINIT_MEDIA(16),
    PJSUA_CALL_UPDATE_VIA(32);

    private final int value;

    pjsua_call_flag(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }

    public static pjsua_call_flag swigToEnum(int value) {
        for (pjsua_call_flag item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        throw new IllegalArgumentException("No enum " + pjsua_call_flag.class + " with value " + value);
    }
}
