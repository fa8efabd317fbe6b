package com.lc.hx.preview.utils;

import com.lc.hx.preview.entitiy.PreviewFile;

import java.io.Serializable;
import java.util.List;

/**
 * What a preview screen shows, handed to it under "key_config": the files, the one to start at,
 * where they come from (a chat message or the cloud disk) and which parts of the screen are on.
 */
public class PreviewConfig implements Serializable {

    /**
     * IM: files of chat messages (stars are local collects); CLOUD: files of the cloud disk (stars
     * are the disk's marks).
     */
    public enum PreviewSource {
        IM, CLOUD
    }

    private List<PreviewFile> previewFiles;
    private int position;
    private PreviewSource previewSource = PreviewSource.CLOUD;
    private boolean animate;
    private boolean showBottom = true;
    private boolean loadSvg = true;
    private boolean comment = true;
    private boolean autoPlay = true;

    public PreviewConfig(List<PreviewFile> previewFiles, int position) {
        this.previewFiles = previewFiles;
        this.position = position;
    }

    public List<PreviewFile> getPreviewFiles() {
        return previewFiles;
    }

    public int getPosition() {
        return position;
    }

    /**
     * The file at the start position.
     */
    public PreviewFile getPreviewFile() {
        return previewFiles.get(position);
    }

    public PreviewSource getPreviewSource() {
        return previewSource;
    }

    public void setPreviewSource(PreviewSource previewSource) {
        this.previewSource = previewSource;
    }

    public boolean isAnimate() {
        return animate;
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    public boolean isShowBottom() {
        return showBottom;
    }

    public boolean isLoadSvg() {
        return loadSvg;
    }

    public boolean isComment() {
        return comment;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }
}
