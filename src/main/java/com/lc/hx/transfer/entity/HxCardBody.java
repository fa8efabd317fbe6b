package com.lc.hx.transfer.entity;

public class HxCardBody extends HxMessageBody {
}
