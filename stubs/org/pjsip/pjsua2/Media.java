package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): a media port of a call or a device.
 */
public class Media {
    private final pjmedia_type type;

    Media(pjmedia_type type) {
        this.type = type;
    }

    public pjmedia_type getType() {
        return type;
    }
}
