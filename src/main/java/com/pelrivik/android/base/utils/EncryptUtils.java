/*
 * Computes a message digest of a file by streaming its bytes through a DigestInputStream. It then
 * turns the digest bytes into hex characters using the HEX_DIGITS lookup table.
 */
package com.pelrivik.android.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @description 文件摘要工具
 */
@SuppressWarnings("all")
public final class EncryptUtils {

    private static final char[] HEX_DIGITS = {};

    /**
     * A null file, or a read or algorithm failure, yields null bytes, which bytesToHex turns into
     * an empty string.
     */
    public static String getFileHexDigest(File file) {
        return bytesToHex(getFileDigestBytes(file));
    }

    private static String bytesToHex(byte[] bytes) {
        if (null == bytes) {
            return "";
        }

        int len = bytes.length;
        if (len <= 0) {
            return "";
        }

        // Two characters per byte, so a 32-byte digest gives 64 characters.
        char[] result = new char[len << 1];
        for (int i = 0, j = 0; i < len; i++) {
            // The mask removes sign extension. For byte 0xAB (-85), shifting right by 4 gives -6,
            // and -6 & 0x0f is 10, the high-nibble index; the low nibble gives 11.
            result[j++] = HEX_DIGITS[bytes[i] >> 4 & 0x0f];
            result[j++] = HEX_DIGITS[bytes[i] & 0x0f];
        }

        return new String(result);
    }

    public static byte[] getFileDigestBytes(File file) {
        if (null == file) {
            return null;
        }

        FileInputStream fs = null;
        try {
            fs = new FileInputStream(file);
            MessageDigest messageDigest = MessageDigest.getInstance("");
            // 使用MessageDigest 更新DigestInputStream
            DigestInputStream digestInputStream = new DigestInputStream(fs, messageDigest);
            // Each read passes its bytes through the digest. The loop stops when read returns -1
            // at end of file.
            byte[] buffer = new byte[256 * 1024];
            while (digestInputStream.read(buffer) > 0) ;
            messageDigest = digestInputStream.getMessageDigest();
            // 完成 计算，获得摘要
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // Closing the file stream in finally releases the file even when digesting fails.
            if (null != fs) {
                try {
                    fs.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return null;
    }
}
