/*
 * Builds a selectable member from an IM UserInfo, keeping the username for sending and the
 * nickname for display.
 */
package com.melteto.spinage.model;

import cn.jpush.im.android.api.model.UserInfo;

/**
 * A group member in the list of receivers; index is its place in that list.
 */
public class Member {
    private final String username;
    private final String nickname;
    /**
     * New members start selected, so a fresh member list sends to everyone until rows are
     * deselected; index is filled in by MemberAdapter.add.
     */
    private boolean select = true;
    private int index;

    public Member(UserInfo info) {
        username = info.getUserName();
        nickname = info.getNickname();
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
