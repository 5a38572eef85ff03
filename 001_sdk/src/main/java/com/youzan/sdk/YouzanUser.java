/*
 * Member data turned into JSON by Gson. Each field's SerializedName sets its JSON key, so renaming
 * a Java field leaves the JSON unchanged, but editing an annotation changes it.
 */
package com.youzan.sdk;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 应用内会员信息，registerUser时提交给有赞，passUserInfoToJs时以JSON交给页面
 */
public class YouzanUser {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_name")
    private String userName;
    /**
     * The JSON key is telphone while the field is telephone; keep the annotation as it is if the
     * field is renamed.
     */
    @SerializedName("telphone")
    private String telephone;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("gender")
    private String gender;
    @SerializedName("customer_type")
    private String customerType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }


    public String getCustomerType() {
        return customerType;
    }


    /**
     * Gson leaves out null fields by default, so a user with only userId set gives
     * {"user_id":"7"}, as the helper test expects.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
