/*
 * Encrypts bytes with RSA under a public key given as Base64 of its X.509 encoding, producing a
 * ciphertext as long as the key's modulus.
 */
package com.pelrivik.android.base.utils;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA (PKCS#1 v1.5) encryption under a Base64 X.509 public key.
 */
public final class RSAUtils {

    private RSAUtils() {
    }

    public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        // With PKCS#1 v1.5 padding the input can be at most the modulus size minus 11 bytes, so
        // 245 bytes for a 2048-bit key, and longer data fails in doFinal. The random padding makes
        // each ciphertext of the same data differ.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
