// Stand-in for the host's helper that adds client parameters to a protobuf request (this host adds none).
package com.baidu.tbadk.util;

public class NetMessageHelper {
    public static void bindCommonParamsToProtobufData(Object builder, boolean needCommon) {
    }
}
