package com.calvira.sdk;

/**
 * 一个 Scope 类。<br/>
 * 提供了构造 Scope 的方法。
 */
public final class Scopes {

    /**
     * 获取提供收货地址邮政编码的 Scope。
     *
     * @return {@link Scope}
     */
    public static Scope postalCodeScope() {
        // Both scopes are built by name through ScopeFactory from fixed strings.
        return ScopeFactory.create("postal_code");
    }

    /**
     * 获取用户资料的 Scope。
     *
     * @return {@link Scope}
     */
    public static Scope profileScope() {
        return ScopeFactory.create("profile");
    }
}
