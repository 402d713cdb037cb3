package client.core.model;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Named time marks; dump logs each mark's time since the previous one and the total.
 */
public class TimeStamp {

    private final List<String> mTags = new ArrayList<String>();
    private final List<Long> mTimes = new ArrayList<Long>();

    public TimeStamp put(String tag) {
        mTags.add(tag);
        mTimes.add(SystemClock.elapsedRealtime());
        return this;
    }

    public void dump(String tag) {
        if (mTimes.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        long first = mTimes.get(0);
        long last = first;
        for (int i = 0; i < mTags.size(); i++) {
            sb.append(mTags.get(i)).append(' ').append(mTimes.get(i) - last).append("ms; ");
            last = mTimes.get(i);
        }
        sb.append("total ").append(last - first).append("ms");
        Log.d(tag, sb.toString());
    }
}
