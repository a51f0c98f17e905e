package app.util

import com.allelor.stt.EduEng.RecognitionResult
import com.google.gson.Gson
import org.json.JSONObject

/**
 * The engine's recognition result as the JSON the page reads: every public field of
 * [RecognitionResult] under its own name (Gson leaves out fields that are null).
 */
fun recognitionResultToJson(result: RecognitionResult): JSONObject =
    JSONObject(Gson().toJson(result))
