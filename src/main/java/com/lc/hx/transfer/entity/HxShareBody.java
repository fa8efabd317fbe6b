package com.lc.hx.transfer.entity;

public class HxShareBody extends HxMessageBody {
}
