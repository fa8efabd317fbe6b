/*
 * Maps the integer codes 0 and 1 to audio and video.
 */
package com.lc.hx.transfer.entity;

/**
 * 
 * 媒体类型
 * 
 */
public enum MediaType {
	/**
	 * 音频
	 */
	AUDIO(0),

	/**
	 * 视频
	 */
	VIDEO(1);

	public int code;

	MediaType(int code) {
		this.code = code;
	}

	public static MediaType fromCode(int code) {
		for (MediaType mediaType : MediaType.values()) {
			if (mediaType.code == code) {
				return mediaType;
			}
		}
		// Any unmatched code, such as 5 or -1, falls back to AUDIO.
		return AUDIO;
	}
}
