package app.worker

import android.content.Context
import android.os.Handler
import app.adapter.MultiTaskAdapter
import app.callback.ModelCallback
import java.io.File
import java.io.IOException
import org.vosk.Model

/**
 * Loads the vosk model off the main thread: the asset folder "model-en-us" is copied to the app's
 * files ("model") unless the copy there has the same uuid, then the model is opened. The model
 * or the IOException is handed back on [handler]'s thread, to [onLoaded] or to [onError].
 */
class VoskModelLoader(
    private val context: Context,
    private val handler: Handler,
    private val onLoaded: ModelCallback,
    private val onError: MultiTaskAdapter,
) : Runnable {

    override fun run() {
        try {
            val outputPath = sync("model-en-us", "model")
            val model = Model(outputPath)
            // Results are posted so the callbacks run on the handler's thread, not this background
            // one.
            handler.post { onLoaded.onModelLoaded(model) }
        } catch (e: IOException) {
            handler.post { onError.accept(e) }
        }
    }

    private fun sync(sourcePath: String, targetPath: String): String {
        val assets = context.assets
        // The uuid is the version marker, and only its first line counts.
        val sourceUUID = assets.open("$sourcePath/uuid").bufferedReader().use { it.readLine() }
        // External files are used when available, else internal storage, e.g.
        // files/model/model-en-us.
        val targetDir = File(context.getExternalFilesDir(null) ?: context.filesDir, targetPath)
        val resultDir = File(targetDir, sourcePath)
        val uuidFile = File(resultDir, "uuid")
        // Whitespace around the stored uuid is ignored, and a missing uuid file forces a fresh
        // copy.
        if (!uuidFile.exists() || uuidFile.readText().trim() != sourceUUID) {
            // Old files are deleted first so nothing from an earlier model stays mixed in.
            resultDir.deleteRecursively()
            copyAssets(sourcePath, targetDir)
        }
        return resultDir.absolutePath
    }

    private fun copyAssets(path: String, targetDir: File) {
        val list = context.assets.list(path) ?: arrayOf()
        // AssetManager.list gives no entries for a file, so an empty listing is treated as a file.
        if (list.isEmpty()) {
            val outFile = File(targetDir, path)
            outFile.parentFile?.mkdirs()
            context.assets.open(path).use { input -> outFile.outputStream().use { input.copyTo(it) } }
        } else {
            for (name in list) copyAssets("$path/$name", targetDir)
        }
    }
}
