/*
 * Stores strings in the SharedPreferences set through initialize, as AES-CBC ciphertext under a
 * key derived by PBKDF2 from text built with the device model name. Reads, writes and removals all
 * go through the shared lateinit field, so initialize must be called first. writeString goes
 * through encrypt, which puts a random IV in front of each ciphertext. readString goes through
 * decrypt, which also accepts values that have no IV of their own. Every failure is caught and
 * turned into null or ignored, never thrown.
 */
package com.dranetix.dranetix2.capabilities.encryptedstorage

import android.content.SharedPreferences
import android.os.Build
import android.util.Base64
import java.security.SecureRandom
import com.dranetix.dranetix2.capabilities.logger.JnLogTag
import com.dranetix.dranetix2.capabilities.logger.JnLogger
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

class EncryptedStorage {
    private val cipherConfig = "AES/CBC/PKCS7Padding"
    private val keyAlgorithm = "AES"
    private val keyDerivationAlgorithm = "PBKDF2WithHmacSHA1"
    // Only for values stored before each value got its own IV.
    private val ivBase64 = "Qlg5a2E0VjRWMWpoZ2Rodw=="

    /**
     * This text depends on Build.MODEL, so the derived key, and with it the ability to decrypt
     * stored values, differs from one device model to another.
     */
    private val keyMaterial = (
            Build.MODEL + "ENCRYPTION_PASSPHRASE_PLACEHOLDER").toByteArray()
    /**
     * The PBKDF2 passphrase is the Base64 text of these bytes, not the bytes themselves.
     */
    private val keyMaterialBase64 = Base64.encodeToString(keyMaterial, Base64.DEFAULT)

    private val saltBase64 = Base64.encodeToString(
            (Build.MODEL + "ENCRYPTION_SALT_PLACEHOLDER").toByteArray(),
            Base64.DEFAULT)

    fun readString(prefKey: String): String? {
        try {
            // An absent key makes getString return null, which decrypt passes back as null. An
            // uninitialized sharedPrefs throws, which also gives null.
            return decrypt(sharedPrefs.getString(prefKey, null))
        } catch (err: java.lang.Exception) {
            return null
        }
    }

    fun writeString(prefKey: String, value: String): String? {
        try {
            val editor = sharedPrefs.edit()
            val encrypted = encrypt(value)
            editor.putString(prefKey, encrypted)
            // commit writes synchronously, and the input value is returned after it runs.
            editor.commit()
            return value
        } catch (err: java.lang.Exception) {
            return null
        }
    }

    fun removeBy(prefKey: String) {
        try {
            val editor = sharedPrefs.edit()
            editor.remove(prefKey)
            editor.commit()
        } catch (err: java.lang.Exception) {
            // Removal failures are ignored.
        }
    }

    fun encrypt(value: String): String? {
        try {
            // A fresh IV for each value, stored in front of its ciphertext.
            val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
            val ivParamSpec = IvParameterSpec(iv)
            val keyFactory = SecretKeyFactory.getInstance(keyDerivationAlgorithm)
            val passphrase = keyMaterialBase64.toCharArray()
            val salt = Base64.decode(saltBase64, Base64.DEFAULT)
            // 10000 PBKDF2 iterations and a 256-bit length give an AES-256 key. decrypt uses the
            // same values so that it derives the same key.
            val keySpec = PBEKeySpec(passphrase, salt, 10000, 256)
            val key = keyFactory.generateSecret(keySpec)
            val rawKey = key.encoded
            val skeySpec = SecretKeySpec(rawKey, keyAlgorithm)
            val cipher = Cipher.getInstance(cipherConfig)
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParamSpec)

            val cleartextBytes: ByteArray = value.toByteArray(Charsets.UTF_8)
            // The output is the IV in NO_WRAP Base64, a colon, then the ciphertext in DEFAULT
            // Base64, which may contain line breaks. decrypt splits on the colon, which neither
            // Base64 alphabet contains.
            return Base64.encodeToString(iv, Base64.NO_WRAP) + ":" +
                    Base64.encodeToString(cipher.doFinal(cleartextBytes), Base64.DEFAULT)
        } catch (e: java.lang.Exception) {
            val logger = JnLogger()
            logger.error(JnLogTag.encryptedStorageError, e)
            return null
        }
    }

    private fun decrypt(encrypted: String?): String? {
        if (encrypted == null) {
            return null
        }
        try {
            // "iv:ciphertext"; a value without an IV of its own was encrypted under ivBase64.
            val parts = encrypted.split(":")
            // For a two-part value the first part is the IV. Any other count, such as a single
            // part, falls back to ivBase64, and the last part is then decrypted.
            val ivParamSpec = IvParameterSpec(Base64.decode(if (parts.size == 2) parts[0] else ivBase64, Base64.DEFAULT))
            val keyFactory = SecretKeyFactory.getInstance(keyDerivationAlgorithm)
            val passphrase = keyMaterialBase64.toCharArray()
            val salt = Base64.decode(saltBase64, Base64.DEFAULT)
            val keySpec = PBEKeySpec(passphrase, salt, 10000, 256)
            val key = keyFactory.generateSecret(keySpec)
            val rawKey = key.encoded
            val skeySpec = SecretKeySpec(rawKey, keyAlgorithm)
            val cipher = Cipher.getInstance(cipherConfig)
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParamSpec)
            return String(cipher.doFinal(Base64.decode(parts.last(), Base64.DEFAULT)), Charsets.UTF_8)
        } catch (e: java.lang.Exception) {
            val logger = JnLogger()
            logger.error(JnLogTag.encryptedStorageError, e)
            return null
        }
    }

    companion object {
        /**
         * Shared by all instances. Reading it before initialize throws, and the callers catch
         * that.
         */
        private lateinit var sharedPrefs: SharedPreferences

        // Call this before using
        fun initialize(sh: SharedPreferences) {
            sharedPrefs = sh
        }
    }
}
