package com.lc.hx.base.speed;

import com.lc.common.util.FileUtils;

public class SpeedUtil {

    /**
     * 上传平均速度
     *
     * @param start   开始时间
     * @param fileize 进度
     * @return 上传平均速度
     */
    public static String averageSpeed(long start, long fileize) {
        int time = (int) ((System.currentTimeMillis() - start) / 1000);
        // Less than one whole second elapsed counts as one, so the division never hits zero.
        return FileUtils.formatFileSize((fileize / (time == 0 ? 1 : time))) + "/S";
    }


}
