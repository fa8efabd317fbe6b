/*
 * Drives a pjsua2 SIP endpoint from startup to shutdown. startEndpoint creates the library, reads
 * pjsua2.json from configDir if it exists, sets logging and the user agent, then initializes. It
 * then opens UDP and TCP transports, creates the configured accounts with their calls and starts
 * the library. stop writes the current config and accounts back to the same file and destroys the
 * endpoint. Separate static methods set audio codec priorities and switch H264 video between three
 * size levels on the shared endpoint, recording the level only when an update succeeds.
 */
package com.lc.hx.transfer.sip;

import java.io.File;
import java.util.ArrayList;

import com.lc.common.util.LogUtils;
import com.lc.hx.transfer.entity.VideoQuality;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.CallVidSetStreamParam;
import org.pjsip.pjsua2.CodecFmtp;
import org.pjsip.pjsua2.CodecFmtpVector;
import org.pjsip.pjsua2.ContainerNode;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.JsonDocument;
import org.pjsip.pjsua2.LogConfig;
import org.pjsip.pjsua2.LogEntry;
import org.pjsip.pjsua2.LogWriter;
import org.pjsip.pjsua2.MediaFormatVideo;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.UaConfig;
import org.pjsip.pjsua2.VidCodecParam;
import org.pjsip.pjsua2.pj_log_decoration;
import org.pjsip.pjsua2.pjmedia_orient;
import org.pjsip.pjsua2.pjsip_transport_type_e;

/**
 * Owns the pjsua2 endpoint, which is static and created when the class loads and again on a
 * start after stop, so every instance shares it together with the static callback and the current
 * video quality.
 */
public class PjsuaService {
	
	static {
	    // Load OpenH264 before pjsua2
        try {
	        // A missing openh264 or opus library is only logged and loading carries on; an
	        // UnsatisfiedLinkError for pjsua2 below is not caught, so class initialization fails.
	        System.loadLibrary("openh264");
	    } catch (UnsatisfiedLinkError e) {
	    	LogUtils.error("PjsuaService","openh264 UnsatisfiedLinkError" + e.getMessage());
	    }
		
		// Load opus library before pjsua2
	    try {
	        System.loadLibrary("opus");
	    } catch (UnsatisfiedLinkError e) {
	    	LogUtils.error("PjsuaService","opus UnsatisfiedLinkError" + e.getMessage());
	    }
	    
	    // Load pjsua2 native library
	    System.loadLibrary("pjsua2");
	    LogUtils.info("PjsuaService","Library loaded");
	    
	    // Create endpoint    
        endpoint = new PjEndpoint();   
        // Only records MIDDLE without applying it, so setVideoQuality(MIDDLE) does nothing until
        // another level has been set; applyCodecPriorities is what first writes the middle
        // settings.
        currentQuality = VideoQuality.MIDDLE;
	}
	
    /**
     * Read by startEndpoint and written by stop, in both cases directly under configDir.
     */
    private final String configFileName = "pjsua2.json";
    /**
     * Applied to transportConfig only when no config file exists; a loaded file's transport
     * settings are kept as read.
     */
    private final int port = 6000;
    private final int threadCount = 4;
    
    /**
     * Filled from the JSON file when present, then partly overwritten by the log and user-agent
     * settings in startEndpoint before libInit.
     */
    private EpConfig epConfig;
    private TransportConfig transportConfig;
    
    /**
     * Kept in a field so the writer given to the log config stays referenced as long as this
     * service does.
     */
    private PjLogWriter logWriter;
    
    /**
     * Created in the static block. stop() deletes it and sets it to null, and startEndpoint creates
     * it again.
     */
    public static PjEndpoint endpoint;

    private String configDir;
    /**
     * Assigned by every startEndpoint call, so the most recent start's callback is what all
     * instances see.
     */
    public static SipCallback callback;
    
    /**
     * Holds only accounts whose native create succeeded; stop snapshots this list and each
     * account's calls into the saved file.
     */
    public ArrayList<SipAccount> accounts;
    /**
     * Account configs with call URIs, filled by loadConfig before accounts are created and rebuilt
     * from accounts by snapshotAccounts before saving.
     */
    private ArrayList<AccountEntry> accountEntries;
    /**
     * Changed only after a quality method's setVideoCodecParam succeeds, so a failed update keeps
     * the previous level.
     */
    private static VideoQuality currentQuality;
    
