package com.lc.hx.transfer.request;

public class FilterAnd {
}
