package org.pjsip.pjsua2;

import java.util.ArrayList;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): the extra headers of a request.
 */
public class SipHeaderVector extends ArrayList<SipHeader> {
}
