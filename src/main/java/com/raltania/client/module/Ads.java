package com.raltania.client.module;

import alnolin.lib.onecode.base.BaseModel;

/**
 * @Description 广告
 */
public class Ads extends BaseModel {
}
