package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): an audio port. There is no sound device here: transmitting only records where
 * the audio goes, and the levels are kept as set.
 */
public class AudioMedia extends Media {
    private final java.util.Set<AudioMedia> sinks = new java.util.HashSet<>();
    private float rxLevel = 1;
    private float txLevel = 1;

    public AudioMedia() {
        super(pjmedia_type.PJMEDIA_TYPE_AUDIO);
    }

    public static AudioMedia typecastFromMedia(Media media) {
        return (AudioMedia) media;
    }

    public void startTransmit(AudioMedia sink) {
        sinks.add(sink);
    }

    public void stopTransmit(AudioMedia sink) {
        sinks.remove(sink);
    }

    public void adjustRxLevel(float level) {
        rxLevel = level;
    }

    public void adjustTxLevel(float level) {
        txLevel = level;
    }

    public float getRxLevel() {
        return rxLevel;
    }

    public float getTxLevel() {
        return txLevel;
    }
}
