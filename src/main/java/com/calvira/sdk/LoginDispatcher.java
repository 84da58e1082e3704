package com.calvira.sdk;

import android.app.Activity;
import android.content.Intent;

import com.calvira.sdk.entity.LoginType;

import java.util.HashMap;
import java.util.Map;

/**
 * Fans setListener, onActivityResult and onDestroy out to one handler per LoginType; the map is
 * filled once in the constructor.
 */
public class LoginDispatcher implements LoginHandler {
    /**
     * 登录处理器哈希表
     */
    private Map<LoginType, LoginHandler> handlers = new HashMap<>();

    private long startTime = System.currentTimeMillis();
    /**
     * Zero lets the very first allowRequest call pass.
     */
    private long lastCallTime = 0L;

    /**
     * 构造登录分发器并初始化所有登录处理器
     *
     * @param activity 当前Activity
     */
    public LoginDispatcher(Activity activity) {
        // Putting a second handler for the same LoginType replaces the first; a type with no entry
        // makes login return false and bind do nothing.
        handlers.put(LoginType.NORMAL, new NormalLoginHandler(activity));
        //增加手机号登录处理器
        handlers.put(LoginType.PHONE, new PhoneLoginHandler(activity));
        handlers.put(LoginType.AMAZON, new AmazonLoginHandler(activity));
        handlers.put(LoginType.FB, new FacebookLoginHandler(activity));
        handlers.put(LoginType.GOOGLE, new GoogleLoginHandler(activity));
        handlers.put(LoginType.VISITOR, new VisitorLoginHandler(activity));
        handlers.put(LoginType.EMAIL, new EmailLoginHandler(activity));
        handlers.put(LoginType.AUTO, new AutoLoginHandler(activity));
    }

    /**
     * Passes at most one call per second. Calls at 5000 and 5800 ms: the second is rejected and
     * does not move lastCallTime, so a call at 6001 passes.
     */
    private boolean allowRequest() {
        long curTime = System.currentTimeMillis();
        if ((curTime - lastCallTime) > 1000) {
            lastCallTime = curTime;
            return true;
        }
        return false;
    }

    @Override
    public void setListener(LoginCallback listener) {
        //设置监听器
        for (LoginHandler f : handlers.values()) {
            // Every handler gets the same listener instance.
            f.setListener(listener);
        }
    }

    @Override
    public void bind() {
        //NO OP
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Activity的回调结果
        for (LoginHandler f : handlers.values()) {
            // Results go to every handler, whatever the requestCode.
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 检查是否可以进行登录操作（排除连点功能）
     *
     * @param type 登录类型
     * @return 返回是否可以登录
     */
    public boolean login(LoginType type) {
        //排除连点
        if (!allowRequest()) return false;
        //返回是否可以登录
        if (handlers.containsKey(type)) {
            return handlers.get(type).login();
        }
        return false;
    }

    @Override
    public boolean login() {
        // The dispatcher itself starts no login.
        return false;
    }

    @Override
    public void onDestroy() {
        //销毁登录处理器
        for (LoginHandler f : handlers.values()) {
            // Handlers are destroyed but stay in the map.
            f.onDestroy();
        }
    }

    /**
     * 外部触发绑定接口
     *
     * @param type 登录类型
     */
    public void bind(LoginType type) {
        //具体绑定逻辑
        if (handlers.containsKey(type)) {
            handlers.get(type).bind();
        }
    }
}
