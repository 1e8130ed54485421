/*
 * Holds one earthquake's status: level, tick counters, a phase number and a description. It also
 * derives values from them for screen shake, alarm thresholds, remaining seconds and progress. A
 * single static instance is what client code reads as the current state, and setClientState swaps
 * it for a new object. copy makes an independent duplicate.
 */
package com.garlalix.earthquake;

public class EarthquakeState {
    private static EarthquakeState clientState = new EarthquakeState();
    
    private int level = 0;
    private int remainingTicks = 0;
    private int totalDuration = 0;
    private boolean active = false;
    private int warningPhase = 0;
    private int elapsedTicks = 0;
    private String description = "";

    public static EarthquakeState getClientState() {
        return clientState;
    }

    public static void setClientState(EarthquakeState state) {
        clientState = state;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        // Caps only from above: 25000 becomes 10000, while zero and negative values are kept as
        // given.
        this.level = Math.min(level, 10000);
    }

    public int getRemainingTicks() {
        return remainingTicks;
    }

    public void setRemainingTicks(int ticks) {
        this.remainingTicks = ticks;
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(int duration) {
        this.totalDuration = duration;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getWarningPhase() {
        return warningPhase;
    }

    public void setWarningPhase(int phase) {
        this.warningPhase = phase;
    }

    public int getElapsedTicks() {
        return elapsedTicks;
    }

    public void setElapsedTicks(int ticks) {
        this.elapsedTicks = ticks;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    // 屏幕震动强度（根据等级变化）
    public float getShakeIntensity() {
        // Each band starts near where the previous one ends: level 1 → 0.1, 10 → 0.496, 11 →
        // 0.502, 100 → 0.698, 1000 → 0.853, and 10000 → 1.003, which is clamped to 1.0.
        if (!active || level <= 0) return 0f;
        
        // 基础强度
        if (level <= 10) {
            // 0-10级：轻微到中等震动
            return 0.1f + (level - 1) * 0.044f;
        } else if (level <= 100) {
            // 10-100级：中等到强烈震动
            return 0.5f + (level - 10) * 0.0022f;
        } else if (level <= 1000) {
            // 100-1000级：强烈到极强震动
            return 0.7f + (level - 100) * 0.00017f;
        } else {
            // 1000+级：超越极限的震动
            return Math.min(1.0f, 0.85f + (level - 1000) * 0.000017f);
        }
    }

    // 屏幕震动频率（根据等级变化）
    public float getShakeFrequency() {
        if (!active) return 0f;
        // Grows linearly with no cap: level 0 gives 2, level 100 gives 10, level 1000 gives 82.
        return 2f + level / 100.0f * 8f;
    }

    // 是否需要防空警报（超过100级）
    public boolean needsAirRaidAlarm() {
        return active && level >= 100;
    }

    // 是否需要语音播报（5级以上）
    public boolean needsVoiceWarning() {
        return active && level >= 5;
    }

    public int getRemainingSeconds() {
        // Minecraft runs 20 ticks per second, and integer division drops the remainder, so 59
        // ticks gives 2.
        return remainingTicks / 20;
    }

    public float getProgress() {
        // Not clamped: elapsedTicks above totalDuration yields a value over 1.
        if (totalDuration <= 0) return 0;
        return (float) elapsedTicks / totalDuration;
    }

    public EarthquakeState copy() {
        // Fields are copied one by one, so any field added to the class must be added here too.
        EarthquakeState copy = new EarthquakeState();
        copy.level = this.level;
        copy.remainingTicks = this.remainingTicks;
        copy.totalDuration = this.totalDuration;
        copy.active = this.active;
        copy.warningPhase = this.warningPhase;
        copy.elapsedTicks = this.elapsedTicks;
        copy.description = this.description;
        return copy;
    }
}
