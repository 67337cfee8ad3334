# Placeholder for the sound model, read by the TensorFlow stand-in (TensorFlowInferenceInterface).
# One output a line, in the order of dnn_labels.txt: index, then the centroid of three features of
# one second of sound: RMS level, zero crossings per sample, level variation between 50 ms frames.
# "scale" divides each feature's distance.
scale 0.1 0.05 0.25
0 0.00 0.00 0.00
1 0.30 0.05 0.05
2 0.20 0.02 0.90
