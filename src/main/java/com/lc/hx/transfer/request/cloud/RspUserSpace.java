package com.lc.hx.transfer.request.cloud;

import com.lc.common.model.IProguard;

public class RspUserSpace implements IProguard {
}
