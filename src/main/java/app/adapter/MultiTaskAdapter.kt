/*
 * Turns one class into many unrelated interface implementations, with the constructor's integer
 * type choosing the behaviour. The methods create, convert, apply, getDeviceInfo and parse each
 * switch on type, and any value they do not list falls into that method's else branch. They build
 * components from a ComponentContainer, turn values into strings, read transport contexts from
 * SQLite or encode a Report, read strings from the Context, and parse JSON objects into FileEntry,
 * ThreadInfo, BinaryImage or a report. Each caller must build an instance whose type matches the
 * method it will call, since type is the only state an instance keeps.
 */
package app.adapter

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.util.Base64
import android.util.JsonReader
import background.BackgroundConsumer
import background.BackgroundController
import background.TransportFactoryProvider
import callback.ResultCallback
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.util.PriorityMapping
import com.google.firebase.FirebaseApp
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.components.ComponentFactory
import component.LazyValue
import com.google.firebase.components.ComponentContainer
import convert.ValueConverter
import java.io.IOException
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import json.JsonMapper
import json.MapSerializer
import listener.ResultListener
import listener.TaskResult
import logging.Logger2
import model.BinaryImage
import model.FileEntry
import model.FrameList
import model.Report
import model.ThreadInfo
import persistence.JsonObjectParser
import persistence.StoreFunction
import platform.VersionEntry
import platform.VersionInfo
import platform.VersionRegistry
import serialization.ReportJson
import store.ValueExtractor
import kotlin.jvm.internal.Intrinsics

