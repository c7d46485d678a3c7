// Stand-in for the app's web services (not app code): the content side of the local stand-in server,
// i.e. the training catalog (plans, workout templates, S&F movements), the narration voices and the asset
// files (PNG images, MP4 videos, narration packs), all made in code here.
package com.lorvidex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Content {

    static final String SF_PLAN_MEDIA_TYPE = "application/vnd.micoach+strengthAndFlexPlan+v1+json";

    /** Files under /assets/ by path. */
    final Map<String, byte[]> assets = new HashMap<>();
    /** Plans and workout templates by id. */
    final Map<Long, JsonObject> trainings = new LinkedHashMap<>();
    final List<JsonObject> voices = new ArrayList<>();
    private final String base;
    private final Map<Long, JsonObject> movements = new LinkedHashMap<>();

    Content(String base) {
        this.base = base;
        String[][] moves = {{"301", "Squat", "reps"}, {"302", "Push-up", "reps"}, {"303", "Plank", "time"},
            {"304", "Lunge", "reps"}};
        for (String[] m : moves) {
            movements.put(Long.parseLong(m[0]), movement(Long.parseLong(m[0]), m[1], m[2]));
        }
        List<JsonObject> cardio = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            cardio.add(cardioWorkout(1100 + i, i));
        }
        plan(1001, "cardioPlan", "application/vnd.micoach+cardioPlan+v1+json", "5k-beginner", "5k", "5K Beginner",
                cardio);
        List<JsonObject> sf = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            sf.add(sfWorkout(2100 + i, i));
        }
        plan(2001, "strengthAndFlexPlan", SF_PLAN_MEDIA_TYPE, "core-strength-1", "core-strength", "Core Strength", sf);
        // the app's language codes, voice names and narration ids (NarrationIds): male, female per language
        String[] langs = {"uk", "us", "fr", "de", "es", "it", "br", "hk", "hk", "cn", "ja", "ko", "ru"};
        String[] names = {"EN", "US", "FR", "DE", "ES", "IT", "PT", "HK", "TW", "CN", "JA", "KO", "RU"};
        int[][] ids = {{1001, 1002}, {1003, 1004}, {1005, 1006}, {1007, 1008}, {1009, 1010}, {1011, 1012},
            {1013, 1014}, {1022, 1023}, {1032, 1033}, {1024, 1025}, {1026, 1027}, {1028, 1029}, {1030, 1031}};
        for (int i = 0; i < langs.length * 2; i++) {
            boolean male = i % 2 == 1;
            int id = ids[i / 2][male ? 0 : 1];
            String path = "narration/" + id + ".dat";
            assets.put(path, narration(langs[i / 2], id, male));
            JsonObject file = new JsonObject();
            file.addProperty("assetFileUrl", base + "/assets/" + path);
            JsonArray files = new JsonArray();
            files.add(file);
            JsonObject v = new JsonObject();
            v.addProperty("id", id);
            v.addProperty("displayName", names[i / 2] + (male ? " male" : " female"));
            v.addProperty("lang", langs[i / 2]);
            v.add("files", files);
            voices.add(v);
        }
    }

    /** A plan by its alias (planAlias or planFamilyAlias), or null. */
    JsonObject byAlias(String alias) {
        for (JsonObject t : trainings.values()) {
            if (t.has("planAlias") && (alias.equals(t.get("planAlias").getAsString())
                    || alias.equals(t.get("planFamilyAlias").getAsString()))) {
                return t;
            }
        }
        return null;
    }

    String trainingHref(long id) {
        return base + "/v3/content/trainings/" + id + "?lang=en";
    }

    /** Registers a PNG image under /assets/ and returns its path there. */
    String image(String path, int size) {
        assets.put(path, png(size, size, path.hashCode() & 0xffffff));
        return path;
    }

    private void plan(long id, String contentType, String mediaType, String alias, String family, String title,
            List<JsonObject> workouts) {
        JsonObject p = new JsonObject();
        p.addProperty("trainingId", String.valueOf(id));
        p.addProperty("id", String.valueOf(id));
        p.addProperty("href", trainingHref(id));
        p.addProperty("contentType", contentType);
        p.addProperty("mediaType", mediaType);
        p.addProperty("planAlias", alias);
        p.addProperty("planFamilyAlias", family);
        p.addProperty("goalAlias", family);
        p.addProperty("workoutCategoryAlias", "cardioPlan".equals(contentType) ? "running" : "training");
        p.addProperty("planTitle", title);
        p.addProperty("planName", title);
        p.addProperty("planFamilyTitle", title);
        p.addProperty("planDescription", title + ", " + workouts.size() + " workouts");
        p.addProperty("planLongDescription", title + ": " + workouts.size() + " workouts, 3 per week.");
        p.addProperty("imageFileName", image("plans/" + id + ".png", 96));
        p.addProperty("numOfWorkouts", workouts.size());
        p.addProperty("numWorkoutsPerWeek", 3);
        p.addProperty("recommendedDaysOfWeek", 3);
        p.addProperty("numOfWeeks", (workouts.size() + 2) / 3);
        p.addProperty("fitnessLevel", 1);
        p.addProperty("isActive", true);
        p.addProperty("isFixedSchedule", false);
        p.addProperty("isPlanAvailableForFitnessLevel", true);
        p.addProperty("raceType", family);
        JsonArray list = new JsonArray();
        for (JsonObject w : workouts) {
            list.add(w);
            trainings.put(w.get("id").getAsLong(), w);
        }
        p.add("trainings", list);
        trainings.put(id, p);
    }

    private JsonObject cardioWorkout(long id, int order) {
        JsonObject w = template(id, "Run " + order, "cardioWorkout", "run");
        w.addProperty("targetType", "preDefinedInterval");
        w.addProperty("targetZoneType", "heartRate");
        w.addProperty("durationType", "interval");
        w.addProperty("numMiddleIntervals", 1);
        w.addProperty("numMiddleIntervalRepeats", 1);
        JsonArray intervals = new JsonArray();
        intervals.add(interval(1, "warmUp", "blue", 300));
        intervals.add(interval(2, "middle", "green", 900 + 120 * order));
        intervals.add(interval(3, "coolDown", "blue", 300));
        w.add("intervals", intervals);
        return w;
    }

    /**
     * The fitness assessment a plan can bring along (a v3Assessment custom training): the app's own assessment shape
     * (AssessmentIntervalFactory) of blue, green, yellow, red steps and a blue cool-down, in seconds.
     */
    JsonObject assessment(long id) {
        JsonObject w = template(id, "Fitness Assessment", "cardioWorkout", "run");
        w.addProperty("targetType", "v3Assessment");
        w.addProperty("targetZoneType", "heartRate");
        w.addProperty("durationType", "interval");
        w.addProperty("numMiddleIntervals", 3);
        w.addProperty("numMiddleIntervalRepeats", 1);
        JsonArray intervals = new JsonArray();
        intervals.add(interval(1, "warmUp", "blue", 250));
        intervals.add(interval(2, "middle", "green", 200));
        intervals.add(interval(3, "middle", "yellow", 75));
        intervals.add(interval(4, "middle", "red", 50));
        intervals.add(interval(5, "coolDown", "blue", 50));
        w.add("intervals", intervals);
        return w;
    }

    private JsonObject sfWorkout(long id, int order) {
        JsonObject w = template(id, "Core " + order, "strengthAndFlexWorkout", "strengthAndFlexibility");
        JsonArray exercises = new JsonArray();
        JsonArray used = new JsonArray();
        int n = 0;
        for (JsonObject m : movements.values()) {
            JsonObject ref = new JsonObject();
            ref.addProperty("id", m.get("movementId").getAsLong());
            JsonObject ex = new JsonObject();
            ex.addProperty("order", ++n);
            ex.add("movement", ref);
            boolean timed = "time".equals(m.get("loadingType").getAsString());
            ex.addProperty("numberOfRepetitions", timed ? 0 : 8 + 2 * order);
            ex.addProperty("time", timed ? 20 + 10 * order : 0);
            ex.addProperty("load", 0);
            exercises.add(ex);
            used.add(m);
        }
        JsonObject set = new JsonObject();
        set.addProperty("order", 1);
        set.add("exercises", exercises);
        JsonArray sets = new JsonArray();
        sets.add(set);
        JsonObject circuit = new JsonObject();
        circuit.addProperty("order", 1);
        circuit.add("sets", sets);
        JsonArray circuits = new JsonArray();
        circuits.add(circuit);
        JsonObject component = new JsonObject();
        component.addProperty("name", "Core");
        component.addProperty("description", "Core circuit");
        component.addProperty("recommendedTime", 600);
        component.addProperty("trainingComponentColor", "0x8fd652");
        component.addProperty("order", 1);
        component.add("circuits", circuits);
        JsonArray components = new JsonArray();
        components.add(component);
        w.add("components", components);
        w.add("movements", used);
        return w;
    }

    private JsonObject template(long id, String name, String contentType, String activity) {
        JsonObject w = new JsonObject();
        w.addProperty("id", id);
        w.addProperty("workoutId", id);
        w.addProperty("name", name);
        w.addProperty("contentType", contentType);
        w.addProperty("activityType", activity);
        w.addProperty("shortDescription", name);
        w.addProperty("longDescription", name);
        w.addProperty("href", trainingHref(id));
        return w;
    }

    private static JsonObject interval(int order, String type, String zone, int seconds) {
        JsonObject i = new JsonObject();
        i.addProperty("intervalOrderNumber", order);
        i.addProperty("intervalType", type);
        i.addProperty("miCoachZone", zone);
        i.addProperty("intensityZone", zone);
        i.addProperty("intervalTime", seconds);
        i.addProperty("totalTimeInZone", seconds);
        i.add("additionalNarrations", new JsonArray());
        return i;
    }

    private JsonObject movement(long id, String name, String loading) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("movementId", id);
        m.addProperty("contentType", "movement");
        m.addProperty("name", name);
        m.addProperty("loadingType", loading);
        m.addProperty("description", name + " with controlled form.");
        m.addProperty("coachingTips", "Keep your core tight during the " + name.toLowerCase() + ".");
        m.addProperty("feelIt", "Core and legs");
        for (String g : new String[] {"male", "female"}) {
            String dir = "sf/movements/" + id + "-" + g; // the app stores each file under the last part of its URL
            JsonArray a = new JsonArray();
            a.add(asset("image/png", base + "/assets/" + image(dir + ".png", 64)));
            assets.put(dir + ".mp4", mp4(3));
            a.add(asset("video/mp4", base + "/assets/" + dir + ".mp4"));
            m.add(g + "Assets", a);
        }
        JsonObject eq = new JsonObject();
        eq.addProperty("equipmentName", "Mat");
        eq.addProperty("equipmentDescription", "Exercise mat");
        eq.addProperty("equipmentImageUrl", image("sf/equipment/mat.png", 48));
        JsonArray eqs = new JsonArray();
        eqs.add(eq);
        m.add("equipments", eqs);
        return m;
    }

    private static JsonObject asset(String mediaType, String href) {
        JsonObject a = new JsonObject();
        a.addProperty("mediaType", mediaType);
        a.addProperty("href", href);
        return a;
    }

    /** A one-colour RGB PNG. */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        z.write(rgb >> 16);
                        z.write(rgb >> 8);
                        z.write(rgb);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            chunk(d, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** An MP4 (ISO base media) file: ftyp box plus a movie header of the given length, no tracks. */
    static byte[] mp4(int seconds) {
        ByteBuffer b = ByteBuffer.allocate(24 + 8 + 108);
        b.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200)
                .put("isommp41".getBytes(StandardCharsets.US_ASCII));
        b.putInt(8 + 108).put("moov".getBytes(StandardCharsets.US_ASCII));
        b.putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0).putInt(1000)
                .putInt(seconds * 1000).putInt(0x10000).putShort((short) 0x100).put(new byte[10]);
        int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        for (int m : matrix) {
            b.putInt(m);
        }
        b.put(new byte[24]).putInt(1);
        return b.array();
    }

    /**
     * A narration pack in the app's narration file format 1: a header of text lines (format, language, id,
     * voice, section offsets), the steve index table, the number tables, the phrase strings and the sound
     * table. Every phrase and number plays the one sound, a short silent MP3.
     */
    static byte[] narration(String lang, int id, boolean male) {
        int[][] tables = {new int[128], new int[100], new int[100], new int[100], new int[10], new int[10], new int[8]};
        java.util.Arrays.fill(tables[6], 0x010101);
        List<String> sections = new ArrayList<>();
        for (int[] t : tables) {
            StringBuilder s = new StringBuilder().append(t.length).append('\n');
            for (int v : t) {
                s.append(v).append('\n');
            }
            sections.add(s.toString());
        }
        sections.add("m_0\n");
        byte[] mp3 = new byte[417 * 10];
        for (int f = 0; f < 10; f++) {
            mp3[f * 417] = (byte) 0xFF;
            mp3[f * 417 + 1] = (byte) 0xFB;
            mp3[f * 417 + 2] = (byte) 0x90;
            mp3[f * 417 + 3] = (byte) 0x64;
        }
        String[] head = {"1", lang, String.valueOf(id), male ? "1" : "0"};
        int headerLength = 0;
        for (String h : head) {
            headerLength += h.length() + 1;
        }
        headerLength += 12 * 9;
        StringBuilder out = new StringBuilder();
        for (String h : head) {
            out.append(h).append('\n');
        }
        int offset = headerLength;
        for (String s : sections) {
            out.append(String.format("%08d\n", offset));
            offset += s.length();
        }
        out.append(String.format("%08d\n%08d\n%08d\n%08d\n", offset, 0, 0, 0));
        for (String s : sections) {
            out.append(s);
        }
        out.append(mp3.length).append('\n');
        byte[] text = out.toString().getBytes(StandardCharsets.US_ASCII);
        byte[] file = java.util.Arrays.copyOf(text, text.length + mp3.length);
        System.arraycopy(mp3, 0, file, text.length, mp3.length);
        return file;
    }
}
