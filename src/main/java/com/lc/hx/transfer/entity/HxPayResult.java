package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

public class HxPayResult implements IProguard {
}
