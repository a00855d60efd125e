package com.zalrara.rwxt.model;

/**
 * The rows of "我的账户". weChatFlag 1001 means WeChat is not bound yet.
 */
public class UserInfo {
    private String staffId; // 工号
    private String userName; // 姓名
    private String groupName; // 所属组
    private String topUserName; // 上级
    private String tel; // 电话
    private String email; // 邮箱
    private String userPict; // 头像地址
    /**
     * An int that stays 0 when never set; 0 is not 1001, so a missing flag does not count as
     * unbound.
     */
    private int weChatFlag; // 微信绑定标识

    public String getStaffId() {
        return staffId;
    }

    public String getUserName() {
        return userName;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getTopUserName() {
        return topUserName;
    }

    public String getTel() {
        return tel;
    }

    public String getEmail() {
        return email;
    }

    public String getUserPict() {
        return userPict;
    }

    public int getWeChatFlag() {
        return weChatFlag;
    }
}
