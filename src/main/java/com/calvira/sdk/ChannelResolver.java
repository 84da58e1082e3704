/*
 * Picks the channel string for this app. A split channel is read through ChannelReader and
 * returned trimmed if it passes ChannelValidator and is 5 to 10 characters long; otherwise the
 * configured parent channel is returned unchanged.
 */
package com.calvira.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.calvira.sdk.exception.BaseXJException;

public class ChannelResolver {

    /**
     * 解析并返回最终的Channel
     *
     * @param context 上下文
     * @param parentChannel 母包渠道
     * @return Channel渠道值
     */
    public static String resolveChannel(Context context, String parentChannel) throws BaseXJException {
        // The parent channel is checked before any read, so an empty one fails even when a valid
        // split channel exists.
        if (TextUtils.isEmpty(parentChannel)) {
            throw new BaseXJException("母包渠道为空，请先配置");
        }
        String splitChannel = ChannelReader.readChannel(context);
        SdkLogger.getLogger(false).d("获取到仿腾讯V2分包渠道：" + splitChannel);
        if (isValidChannel(splitChannel, parentChannel)) {
            SdkLogger.getLogger(false).d("仿腾讯V2分包渠道：" + splitChannel);
            // Trimmed again here because isValidChannel trims only its local copy; for example, "
            // abcde " is validated and returned as "abcde".
            return splitChannel.trim();
        }
        SdkLogger.getLogger(false).d("当前无分包渠道，返回母包渠道：" + parentChannel);
        return parentChannel;
    }

    /**
     * 校验当前Channel是否合理有效
     *
     * @param channel 当前Channel
     * @param parentChannel 母包Channel
     * @return 合理有效
     */
    private static boolean isValidChannel(String channel, String parentChannel) {
        if (TextUtils.isEmpty(channel)) {
            return false;
        }
        SdkLogger.getLogger(true).d("当前检测的渠道：" + channel);
        channel = channel.trim();
        boolean result = ChannelValidator.isValid(channel);
        if (!result) {
            return false;
        }
        // The length is measured after trimming, so padding spaces never count toward the 5 to 10
        // character range.
        final int length = channel.length();
        return length >= 5 && length <= 10;
    }
}
