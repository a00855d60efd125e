package com.zalrara.rwxt.model;

/**
 * The account returned by login; LoginActivity saves each field in the preferences.
 */
public class AccountInfo {
    /**
     * Only getters: nothing in this class changes a field after it is filled.
     */
    private String userId; // 用户id
    private String accessToken; // 登录令牌
    private String name; // 姓名
    private String staffId; // 工号
    private String tel; // 电话
    private String userPict; // 头像地址

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getName() {
        return name;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getTel() {
        return tel;
    }

    public String getUserPict() {
        return userPict;
    }
}
