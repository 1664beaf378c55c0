/*
 * Holds one measurement's low and high bounds, plus a key and a pregnancy flag.
 */
package com.raltania.client.module;

import alnolin.lib.onecode.base.BaseModel;

public class Range  extends BaseModel {
    public double high;
    public double low;
    public String rangeKey;
    public boolean pregnant;
}
