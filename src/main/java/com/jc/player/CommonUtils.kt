/*
 * Builds a key string and applies a repeating-key XOR to a JSON-encoded list of strings, with
 * Base64 as the text form of the result. encryptStringList and decryptStringList reverse each
 * other only when both get the same key string. generateFixedKey supplies such a key from a
 * constant seed.
 */
package com.jc.player

import android.util.Base64
import java.util.Random
import org.json.JSONArray

object CommonUtils {
    /**
     * 生成固定密钥
     * @param length 密钥长度
     * @return 固定密钥
     */
    fun generateFixedKey(length: Int = 32): String {
        // A constant seed makes java.util.Random yield the same byte sequence on every call, so a
        // given length always produces the same key string.
        val fixedSeed = 0x4000L // 固定种子
        val random = Random(fixedSeed)
        val key = ByteArray(length)
        random.nextBytes(key)
        return Base64.encodeToString(key, Base64.NO_WRAP)
    }

    /**
     * 加密字符串列表
     * @param list 字符串列表
     * @param key 密钥
     * @return 加密后的Base64字符串
     */
    fun encryptStringList(list: List<String>, key: String): String {
        // An empty key would make i % keyBytes.size divide by zero inside the loop.
        if (key.isEmpty()) {
            throw IllegalArgumentException("Key cannot be empty")
        }
        val jsonArray = JSONArray(list)
        val plainBytes = jsonArray.toString().toByteArray()
        // The key's own characters are used, not its Base64-decoded bytes: a 32-byte generated key
        // is 44 characters, so plaintext byte 50 is XORed with keyBytes[50 % 44] = keyBytes[6].
        val keyBytes = key.toByteArray()
        // XOR 加密
        val encryptedBytes = ByteArray(plainBytes.size)
        for (i in plainBytes.indices) {
            encryptedBytes[i] = (plainBytes[i].toInt() xor keyBytes[i % keyBytes.size].toInt()).toByte()
        }
        return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP)
    }

    /**
     * 解密字符串列表
     * @param encryptedString Base64格式的加密字符串
     * @param key 密钥
     * @return 解密后的字符串列表
     */
    fun decryptStringList(encryptedString: String, key: String): List<String> {
        if (key.isEmpty()) {
            throw IllegalArgumentException("Key cannot be empty")
        }
        // Malformed Base64, a wrong key, or text that is not a JSON array all end in the catch and
        // return an empty list. That result looks the same as decrypting an encrypted empty list.
        try {
            val encryptedBytes = Base64.decode(encryptedString, Base64.NO_WRAP)
            val keyBytes = key.toByteArray()
            // XOR 解密
            val decryptedBytes = ByteArray(encryptedBytes.size)
            for (i in encryptedBytes.indices) {
                decryptedBytes[i] = (encryptedBytes[i].toInt() xor keyBytes[i % keyBytes.size].toInt()).toByte()
            }
            val jsonArray = JSONArray(String(decryptedBytes))
            val list = mutableListOf<String>()
            for (i in 0 until jsonArray.length()) {
                list.add(jsonArray.getString(i))
            }
            return list
        } catch (e: Exception) {
            // 解密异常，返回空列表
            return emptyList()
        }
    }
}
