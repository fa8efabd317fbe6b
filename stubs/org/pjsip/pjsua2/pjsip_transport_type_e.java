package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): SIP transport kinds.
 */
public enum pjsip_transport_type_e {
    /**
     * This stub defines only four transports; pjsip also declares others, such as SCTP and the
     * IPv6 kinds, which have no constant here.
     */
    PJSIP_TRANSPORT_UNSPECIFIED(0),
    PJSIP_TRANSPORT_UDP(1),
    PJSIP_TRANSPORT_TCP(2),
    PJSIP_TRANSPORT_TLS(3);

    private final int value;

    pjsip_transport_type_e(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }

    public static pjsip_transport_type_e swigToEnum(int value) {
        for (pjsip_transport_type_e item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        throw new IllegalArgumentException("No enum " + pjsip_transport_type_e.class + " with value " + value);
    }
}
