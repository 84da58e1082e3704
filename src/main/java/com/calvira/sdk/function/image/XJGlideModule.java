/*
 * Configures Glide app-wide so that its disk cache is built by a factory that prefers external
 * cache storage, with the size limit taken from diskCacheSize in bytes.
 */
package com.calvira.sdk.function.image;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class XJGlideModule extends AppGlideModule {

    private final long diskCacheSize = 519168000L; // 磁盘缓存大小（字节）

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 设置磁盘缓存大小
        builder.setDiskCache(new ExternalPreferredCacheDiskCacheFactory(context, diskCacheSize));
    }
}
