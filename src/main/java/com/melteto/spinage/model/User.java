/*
 * A plain bean with one getter and setter per field. OpContext.login reads username and password
 * from it, and it passes a failure to the callback when no User is given.
 */
package com.melteto.spinage.model;

/**
 * The signed-in user; username and password are the IM account, im is true once it is logged in.
 */
public class User {
    private String token;
    private String username;
    private String password;
    private String nickname;
    private String head_pic;
    /**
     * A new instance starts with false, and isIm reports true only after setIm(true) has been
     * called.
     */
    private boolean im;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public boolean isIm() {
        return im;
    }

    public void setIm(boolean im) {
        this.im = im;
    }
}
