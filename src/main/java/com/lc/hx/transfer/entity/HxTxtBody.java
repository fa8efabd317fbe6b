package com.lc.hx.transfer.entity;

public class HxTxtBody extends HxMessageBody {
}
