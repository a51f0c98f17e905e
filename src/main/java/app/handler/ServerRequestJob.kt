/*
 * Performs one network-side job when invoked, with mode deciding how target, source and extra are
 * cast and whether a value comes back. Modes 1 and 2 run a certificate chain through the
 * ApiConfig's chainCleaner and return the result. Mode 0 and all other modes post a multipart
 * request over OkHttp and return Unit. The default mode sends speech audio for recognition and
 * reports the outcome to the activity's sttCallback as URL-encoded JSON, except when a successful
 * reply has no body. Because the class is a () -> Any?, the default branch of BackgroundThread can
 * run it on its own thread.
 */
package app.handler

import http.ApiConfig
import okhttp3.Handshake
import okhttp3.MultipartBody
import okhttp3.Address
import okhttp3.OkHttpClient

import app.delegate.SttRequest

import okhttp3.Request

import util.CollectionUtil

import logging.Logger2

import java.net.URLEncoder
import java.security.cert.Certificate
import java.security.cert.X509Certificate

import org.json.JSONArray
import org.json.JSONObject

/**
 * Mode fixes what each argument must be. Mode 2 takes ApiConfig, Handshake and
 * Address. Mode 1 takes a host name, ApiConfig and a certificate list. Mode 0 takes a URL,
 * multipart body and OkHttpClient. Any other mode takes SttRequest, MultipartBody.Builder
 * and OkHttpClient.
 */
