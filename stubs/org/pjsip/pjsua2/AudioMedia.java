package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): an audio port. There is no sound
 * device and no media here: connecting ports does nothing and every port is silent (level 0 of
 * 255).
 */
public class AudioMedia extends Media {

    public AudioMedia() {
        super(pjmedia_type.PJMEDIA_TYPE_AUDIO);
    }

    public static AudioMedia typecastFromMedia(Media media) {
        return (AudioMedia) media;
    }

    public void startTransmit(AudioMedia sink) {
    }

    public void stopTransmit(AudioMedia sink) {
    }

    public long getRxLevel() {
        return 0;
    }

    public long getTxLevel() {
        return 0;
    }
}
