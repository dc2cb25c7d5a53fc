// Stand-in for Google Play services' LocationRequest: the settings JnLocation sets. Only the fastest
// interval is used by the stand-in client (as LocationManager's minimum time between updates).
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 3600000;
    private long fastestInterval = 600000;
    private int priority = 102; // balanced power accuracy
    private long maxWaitTime;
    private boolean waitForAccurateLocation;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public long getInterval() { return interval; }

    public void setInterval(long interval) { this.interval = interval; }

    public long getFastestInterval() { return fastestInterval; }

    public void setFastestInterval(long fastestInterval) { this.fastestInterval = fastestInterval; }

    public int getPriority() { return priority; }

    public void setPriority(int priority) { this.priority = priority; }

    public long getMaxWaitTime() { return maxWaitTime; }

    public void setMaxWaitTime(long maxWaitTime) { this.maxWaitTime = maxWaitTime; }

    public boolean isWaitForAccurateLocation() { return waitForAccurateLocation; }

    public void setWaitForAccurateLocation(boolean waitForAccurateLocation) { this.waitForAccurateLocation = waitForAccurateLocation; }
}
