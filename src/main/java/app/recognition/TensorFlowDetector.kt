/*
 * Classifies one second of audio with a frozen TensorFlow graph loaded from assets and returns the
 * best-scoring label. detect requires 96,000 bytes and decodes them into 48,000 little-endian
 * 16-bit samples, which normalize scales to floats. classify feeds those floats and the sample
 * rate to the graph, runs it, and takes the index of the highest softmax score. init reads the
 * labels one per line and sizes scores to match. Failure paths report to Crashlytics and return
 * "_unknown_".
 */
package app.recognition

import android.content.res.AssetManager
import app.recognition.SoundRecognizer.Detector
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.tensorflow.contrib.android.TensorFlowInferenceInterface
import java.io.BufferedReader
import java.io.InputStreamReader
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class TensorFlowDetector(
    assetManager: AssetManager,
    private val crashlytics: FirebaseCrashlytics
) : Detector {

    /**
     * Dividing by 32767 maps samples to about [-1, 1]; -32768 lands just below -1.
     */
    private fun normalize(shorts: ShortArray): FloatArray {
        val floats = FloatArray(shorts.size)
        shorts.forEachIndexed { i, short ->
            floats[i] = short.toFloat() / Short.MAX_VALUE
        }
        return floats
    }

    /**
     * Lines are appended in file order, blank ones included, so the position of a label is the
     * output index it names.
     */
    private fun loadLabels(assetManager: AssetManager, labelFilename: String) {
        BufferedReader(InputStreamReader(assetManager.open(labelFilename))).use { reader ->
            var line = reader.readLine()
            while (line != null) {
                labels.add(line)
                line = reader.readLine()
            }
            reader.close()
        }
    }

    private fun classify(wav: FloatArray): String {
        var best = 0

        // While another call holds the lock, this one returns "_unknown_" at once instead of
        // waiting.
        if (lock.isLocked) {
            Exception("Recognize is locked").record()
            return "_unknown_"
        }

        lock.withLock {
            try {
                // The sample rate goes to the second input node, and the samples go to the first
                // as a sampleCount by 1 tensor.
                interpreter.feed(sampleRateNodeName, sampleRateFeed)
                interpreter.feed(inputNodeName, wav, sampleCount.toLong(), 1)
                interpreter.run(outputNames)
                interpreter.fetch(outputNodeName, scores)
            } catch (e: Exception) {
                // These indices need at least 42,001 samples, which detect guarantees by requiring
                // 48,000.
                crashlytics.log("O: ${wav[0]},4000: ${wav[4000]}, 8000: ${wav[8000]}, 12000: ${wav[12000]}, 42000: ${wav[42000]}, size: ${wav.size}")
                e.record()
                return "_unknown_"
            }
        }

        // Ties keep the lowest index, so scores [0.1, 0.7, 0.7] pick label 1.
        var maxScore = scores[0]
        for (i in 1 until scores.size) {
            val currScore = scores[i]
            if (currScore > maxScore) {
                maxScore = currScore
                best = i
            }
        }

        return labels[best]
    }

    private fun ByteArray.toShorts(): ShortArray {
        val shorts = ShortArray(size / 2)
        // Android's 16-bit PCM (AudioRecord, WebRTC's samples) is little-endian.
        val byteBuffer = ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN)
        for (i in shorts.indices) {
            // Each read consumes two bytes, low byte first; bytes 0x34, 0x12 give 0x1234.
            shorts[i] = byteBuffer.short
        }
        return shorts
    }

    override suspend fun detect(audioData: ByteArray): String {
        // Only exactly 96,000 bytes are accepted, which is one second of two-byte samples at
        // 48,000 per second; any other size is reported and skipped.
        if (audioData.size != sampleRate * 2) {
            Throwable("Samplerate not $sampleRate, actual: ${audioData.size}").record()
            return "_unknown_"
        }

        val shorts = audioData.toShorts()

        if (shorts.size != sampleCount) {
            crashlytics.log("Short array size: ${shorts.size}")
            Exception("Wrong short array size").record()
            return "_unknown_"
        }

        return classify(normalize(shorts))
    }

    private val labels = ArrayList<String>()

    private var scores: FloatArray

    private val interpreter: TensorFlowInferenceInterface

    private val lock = ReentrantLock()

    companion object {
        private const val sampleRate = 48_000
        private const val sampleCount = sampleRate * 1
        private const val labelsPath = "file:///android_asset/dnn_labels.txt"
        private const val graphPath = "file:///android_asset/my_frozen_graph_conv_9842_1noize.pb"
        private const val inputNodeName = "decoded_sample_data:0"
        private const val sampleRateNodeName = "decoded_sample_data:1"
        private const val outputNodeName = "labels_softmax"
        private val sampleRateFeed = intArrayOf(sampleRate)
        private val outputNames = arrayOf(outputNodeName)
    }

    init {
        // Splitting on the asset prefix leaves an empty first element and "dnn_labels.txt" at
        // index 1.
        val labelFilename = labelsPath.split("file:///android_asset/".toRegex())
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()[1]
        loadLabels(assetManager, labelFilename)

        // fetch fills exactly labels.size floats, so the graph output must have one score per
        // label for labels[best] to line up.
        scores = FloatArray(labels.size)

        interpreter = TensorFlowInferenceInterface(assetManager, graphPath)
    }
}
