/*
 * Plain holder pairing a role string with a user name string; TaskBaseInfo and TaskInfoDetail both
 * keep lists of these as userList.
 */
package com.zalrara.rwxt.model;

public class RelatedPersonInfo {
    // 角色
    private String role;
    private String createUserName;

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