class MultiTaskAdapter(val type: Int) :
    ComponentFactory<Any?>,
    StoreFunction,
    ValueExtractor,
    ValueConverter,
    ResultCallback,
    ResultListener,
    JsonObjectParser {

    /**
     * Whatever the type, the argument is cast to IOException, so passing any other kind of object
     * throws ClassCastException before anything is logged.
     */
    override fun accept(exception: Any) {
        val e = exception as IOException
        val message = Intrinsics.stringPlus("AOS_MAX] Failed to unpack the model ", e.message)
        Logger2.log(arrayOf<Any>(), message)
    }

    /**
     * This callback and onError below do nothing for any type.
     */
    override fun onResult(result: TaskResult) {
    }

    override fun onError(exception: Exception) {
    }

    /**
     * Types 0, 1 and 2 each build one component, and every other value builds VersionInfo.
     */
    override fun create(componentContainer: ComponentContainer): Any? {
        return when (type) {
            0 -> {
                // Type 0 returns the provider's invoke result directly, while type 1 below wraps
                // the same kind of provider in a LazyValue rather than invoking it.
                TransportFactoryProvider(0, componentContainer.get(Context::class.java) as Context).invoke()
            }
            1 -> {
                val context = componentContainer.get(Context::class.java) as Context
                componentContainer.setOf(BackgroundConsumer::class.java)
                val provider = TransportFactoryProvider(0, context)
                val transportFactory = LazyValue(provider)
                // The executor is built but never handed on.
                val threadPoolExecutor: ThreadPoolExecutor = ThreadPoolExecutor(
                    0, 1,
                    30L, TimeUnit.SECONDS,
                    LinkedBlockingQueue<Runnable>(), BackgroundController.THREAD_FACTORY
                )
                // The controller is returned with its storage set to the LazyValue wrapper itself,
                // not to a factory already built from it.
                val d = BackgroundController()
                d.storage = transportFactory
                d
            }
            2 -> {
                FirebaseInstallations.getInstance(componentContainer.get(FirebaseApp::class.java) as FirebaseApp)
            }
            else -> {
                val set = componentContainer.setOf(VersionEntry::class.java)
                // The shared registry is created lazily with a check, a lock on the class and a
                // second check, so a thread that waited on the lock finds the registry the first
                // thread made and does not replace it.
                var registry = VersionRegistry.instance
                if (registry == null) {
                    synchronized(VersionRegistry::class.java) {
                        registry = VersionRegistry.instance
                        if (registry == null) {
                            registry = VersionRegistry(0)
                            VersionRegistry.instance = registry
                        }
                    }
                }
                // By this point registry cannot be null, because the locked branch assigns it
                // whenever it was missing.
                VersionInfo(set, registry)
            }
        }
    }

    /**
     * Type 7 handles enums, 8 handles Dates, 9 handles Maps, and every other type serializes the
     * value with the shared JsonMapper.
     */
    override fun convert(value: Any): Any? {
        return when (type) {
            7 -> {
                val e = value as Enum<*>
                val json = JsonMapper.base.toJson(e)
                // This drops the first and last characters of the JSON text, so a quoted JSON
                // string such as "HIGH" (quotes included) becomes HIGH; a result shorter than two
                // characters throws.
                json.substring(1, json.length - 1)
            }
            8 -> {
                // Milliseconds become whole seconds through Long division, which truncates toward
                // zero: 1500 ms gives "1" and -1500 ms gives "-1".
                val d = (value as Date).time / 1000
                d.toString()
            }
            9 -> {
                MapSerializer.serialize(value as Map<*, *>)
            }
            else -> {
                JsonMapper.base.toJson(value)
            }
        }
    }

    /**
     * Type 5 reads from a database, type 6 tests a cursor, and every other type encodes a Report.
     */
    override fun apply(response: Any?): Any? {
        return when (type) {
            5 -> {
                // The join keeps only contexts that have at least one event, and DISTINCT
                // collapses the repeated rows that several events would produce; _id is selected
                // but never read.
                val cursor: Cursor = (response as SQLiteDatabase)
                    .rawQuery(
                        "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e "
                                + "WHERE e.context_id = t._id",
                        arrayOf<String>()
                    )
                try {
                    val arrayList: ArrayList<Any?> = ArrayList()
                    while (cursor.moveToNext()) {
                        val builder = TransportContext.builder()
                        builder.setBackendName(cursor.getString(1))
                        // The priority is stored as an int and is mapped back through
                        // PriorityMapping.valueOf.
                        builder.setPriority(PriorityMapping.valueOf(cursor.getInt(2)))
                        val string: String? = cursor.getString(3)
                        // A NULL extras column stays null, and any other value is decoded from
                        // Base64 with flag 0.
                        builder.setExtras(if (string == null) null else Base64.decode(string, 0))
                        arrayList.add(builder.build())
                    }
                    arrayList
                } finally {
                    // The cursor is closed even when decoding or building a context throws.
                    cursor.close()
                }
            }
            6 -> {
                val cursor2: Cursor = response as Cursor
                // This is true only when the cursor holds at least one row, so a count of 0 gives
                // false.
                cursor2.count > 0
            }
            else -> {
                // The Report is encoded to a String and then converted to UTF-8 bytes.
                ReportJson.ENCODER.encode(response as Report).toByteArray(Charset.forName("UTF-8"))
            }
        }
    }

    /**
     * Types 12, 13 and 14 read app or device facts, and every other type returns the installer
     * package; missing values come back as "", never as null.
     */
    override fun getDeviceInfo(context: Context): String {
        return when (type) {
            12 -> {
                context.applicationInfo?.targetSdkVersion?.toString() ?: ""
            }
            13 -> {
                val applicationInfo = context.applicationInfo
                // The minSdkVersion field is read only from API 24, so older devices get "".
                if (applicationInfo != null && Build.VERSION.SDK_INT >= 24) {
                    applicationInfo.minSdkVersion.toString()
                } else {
                    ""
                }
            }
            14 -> {
                val sdkInt = Build.VERSION.SDK_INT
                var platformVersion = ""
                // The features are checked in order and the first match wins; automotive is
                // checked only from API 23 and embedded only from API 26, and a device with none
                // of them gets "".
                if (context.packageManager.hasSystemFeature("android.hardware.type.television")) {
                    platformVersion = "tv"
                } else if (context.packageManager.hasSystemFeature("android.hardware.type.watch")) {
                    platformVersion = "watch"
                } else if (sdkInt >= 23 && context.packageManager.hasSystemFeature("android.hardware.type.automotive")) {
                    platformVersion = "auto"
                } else if (sdkInt >= 26 && context.packageManager.hasSystemFeature("android.hardware.type.embedded")) {
                    platformVersion = "embedded"
                }
                platformVersion
            }
            else -> {
                val installerPackageName =
                    context.packageManager.getInstallerPackageName(
                        context.packageName)
                // Spaces and slashes become underscores, so "a b/c" gives "a_b_c", and a null
                // installer gives "".
                installerPackageName?.replace(' ', '_')?.replace('/', '_') ?: ""
            }
        }
    }

    @Throws(IOException::class)
    override fun parse(value: JsonReader): Any? {
        // Types 17, 18 and 19 parse FileEntry, ThreadInfo and BinaryImage, and every other type
        // parses a whole report.
        return when (type) {
            17 -> {
                var contents: ByteArray? = null
                var filename: String? = null
                var missing = ""
                value.beginObject()
                // Unknown keys are skipped with skipValue, so extra fields in the JSON do not stop
                // the parse.
                while (value.hasNext()) {
                    when (value.nextName()) {
                        "filename" -> {
                            filename = value.nextString()
                            if (filename == null) {
                                throw NullPointerException("Null filename")
                            }
                        }
                        "contents" -> {
                            // The contents are decoded from Base64 with flag 2.
                            contents = Base64.decode(value.nextString(), 2)
                            if (contents == null) {
                                throw NullPointerException("Null contents")
                            }
                        }
                        else -> {
                            value.skipValue()
                        }
                    }
                }
                value.endObject()
                // Each missing required field adds its name with a leading space, so if both are
                // absent the message reads "Missing required properties: filename contents".
                if (filename == null) {
                    missing = " filename"
                }
                if (contents == null) {
                    missing = "$missing contents"
                }
                if (missing.isEmpty()) {
                    return FileEntry(contents, filename)
                }
                throw IllegalStateException("Missing required properties:$missing")
            }
            18 -> {
                var importance: Int? = null
                var frames: FrameList? = null
                var name: String? = null
                value.beginObject()
                while (value.hasNext()) {
                    when (value.nextName()) {
                        "frames" -> {
                            // The frames are read by ReportJson.parseArray, which is handed a new
                            // instance of this class with type 20.
                            frames = ReportJson.parseArray(value, MultiTaskAdapter(20))
                        }
                        "name" -> {
                            name = value.nextString()
                            if (name == null) {
                                throw NullPointerException("Null name")
                            }
                        }
                        "importance" -> {
                            // importance is a nullable Int, so a missing key can be told apart
                            // from a value of 0.
                            importance = value.nextInt()
                        }
                        else -> {
                            value.skipValue()
                        }
                    }
                }
                value.endObject()
                // Here missing starts as " name" and is cleared once a name was read; if only
                // importance is absent, the message is "Missing required properties: importance".
                var missing = " name"
                if (name != null) {
                    missing = ""
                }
                if (importance == null) {
                    missing = "$missing importance"
                }
                if (frames == null) {
                    missing = Intrinsics.stringPlus(missing, " frames")
                }
                if (missing.isEmpty()) {
                    return ThreadInfo(name, importance, frames)
                }
                throw IllegalStateException("Missing required properties:$missing")
            }
            19 -> {
                var baseAddress: Long? = null
                var size: Long? = null
                var name: String? = null
                var uuid: String? = null
                var missing = ""
                value.beginObject()
                while (value.hasNext()) {
                    when (value.nextName()) {
                        "name" -> {
                            name = value.nextString()
                            if (name == null) {
                                throw NullPointerException("Null name")
                            }
                        }
                        "size" -> {
                            size = value.nextLong()
                        }
                        "uuid" -> {
                            // The uuid is Base64-decoded with flag 2 and then turned into text
                            // with Report.CHARSET.
                            uuid = String(Base64.decode(value.nextString(), 2), Report.CHARSET)
                        }
                        "baseAddress" -> {
                            baseAddress = value.nextLong()
                        }
                        else -> {
                            value.skipValue()
                        }
                    }
                }
                value.endObject()
                // Only baseAddress, size and name are required; uuid is optional and may reach
                // BinaryImage as null.
                if (baseAddress == null) {
                    missing = " baseAddress"
                }
                if (size == null) {
                    missing = "$missing size"
                }
                if (name == null) {
                    missing = Intrinsics.stringPlus(missing, " name")
                }
                if (missing.isEmpty()) {
                    return BinaryImage(baseAddress, size, name, uuid)
                }
                throw IllegalStateException("Missing required properties:$missing")
            }
            else ->
                ReportJson.parseReport(value)
        }
    }

}
