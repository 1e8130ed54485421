package com.garlalix.earthquake;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import net.fabricmc.loader.impl.launch.knot.KnotClient;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job played as a user plays it: typed lines into the launcher, which loads the mod. */
class EarthquakeJobsTest {
    /**
     * The game of the latest start call. play and the reflective helpers all act on it, so each
     * test must call start first.
     */
    private Consumer<String> game;

    /** Starts a new game for a player of that permission level and plays the lines. */
    private String start(int permissionLevel, String... lines) {
        // Each start replaces the game, so a second start in one test checks a new game from its
        // first tick, as the idle screenshot relies on.
        game = KnotClient.start(permissionLevel);
        return play(lines);
    }

    /** What the game prints while it takes the lines. */
    private String play(String... lines) {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush and UTF-8 on both the writing and the reading side keep the Chinese text and
        // emoji exact for the contains checks.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) game.accept(line);
        } finally {
            // Restored in finally, so a line that throws still gives System.out back for later
            // tests and for JUnit's own output.
            System.setOut(console);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private Object modClass(String name) throws ReflectiveOperationException {
        // Looked up through the game object's class loader rather than the test's, so that
        // reflection reaches the classes of the game started last.
        return game.getClass().getClassLoader().loadClass("com.garlalix.earthquake." + name);
    }

    private Object manager() throws ReflectiveOperationException {
        // earthquakeManager is read as a public static field, so no instance is needed.
        return ((Class<?>) modClass("EarthquakeMod")).getField("earthquakeManager").get(null);
    }

    private static Object call(Object target, String method) throws ReflectiveOperationException {
        return target.getClass().getMethod(method).invoke(target);
    }

    private static int field(Object target, String name) throws ReflectiveOperationException {
        // getDeclaredField sees only fields declared on the object's own class, not inherited
        // ones, and getInt fails on a field that is not an int.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(target);
    }

    @Test
    void startWarnsPlayersByLevelAndTellsTheTyper() {
        String out = start(4, "/earthquake start 150");
        assertTrue(out.contains("[Chat] ⚠ 【地震警告】 检测到 150级 地震！请做好准备！"), out);
        assertTrue(out.contains("[Chat] 🚨 【防空警报】"), out);
        assertFalse(out.contains("【末日警报】"), out);
        assertTrue(out.contains("[Chat] 已触发 150 级地震！"), out);
        // Ten times the level, 1500, brings the highest alert, which 150 did not.
        assertTrue(play("/earthquake start 1500").contains("[Chat] 💀 【末日警报】"));
    }

    @Test
    void startWithNoLevelIsLevelFive() {
        String out = start(4, "/earthquake start", "/earthquake status");
        assertTrue(out.contains("已触发随机地震！"), out);
        assertTrue(out.contains("当前地震: 5级"), out);
    }

    @Test
    void stopEndsTheQuake() {
        String out = start(4, "/earthquake start 150", "10", "/earthquake stop", "/earthquake status");
        // The two replies must be adjacent, so nothing may be printed between the stop reply and
        // the status reply.
        assertTrue(out.contains("[Chat] 地震已停止！\n[Chat] 当前没有地震活动。"), out);
    }

    @Test
    void statusTellsLevelRemainingSecondsAndPhaseOrNoActivity() {
        String out = start(4, "/earthquake status", "/earthquake start 150", "20", "/earthquake status");
        assertTrue(out.startsWith("[Chat] 当前没有地震活动。"), out);
        // Worked: 2400 ticks less the 20 played leaves 2380, which at 20 ticks a second is the 119
        // seconds asserted.
        assertTrue(out.contains("[Chat] 当前地震: 150级 | 剩余时间: 119秒 | 阶段: 1"), out);
    }

    @Test
    void infoShowsTheModsText() {
        String out = start(4, "/earthquake info");
        assertTrue(out.contains("=== Earthquake Mod ===\n作者: 示例团队\n版本: 1.0.0"), out);
    }

    @Test
    void levelsOutOfRangeAndNonOperatorsAreRefused() {
        String out = start(4, "/earthquake start 0", "/earthquake start 10001", "/earthquake status");
        assertTrue(out.contains("Integer must not be less than 1, found 0"), out);
        assertTrue(out.contains("Integer must not be more than 10000, found 10001"), out);
        assertTrue(out.contains("当前没有地震活动。"), out);
        // A level-0 player fails the command's requirement, so the dispatcher skips that node,
        // finds no match for the first word, and the whole output is the unknown-command line.
        assertEquals("[Chat] Unknown or incomplete command\n", start(0, "/earthquake info"));
    }

    @Test
    void aQuakeRunsItsPhasesEndsAfter2400TicksThenCoolsDown() throws ReflectiveOperationException {
        start(4, "/earthquake start 150");
        // Phase boundaries traced: phase 2 from tick 240 (239+1), phase 3 from tick 1920
        // (240+1679+1), and the end at tick 2400 (1920+479+1).
        assertTrue(play("239", "/earthquake status").contains("阶段: 1"));
        assertTrue(play("1", "/earthquake status").contains("阶段: 2"));
        assertTrue(play("1679", "/earthquake status").contains("阶段: 2"));
        assertTrue(play("1", "/earthquake status").contains("阶段: 3"));
        assertFalse(play("479").contains("地震结束"));
        assertTrue(play("1").contains("[Chat] ✅ 【地震结束】 150级 地震已结束，余震可能持续。"));
        // The countdown to the next random quake is frozen for 100 ticks after the end: unchanged
        // after 99, one lower after the 100th.
        int untilNext = field(manager(), "nextTriggerTicks");
        play("99");
        assertEquals(untilNext, field(manager(), "nextTriggerTicks"), "no countdown while cooling down");
        play("1");
        assertEquals(untilNext - 1, field(manager(), "nextTriggerTicks"));
    }

    @Test
    void aRandomQuakeStartsAfter6000QuietTicks() throws ReflectiveOperationException {
        // 5999 quiet ticks give no warning; the 6000th gives one.
        assertFalse(start(4, "5999").contains("地震警告"));
        // The level is parsed out of the warning text, so a random level of any digit count is
        // matched whole.
        Matcher warning = Pattern.compile("检测到 (\\d+)级 地震").matcher(play("1"));
        assertTrue(warning.find());
        int level = Integer.parseInt(warning.group(1));
        assertTrue(level >= 1 && level <= 10000, "level " + level);
        int untilNext = field(manager(), "nextTriggerTicks");
        // The new countdown must fall within 6000 to 35999 ticks, both ends included.
        assertTrue(untilNext >= 6000 && untilNext <= 35999, "next in " + untilNext);
    }

    @Test
    void theClientLearnsTheServersState() throws ReflectiveOperationException {
        start(4, "/earthquake start 150", "300");
        Object server = call(manager(), "getCurrentState");
        Object client = ((Class<?>) modClass("EarthquakeState")).getMethod("getClientState").invoke(null);
        // 2400 ticks less the 300 played.
        assertEquals(2100, call(client, "getRemainingTicks"));
        for (String getter : new String[] {"getLevel", "getRemainingTicks", "getWarningPhase", "getDescription"}) {
            assertEquals(call(server, getter), call(client, getter), getter);
        }
    }

    private static String lastCamera(String out) {
        // Keeps only the last [Camera] line of the output, or null when there is none.
        Matcher camera = Pattern.compile("\\[Camera] (.*)").matcher(out);
        String last = null;
        while (camera.find()) last = camera.group(1);
        return last;
    }

    @Test
    void theCameraShakesWhileAQuakeRuns() throws ReflectiveOperationException {
        String before = lastCamera(start(4, "/earthquake start 150", "20"));
        Object shake = ((Class<?>) modClass("EarthquakeModClient")).getField("screenShake").get(null);
        Object yaw = shake.getClass().getMethod("getShakeZ", float.class).invoke(shake, 1.0f);
        Object pitch = shake.getClass().getMethod("getShakeY", float.class).invoke(shake, 1.0f);
        // The last camera line must equal the shake offset at a partial tick of 1.0, printed with
        // three decimals, with getShakeZ as yaw and getShakeY as pitch.
        assertEquals(String.format("yaw %.3f pitch %.3f", yaw, pitch), before, "the whole offset on the player's view");
        String stopped = lastCamera(play("20", "/earthquake stop", "5"));
        // Five ticks after the stop the view has moved, and 20 more ticks leave it unchanged, so
        // the shake has come to rest.
        assertNotEquals(before, stopped);
        assertEquals(stopped, lastCamera(play("20")));
    }

    private static boolean levelRed(int rgb) {
        // Strong red: a red channel of at least 0xC0 with green and blue under 0x20, so 0xFF1010
        // passes and 0xFF8080 does not.
        return (rgb >> 16 & 0xFF) >= 0xC0 && (rgb >> 8 & 0xFF) < 0x20 && (rgb & 0xFF) < 0x20;
    }

    @Test
    void theBannerShowsTitleAndProgressInTheLevelsColour(@TempDir Path dir) throws Exception {
        File quake = dir.resolve("quake.png").toFile();
        start(4, "/earthquake start 150", "100", "screenshot " + quake);
        BufferedImage image = ImageIO.read(quake);
        boolean title = false;
        boolean bar = false;
        // The bounds leave room for an 8 by 8 block from every scanned pixel, so pixels in the
        // last eight columns and rows are never taken as starts.
        for (int y = 0; y + 8 < image.getHeight(); y++) {
            for (int x = 0; x + 8 < image.getWidth(); x++) {
                if (!levelRed(image.getRGB(x, y))) continue;
                // Any strong red pixel in the top 100 rows counts as the title.
                title |= y < 100;
                boolean block = true;
                // i%8 steps through the columns and i/8 through the rows of the 64 pixels, and the
                // loop stops at the first pixel that is not red.
                for (int i = 0; i < 64 && block; i++) block = levelRed(image.getRGB(x + i % 8, y + i / 8));
                // A fully red 8 by 8 block starting below row 140 counts as the progress bar.
                bar |= block && y > 140;
            }
        }
        assertTrue(title, "title in the level's colour");
        assertTrue(bar, "progress bar");

        File idle = dir.resolve("idle.png").toFile();
        // A new game with no quake must draw nothing: every pixel equals the top-left one.
        start(4, "1", "screenshot " + idle);
        BufferedImage empty = ImageIO.read(idle);
        for (int y = 0; y < empty.getHeight(); y++) {
            for (int x = 0; x < empty.getWidth(); x++) assertEquals(empty.getRGB(0, 0), empty.getRGB(x, y));
        }
    }

    @Test
    void soundsFollowTheLevelAndStopWithTheQuake() throws InterruptedException {
        String out = start(4, "/earthquake start 150", "100");
        assertTrue(out.contains("[Sound] play earthquake:earthquake_rumble"), out);
        assertTrue(out.contains("[Sound] play earthquake:voice_warning_100"), out);
        assertTrue(out.contains("[Chat] 🚨 超过100级强震！防空警报已启动！"), out);
        assertTrue(out.contains("[Sound] play earthquake:air_raid_alarm"), out);
        assertTrue(out.contains("[Sound] play earthquake:earthquake_warning"), out);
        // Real time, not ticks: the rumble is expected to play again only after this wall-clock
        // pause.
        Thread.sleep(3100);
        assertTrue(play("1").contains("[Sound] play earthquake:earthquake_rumble"), "rumble again once its clip ended");
        // 100 + 1 + 2300 = 2401 ticks passes the 2400-tick length, so the quake has ended and its
        // sounds stop.
        String end = play("2300");
        assertTrue(end.contains("[Sound] stop earthquake:earthquake_rumble"), end);
        assertTrue(end.contains("[Sound] stop earthquake:air_raid_alarm"), end);

        // Level 3 gets the rumble but no voice warning, unlike 150.
        String small = start(4, "/earthquake start 3", "100");
        assertTrue(small.contains("[Sound] play earthquake:earthquake_rumble"), small);
        assertFalse(small.contains("voice_warning"), small);
    }

    @Test
    void particlesGrowWithTheLevel() {
        String small = start(4, "/earthquake start 5", "100");
        assertTrue(small.contains("[Particles] {campfire_cosy_smoke="), small);
        assertFalse(small.contains("poof") || small.contains("crit") || small.contains("flame"), small);

        String huge = start(4, "/earthquake start 1500", "100");
        assertTrue(huge.contains("crit=") && huge.contains("flame=") && huge.contains("poof="), huge);
    }
}
