package com.lc.hx.transfer.request.svg;

import com.lc.common.model.IProguard;

public class RspSVG implements IProguard {
}
