package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): the encode and decode formats and fmtp lists of a video codec.
 */
public class VidCodecParam {
    private final MediaFormatVideo encFmt = new MediaFormatVideo();
    private final MediaFormatVideo decFmt = new MediaFormatVideo();
    private final CodecFmtpVector encFmtp = new CodecFmtpVector();
    private final CodecFmtpVector decFmtp = new CodecFmtpVector();

    public MediaFormatVideo getEncFmt() {
        return encFmt;
    }

    public MediaFormatVideo getDecFmt() {
        return decFmt;
    }

    public CodecFmtpVector getEncFmtp() {
        return encFmtp;
    }

    public CodecFmtpVector getDecFmtp() {
        return decFmtp;
    }
}
