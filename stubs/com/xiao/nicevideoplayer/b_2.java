package com.xiao.nicevideoplayer;

/**
 * Stand-in for NiceVideoPlayer's (com.xiao.nicevideoplayer) clarity dialog, a library no registry
 * serves: only its listener is used, a_2, told e(index) when another clarity is chosen and i()
 * when the choice stays.
 */
public class b_2 {

    public interface a_2 {

        void e(int clarityIndex);

        void i();
    }
}