    public PjsuaService() {
        accounts = new ArrayList<SipAccount>();
        accountEntries = new ArrayList<AccountEntry>();
        epConfig = new EpConfig();
        transportConfig = new TransportConfig();
    }
    
    public void start(SipCallback callback, String configDir) {
        startEndpoint(callback, configDir, false);
    }
    
    /**
     * The order is fixed: libCreate, config, libInit, transports, accounts, then libStart. A
     * failure in create or start returns without logging, a failure in init is logged before
     * returning, and the later steps are skipped.
     */
    public void startEndpoint(SipCallback callback, String configDir, boolean mainThreadOnly) {
        // Writes the shared static field, replacing any callback from an earlier start.
        this.callback = callback;
        this.configDir = configDir;
        
        // stop() leaves the endpoint null, so a restart needs a fresh one; the first start reuses
        // the one built in the static block.
        if (endpoint == null) {
            endpoint = new PjEndpoint();
        }
        
        try {
            // The endpoint object stays assigned even if this fails, so a later start reuses it.
            endpoint.libCreate();
            // initial endpoint
        } catch (Exception e) {
            return;
        }
        
        String configPath = this.configDir + "/" + configFileName;
        File f = new File(configPath);
        // With no file, epConfig and accountEntries keep what they held, so a new instance started
        // without a file creates no accounts.
        if(f.exists()) {
            // load from config
            loadConfig(configPath);
        }
        else {
            // set default port
            transportConfig.setPort(port);
        }
        
        LogConfig log_cfg = epConfig.getLogConfig();
        // Set after loadConfig, so these levels, the writer and the decor below override any log
        // settings read from the file.
        log_cfg.setLevel(4);
        log_cfg.setConsoleLevel(4);
        
        // Set log config. 
        log_cfg = epConfig.getLogConfig();
        logWriter = new PjLogWriter();
        log_cfg.setWriter(logWriter);
        // Clears the CR and newline bits and keeps the other decoration flags, so messages reach
        // LogUtils.debug without trailing line breaks.
        log_cfg.setDecor(log_cfg.getDecor() & 
                ~(pj_log_decoration.PJ_LOG_HAS_CR.swigValue() | 
                  pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue()));

        // Set ua config
        UaConfig ua_cfg = epConfig.getUaConfig();
        // Replaces any user agent read from the file with one carrying the library's full version
        // string.
        ua_cfg.setUserAgent("Pjsua2 Android " + endpoint.libVersion().getFull());
        // Thread count 0 plus main-thread-only means pjsua2 starts no worker threads of its own;
        // otherwise thread settings come from the file or EpConfig defaults.
        if (mainThreadOnly) {
            /* Only the main thread will run. */
            ua_cfg.setThreadCnt(0);
            ua_cfg.setMainThreadOnly(true);
        }
        
        // initial endpoint
        try {
            // epConfig is handed over only here, so log, user-agent and thread changes must be
            // made before this call to reach the library.
            endpoint.libInit(epConfig);
        } catch (Exception e) {
            LogUtils.error("PjsuaService", "libInit failed " + e.toString());
            return;
        }
        
        // Create UDP transport.
        try {
            // UDP and TCP share transportConfig and so the same port; each failure is only logged
            // at debug level, so one failing transport does not stop the other or the rest of the
            // start.
            endpoint.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP, 
                    transportConfig);
        } catch (Exception e) {
        	LogUtils.debug(e.toString());                      
        }
        
