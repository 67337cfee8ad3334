// Stand-in for TensorFlow's org.tensorflow.contrib.android.TensorFlowInferenceInterface. It runs no
// graph: the model asset is a small nearest-centroid table over three features of the fed sound
// (RMS level, zero-crossing rate, and how much the level varies between 50 ms frames), and the
// output is the softmax of the negative distances.
package org.tensorflow.contrib.android;

import android.content.res.AssetManager;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TensorFlowInferenceInterface {
  private static final String ASSET_PREFIX = "file:///android_asset/";

  private final List<float[]> centroids = new ArrayList<>();
  private float[] scale = {1f, 1f, 1f};
  private final Map<String, float[]> floatFeeds = new HashMap<>();
  private final Map<String, int[]> intFeeds = new HashMap<>();
  private final Map<String, float[]> outputs = new HashMap<>();

  public TensorFlowInferenceInterface(AssetManager assetManager, String model) {
    String name = model.startsWith(ASSET_PREFIX) ? model.substring(ASSET_PREFIX.length()) : model;
    try (BufferedReader reader = new BufferedReader(
        new InputStreamReader(assetManager.open(name), StandardCharsets.UTF_8))) {
      for (String line; (line = reader.readLine()) != null; ) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) continue;
        String[] fields = line.split("\\s+");
        float[] values = {Float.parseFloat(fields[1]), Float.parseFloat(fields[2]), Float.parseFloat(fields[3])};
        if (fields[0].equals("scale")) scale = values; else centroids.add(values);
      }
    } catch (IOException e) {
      throw new RuntimeException("Failed to load model from '" + model + "'", e);
    }
  }

  /**
   * The dims are ignored here, so no shape is checked, while TensorFlow builds a tensor of that
   * shape from src.
   */
  public void feed(String inputName, int[] src, long... dims) {
    intFeeds.put(inputName, src.clone());
  }

  public void feed(String inputName, float[] src, long... dims) {
    floatFeeds.put(inputName, src.clone());
  }

  public void run(String[] outputNames) {
    float[] sound = null;
    // Input names are not matched here: whichever float feed the HashMap yields last is taken as
    // the sound, and any int feed as the sample rate, where TensorFlow binds each feed to its
    // named graph node.
    for (float[] feed : floatFeeds.values()) sound = feed;
    if (sound == null) throw new IllegalArgumentException("No input was fed");
    int[] rate = intFeeds.isEmpty() ? new int[] {sound.length} : intFeeds.values().iterator().next();
    float[] features = features(sound, rate[0]);
    float[] scores = new float[centroids.size()];
    float max = Float.NEGATIVE_INFINITY;
    for (int k = 0; k < scores.length; k++) {
      float distance = 0f;
      for (int i = 0; i < 3; i++) {
        float d = (features[i] - centroids.get(k)[i]) / scale[i];
        distance += d * d;
      }
      scores[k] = -distance;
      max = Math.max(max, scores[k]);
    }
    float sum = 0f;
    for (int k = 0; k < scores.length; k++) {
      scores[k] = (float) Math.exp(scores[k] - max);
      sum += scores[k];
    }
    for (int k = 0; k < scores.length; k++) scores[k] /= sum;
    for (String output : outputNames) outputs.put(output, scores);
    floatFeeds.clear();
    intFeeds.clear();
  }

  public void fetch(String outputName, float[] dst) {
    float[] scores = outputs.get(outputName);
    if (scores == null) throw new IllegalStateException("Node '" + outputName + "' was not run");
    System.arraycopy(scores, 0, dst, 0, Math.min(dst.length, scores.length));
  }

  private static float[] features(float[] sound, int sampleRate) {
    double sum = 0;
    int crossings = 0;
    for (int i = 0; i < sound.length; i++) {
      sum += sound[i] * sound[i];
      if (i > 0 && (sound[i - 1] < 0) != (sound[i] < 0)) crossings++;
    }
    float rms = (float) Math.sqrt(sum / Math.max(1, sound.length));
    int frame = Math.max(1, sampleRate / 20);
    List<Double> levels = new ArrayList<>();
    for (int start = 0; start + frame <= sound.length; start += frame) {
      double frameSum = 0;
      for (int i = start; i < start + frame; i++) frameSum += sound[i] * sound[i];
      levels.add(Math.sqrt(frameSum / frame));
    }
    double mean = 0;
    for (double level : levels) mean += level;
    mean /= Math.max(1, levels.size());
    double variance = 0;
    for (double level : levels) variance += (level - mean) * (level - mean);
    variance /= Math.max(1, levels.size());
    float variation = mean > 0 ? (float) (Math.sqrt(variance) / mean) : 0f;
    return new float[] {rms, crossings / (float) Math.max(1, sound.length), variation};
  }
}
