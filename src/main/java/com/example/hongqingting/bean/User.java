/*
 * Plain mutable holder for the registration fields. All are strings with no defaults or checks,
 * and each stays null until its setter runs.
 */
package com.example.hongqingting.bean;

/**
 * The account entered on the register screen.
 */
public class User {
    private String username;
    /**
     * Kept exactly as entered; nothing here hashes or trims it.
     */
    private String password;
    private String sex;
    /**
     * Text whose format this class does not enforce, the same as height.
     */
    private String birthday;
    private String height;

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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