        // Create TCP transport.
        try {
            endpoint.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_TCP, 
                    transportConfig);
        } catch (Exception e) {
        	LogUtils.debug(e.toString());                      
        }
        
        // create accounts from config file
        for (int idx=0; idx<accountEntries.size(); idx++) {
            AccountEntry acc = accountEntries.get(idx);
            // These three settings are forced on for every account, overriding whatever the file
            // held for them.
            acc.config.getNatConfig().setIceEnabled(true);
            acc.config.getVideoConfig().setAutoTransmitOutgoing(true);
            acc.config.getVideoConfig().setAutoShowIncoming(true);
            // A null result means native creation failed; that entry's call URIs are skipped, and
            // it is missing from accounts and so from the next save.
            SipAccount a = addAccount(acc.config);
            if (a != null) {
                for (int call_idx=0; call_idx<acc.callUris.size(); call_idx++)
                    a.addCall(acc.callUris.get(call_idx));
            }
        }
        
        try {
            // Runs even when no transport or account could be created above.
            endpoint.libStart();
        } catch (Exception e) {
            return;
        }
    }
    
    /**
     * On a create failure the new account is dropped and null returned, so accounts only ever
     * gains created accounts.
     */
    public SipAccount addAccount(AccountConfig acfg) {
        SipAccount account = new SipAccount(acfg);
        try {
            account.create(acfg);
        } catch (Exception e) {
            return null;
        }
        accounts.add(account);
        return account;
    }
    
    public void removeAccount(SipAccount acc) {
        // Only drops the account from the list, which keeps it out of the file written by stop;
        // nothing is called on the account itself.
        accounts.remove(acc);
    }
    
    /**
     * Reads epConfig, transportConfig and then accountEntries; an exception stops at that step,
     * keeping earlier results and old values for later parts, and one while reading accounts
     * leaves just the entries read so far.
     */
    private void loadConfig(String configPath) {
        JsonDocument json = new JsonDocument();
        
        try {
            /* Load file */
            json.loadFile(configPath);
    
            /* Read endpoint config */
            ContainerNode rootNode = json.getRootContainer();
            epConfig.readObject(rootNode);

            /* Read transport config */
            ContainerNode tpNode = rootNode.readContainer("SipTransport");
            transportConfig.readObject(tpNode);

            /* Read account configs */
            accountEntries.clear();
            ContainerNode accNode = rootNode.readArray("accounts");
            // Reads one account entry per array element until the array has no unread items.
            while (accNode.hasUnread()) {
                AccountEntry acc = new AccountEntry();
                acc.read(accNode);
                accountEntries.add(acc);
            }
            
        } catch (Exception e) {
        	 LogUtils.debug(e.toString());            
        }
        
        /* Release the native document */
        json.delete();
    }
    
    /**
     * Rebuilds accountEntries from the live accounts so the saved file reflects current accounts
     * and calls rather than what was loaded; each entry refers to the same config object as its
     * account.
     */
    private void snapshotAccounts()
    {
        accountEntries.clear();
        for (int idx=0; idx<accounts.size(); idx++) {
            SipAccount acc = accounts.get(idx);
            AccountEntry ae = new AccountEntry();
            ae.config = acc.accountConfig;
            ae.callUris.clear();
            for (int call_idx=0; call_idx<acc.calls.size(); call_idx++) {
                SipCall call = acc.calls.get(call_idx);
                ae.callUris.add(call.uri);
            }
            accountEntries.add(ae);
        }
    }
    
    /**
     * Errors are logged, and a failed write leaves the previous file or none at all.
     */
    private void saveConfig(String configPath) {
        // Writes the same layout loadConfig reads: endpoint config at the root, a SipTransport
        // container and an accounts array, so a saved file loads back the same way.
        JsonDocument json = new JsonDocument();
        
        try {
            /* Write endpoint config */
            json.writeObject(epConfig);
            
            /* Write transport config */
            ContainerNode transportNode = json.writeNewContainer("SipTransport");
            transportConfig.writeObject(transportNode);
            
            /* Write account configurations */
            snapshotAccounts();
            ContainerNode accNode = json.writeNewArray("accounts");
            for (int i=0; i<accountEntries.size(); i++) {
                AccountEntry acc = accountEntries.get(i);
                acc.write(accNode);
            }
            /* Save the file */
            json.saveFile(configPath);
            
        } catch (Exception e) {
            LogUtils.error("PjsuaService", "saveConfig failed " + e.toString());
        }
        
        /* Release the native document */
        json.delete();
    }
    
    public void stop() {
        // configDir comes from startEndpoint, so stop expects a prior start; the file is written
        // before the endpoint is destroyed.
        String configPath = configDir + "/" + configFileName;
        saveConfig(configPath);
        try {
            // Destroy failures are ignored; the endpoint is deleted and nulled regardless so the
            // next startEndpoint builds a new one.
            endpoint.libDestroy();
        } catch (Exception e) {}
        endpoint.delete();
        endpoint = null;
    }
    
    /**
     * Logging
     */
    static class PjLogWriter extends LogWriter {
        @Override
        public void write(LogEntry entry) {
        	// Receives pjsua2 log lines at the levels set in startEndpoint and forwards only the
        	// message text.
        	LogUtils.debug(entry.getMsg());
        }
    }
    
    /**
     * Codec settings
     */
    public static void applyCodecPriorities() {
        try {
            // Opus at 48 kHz stereo gets the top priority 255 and the other listed audio codecs 0,
            // which pjsua2 treats as disabled; any exception skips the remaining calls, including
            // the middle-quality video setup.
            endpoint.codecSetPriority("opus/48000/2", (short)255);
            endpoint.codecSetPriority("speex", (short)0);
            endpoint.codecSetPriority("iLBC", (short)0);
            endpoint.codecSetPriority("G722", (short)0);
            endpoint.codecSetPriority("GSM", (short)0);
            endpoint.codecSetPriority("PCMU", (short)0);
            endpoint.codecSetPriority("PCMA", (short)0);
            applyMiddleQuality();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void setVideoQuality(VideoQuality quality) {
        // A null quality or one equal to the recorded level is ignored; e.g. with MIDDLE recorded,
        // HIGH runs applyHighQuality, which records HIGH only if it succeeds.
        if (currentQuality != quality && quality != null) {
            switch (quality) {
                case LOW:
                    applyLowQuality();
                    break;
                case MIDDLE:
                    applyMiddleQuality();
                    break;
                case HIGH:
                    applyHighQuality();
                    break;
            }
        }
    }
    
    /**
     * The video screen's name for setVideoQuality.
     */
    public static void removeAccount(VideoQuality quality) {
        setVideoQuality(quality);
    }

    /**
     * Reports the last recorded level, not a value read back from the endpoint.
     */
    public static VideoQuality getVideoQuality() {
        return currentQuality;
    }
    
    /**
     * 低质量分辩率
     */
    private static void applyLowQuality()
    {
        try {
            // Reads the endpoint's current H264 parameters and edits encode and decode sides
            // identically; a null endpoint or any exception is printed and leaves currentQuality
            // unchanged.
            VidCodecParam param = endpoint.getVideoCodecParam("H264");
            MediaFormatVideo vid_fmt;
            CodecFmtpVector fmtps;

            /* Encode */
            vid_fmt = param.getEncFmt();
            {
                // Bitrates of 512000 average and 2048000 maximum and a 22/1 frame rate are the
                // same at all three levels; only the size and profile-level-id differ.
                vid_fmt.setWidth(288);
                vid_fmt.setHeight(352);

                vid_fmt.setAvgBps(512000);
                vid_fmt.setMaxBps(2048000);

                vid_fmt.setFpsNum(22);
                vid_fmt.setFpsDenum(1);
            }
            fmtps = param.getEncFmtp();
            if (fmtps != null) {
                // Replaces every existing format parameter with just profile-level-id and
                // packetization-mode 0.
                fmtps.clear();
                {
                    CodecFmtp fmtp = new CodecFmtp();
                    fmtp.setName("profile-level-id");
                    fmtp.setVal("428014");
                    fmtps.add(fmtp);
                    
                    fmtp = new CodecFmtp();
                    fmtp.setName("packetization-mode");
                    fmtp.setVal("0");
                    fmtps.add(fmtp);
                }
            }
            /* Decode */
            vid_fmt = param.getDecFmt();
            {
                vid_fmt.setWidth(288);
                vid_fmt.setHeight(352);

                vid_fmt.setAvgBps(512000);
                vid_fmt.setMaxBps(2048000);

                vid_fmt.setFpsNum(22);
                vid_fmt.setFpsDenum(1);
            }
            fmtps = param.getDecFmtp();
            if (fmtps != null) {
                fmtps.clear();
                {
                    CodecFmtp fmtp = new CodecFmtp();
                    fmtp.setName("profile-level-id");
                    fmtp.setVal("428014");
                    fmtps.add(fmtp);
                    
                    fmtp = new CodecFmtp();
                    fmtp.setName("packetization-mode");
                    fmtp.setVal("0");
                    fmtps.add(fmtp);
                }
            }
            
            // The edits take effect only with this call; currentQuality is set after it, so a
            // throw here keeps the old level.
            endpoint.setVideoCodecParam("H264", param);
            
            currentQuality = VideoQuality.LOW;
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 中等质量分辩率
     */
    private static void applyMiddleQuality() {
        try {
            // Same steps as applyLowQuality, with 576 by 704 and profile-level-id 42801e on both
            // sides.
            VidCodecParam param = endpoint.getVideoCodecParam("H264");
            MediaFormatVideo vid_fmt;
            CodecFmtpVector fmtps;

            /* Encode */
            vid_fmt = param.getEncFmt();
            {
                vid_fmt.setWidth(576);
                vid_fmt.setHeight(704);

                vid_fmt.setAvgBps(512000);
                vid_fmt.setMaxBps(2048000);

                vid_fmt.setFpsNum(22);
                vid_fmt.setFpsDenum(1);
            }
            fmtps = param.getEncFmtp();
            if (fmtps != null) {
                fmtps.clear();
                {
                    CodecFmtp fmtp = new CodecFmtp();
                    fmtp.setName("profile-level-id");
                    fmtp.setVal("42801e");
                    fmtps.add(fmtp);
                    
                    fmtp = new CodecFmtp();
                    fmtp.setName("packetization-mode");
                    fmtp.setVal("0");
                    fmtps.add(fmtp);
                }
            }
            
            /* Decode */
            vid_fmt = param.getDecFmt();
            {
                vid_fmt.setWidth(576);
                vid_fmt.setHeight(704);

                vid_fmt.setAvgBps(512000);
                vid_fmt.setMaxBps(2048000);

                vid_fmt.setFpsNum(22);
                vid_fmt.setFpsDenum(1);
            }
            fmtps = param.getDecFmtp();
            if (fmtps != null) {
                fmtps.clear();
                {
                    CodecFmtp fmtp = new CodecFmtp();
                    fmtp.setName("profile-level-id");
                    fmtp.setVal("42801e");
                    fmtps.add(fmtp);
                   
                    fmtp = new CodecFmtp();
                    fmtp.setName("packetization-mode");
                    fmtp.setVal("0");
                    fmtps.add(fmtp);
                }
            }
            
            endpoint.setVideoCodecParam("H264", param);
            
            currentQuality = VideoQuality.MIDDLE;
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 高质量分辩率
     */
    private static void applyHighQuality() {
        try {
            // Same steps again, with 720 by 1280 and profile-level-id 42801f on both sides.
            VidCodecParam param = endpoint.getVideoCodecParam("H264");
            MediaFormatVideo vid_fmt;
            CodecFmtpVector fmtps;

            /* Encode */
            vid_fmt = param.getEncFmt();
            {
                vid_fmt.setWidth(720);
                vid_fmt.setHeight(1280);

                vid_fmt.setAvgBps(512000);
                vid_fmt.setMaxBps(2048000);

                vid_fmt.setFpsNum(22);
                vid_fmt.setFpsDenum(1);
            }
            fmtps = param.getEncFmtp();
            if (fmtps != null) {
                fmtps.clear();
                {
                    CodecFmtp fmtp = new CodecFmtp();
                    fmtp.setName("profile-level-id");
                    fmtp.setVal("42801f");
                    fmtps.add(fmtp);
                    
                    fmtp = new CodecFmtp();
                    fmtp.setName("packetization-mode");
                    fmtp.setVal("0");
                    fmtps.add(fmtp);
                }
            }
            /* Decode */
            vid_fmt = param.getDecFmt();
            {
                vid_fmt.setWidth(720);
                vid_fmt.setHeight(1280);

                vid_fmt.setAvgBps(512000);
                vid_fmt.setMaxBps(2048000);

                vid_fmt.setFpsNum(22);
                vid_fmt.setFpsDenum(1);
            }
            fmtps = param.getDecFmtp();
            if (fmtps != null) {
                fmtps.clear();
                {
                    CodecFmtp fmtp = new CodecFmtp();
                    fmtp.setName("profile-level-id");
                    fmtp.setVal("42801f");
                    fmtps.add(fmtp);
                   
                    fmtp = new CodecFmtp();
                    fmtp.setName("packetization-mode");
                    fmtp.setVal("0");
                    fmtps.add(fmtp);
                }
            }
            
            endpoint.setVideoCodecParam("H264", param);
            
            currentQuality = VideoQuality.HIGH;
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Video settings
     */
    public void setCaptureOrientation() {
        CallVidSetStreamParam vsp = new CallVidSetStreamParam();
        vsp.setCapDev(1);
        try {
            // Rotates capture device 1 by 90 degrees; any exception, such as a null endpoint, is
            // ignored.
            endpoint.vidDevManager().setCaptureOrient(1, pjmedia_orient.PJMEDIA_ORIENT_ROTATE_90DEG);
        } catch (Exception e) {}
    }
}
