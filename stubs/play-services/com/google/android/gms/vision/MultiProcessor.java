// Stand-in for com.google.android.gms.vision.MultiProcessor (Google Play services vision): asks the
// factory for a tracker when an item id first appears, updates it while the id stays and ends it
// after the id has been missing for more than maxGapFrames frames.
package com.google.android.gms.vision;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiProcessor<T> implements Detector.Processor<T> {
    private final Factory<T> factory;
    private final int maxGapFrames;
    /** Item id to its tracker (null when the factory made none) and missed-frame count. */
    private final Map<Integer, Tracker<T>> trackers = new HashMap<>();
    private final Map<Integer, Integer> gaps = new HashMap<>();

    private MultiProcessor(Factory<T> factory, int maxGapFrames) {
        this.factory = factory;
        this.maxGapFrames = maxGapFrames;
    }

    @Override
    public void receiveDetections(Detector.Detections<T> detections) {
        SparseArray<T> items = detections.getDetectedItems();
        for (int i = 0; i < items.size(); i++) {
            int id = items.keyAt(i);
            T item = items.valueAt(i);
            gaps.put(id, 0);
            if (!trackers.containsKey(id)) {
                Tracker<T> tracker = factory.create(item);
                trackers.put(id, tracker);
                if (tracker != null) tracker.onNewItem(id, item);
            } else {
                Tracker<T> tracker = trackers.get(id);
                if (tracker != null) tracker.onUpdate(detections, item);
            }
        }
        List<Integer> ended = new ArrayList<>();
        for (Map.Entry<Integer, Tracker<T>> e : trackers.entrySet()) {
            int id = e.getKey();
            if (items.indexOfKey(id) >= 0) continue;
            int gap = gaps.get(id) + 1;
            gaps.put(id, gap);
            Tracker<T> tracker = e.getValue();
            if (gap > maxGapFrames) {
                if (tracker != null) tracker.onDone();
                ended.add(id);
            } else if (tracker != null) {
                tracker.onMissing(detections);
            }
        }
        for (Integer id : ended) {
            trackers.remove(id);
            gaps.remove(id);
        }
    }

    @Override
    public void release() {
        for (Tracker<T> tracker : trackers.values()) {
            if (tracker != null) tracker.onDone();
        }
        trackers.clear();
        gaps.clear();
    }

    public interface Factory<T> {
        Tracker<T> create(T item);
    }

    public static class Builder<T> {
        private final Factory<T> factory;
        private int maxGapFrames = 3;

        public Builder(Factory<T> factory) {
            if (factory == null) throw new IllegalArgumentException("No factory supplied.");
            this.factory = factory;
        }

        public Builder<T> setMaxGapFrames(int maxGapFrames) {
            if (maxGapFrames < 0) throw new IllegalArgumentException("Invalid max gap: " + maxGapFrames);
            this.maxGapFrames = maxGapFrames;
            return this;
        }

        public MultiProcessor<T> build() {
            return new MultiProcessor<>(factory, maxGapFrames);
        }
    }
}
