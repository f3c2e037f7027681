package com.melnorel.lehuishou.bean;

/**
 * The WeChat account bound to a phone.
 */
public class WeChatBean {

    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
