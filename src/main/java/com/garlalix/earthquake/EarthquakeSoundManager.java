/*
 * Drives the earthquake audio on the client: each call to tick reads an EarthquakeState and, while
 * it is active, starts a low rumble, spoken warnings with a matching chat line, an air-raid alarm
 * from level 100 up and a periodic warning tone. Each sound has its own wall-clock throttle.
 * Volume and pitch grow with the level. The rumble and air-raid instances are kept so they can be
 * stopped when the level drops or the quake ends. An inactive state also clears the voice
 * bookkeeping, so the next quake is announced on its first active tick.
 */
package com.garlalix.earthquake;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public class EarthquakeSoundManager {
    // 使用UI音效事件（不依赖世界位置，全局播放）
    private static final Identifier WARNING_SOUND = Identifier.fromNamespaceAndPath("earthquake", "earthquake_warning");
    private static final Identifier AIR_RAID_SOUND = Identifier.fromNamespaceAndPath("earthquake", "air_raid_alarm");
    private static final Identifier RUMBLE_SOUND = Identifier.fromNamespaceAndPath("earthquake", "earthquake_rumble");
    // 语音播报音效
    private static final Identifier VOICE_WARNING_5 = Identifier.fromNamespaceAndPath("earthquake", "voice_warning_5");
    private static final Identifier VOICE_WARNING_10 = Identifier.fromNamespaceAndPath("earthquake", "voice_warning_10");
    private static final Identifier VOICE_WARNING_100 = Identifier.fromNamespaceAndPath("earthquake", "voice_warning_100");
    private static final Identifier VOICE_WARNING_1000 = Identifier.fromNamespaceAndPath("earthquake", "voice_warning_1000");

    /**
     * Millisecond timestamps that all start at 0, so the first active tick passes every throttle
     * and plays each sound at once; they are never reset, even when a quake ends.
     */
    private long lastWarningSoundTime = 0;
    private long lastAirRaidTime = 0;
    private long lastRumbleTime = 0;
    private long lastVoiceTime = 0;
    /**
     * Tracks the announcement for the current quake; tick clears both whenever it sees an inactive
     * state.
     */
    private boolean voiceWarningPlayed = false;
    private int lastVoiceLevel = 0;

    /**
     * The latest instances started, held so they can be stopped; null means none is held.
     */
    private SoundInstance currentRumbleSound = null;
    private SoundInstance currentAirRaidSound = null;

    public void tick(Minecraft client, EarthquakeState state) {
        if (!state.isActive()) {
            stopAllSounds(client);
            voiceWarningPlayed = false;
            lastVoiceLevel = 0;
            return;
        }

        long currentTime = System.currentTimeMillis();
        int level = state.getLevel();

        // 1. 持续震动的低频轰鸣声（仅在尚未播放时播放）
        if (currentTime - lastRumbleTime > 3000 && (currentRumbleSound == null || !client.getSoundManager().isActive(currentRumbleSound))) {
            playRumbleSound(client, level);
            lastRumbleTime = currentTime;
        }

        // 2. 语音播报逻辑 - 等级5以上开始播报
        if (state.needsVoiceWarning()) {
            // After the first announcement, this gate opens only 30 s after the last one. A change
            // of bracket, say from level 8 to 12, is therefore voiced at that 30 s mark, not at
            // once.
            if (!voiceWarningPlayed || (currentTime - lastVoiceTime) > 30000) {
                int voiceLevel = getVoiceWarningLevel(level);
                
                // 如果播报等级有变化，或者尚未播报过
                if (voiceLevel != lastVoiceLevel || !voiceWarningPlayed) {
                    playVoiceWarning(client, voiceLevel, level);
                    lastVoiceTime = currentTime;
                    lastVoiceLevel = voiceLevel;
                    voiceWarningPlayed = true;
                } else if ((currentTime - lastVoiceTime) > 30000) {
                    // 30秒后再次提醒
                    playVoiceWarning(client, voiceLevel, level);
                    lastVoiceTime = currentTime;
                }
            }
        }

        // 3. 100级以上空袭警报
        if (state.needsAirRaidAlarm()) {
            // Each pass starts a new alarm instance and replaces the stored one; the stored
            // instance is the one stopped below or in stopAllSounds.
            if (currentTime - lastAirRaidTime > 10000) { // 每10秒一声空袭警报
                playAirRaidAlarm(client, level);
                lastAirRaidTime = currentTime;
            }
        } else {
            // 强度降低后停止空袭警报
            if (currentAirRaidSound != null) {
                client.getSoundManager().stop(currentAirRaidSound);
                currentAirRaidSound = null;
            }
        }

        // 4. 周期性警告音效
        if (currentTime - lastWarningSoundTime > 15000) { // 每15秒播放一次
            playWarningSound(client, level);
            lastWarningSoundTime = currentTime;
        }
    }

    private void playRumbleSound(Minecraft client, int level) {
        // 低频轰鸣声
        float volume = Math.min(1.0f, 0.3f + level * 0.0007f);
        float pitch = 0.5f + level * 0.0005f;
        
        currentRumbleSound = SimpleSoundInstance.forUI(
            SoundEvent.createVariableRangeEvent(RUMBLE_SOUND),
            pitch,
            volume
        );
        client.getSoundManager().play(currentRumbleSound);
    }

    private void playVoiceWarning(Minecraft client, int voiceLevel, int actualLevel) {
        Identifier voiceId;
        String textMessage;
        
        // voiceLevel comes from getVoiceWarningLevel, so only 1000, 100, 10 or 5 arrive here; 5
        // lands in default, and the two lower brackets put the actual level into the text.
        switch (voiceLevel) {
            case 1000 -> {
                voiceId = VOICE_WARNING_1000;
                textMessage = "💀 超过1000级超强地震！立即撤离！";
            }
            case 100 -> {
                voiceId = VOICE_WARNING_100;
                textMessage = "🚨 超过100级强震！防空警报已启动！";
            }
            case 10 -> {
                voiceId = VOICE_WARNING_10;
                textMessage = "⚠ 检测到" + actualLevel + "级地震！请保持警惕！";
            }
            default -> { // 5级
                voiceId = VOICE_WARNING_5;
                textMessage = "⚠ 检测到" + actualLevel + "级地震！";
            }
        }
        
        // 播放语音警告
        SoundInstance voiceSound = SimpleSoundInstance.forUI(
            SoundEvent.createVariableRangeEvent(voiceId),
            1.0f,
            1.0f
        );
        client.getSoundManager().play(voiceSound);
        
        // 同时在聊天框显示文字版本
        if (client.player != null) {
            client.player.sendSystemMessage(Component.literal(textMessage));
        }
    }

    private void playAirRaidAlarm(Minecraft client, int level) {
        // 空袭警报音效
        float volume = Math.min(1.0f, 0.5f + level * 0.0005f);
        float pitch = 0.8f + (level / 10000.0f) * 0.4f;
        
        currentAirRaidSound = SimpleSoundInstance.forUI(
            SoundEvent.createVariableRangeEvent(AIR_RAID_SOUND),
            pitch,
            volume
        );
        client.getSoundManager().play(currentAirRaidSound);
    }

    private void playWarningSound(Minecraft client, int level) {
        // 普通警告音效
        float volume = Math.min(1.0f, 0.4f + level * 0.0006f);
        SoundInstance warningSound = SimpleSoundInstance.forUI(
            SoundEvent.createVariableRangeEvent(WARNING_SOUND),
            1.0f,
            volume
        );
        client.getSoundManager().play(warningSound);
    }

    private int getVoiceWarningLevel(int level) {
        // 根据实际等级确定语音播报的等级
        if (level >= 1000) {
            return 1000;
        } else if (level >= 100) {
            return 100;
        } else if (level >= 10) {
            return 10;
        }
        return 5;
    }

    /**
     * Only the rumble and air-raid instances are held, so voice and warning sounds already playing
     * run to their end.
     */
    private void stopAllSounds(Minecraft client) {
        if (currentRumbleSound != null) {
            client.getSoundManager().stop(currentRumbleSound);
            currentRumbleSound = null;
        }
        if (currentAirRaidSound != null) {
            client.getSoundManager().stop(currentAirRaidSound);
            currentAirRaidSound = null;
        }
    }
}
