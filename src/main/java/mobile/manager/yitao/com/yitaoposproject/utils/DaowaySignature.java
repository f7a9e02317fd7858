/*
 * Signs request parameters with SHA256withRSA. getSignContent builds a sorted key=value string,
 * and rsaSign decodes a Base64 PKCS#8 private key via getPrivateKeyFromPKCS8, signs the encoded
 * content and returns the signature as Base64. Any failure is logged and turns into a null result.
 */
package mobile.manager.yitao.com.yitaoposproject.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alipay.api.internal.util.StreamUtil;
import com.alipay.api.internal.util.StringUtils;
import com.alipay.api.internal.util.codec.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DaowaySignature {
    public static String genSignWithRsa(Map<String, String> params, String privateKey) {
        String signContent = getSignContent(params);
        return rsaSign(signContent, privateKey, "UTF-8");
    }


    /**
     * Keys are sorted in natural String order, and pairs that StringUtils.areNotEmpty rejects are
     * dropped. For example, {b=2, a=1, c=""} gives "a=1&b=2".
     */
    public static String getSignContent(Map<String, String> params) {
        StringBuffer content = new StringBuffer();

        // 按照key做排序
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);

        // index counts only kept pairs, so a dropped first key leaves no leading "&".
        int index = 0;
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            if (StringUtils.areNotEmpty(key, value)) {
                content.append((index == 0 ? "" : "&") + key + "=" + value);
                index++;
            }
        }

        return content.toString();
    }

    /**
     * With an empty charset the content is encoded in the platform default charset. Any exception
     * makes the result null.
     */
    public static String rsaSign(String content, String privateKey, String charset) {
        try {
            PrivateKey priKey = getPrivateKeyFromPKCS8("RSA", new ByteArrayInputStream(privateKey.getBytes()));
            java.security.Signature signature = java.security.Signature.getInstance("SHA256WithRSA");
            signature.initSign(priKey);
            if (TextUtils.isEmpty(charset)) {
                signature.update(content.getBytes());
            } else {
                signature.update(content.getBytes(charset));
            }
            byte[] signed = signature.sign();
            return new String(Base64.encodeBase64(signed));
        } catch (InvalidKeySpecException ie) {
            Log.e("error", "RSA私钥格式不正确，请检查是否正确配置了PKCS8格式的私钥");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for a null stream or an empty algorithm. Otherwise it reads the stream as text,
     * Base64-decodes it and parses the bytes as a PKCS#8 key, letting exceptions reach the caller.
     */
    public static PrivateKey getPrivateKeyFromPKCS8(String algorithm, InputStream ins) throws Exception {
        if (ins == null || StringUtils.isEmpty(algorithm)) {
            return null;
        }

        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);

        byte[] encodedKey = StreamUtil.readText(ins).getBytes();

        encodedKey = Base64.decodeBase64(encodedKey);

        return keyFactory.generatePrivate(new PKCS8EncodedKeySpec(encodedKey));
    }
}
