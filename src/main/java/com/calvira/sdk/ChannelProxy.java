package com.calvira.sdk;

import android.content.Context;

public interface ChannelProxy {

    /**
     * 初始化
     * @param context context
     */
    void initChannel(Context context);

    /**
     * 获取渠道参数或信息
     * @param key 参数名
     */
    String getChannelValue(String key);


    String getChannelExtra(String name);

}
