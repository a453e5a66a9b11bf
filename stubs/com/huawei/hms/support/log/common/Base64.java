// Stand-in for HUAWEI Mobile Services (not the vendor's code): Base64 decoding, handed on to java.util.Base64.
package com.huawei.hms.support.log.common;

public class Base64 {
    public static byte[] decode(String text) {
        return java.util.Base64.getDecoder().decode(text);
    }
}
