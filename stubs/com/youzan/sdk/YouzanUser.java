/*
 * Stand-in for the Youzan mall SDK's user, not the real library: the profile sent at
 * registration.
 */
package com.youzan.sdk;

public class YouzanUser {

    private int gender;
    private String userId;
    private String userName;
    private String nickName;
    private String avatar;
    private String telephone;

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
