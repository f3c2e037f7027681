/*
 * Three-string holder for the owner, bank name and account number, each with a getter and setter
 * that store the value as given; keeping banknum as text preserves any leading zeros.
 */
package com.melnorel.lehuishou.bean;

/**
 * The user's saved bank account.
 */
public class UserBank {

    private String owner;
    private String bankname;
    private String banknum;

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getBanknum() {
        return banknum;
    }

    public void setBanknum(String banknum) {
        this.banknum = banknum;
    }
}