class ServerRequestJob(
    val target: Any?,
    val source: Any?,
    val extra: Any?,
    val mode: Int
) : () -> Any? {

    override fun invoke(): Any? {
        when(mode){
            2 -> {
                // chainCleaner!! throws NullPointerException when no cleaner is set, whereas mode
                // 1 falls back to the input chain instead.
                val chainCleaner = (target as ApiConfig).chainCleaner!!
                val certificates = (source as Handshake).peerCertificates
                return chainCleaner.clean((extra as Address).url.host, certificates)
            }

            1 -> {
                // The unchecked cast trusts extra to be a certificate list; its elements are
                // checked only when they are cast below.
                val certificates = extra as List<Certificate>
                val cleanedCertificates: List<Certificate>
                cleanedCertificates = (source as ApiConfig).chainCleaner?.clean(
                    (target as String),
                    certificates
                ) ?: certificates
                val collection = ArrayList<Certificate>(CollectionUtil.collectionSize(cleanedCertificates))
                val localIterator = cleanedCertificates.iterator()
                while (localIterator.hasNext())
                    // Each element is cast to X509Certificate, so a certificate of another type
                    // throws ClassCastException and ends the job.
                    collection.add(localIterator.next() as X509Certificate)
                return collection
            }
            0 -> {
                try {
                    val obj = Request.Builder()
                    obj.url(target as String)
                    obj.method("POST", source as MultipartBody?)
                    val req = obj.build()
                    // execute() blocks, so this mode belongs on a background thread. The status
                    // only decides which message is logged.
                    val resp = (extra as OkHttpClient).newCall(req).execute()
                    if (resp.isSuccessful) {
                        Logger2.log(arrayOf(), "WebviewActivity] sneSaveStudyData 성공 $resp")
                    } else {
                        Logger2.log(arrayOf(), "WebviewActivity] sneSaveStudyData 실패 $resp")
                    }
                    resp.close()
                } catch (ex: Exception) {
                    Logger2.log(arrayOf(), "WebviewActivity] sneSaveStudyData uploadFileToServer thread Exception $ex")
                }
            }
            else ->{
                // Any mode other than 0, 1 and 2 takes this branch and casts target to SttRequest.
                val request = target as SttRequest
                try {
                    val obj = Request.Builder()
                    obj.addHeader("Authorization", request.authorization)
                    obj.addHeader("Content-Type", "multipart/form-data")
                    obj.url(request.url)
                    obj.method("POST", (source as MultipartBody.Builder).build())
                    val resp = (extra as OkHttpClient).newCall(obj.build()).execute()


                    // string() reads the whole body once, and rawStr is then reused for both the
                    // success text and the error details.
                    var rawStr = resp.body?.string()
                    if (resp.isSuccessful) {
                        Logger2.log(arrayOf(), "MaxAIChat] 셀바스 음성 wav화 동작 7")
                        // A successful reply with no body sends nothing to the page.
                        if (rawStr != null) {
                            Logger2.log(arrayOf(), "MaxAIChat] 셀바스 음성 wav화 동작 6 $rawStr")
                            // For the allelor recognizer, the text is added as sttRst to the
                            // activity's feedbackJSON, so keys set on it earlier are sent too;
                            // other recognizers get a fresh object.
                            if (request.activity.recognizerType.equals("allelor")) {
                                val resultObj = request.activity.feedbackJSON
                                // The text is encoded and '+' is turned into %20, then the whole
                                // JSON is encoded again at the send: hi there becomes hi+there,
                                // then hi%20there, and after the outer encoding hi%2520there.
                                val sttTxt = URLEncoder.encode(
                                    JSONObject(rawStr).getString("text"),
                                    "UTF-8"
                                ).replace("+", "%20")

                                val sttArray = JSONArray()
                                sttArray.put(sttTxt)
                                resultObj.put("sttRst", sttArray)

                                request.activity.sendCallback(
                                    request.activity.sttCallback,
                                    URLEncoder.encode(resultObj.toString(), "UTF-8")
                                )
                            } else {
                                val resultObj = JSONObject()
                                resultObj.put("result", "SUCCESS")
                                val sttTxt = URLEncoder.encode(
                                    JSONObject(rawStr).getString("text"),
                                    "UTF-8"
                                ).replace("+", "%20")
                                val sttArray = JSONArray()
                                sttArray.put(sttTxt)
                                resultObj.put("text", sttArray)
                                // recordTime is divided by 1000.0, so 2500 becomes 2.5.
                                resultObj.put("time", request.recordTime / 1000.0)
                                request.activity.sendCallback(
                                    request.activity.sttCallback,
                                    URLEncoder.encode(resultObj.toString(), "UTF-8")
                                )
                            }
                        }

                    } else {
                        Logger2.log(arrayOf(), "MaxAIChat] 통신 실패 $resp")
                        // On failure the allelor engine builds a fresh params object, while other
                        // engines write into request.errorCallback. That object is shared, so
                        // earlier keys stay on it.
                        if (request.activity.recognizerType.equals("allelor")) {
                            // This branch writes into feedbackJSON, the same object the success
                            // path uses, and leaves statusCode empty.
                            val resultObj = request.activity.feedbackJSON
                            val sttArray = JSONArray()
                            sttArray.put("!error!")
                            resultObj.put("sttRst", sttArray)
                            resultObj.put("errorMsg", "!error!")
                            resultObj.put("statusCode", "")

                            if (rawStr != null) {
                                rawStr =
                                    URLEncoder.encode(rawStr, "UTF-8").replace("+", "%20")
                                resultObj.put("errorObj", rawStr)
                            } else {
                                resultObj.put("errorObj", "")
                            }
                            request.activity.sendCallback(
                                request.activity.sttCallback,
                                URLEncoder.encode(resultObj.toString(), "UTF-8")
                            )
                        } else {
                            // Each put replaces any key of the same name, and any other keys
                            // already on errorCallback are sent along with these.
                            request.errorCallback.put("result", "FAIL")
                            request.errorCallback.put("errorMsg", "Status Code : " + resp.code)
                            // statusCode holds the numeric HTTP code here but an empty string in
                            // the exception branch.
                            request.errorCallback.put("statusCode", resp.code)
                            if (rawStr != null) {
                                rawStr =
                                    URLEncoder.encode(rawStr, "UTF-8").replace("+", "%20")
                                request.errorCallback.put("errorObj", rawStr)
                            } else {
                                request.errorCallback.put("errorObj", "")
                            }

                            // In this branch and the exception branch, '+' is also replaced
                            // after the outer encoding, unlike the success path.
                            request.activity.sendCallback(
                                request.activity.sttCallback,
                                URLEncoder.encode(request.errorCallback.toString(), "UTF-8")
                                    .replace("+", "%20")
                            )
                        }
                    }

                } catch (e: Exception) {
                    // A failed request, or a successful reply that is not JSON with a text field,
                    // ends here. The page still gets a FAIL result with empty details.
                    Logger2.log(arrayOf(), "MaxAIChat] WavToStt Exception $e")
                    // The same keys are set as in the error-status branch, so a page parsing
                    // either one gets result, errorMsg, statusCode and errorObj.
                    request.errorCallback.put("result", "FAIL")
                    request.errorCallback.put("errorMsg", "통신중 에러 : ")
                    request.errorCallback.put("statusCode", "")
                    request.errorCallback.put("errorObj", "")

                    request.activity.sendCallback(
                        request.activity.sttCallback,
                        URLEncoder.encode(request.errorCallback.toString(), "UTF-8").replace("+", "%20")
                    )
                }
            }
        }
        // Mode 0 and the default mode return Unit, including after a failure.
        return Unit
    }

    /**
     * Maps the arguments onto mode 1: hostname becomes target, the ApiConfig becomes source and
     * the certificate list becomes extra.
     */
    constructor(pinner: ApiConfig, certificates: List<*>, hostname: String) : this(hostname, pinner, certificates, 1)

}
