/*
 * Home-screen data: the list of CommAction feed items, a score and a message count.
 */
package com.raltania.client.module;

import alnolin.lib.onecode.base.BaseModel;

import java.util.List;

/**
 * @Description 首页
 */
public class Index extends BaseModel {
    public List<CommAction> dynamics;
    public int score;
    public int messageCount;
}
