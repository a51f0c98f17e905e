/*
 * Runs app-wide startup: the base lifecycle, a one-time injection, turning off WebView debugging,
 * logging a Base64 SHA digest of the first signing certificate, and filling SdkSettings with
 * hosts, approval type and the Kakao app key. onCreate reaches the base onCreate only through
 * createAndInject, so injection always follows it, and androidInjector is checked twice so
 * concurrent callers inject once.
 */
package kr.velvitia.speakingmax.ad

import component.AppComponent

import app.viewmodel.AppViewModelFactory

import android.app.Application
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.util.Base64
import android.webkit.WebView

import com.kakao.sdk.common.model.ApplicationContextInfo
import com.kakao.sdk.common.model.ApprovalType
import com.kakao.sdk.common.model.ServerHosts

import java.security.MessageDigest

import inject.HasInjector

import sdk.SdkSettings

import logging.Logger2

class BaseApplication : Application(), HasInjector {

    override fun onCreate() {
        createAndInject()

        WebView.setWebContentsDebuggingEnabled(false)

        // getKeyHash
        val packageInfo: PackageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        val signatures: Array<Signature> = packageInfo.signatures

        // An app with no signing certificates stops startup here with an IllegalStateException
        // instead of failing on the index below.
        if(signatures.isEmpty()) throw IllegalStateException()

        val signature = signatures[0]

        // apply hash
        val messageDigest = MessageDigest.getInstance("SHA")
        messageDigest.update(signature.toByteArray())
        // NO_WRAP keeps the encoded digest on one line, so the logged hash has no trailing
        // newline.
        val sign = Base64.encodeToString(messageDigest.digest(), Base64.NO_WRAP)
        Logger2.debug(log = "키해시 $sign")

        val nativeAppKey = getString(R.string.kakao_app_key)
        // The scheme is the key with kakao appended, so a key abc gives abckakao.
        val customScheme = "${nativeAppKey}kakao"

        // kakao sdk init
        val serverHosts = ServerHosts()
        val approvalType = ApprovalType()
        SdkSettings.hosts = serverHosts
        SdkSettings.loggingEnabled = false
        SdkSettings.approvalType = approvalType
        SdkSettings.applicationContextInfo = ApplicationContextInfo(this, nativeAppKey, customScheme)

    }

    // Runs the application injector once and checks that it filled androidInjector
    fun injectIfNecessary() {
        // The first check skips the lock once injection is done; the second, inside the lock,
        // stops a thread that waited on the lock from injecting again.
        if (androidInjector == null) {
            synchronized(this) {
                if (androidInjector == null) {
                    val injector = AppComponent(6)
                    injector.inject(this)
                    if (androidInjector == null) {
                        throw IllegalStateException("The AndroidInjector returned from applicationInjector() did not inject the DaggerApplication")
                    }
                }
            }
        }
    }

    fun createAndInject() {
        super.onCreate()
        injectIfNecessary()
    }

    @JvmField
    @Volatile
    var androidInjector: AppViewModelFactory? = null
}
