/*
 * Serializable holder for one AfterFile. AfterNavigator puts it into the launching intent's extras
 * under key_config.
 */
package com.lc.hx.after.tools;

import com.lc.common.model.IProguard;
import com.lc.hx.after.entity.AfterFile;

import java.io.Serializable;

/**
 * 阅后即焚配置
 */
public class AfterConfig implements IProguard, Serializable {
    private AfterFile afterFile;

    public AfterFile getAfterFile() {
        return afterFile;
    }

    public void setAfterFile(AfterFile afterFile) {
        this.afterFile = afterFile;
    }
}
