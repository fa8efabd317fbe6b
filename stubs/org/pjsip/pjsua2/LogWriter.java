package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): receives the library's log lines; the application overrides {@link #write(LogEntry)}.
 */
public class LogWriter {

    public void write(LogEntry entry) {
    }
}
