/*
 * Extension functions on Context that read details of an installed package through PackageManager,
 * by default the caller's own package. Every lookup goes through packageInfo, which picks the
 * flag-object overload on Android 13 and later. The component and permission list getters catch
 * any failure and return an empty list, and the version getters return 0 or an empty string. The
 * signature and certificate getters let failures reach the caller.
 */
package com.daltanex.framework.ext

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.util.Base64
import java.io.ByteArrayInputStream
import java.security.MessageDigest
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

/**
 * Checks the permissions the package requests in its declaration, not whether they are granted. If
 * the lookup fails the list is empty and the answer is false.
 */
fun Context.containPermission(permission: String): Boolean {
    for (p in getPermissions()) {
        if (permission == p) return true
    }
    return false
}

fun Context.getActivities(pkg: String = packageName): List<String> {
    val list = mutableListOf<String>()
    try {
        val pInfo = packageInfo(pkg, PackageManager.GET_ACTIVITIES)
        // The array can be null, in which case the list stays empty.
        pInfo.activities?.forEach { list.add(it.name) }
    } catch (_: Exception) {
    }
    return list
}

fun Context.getPermissions(pkg: String = packageName): List<String> {
    val list = mutableListOf<String>()
    try {
        val pInfo = packageInfo(pkg, PackageManager.GET_PERMISSIONS)
        pInfo.requestedPermissions?.let { list.addAll(it) }
    } catch (_: Exception) {
    }
    return list
}

fun Context.getProviders(pkg: String = packageName): List<String> {
    val list = mutableListOf<String>()
    try {
        val pInfo = packageInfo(pkg, PackageManager.GET_PROVIDERS)
        pInfo.providers?.forEach { list.add(it.name) }
    } catch (_: Exception) {
    }
    return list
}

fun Context.getReceives(pkg: String = packageName): List<String> {
    val list = mutableListOf<String>()
    try {
        val pInfo = packageInfo(pkg, PackageManager.GET_RECEIVERS)
        pInfo.receivers?.forEach { list.add(it.name) }
    } catch (_: Exception) {
    }

    return list
}

fun Context.getServices(pkg: String = packageName): List<String> {
    val list = mutableListOf<String>()
    try {
        val pInfo = packageInfo(pkg, PackageManager.GET_SERVICES)
        pInfo.services?.forEach { list.add(it.name) }
    } catch (_: Exception) {
    }
    return list
}

fun Context.getSignature(pkg: String = packageName): Signature {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val pInfo = packageInfo(pkg, PackageManager.GET_SIGNING_CERTIFICATES)
        val sInfo = pInfo.signingInfo
        // With several signers the current APK signers are used; with one, its signing certificate
        // history is used. Either way only the first entry is returned, and an empty array throws.
        if (sInfo.hasMultipleSigners()) {
            sInfo.apkContentsSigners
        } else {
            sInfo.signingCertificateHistory
        }
    } else {
        val pInfo = packageInfo(pkg, PackageManager.GET_SIGNATURES)
        pInfo.signatures
    }[0]
}

fun Context.getSignatureCertificate(pkg: String = packageName): X509Certificate {
    return CertificateFactory.getInstance("X.509")
        .generateCertificate(ByteArrayInputStream(getSignature(pkg).toByteArray())) as X509Certificate
}

fun Context.getSignatureFbHashKey(pkg: String = packageName): String {
    return try {
        val sInfo = getSignature(pkg)
        // SHA here is SHA-1. Its 20-byte digest encodes to 28 Base64 characters, and the line
        // break that Base64.DEFAULT appends is stripped.
        val md = MessageDigest.getInstance("SHA")
        md.update(sInfo.toByteArray())
        Base64.encodeToString(md.digest(), Base64.DEFAULT)
            .replace("\n", "")
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

fun Context.getVersionCode(pkg: String = packageName): Long {
    return try {
        val pInfo = packageInfo(pkg, 0)
        // The inner return leaves the function directly. Before Android 9 the int versionCode is
        // widened to Long.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pInfo.longVersionCode
        else pInfo.versionCode.toLong()
    } catch (e: Exception) {
        e.printStackTrace()
        0
    }
}

fun Context.getVersionName(pkg: String = packageName): String {
    return try {
        val pInfo = packageInfo(pkg, 0)
        return pInfo.versionName ?: ""
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

fun Context.packageInfo(pkg: String = packageName, flag: Int): PackageInfo {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        packageManager.getPackageInfo(
            pkg,
            PackageManager.PackageInfoFlags.of(flag.toLong())
        )
    } else {
        packageManager.getPackageInfo(pkg, flag)
    }
}
