/*
 * A mutable holder for a user's id and name, built from Graph responses.
 */
package com.ixvotec.social;

/**
 * 用户信息
 */
public class UserInfo {
    public String id;
    public String name;

    public UserInfo() {
    }


    public UserInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
