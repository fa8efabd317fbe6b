package com.lc.hx.transfer.entity;

public class HxEmojiBody extends HxMessageBody {
}
