/*
 * A home-screen entry whose id is one of the four MENU constants. getIcon maps that id to its
 * drawable and falls back to the launcher icon for any other id, such as 0 or 5.
 */
package com.raltania.client.module;

import alnolin.lib.onecode.base.BaseModel;

import com.raltania.client.R;

/**
 * @Description 首页入口
 */
public class HomeMenu extends BaseModel {
    public static final int MENU_SPORTS = 1;//步数
    public static final int MENU_WEIGHT = 2;//体重
    public static final int MENU_HEART_RATE = 3;//心率
    public static final int MENU_BLOOD_SUGAR = 4;//血糖
    public int id;
    public String name;

    public int getIcon() {
        int icon = R.drawable.ic_launcher;
        switch (id) {
            case MENU_SPORTS:
                icon = R.drawable.app_home_sports;
                break;
            case MENU_WEIGHT:
                icon = R.drawable.app_home_weight;
                break;
            case MENU_HEART_RATE:
                icon = R.drawable.app_home_heart_rate;
                break;
            case MENU_BLOOD_SUGAR:
                icon = R.drawable.app_home_blood_pressure;
                break;
        }
        return icon;
    }
}
