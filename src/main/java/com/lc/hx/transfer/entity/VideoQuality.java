/*
 * Lists three video quality presets, each tying a code, a label, a resolution name, a level and a
 * frame height and width, with four lookups that find a preset by any one of the first four and
 * fall back to MIDDLE when nothing matches.
 */
package com.lc.hx.transfer.entity;

/**
 * 视频清晰度
 * 
 */
public enum VideoQuality {
	/**
	 * 高清
	 */
	HIGH(0, "高清", "720p", 3, 720, 1280),

	/**
	 * 标清
	 */
	MIDDLE(1, "标清", "4CIF", 1, 576, 704),

	/**
	 * 普清
	 */
	LOW(2, "普清", "CIF", 2, 288, 352);

	private int code;
	private String label;
	private String resolutionName;

	/**
	 * Level order does not follow resolution: HIGH is 3, LOW is 2 and MIDDLE is 1, so fromLevel(1)
	 * returns MIDDLE.
	 */
	private int level;
	private int height;
	private int width;

	VideoQuality(int code, String label, String resolutionName, int level,
				 int height, int width) {
		this.code = code;
		this.label = label;
		this.resolutionName = resolutionName;
		this.level = level;
		this.height = height;
		this.width = width;
	}

	public static VideoQuality fromCode(int code) {
		for (VideoQuality videoQuality : VideoQuality.values()) {
			if (videoQuality.code == code) {
				return videoQuality;
			}
		}
		return MIDDLE;
	}

	public static VideoQuality fromLabel(String label) {
		for (VideoQuality videoQuality : VideoQuality.values()) {
			// label is never null for the three constants, so a null argument does not throw; it
			// matches nothing and yields MIDDLE.
			if (videoQuality.label.equals(label)) {
				return videoQuality;
			}
		}
		return MIDDLE;
	}

	public static VideoQuality fromResolutionName(String resolutionName) {
		for (VideoQuality videoQuality : VideoQuality.values()) {
			if (videoQuality.resolutionName.equals(resolutionName)) {
				return videoQuality;
			}
		}
		return MIDDLE;
	}

	public static VideoQuality fromLevel(int level) {
		for (VideoQuality videoQuality : VideoQuality.values()) {
			if (videoQuality.level == level) {
				return videoQuality;
			}
		}
		return MIDDLE;
	}

	public int getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}

	public String getResolutionName() {
		return resolutionName;
	}

	public int getLevel() {
		return level;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}
}
