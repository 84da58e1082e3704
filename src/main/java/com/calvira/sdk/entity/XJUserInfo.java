/*
 * Adds login ids, a guest flag, an email-binding state and a list of third-party bindings to the
 * base user. The bindings are kept as a JSON string and are parsed each time they are read or
 * extended. The XJ-prefixed getters pass through to the inherited token, user number and login
 * name.
 */
package com.calvira.sdk.entity;

import android.text.TextUtils;

import com.calvira.sdk.JsonSerializer;
import com.calvira.sdk.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class XJUserInfo extends UserInfo implements IXJUserInfo{
    public String loginId;
    public String areaCode;
    public  String thirdpartyNo;
    private int typeId;
    /**
    * 访客标识-100是
    * */
    private int visitor =101;

    /**
     * Serialized JSON array of LoginBind objects; null or empty means no bindings.
     */
    private String tripartiteBindings;

    public List<LoginBind> getTripartiteBindings(){
        // Returns a new empty list instead of parsing when nothing is stored.
        if(TextUtils.isEmpty(tripartiteBindings)){
            return new ArrayList<>();
        }
      return  JsonUtil.fromJsonList(tripartiteBindings,LoginBind.class);
    }

    /**
     * Parses the stored list, appends a binding holding only the given type, and writes the whole
     * list back as JSON. Adding a type that is already present stores it a second time.
     */
    public void addTripartiteBinding(int type){
        LoginBind bind = new LoginBind();
        bind.type= type;
        List<LoginBind> list = new ArrayList<>();
        if(!TextUtils.isEmpty(tripartiteBindings)){
            list.addAll(JsonUtil.fromJsonList(tripartiteBindings,LoginBind.class));
        }
        list.add(bind);
        tripartiteBindings= JsonSerializer.toJson(list);
    }

    /**
     * 是否修改已绑定邮箱或将要绑定邮箱：100为是
     */
    public int isChangeBindEmail;

    public String bindEmail;

    public int getVisitor() {
        return visitor;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setVisitor(int visitor) {
        this.visitor = visitor;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    @Override
    public String getXJToken() {
        return getToken();
    }

    @Override
    public String getXJUserNo() {
        return getUserNo();
    }

    @Override
    public String getXJLoginName() {
        return getLoginName();
    }
}
