package org.pjsip.pjsua2;

import java.util.ArrayList;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): the media of a call.
 */
public class CallMediaInfoVector extends ArrayList<CallMediaInfo> {
}
