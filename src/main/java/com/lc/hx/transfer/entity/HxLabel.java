package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

public class HxLabel implements IProguard {
}
