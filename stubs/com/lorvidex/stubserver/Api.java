// Stand-in for the app's web services (not app code): the handlers of the local stand-in server. It keeps
// users, tokens, workouts, plans, gear, goals, activity events and settings in memory and answers the main
// REST API (v3), the mobile WS (v2), the legacy handset API (hs_interface.php), the assets host, the blog
// feed, public workout pages and the auto-share connect page in the shapes the app reads.
package com.lorvidex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.runscore.RunScoreApi;
import com.lorvidex.micoach.runscore.RunScoreNativeImpl;
import com.lorvidex.utils.UtilsMath;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Api {

    /** Client credentials and API keys the app is configured with (res/values/strings.xml). */
    static final String CLIENT_USER = "micoach-app";
    static final String CLIENT_PASSWORD = "micoach-app-secret";
    static final String V3_API_KEY = "local-v3-api-key";
    static final String V2_API_KEY = "local-v2-api-key";
    static final long TOKEN_SECONDS = 3600;
    private static final String[] SITES = {"facebook", "twitter", "strava", "myFitnessPal", "miCoach", "googleFit",
        "garmin"};
    private static final String[] EVENT_TYPES = {"2:pause", "3:resume", "6:gpsLost", "7:gpsFound", "11:narration",
        "12:songStart", "13:hrsEvent", "14:hrFound", "15:hrLost", "16:ssFound", "17:ssLost", "30:autoLap",
        "31:newLap", "32:perMileSplit", "33:perKmSplit"};

    static final class User {
        final long id;
        final String email;
        String password;
        final JsonObject profile = new JsonObject();
        final JsonObject fitness = new JsonObject();
        final JsonObject newsletters = new JsonObject();
        final JsonObject sharing = new JsonObject();
        final JsonObject devices = new JsonObject();
        final Map<Long, JsonObject> workouts = new LinkedHashMap<>();
        final Map<Long, JsonObject> plans = new LinkedHashMap<>();
        final Map<Long, JsonObject> scheduled = new LinkedHashMap<>();
        final Map<Long, JsonObject> gears = new LinkedHashMap<>();
        final Map<Long, JsonObject> customTrainings = new LinkedHashMap<>();
        final List<JsonObject> goals = new ArrayList<>();
        final List<JsonObject> fitnessTests = new ArrayList<>();
        final TreeMap<Long, JsonObject> events = new TreeMap<>();
        byte[] avatar;

        User(long id, String email, String password) {
            this.id = id;
            this.email = email;
            this.password = password;
        }
    }

    static final class Token {
        String access;
        String refresh;
        long userId;
        long expiresAt;
    }

    final String base;
    final Content content;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Token> refreshTokens = new HashMap<>();
    private final Map<String, Long> activationCodes = new HashMap<>();
    /** Mobile (v2) registrations by activation code: {user id, v2 access token}. */
    private final Map<String, String[]> mobile = new HashMap<>();
    private final Map<String, long[]> publicPages = new HashMap<>();
    final List<JsonObject> blog = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1000;

    Api(String base) {
        this.base = base;
        this.content = new Content(base);
    }

    long id() {
        return ++nextId;
    }

    // ---------------------------------------------------------------- routing

    Res handle(Req r) {
        try {
            switch (r.low(0)) {
                case "v3":
                    return v3(r);
                case "v2":
                    return v2(r);
                case "micoach":
                    if (r.path.endsWith("/hs_interface.php") && r.method.equals("POST")) {
                        return legacy(r);
                    }
                    break;
                case "assets":
                    byte[] data = content.assets.get(r.path.substring("/assets/".length()));
                    if (data != null && r.method.equals("GET")) {
                        return Res.bytes(200, mime(r.path), data);
                    }
                    break;
                case "blog":
                    return blog(r);
                case "public":
                    return publicPage(r);
                case "autoshare":
                    return autoshare(r);
                default:
                    break;
            }
            throw new ApiError(404, "BAD_REQUEST");
        } catch (ApiError e) {
            return Res.json(e.status, e.body());
        }
    }

    private Res v3(Req r) {
        String a = r.low(1);
        String m = r.method;
        if (a.equals("oauth2")) {
            switch (r.low(2)) {
                case "authorize":
                    return authorize(r);
                case "token":
                    return refresh(r);
                case "resetpassword":
                    return resetPassword(r);
                case "mobiletoken":
                    return mobileToken(r);
                case "upgrademobiletoken":
                    return upgradeMobileToken(r);
                default:
                    throw new ApiError(404, "BAD_REQUEST");
            }
        }
        if (a.equals("users") && r.segs.size() == 2 && m.equals("POST")) {
            return createUser(r);
        }
        if (a.equals("users") && r.low(2).equals("check")) {
            return check(r);
        }
        if (a.equals("users") && r.segs.size() > 3 && r.low(3).equals("avatar") && m.equals("GET")) {
            User g = r.seg(2).matches("\\d+") ? users.get(Long.valueOf(r.seg(2))) : null;
            if (g == null || g.avatar == null) {
                throw new ApiError(404, "USER_AVATAR_NOT_FOUND");
            }
            return Res.bytes(200, "image/jpeg", g.avatar);
        }
        if (a.equals("users") && r.segs.size() > 2) {
            User u = owner(r);
            switch (r.low(3)) {
                case "":
                    return profile(r, u);
                case "avatar":
                    return avatar(r, u);
                case "achievements":
                    return Res.json(200, page(r, records(u, r), 30));
                case "newsletters":
                    return newsletters(r, u);
                case "connections":
                    sharingPrefs(u).addProperty(r.seg(4) + "Connected", false);
                    return Res.empty(200);
                case "fitness":
                    return fitness(r, u);
                case "activitylevel":
                    return activityLevel(u);
                case "lifetime-stats":
                    return Res.json(200, lifetime(u, r));
                case "workouts":
                    return workouts(r, u);
                case "plans":
                    return plans(r, u);
                case "customtrainings":
                    return Res.json(200, page(r, new ArrayList<>(u.customTrainings.values()), 30));
                case "gears":
                    return gears(r, u);
                case "sharing":
                    return sharing(r, u);
                case "devices":
                    return deviceSettings(r, u);
                case "activity":
                    return r.low(4).equals("goals") ? goals(r, u) : events(r, u);
                default:
                    break;
            }
        }
        if (a.equals("content")) {
            return content(r);
        }
        if (r.segs.size() == 2 && m.equals("GET")) {
            contentAuth(r);
            JsonObject plan = content.byAlias(r.seg(1));
            if (plan != null) {
                return Res.json(200, plan);
            }
        }
        throw new ApiError(404, "BAD_REQUEST");
    }

    // ---------------------------------------------------------------- authentication

    private void client(Req r) {
        String[] c = r.basic();
        if (c == null || !CLIENT_USER.equals(c[0]) || !CLIENT_PASSWORD.equals(c[1])) {
            throw new ApiError(401, "UNAUTHORIZED");
        }
    }

    private User bearer(Req r) {
        return tokenUser(r.bearer());
    }

    User tokenUser(String access) {
        Token t = access == null ? null : tokens.get(access);
        if (t == null || t.expiresAt <= System.currentTimeMillis() || !users.containsKey(t.userId)) {
            throw new ApiError(401, "UNAUTHORIZED");
        }
        return users.get(t.userId);
    }

    /** The user of the bearer token, who must be the one the path names ("me" or the id). */
    private User owner(Req r) {
        User u = bearer(r);
        String id = r.seg(2);
        if (!id.equalsIgnoreCase("me") && !id.equals(String.valueOf(u.id))) {
            throw new ApiError(id.matches("\\d+") ? 403 : 404, id.matches("\\d+") ? "PERMISSION_ERROR"
                    : "USER_NOT_FOUND");
        }
        return u;
    }

    private void contentAuth(Req r) {
        if (r.bearer() != null) {
            bearer(r);
        } else {
            client(r);
        }
    }

    private JsonObject issue(long userId) {
        Token t = new Token();
        t.access = secret();
        t.refresh = secret();
        t.userId = userId;
        t.expiresAt = System.currentTimeMillis() + TOKEN_SECONDS * 1000;
        tokens.put(t.access, t);
        refreshTokens.put(t.refresh, t);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", t.access);
        o.addProperty("token_type", "bearer");
        o.addProperty("refresh_token", t.refresh);
        o.addProperty("expires_in", TOKEN_SECONDS);
        o.addProperty("user_id", userId);
        return o;
    }

    /** 32 random bytes, URL-safe base64: 43 characters (the app takes shorter tokens for social ones). */
    private String secret() {
        byte[] b = new byte[32];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    void revoke(long userId) {
        tokens.values().removeIf(t -> t.userId == userId);
        refreshTokens.values().removeIf(t -> t.userId == userId);
    }

    User byEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email == null ? "" : email.trim())) {
                return u;
            }
        }
        return null;
    }

    private Res authorize(Req r) {
        client(r);
        JsonObject b = r.json();
        User u = byEmail(str(b, "username"));
        if (u == null || !u.password.equals(str(b, "password"))) {
            throw new ApiError(401, "INVALID_USER_CREDENTIALS");
        }
        return Res.json(200, issue(u.id));
    }

    private Res refresh(Req r) {
        client(r);
        Map<String, String> f = r.form();
        if (!"refresh_token".equals(f.get("grant_type"))) {
            throw new ApiError(400, "BAD_REQUEST");
        }
        Token old = refreshTokens.remove(f.get("refresh_token"));
        if (old == null || !users.containsKey(old.userId)) {
            throw new ApiError(401, "UNAUTHORIZED");
        }
        tokens.remove(old.access);
        return Res.json(200, issue(old.userId));
    }

    private Res resetPassword(Req r) {
        client(r);
        String email = str(r.json(), "email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(400, "EMAIL_ADDRESS_INVALID");
        }
        if (byEmail(email) == null) {
            throw new ApiError(404, "EMAIL_NOT_FOUND");
        }
        return Res.json(200, new JsonObject());
    }

    private Res mobileToken(Req r) {
        User u = bearer(r);
        JsonObject b = r.json();
        if (!V3_API_KEY.equals(str(b, "apiKey"))) {
            throw new ApiError(401, "INVALID_API_KEY");
        }
        String code = str(b, "activationCode");
        if (code == null || code.isEmpty()) {
            throw new ApiError(400, "INVALID_DATA_PROVIDED");
        }
        String access = secret();
        mobile.put(code, new String[] {String.valueOf(u.id), access});
        JsonObject o = new JsonObject();
        o.addProperty("activationCode", code);
        o.addProperty("accessToken", access);
        return Res.json(200, o);
    }

    private Res upgradeMobileToken(Req r) {
        client(r);
        JsonObject b = r.json();
        if (!V3_API_KEY.equals(str(b, "apiKey"))) {
            throw new ApiError(401, "INVALID_API_KEY");
        }
        String[] reg = mobile.get(str(b, "activationCode"));
        if (reg == null || !reg[1].equals(str(b, "authToken"))) {
            throw new ApiError(401, "UNAUTHORIZED");
        }
        return Res.json(200, issue(Long.parseLong(reg[0])));
    }

    // ---------------------------------------------------------------- users and profile

    private Res createUser(Req r) {
        client(r);
        JsonObject b = r.json();
        String email = str(b, "email");
        String password = str(b, "password");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(400, "EMAIL_ADDRESS_INVALID");
        }
        if (password == null || password.length() < 8 || !password.matches(".*\\d.*")
                || !password.matches(".*\\p{L}.*")) {
            throw new ApiError(400, "PASSWORD_POLICY_NOT_MET");
        }
        if (byEmail(email) != null) {
            throw new ApiError(409, "ACCOUNT_ALREADY_EXISTS");
        }
        checkScreenName(str(b, "screenName"), null);
        User u = newUser(email.trim(), password, "unconfirmedNewAccount");
        b.remove("password");
        b.remove("email");
        mergeProfile(u, b);
        return Res.json(201, issue(u.id));
    }

    User newUser(String email, String password, String status) {
        User u = new User(id(), email, password);
        JsonObject p = u.profile;
        p.addProperty("email", email);
        p.addProperty("gender", "female");
        p.addProperty("accountStatus", status);
        p.addProperty("repoName", "micoach-public");
        p.addProperty("isDefaultProfile", true);
        p.addProperty("shouldUpgrade", false);
        p.addProperty("transactionStatus", "open");
        JsonObject d = new JsonObject();
        d.addProperty("unitOfWeight", "kg");
        d.addProperty("unitOfDistance", "km");
        d.addProperty("unitOfHeight", "cm");
        d.addProperty("speedDisplay", "pace");
        d.addProperty("timeFormat", "hours24");
        p.add("displayPreferences", d);
        u.fitness.addProperty("heightInCentimeters", 170);
        u.fitness.addProperty("weightInGrammes", 70000);
        u.fitness.addProperty("coachingMethod", "pace");
        users.put(u.id, u);
        return u;
    }

    private void checkScreenName(String name, User self) {
        if (name == null || name.isEmpty()) {
            return;
        }
        for (User o : users.values()) {
            if (o != self && name.equalsIgnoreCase(str(o.profile, "screenName"))) {
                throw new ApiError(409, "SCREEN_NAME_TAKEN");
            }
        }
    }

    private Res check(Req r) {
        client(r);
        JsonObject b = r.json();
        if (str(b, "email") != null && byEmail(str(b, "email")) != null) {
            throw new ApiError(409, "ACCOUNT_ALREADY_EXISTS");
        }
        checkScreenName(str(b, "screenName"), null);
        return Res.json(200, new JsonObject());
    }

    private Res profile(Req r, User u) {
        if (r.method.equals("PUT")) {
            mergeProfile(u, r.json());
            if (!r.seg(2).equalsIgnoreCase("me")) {
                return Res.empty(200); // the screen name update on Users/{userId} reads no profile back
            }
        } else if (!r.method.equals("GET")) {
            throw new ApiError(405, "BAD_REQUEST");
        }
        JsonObject p = u.profile.deepCopy();
        p.addProperty("userId", u.id);
        JsonObject d = p.getAsJsonObject("displayPreferences");
        for (String k : new String[] {"unitOfWeight", "unitOfHeight", "unitOfDistance"}) {
            p.add(k, d.get(k));
        }
        p.add("weightInGrammes", u.fitness.get("weightInGrammes"));
        p.add("heightInCentimeters", u.fitness.get("heightInCentimeters"));
        return Res.json(200, p);
    }

    void mergeProfile(User u, JsonObject b) {
        checkScreenName(str(b, "screenName"), u);
        for (String k : new String[] {"firstName", "lastName", "dateOfBirth", "country", "locale", "screenName",
            "primarySportType"}) {
            if (str(b, k) != null) {
                u.profile.addProperty(k, str(b, k));
            }
        }
        String dob = str(b, "dateOfBirth");
        if (dob != null && dob.matches("\\d{4}-\\d{2}-\\d{2}")) {
            // sign-up sends a plain date; the profile is answered in the API's date-time form
            u.profile.addProperty("dateOfBirth", dob + "T00:00:00Z");
        }
        if (str(b, "gender") != null) {
            u.profile.addProperty("gender", str(b, "gender").toLowerCase(Locale.ROOT));
        }
        for (String k : new String[] {"isDefaultProfile", "shouldUpgrade"}) {
            if (b.has(k) && !b.get(k).isJsonNull()) {
                u.profile.add(k, b.get(k));
            }
        }
        JsonObject d = u.profile.getAsJsonObject("displayPreferences");
        JsonObject nd = b.has("displayPreferences") && b.get("displayPreferences").isJsonObject()
                ? b.getAsJsonObject("displayPreferences") : new JsonObject();
        for (String k : new String[] {"unitOfWeight", "unitOfHeight", "unitOfDistance", "speedDisplay",
            "timeFormat"}) {
            String v = str(b, k) != null ? str(b, k) : str(nd, k);
            if (v != null) {
                d.addProperty(k, v.toLowerCase(Locale.ROOT));
            }
        }
        mergeBodySize(u, b);
    }

    private static void mergeBodySize(User u, JsonObject b) {
        for (String k : new String[] {"weightInGrammes", "heightInCentimeters"}) {
            if (num(b, k) > 0) {
                u.fitness.addProperty(k, (int) num(b, k));
            }
        }
    }

    private Res avatar(Req r, User u) {
        if (r.method.equals("DELETE")) {
            if (u.avatar == null) {
                throw new ApiError(404, "USER_AVATAR_NOT_FOUND");
            }
            u.avatar = null;
            content.assets.remove("avatars/" + u.id + "_48.jpg");
            content.assets.remove("avatars/" + u.id + "_170.jpg");
            return Res.empty(200);
        }
        String type = r.headers.get("content-type");
        if (r.body.length == 0 || type == null || !type.startsWith("image/")) {
            throw new ApiError(400, "USER_AVATAR_NOT_SUPPORTED");
        }
        u.avatar = r.body;
        JsonObject o = new JsonObject();
        for (String size : new String[] {"48", "170"}) {
            String path = "avatars/" + u.id + "_" + size + ".jpg";
            content.assets.put(path, r.body);
            o.addProperty(size + "_x_" + size, base + "/assets/" + path);
        }
        return Res.json(200, o);
    }

    private Res newsletters(Req r, User u) {
        JsonObject n = u.newsletters;
        if (!n.has("mailFlag")) {
            n.addProperty("mailFlag", false);
        }
        if (!n.has("newsletterDomain")) {
            n.addProperty("parentalConsentFlag", false);
            n.addProperty("newsletterDomain", "United Kingdom");
            n.addProperty("newsletterLanguageCode", "EN");
            JsonArray children = new JsonArray();
            children.add(topic(100, "World"));
            children.add(topic(40000, "United States"));
            JsonObject parent = new JsonObject();
            parent.add("userNewsletterChildren", children);
            JsonArray parents = new JsonArray();
            parents.add(parent);
            n.add("userNewsletterParents", parents);
        }
        if (r.method.equals("PUT")) {
            JsonObject b = r.json();
            for (String k : new String[] {"mailFlag", "parentalConsentFlag", "newsletterDomain",
                "newsletterLanguageCode"}) {
                if (b.has(k) && !b.get(k).isJsonNull()) {
                    n.add(k, b.get(k));
                }
            }
            for (JsonObject child : children(b)) {
                for (JsonObject known : children(n)) {
                    if (num(known, "topicId") == num(child, "topicId")) {
                        known.add("subscribed", child.get("subscribed"));
                    }
                }
            }
        }
        return Res.json(200, n);
    }

    private static JsonObject topic(int id, String name) {
        JsonObject t = new JsonObject();
        t.addProperty("topicId", id);
        t.addProperty("topicName", name);
        t.addProperty("subscribed", false);
        return t;
    }

    private static List<JsonObject> children(JsonObject n) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : objects(n, "userNewsletterParents")) {
            out.addAll(objects(p, "userNewsletterChildren"));
        }
        return out;
    }

    // ---------------------------------------------------------------- fitness

    private Res fitness(Req r, User u) {
        if (r.low(4).equals("tests") && r.method.equals("POST")) {
            JsonObject test = r.json();
            u.fitnessTests.add(test);
            for (JsonObject z : objects(test, "intensityZones")) {
                JsonObject zone = zone(u, str(z, "zone"));
                boolean hr = "heartRate".equals(str(z, "coachingMethod"));
                zone.addProperty(hr ? "lowerBpmBoundary" : "lowerPaceBoundary",
                        hr ? (Number) (int) num(z, "lowerBoundary") : num(z, "lowerBoundary"));
                zone.addProperty(hr ? "upperBpmBoundary" : "upperPaceBoundary",
                        hr ? (Number) (int) num(z, "upperBoundary") : num(z, "upperBoundary"));
            }
            return Res.json(201, new JsonObject());
        }
        if (r.method.equals("PUT")) {
            JsonObject b = r.json();
            mergeBodySize(u, b);
            if (str(b, "coachingMethod") == null) {
                return Res.empty(200); // the height and weight update reads no fitness back
            }
            u.fitness.addProperty("coachingMethod", str(b, "coachingMethod"));
            for (JsonObject z : objects(b, "intensityZones")) {
                JsonObject zone = zone(u, str(z, "zone"));
                for (Map.Entry<String, JsonElement> e : z.entrySet()) {
                    zone.add(e.getKey(), e.getValue());
                }
            }
        }
        zones(u);
        return Res.json(200, u.fitness);
    }

    /** Default zones: heart rate from 60/70/80/90 % of 220 minus age, pace bands in seconds per km. */
    private JsonArray zones(User u) {
        if (!u.fitness.has("intensityZones")) {
            String dob = str(u.profile, "dateOfBirth");
            int age = dob != null && dob.matches("\\d{4}.*")
                    ? Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(dob.substring(0, 4)) : 30;
            int max = 220 - age;
            String[] names = {"blue", "green", "yellow", "red"};
            JsonArray a = new JsonArray();
            for (int i = 0; i < names.length; i++) {
                JsonObject z = new JsonObject();
                z.addProperty("zone", names[i]);
                z.addProperty("lowerBpmBoundary", max * (60 + 10 * i) / 100);
                z.addProperty("upperBpmBoundary", max * (70 + 10 * i) / 100);
                z.addProperty("lowerPaceBoundary", 480 - 60 * i);
                z.addProperty("upperPaceBoundary", 420 - 60 * i);
                a.add(z);
            }
            u.fitness.add("intensityZones", a);
        }
        return u.fitness.getAsJsonArray("intensityZones");
    }

    private JsonObject zone(User u, String name) {
        for (JsonElement e : zones(u)) {
            if (e.getAsJsonObject().get("zone").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        JsonObject z = new JsonObject();
        z.addProperty("zone", name);
        zones(u).add(z);
        return z;
    }

    private Res activityLevel(User u) {
        String since = day(new Date(System.currentTimeMillis() - 28L * 86400000));
        int count = 0;
        for (JsonObject w : u.workouts.values()) {
            if (dayOf(w).compareTo(since) >= 0) {
                count++;
            }
        }
        int level = Math.min(5, 1 + count / 3);
        String[] text = {"Getting started", "Lightly active", "Active", "Very active", "Athlete"};
        JsonObject o = new JsonObject();
        o.addProperty("level", level);
        o.addProperty("shortDescription", text[level - 1]);
        return Res.json(200, o);
    }

    // ---------------------------------------------------------------- workouts and statistics

    private Res workouts(Req r, User u) {
        String sub = r.low(4);
        if (sub.isEmpty()) {
            if (r.method.equals("POST")) {
                return uploadWorkout(u, r.json());
            }
            if ("true".equals(r.q("isScheduled"))) {
                return Res.json(200, page(r, scheduled(u, r), 999));
            }
            List<JsonObject> list = filter(u, r);
            String from = r.q("startDate");
            String to = r.q("endDate");
            list.removeIf(w -> from != null && dayOf(w).compareTo(from) < 0 || to != null && dayOf(w).compareTo(to) > 0);
            return Res.json(200, page(r, list, 30));
        }
        if (sub.equals("history")) {
            return Res.json(200, history(filter(u, r), "days".equals(r.q("zoomLevel"))));
        }
        if (sub.equals("latest")) {
            List<JsonObject> list = filter(u, r);
            if (list.isEmpty()) {
                throw new ApiError(404, "WORKOUT_NOT_FOUND");
            }
            return Res.json(200, list.get(0));
        }
        long id = parseId(r.seg(4), "WORKOUT_NOT_FOUND");
        JsonObject w = u.workouts.get(id);
        if (w == null) {
            throw new ApiError(404, "WORKOUT_NOT_FOUND");
        }
        if (r.low(5).equals("publicpage") && r.method.equals("POST")) {
            if (w.has("publicPageUrl")) {
                throw new ApiError(409, "PUBLIC_PAGE_ALREADY_EXISTS");
            }
            String key = secret().substring(0, 12);
            publicPages.put(key, new long[] {u.id, id});
            w.addProperty("publicPageUrl", base + "/public/workouts/" + key);
            JsonObject o = new JsonObject();
            o.add("publicPageUrl", w.get("publicPageUrl"));
            return Res.json(201, o).header("Location", w.get("publicPageUrl").getAsString());
        }
        switch (r.method) {
            case "GET":
                return Res.json(200, w);
            case "PUT":
                JsonObject b = r.json();
                for (String k : new String[] {"workoutName", "activityType", "userComment", "workoutRating"}) {
                    if (b.has(k) && !b.get(k).isJsonNull()) {
                        w.add(k, b.get(k));
                    }
                }
                if (b.has("gears") && b.get("gears").isJsonArray()) {
                    w.add("gears", b.get("gears"));
                    List<JsonObject> g = objects(b, "gears");
                    w.addProperty("userShoeId", g.isEmpty() ? 0 : (long) num(g.get(0), "id"));
                }
                return Res.json(200, w);
            case "DELETE":
                u.workouts.remove(id);
                // No body: the app reads the answer as the bodiless OpenApiV3Response.
                return Res.empty(200);
            default:
                throw new ApiError(405, "BAD_REQUEST");
        }
    }

    Res uploadWorkout(User u, JsonObject w) {
        long id = id();
        String scheduledId = str(w, "workoutId");
        JsonObject s = scheduledId != null && scheduledId.matches("\\d+") ? u.scheduled.get(Long.parseLong(scheduledId))
                : null;
        if (s != null) {
            s.addProperty("isCompleted", true);
            s.addProperty("completedWorkoutId", id);
            w.addProperty("scheduledWorkoutId", Long.parseLong(scheduledId));
        }
        w.addProperty("workoutId", String.valueOf(id));
        w.addProperty("isCompleted", true);
        List<JsonObject> g = objects(w, "gears");
        w.addProperty("userShoeId", g.isEmpty() ? (long) num(w, "userShoeId") : (long) num(g.get(0), "id"));
        JsonObject st = w.has("stats") && w.get("stats").isJsonObject() ? w.getAsJsonObject("stats") : new JsonObject();
        w.add("stats", st);
        double dist = num(st, "distance");
        double time = num(st, "time");
        if (time > 0 && dist > 0) {
            st.addProperty("avgSpeed", (float) (dist / time));
            st.addProperty("avgPace", (float) (time / (dist / 1000)));
        }
        Date dob = parseDate(str(u.profile, "dateOfBirth"));
        if (dob != null && dist >= 1500 && CompletedWorkout.isRunScoreApplicable(WorkoutType.fromValue(str(w,
                "workoutType")), ActivityTypeId.fromValue(str(w, "activityType")).getId())) {
            // the app sends no run score but reads it back: scored as DefaultRunScoreService does, by its library
            int age = UtilsMath.ageDifference(dob, new Date());
            RunScoreApi lib = new RunScoreNativeImpl();
            int score = "male".equals(str(u.profile, "gender")) ? lib.calculateRunScoreForMaleUser(age, (int) dist,
                    (int) time) : lib.calculateRunScoreForFemaleUser(age, (int) dist, (int) time);
            st.addProperty("runScore", Math.min(1000, Math.max(0, score)));
        }
        u.workouts.put(id, w);
        if ("v3Assessment".equals(str(w, "workoutType")) || "paceAssessment".equals(str(w, "workoutType"))) {
            assess(u, w);
        }
        return Res.json(201, new JsonObject()).header("Location", base + "/v3/Users/" + u.id + "/workouts/" + id);
    }

    /**
     * An uploaded assessment sets the user's zones anew from its data points: the heart-rate bands at 60/70/80/90 %
     * of its peak heart rate, the pace bands at 60/70/80/90 % of its top speed (pace in seconds per km).
     */
    private void assess(User u, JsonObject w) {
        int peakHr = 0;
        double topPace = 0;
        for (JsonObject d : objects(w, "dataPoints")) {
            peakHr = Math.max(peakHr, (int) num(d, "heartRate"));
            double pace = num(d, "pace");
            if (pace > 0 && (topPace == 0 || pace < topPace)) {
                topPace = pace;
            }
        }
        String[] names = {"blue", "green", "yellow", "red"};
        for (int i = 0; i < names.length; i++) {
            JsonObject z = zone(u, names[i]);
            if (peakHr > 0) {
                z.addProperty("lowerBpmBoundary", peakHr * (60 + 10 * i) / 100);
                z.addProperty("upperBpmBoundary", peakHr * (70 + 10 * i) / 100);
            }
            if (topPace > 0) {
                z.addProperty("lowerPaceBoundary", (float) (topPace * 100 / (60 + 10 * i)));
                z.addProperty("upperPaceBoundary", (float) (topPace * 100 / (70 + 10 * i)));
            }
        }
        if (peakHr > 0) {
            u.fitness.addProperty("maxHr", peakHr);
            u.fitness.addProperty("peekHr", peakHr);
        }
        if (topPace > 0) {
            u.fitness.addProperty("maxSpeed", (float) (3600 / topPace));
        }
    }

    /** Completed workouts filtered by the activity and type lists, newest first. */
    private List<JsonObject> filter(User u, Req r) {
        List<String> activity = r.csv("activity");
        if (activity == null) {
            activity = r.csv("activityType");
        }
        List<String> type = r.csv("type");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : u.workouts.values()) {
            if ((activity == null || activity.contains(str(w, "activityType")))
                    && (type == null || type.contains(str(w, "workoutType")))) {
                out.add(w);
            }
        }
        out.sort(Comparator.comparing((JsonObject w) -> String.valueOf(str(w, "startDateTime"))).reversed());
        return out;
    }

    private JsonArray history(List<JsonObject> list, boolean days) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject w : list) {
            String d = dayOf(w);
            if (d.length() < 10) {
                continue;
            }
            String key = days ? d : d.substring(0, 7);
            JsonObject g = groups.get(key);
            if (g == null) {
                g = new JsonObject();
                int y = Integer.parseInt(d.substring(0, 4));
                int mo = Integer.parseInt(d.substring(5, 7));
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(y, mo - 1, days ? Integer.parseInt(d.substring(8, 10)) : 1);
                g.addProperty("startDate", fmt(c.getTime()));
                g.addProperty("yearStart", y);
                g.addProperty("monthStart", mo);
                g.addProperty("dayStart", c.get(Calendar.DAY_OF_MONTH));
                if (!days) {
                    c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
                g.addProperty("yearEnd", c.get(Calendar.YEAR));
                g.addProperty("monthEnd", c.get(Calendar.MONTH) + 1);
                g.addProperty("dayEnd", c.get(Calendar.DAY_OF_MONTH));
                groups.put(key, g);
            }
            JsonObject st = stats(w);
            int time = (int) num(st, "time");
            int dist = (int) num(st, "distance");
            add(g, "numOfWorkouts", 1);
            add(g, "totalTime", time);
            add(g, "totalDistance", dist);
            add(g, "totalCalories", num(st, "calories"));
            add(g, "totalWeight", num(st, "totalWeightLifted"));
            add(g, "totalAltitudeGain", num(st, "totalAltitudeGain"));
            add(g, "hrSum", num(st, "avgHeartRate"));
            add(g, "hrCount", num(st, "avgHeartRate") > 0 ? 1 : 0);
            add(g, "srSum", num(st, "avgStrideRate"));
            add(g, "srCount", num(st, "avgStrideRate") > 0 ? 1 : 0);
            g.addProperty("maxSpeed", Math.max(num(g, "maxSpeed"), num(st, "maxSpeed")));
            if (dist > 0) {
                add(g, "numOfWorkoutsWithPace", 1);
                add(g, "totalTimeInCardio", time);
                add(g, "totalDistanceInCardio", dist);
            }
            int inZones = 0;
            for (JsonObject i : objects(w, "intervals")) {
                String z = str(i, "miCoachZone") != null ? str(i, "miCoachZone") : str(i, "intensityZone");
                if (z != null && z.matches("blue|green|yellow|red")) {
                    String k = "timeInZone" + Character.toUpperCase(z.charAt(0)) + z.substring(1);
                    add(g, k, num(i, "totalTimeInZone"));
                    inZones += (int) num(i, "totalTimeInZone");
                }
            }
            add(g, "timeInZoneNoData", Math.max(0, time - inZones));
        }
        JsonArray out = new JsonArray();
        for (JsonObject g : groups.values()) {
            g.addProperty("avgHR", num(g, "hrCount") > 0 ? (float) (num(g, "hrSum") / num(g, "hrCount")) : 0f);
            g.addProperty("avgStrideRate", num(g, "srCount") > 0 ? (float) (num(g, "srSum") / num(g, "srCount")) : 0f);
            double cd = num(g, "totalDistanceInCardio");
            g.addProperty("avgPace", cd > 0 ? (float) (num(g, "totalTimeInCardio") / (cd / 1000)) : 0f);
            for (String k : new String[] {"hrSum", "hrCount", "srSum", "srCount"}) {
                g.remove(k);
            }
            out.add(g);
        }
        return out;
    }

    private JsonObject lifetime(User u, Req r) {
        List<String> types = r.csv("type");
        Set<String> used = new HashSet<>();
        for (JsonObject w : u.workouts.values()) {
            if (types == null || types.contains(str(w, "workoutType"))) {
                used.add(str(w, "activityType"));
            }
        }
        List<JsonObject> list = filter(u, r);
        String from = r.q("startDate");
        list.removeIf(w -> from != null && dayOf(w).compareTo(from) < 0);
        JsonObject o = new JsonObject();
        double dist = 0, time = 0, cal = 0, weight = 0, longest = 0, pDist = 0, pTime = 0, score = 0, scored = 0;
        for (JsonObject w : list) {
            JsonObject st = stats(w);
            dist += num(st, "distance");
            time += num(st, "time");
            cal += num(st, "calories");
            weight += num(st, "totalWeightLifted");
            longest = Math.max(longest, num(st, "time"));
            if (num(st, "distance") > 0) {
                pDist += num(st, "distance");
                pTime += num(st, "time");
            }
            if (num(st, "runScore") > 0) {
                score += num(st, "runScore");
                scored++;
            }
        }
        o.addProperty("totalWorkouts", list.size());
        o.addProperty("totalDistance", (float) dist);
        o.addProperty("totalTime", (long) time);
        o.addProperty("totalCalories", (long) cal);
        o.addProperty("totalWeightLifted", (int) weight);
        o.addProperty("longestWorkoutTime", (long) longest);
        o.addProperty("averageSpeed", time > 0 ? (float) (dist / time) : 0f);
        o.addProperty("totalDistanceWithPace", (float) pDist);
        o.addProperty("totalTimeWithPace", (long) pTime);
        o.addProperty("totalAvgPace", pDist > 0 ? (float) (pTime / (pDist / 1000)) : 0f);
        o.addProperty("averageRunScore", scored > 0 ? (float) (score / scored) : 0f);
        JsonArray acts = new JsonArray();
        used.remove(null);
        used.forEach(acts::add);
        o.add("userActivities", acts);
        return o;
    }

    /** Personal records per activity: longest distance, longest time, most calories; each one as often as it was set
     * (newest first), from the oldest workout on. */
    List<JsonObject> records(User u, Req r) {
        List<JsonObject> out = new ArrayList<>();
        Map<String, JsonObject[]> best = new TreeMap<>();
        Map<String, List<List<JsonObject>>> set = new TreeMap<>();
        String[][] kinds = {{"longestDistance", "distance", "m", "distance"}, {"longestTime", "time", "s", "time"},
            {"mostCalories", "calories", "kcal", "calories"}};
        List<JsonObject> all = filter(u, r);
        for (int n = all.size() - 1; n >= 0; n--) {
            JsonObject w = all.get(n);
            JsonObject[] b = best.computeIfAbsent(String.valueOf(str(w, "activityType")), k -> new JsonObject[3]);
            List<List<JsonObject>> s = set.computeIfAbsent(String.valueOf(str(w, "activityType")),
                    k -> List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>()));
            for (int i = 0; i < kinds.length; i++) {
                double v = num(stats(w), kinds[i][1]);
                if (v > 0 && (b[i] == null || v > num(stats(b[i]), kinds[i][1]))) {
                    b[i] = w;
                    s.get(i).add(0, w);
                }
            }
        }
        for (Map.Entry<String, List<List<JsonObject>>> e : set.entrySet()) {
            for (int i = 0; i < kinds.length; i++) {
                for (JsonObject w : e.getValue().get(i)) {
                    String img = base + "/assets/" + content.image("achievements/" + kinds[i][0] + ".png", 48);
                    JsonObject a = new JsonObject();
                    a.addProperty("name", kinds[i][0]);
                    a.addProperty("type", "record");
                    a.addProperty("value", (long) num(stats(w), kinds[i][1]));
                    a.addProperty("formattedValue", (long) num(stats(w), kinds[i][1]) + " " + kinds[i][2]);
                    a.addProperty("unit", kinds[i][2]);
                    a.addProperty("valueType", kinds[i][3]);
                    a.addProperty("workoutId", Integer.parseInt(str(w, "workoutId")));
                    a.addProperty("workoutName", str(w, "workoutName"));
                    Date d = parseDate(str(w, "startDateTimeUTC") != null ? str(w, "startDateTimeUTC")
                            : str(w, "startDateTime"));
                    a.addProperty("workoutDate", fmt(d == null ? new Date() : d));
                    a.addProperty("workoutClassification", str(w, "workoutType"));
                    a.addProperty("smallImg", img);
                    a.addProperty("mediumImg", img);
                    a.addProperty("largeImg", img);
                    out.add(a);
                }
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- plans and scheduled workouts

    private Res plans(Req r, User u) {
        if (r.segs.size() == 4) {
            if (r.method.equals("POST")) {
                JsonObject p = createPlan(u, r.json());
                return Res.json(201, p).header("Location", base + "/v3/Users/" + u.id + "/plans/"
                        + str(p, "planId"));
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : u.plans.values()) {
                if (!"true".equals(r.q("isActive")) || p.get("isActive").getAsBoolean()) {
                    list.add(planView(u, p));
                }
            }
            return Res.json(200, page(r, list, 25));
        }
        long id = parseId(r.seg(4), "INVALID_DATA_PROVIDED");
        JsonObject p = u.plans.get(id);
        if (p == null) {
            throw new ApiError(404, "INVALID_DATA_PROVIDED");
        }
        switch (r.method) {
            case "GET":
                return Res.json(200, planView(u, p));
            case "PUT":
                JsonObject b = r.json();
                for (String k : new String[] {"startDate", "daysOfWeek", "longDay", "raceDate", "raceType",
                    "planName"}) {
                    if (b.has(k) && !b.get(k).isJsonNull()) {
                        p.add(k, b.get(k));
                    }
                }
                schedule(u, p);
                return Res.json(200, planView(u, p));
            case "DELETE":
                u.plans.remove(id);
                u.scheduled.values().removeIf(s -> planOf(s) == id && !s.get("isCompleted").getAsBoolean());
                return Res.json(200, new JsonObject());
            default:
                throw new ApiError(405, "BAD_REQUEST");
        }
    }

    JsonObject createPlan(User u, JsonObject b) {
        String tid = str(b, "trainingId");
        if (tid == null && b.has("training") && b.get("training").isJsonObject()) {
            tid = str(b.getAsJsonObject("training"), "id");
        }
        JsonObject training = tid != null && tid.matches("\\d+") ? content.trainings.get(Long.parseLong(tid)) : null;
        if (training == null || !training.has("trainings")) {
            throw new ApiError(400, "INVALID_DATA_PROVIDED");
        }
        if (parseDate(str(b, "startDate")) == null) {
            throw new ApiError(400, "INVALID_DATA_PROVIDED");
        }
        String media = str(training, "mediaType");
        for (JsonObject old : u.plans.values()) {
            if (old.get("isActive").getAsBoolean() && media.equals(str(old.getAsJsonObject("training"), "mediaType"))) {
                old.addProperty("isActive", false);
                long oldId = Long.parseLong(str(old, "planId"));
                u.scheduled.values().removeIf(s -> planOf(s) == oldId && !s.get("isCompleted").getAsBoolean());
            }
        }
        long id = id();
        JsonObject p = new JsonObject();
        for (String k : new String[] {"startDate", "daysOfWeek", "longDay", "raceDate", "raceType", "planName"}) {
            if (b.has(k) && !b.get(k).isJsonNull()) {
                p.add(k, b.get(k));
            }
        }
        if (!p.has("planName")) {
            p.add("planName", training.get("planName"));
        }
        if (!p.has("daysOfWeek")) {
            p.add("daysOfWeek", new JsonArray());
        }
        p.addProperty("planId", String.valueOf(id));
        p.addProperty("trainingId", str(training, "trainingId"));
        p.addProperty("href", base + "/v3/Users/" + u.id + "/plans/" + id);
        p.addProperty("isActive", true);
        p.addProperty("isFixedSchedule", training.get("isFixedSchedule").getAsBoolean());
        JsonObject t = new JsonObject();
        for (String k : new String[] {"trainingId", "href", "mediaType", "id", "planFamilyAlias", "goalAlias",
            "workoutCategoryAlias", "fitnessLevel", "planAlias", "contentType", "recommendedDaysOfWeek",
            "numWorkoutsPerWeek", "numOfWorkouts", "isFixedSchedule"}) {
            t.add(k, training.get(k));
        }
        p.add("training", t);
        u.plans.put(id, p);
        schedule(u, p);
        if (b.has("createAssessmentWorkout") && b.get("createAssessmentWorkout").getAsBoolean()
                && u.customTrainings.values().stream().noneMatch(c -> "v3Assessment".equals(str(c, "targetType")))) {
            long assessmentId = id();
            u.customTrainings.put(assessmentId, content.assessment(assessmentId));
        }
        return planView(u, p);
    }

    private JsonObject planView(User u, JsonObject p) {
        JsonObject v = p.deepCopy();
        long id = Long.parseLong(str(p, "planId"));
        int done = 0;
        for (JsonObject s : u.scheduled.values()) {
            if (planOf(s) == id && s.get("isCompleted").getAsBoolean()) {
                done++;
            }
        }
        v.addProperty("completedWorkoutsCount", done);
        v.addProperty("workoutsCount", content.trainings.get(Long.parseLong(str(p, "trainingId")))
                .getAsJsonArray("trainings").size());
        return v;
    }

    /** Puts the plan's not yet completed workouts on its days of week, in order, from its start date. */
    private void schedule(User u, JsonObject p) {
        long planId = Long.parseLong(str(p, "planId"));
        Set<Integer> done = new HashSet<>();
        for (JsonObject s : u.scheduled.values()) {
            if (planOf(s) == planId && s.get("isCompleted").getAsBoolean()) {
                done.add((int) num(s, "order"));
            }
        }
        u.scheduled.values().removeIf(s -> planOf(s) == planId && !s.get("isCompleted").getAsBoolean());
        Set<Integer> days = new HashSet<>();
        String[] names = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};
        for (JsonElement e : p.getAsJsonArray("daysOfWeek")) {
            for (int i = 0; i < names.length; i++) {
                if (!e.isJsonNull() && e.getAsString().toLowerCase(Locale.ROOT).startsWith(names[i])) {
                    days.add(i + Calendar.SUNDAY);
                }
            }
        }
        String start = str(p, "startDate");
        java.util.regex.Matcher z = java.util.regex.Pattern.compile("([+-]\\d\\d):?(\\d\\d)$").matcher(start);
        java.util.TimeZone tz = java.util.TimeZone.getTimeZone(z.find() ? "GMT" + z.group(1) + ":" + z.group(2) : "UTC");
        Calendar c = Calendar.getInstance(tz);
        c.setTime(parseDate(start));
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        out.setTimeZone(tz);
        JsonObject training = content.trainings.get(Long.parseLong(str(p, "trainingId")));
        boolean sf = Content.SF_PLAN_MEDIA_TYPE.equals(str(training, "mediaType"));
        int order = 0;
        for (JsonElement e : training.getAsJsonArray("trainings")) {
            order++;
            if (done.contains(order)) {
                continue;
            }
            while (!days.isEmpty() && !days.contains(c.get(Calendar.DAY_OF_WEEK))) {
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            JsonObject s = e.getAsJsonObject().deepCopy();
            long sid = id();
            long templateId = s.get("id").getAsLong();
            s.addProperty("workoutId", sid);
            s.addProperty("scheduledWorkoutId", sid); // a not yet completed entry: scheduledWorkoutId == workoutId
            s.addProperty("scheduledDate", out.format(c.getTime()));
            s.addProperty("order", order);
            s.addProperty("isCompleted", false);
            s.addProperty("workoutName", str(p, "planName"));
            s.addProperty("workoutType", sf ? "pack" : "plan");
            JsonObject plan = new JsonObject();
            plan.addProperty("id", planId);
            s.add("plan", plan);
            JsonObject ref = new JsonObject();
            ref.addProperty("id", templateId);
            ref.addProperty("href", content.trainingHref(templateId));
            s.add("training", ref);
            u.scheduled.put(sid, s);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private static long planOf(JsonObject s) {
        return (long) num(s.getAsJsonObject("plan"), "id");
    }

    private List<JsonObject> scheduled(User u, Req r) {
        List<String> types = r.csv("type");
        List<String> plans = r.csv("plans");
        boolean withCompleted = "true".equals(r.q("isCompleted"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : u.scheduled.values()) {
            if ((types == null || types.contains(str(s, "workoutType")))
                    && (plans == null || plans.contains(String.valueOf(planOf(s))))
                    && (withCompleted || !s.get("isCompleted").getAsBoolean())) {
                out.add(s);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- gear, sharing, devices

    private Res gears(Req r, User u) {
        if (r.segs.size() == 4) {
            if (r.method.equals("POST")) {
                long id = id();
                JsonObject g = gearFrom(r.json(), id);
                u.gears.put(id, g);
                JsonObject o = new JsonObject();
                o.addProperty("gearId", id);
                return Res.json(201, o).header("Location", base + "/v3/Users/" + u.id + "/gears/" + id);
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : u.gears.values()) {
                if ("true".equals(r.q("includeInactive")) || g.get("active").getAsBoolean()) {
                    list.add(gearView(u, g));
                }
            }
            if (!"false".equals(r.q("descending"))) {
                java.util.Collections.reverse(list);
            }
            return Res.json(200, page(r, list, 30));
        }
        long id = parseId(r.seg(4), "USER_SHOE_NOT_FOUND");
        JsonObject g = u.gears.get(id);
        if (g == null) {
            throw new ApiError(404, "USER_SHOE_NOT_FOUND");
        }
        switch (r.method) {
            case "GET":
                return Res.json(200, gearView(u, g));
            case "PUT":
                JsonObject n = gearFrom(r.json(), id);
                u.gears.put(id, n);
                JsonObject o = new JsonObject();
                o.addProperty("gearId", id);
                return Res.json(200, o);
            case "DELETE":
                u.gears.remove(id);
                return Res.empty(200);
            default:
                throw new ApiError(405, "BAD_REQUEST");
        }
    }

    static JsonObject gearFrom(JsonObject b, long id) {
        JsonObject g = new JsonObject();
        g.addProperty("id", id);
        for (String k : new String[] {"type", "name", "brandName", "image", "state"}) {
            if (str(b, k) != null) {
                g.addProperty(k, str(b, k));
            }
        }
        g.addProperty("startingDistance", (int) num(b, "startingDistance"));
        g.addProperty("active", !b.has("active") || b.get("active").getAsBoolean());
        return g;
    }

    /** The gear with its distance: the starting distance plus the distance of the workouts done in it. */
    static JsonObject gearView(User u, JsonObject g) {
        JsonObject v = g.deepCopy();
        long id = g.get("id").getAsLong();
        double dist = num(g, "startingDistance");
        for (JsonObject w : u.workouts.values()) {
            boolean used = (long) num(w, "userShoeId") == id;
            for (JsonObject x : objects(w, "gears")) {
                used |= (long) num(x, "id") == id;
            }
            if (used) {
                dist += num(stats(w), "distance");
            }
        }
        v.addProperty("distance", (int) dist);
        return v;
    }

    private JsonObject sharingPrefs(User u) {
        JsonObject s = u.sharing;
        if (s.size() == 0) {
            for (String site : SITES) {
                s.addProperty(site + "Connected", false);
                JsonObject p = new JsonObject();
                p.addProperty("type", site);
                for (String f : new String[] {"workout", "workoutUploadedTo3rdParties", "personalRecord",
                    "milestone", "workoutMap"}) {
                    p.addProperty(f, false);
                }
                s.add(site + "SharingPreferences", p);
            }
            s.addProperty("isStavaEnabled", true);
            s.addProperty("isMyFitnessPalEnabled", true);
            s.addProperty("isGoogleFitEnabled", true);
        }
        return s;
    }

    private Res sharing(Req r, User u) {
        JsonObject s = sharingPrefs(u);
        if (r.method.equals("PUT")) {
            JsonObject b = r.json();
            JsonElement p = s.get(str(b, "sharingProvider") + "SharingPreferences");
            String field = str(b, "workoutType");
            if (p == null || field == null || !p.getAsJsonObject().has(field) || !b.has("enabled")) {
                throw new ApiError(400, "INVALID_DATA_PROVIDED");
            }
            p.getAsJsonObject().add(field, b.get("enabled"));
        }
        JsonObject o = new JsonObject();
        o.add("autoSharingPreferences", s);
        return Res.json(200, o);
    }

    private Res autoshare(Req r) {
        String site = r.seg(1);
        Token t = tokens.get(r.cookie("micoach_token"));
        if (!r.low(2).equals("authenticate") || !java.util.Arrays.asList(SITES).contains(site)) {
            throw new ApiError(404, "BAD_REQUEST");
        }
        if (t == null || t.expiresAt <= System.currentTimeMillis() || !users.containsKey(t.userId)) {
            return Res.text(401, "text/html", "<html><body>access_denied</body></html>");
        }
        sharingPrefs(users.get(t.userId)).addProperty(site + "Connected", true);
        return Res.text(302, "text/html", "<html><body>connected</body></html>").header("Location", "sampleapp://ok");
    }

    private Res deviceSettings(Req r, User u) {
        String type = r.seg(4);
        if (!r.low(5).equals("settings") || type.isEmpty()) {
            throw new ApiError(404, "DEVICE_NOT_FOUND");
        }
        if (r.method.equals("PUT")) {
            u.devices.add(type, r.json());
            if (!type.equalsIgnoreCase("Batelli")) {
                return Res.empty(200); // the app's settings upload (device id in the path) reads no body
            }
        }
        JsonElement d = u.devices.get(type);
        return Res.json(200, d == null ? new JsonObject() : d);
    }

    // ---------------------------------------------------------------- activity tracker

    private Res events(Req r, User u) {
        if (r.low(5).equals("summary")) {
            Map<String, JsonObject> days = new TreeMap<>(Comparator.reverseOrder());
            for (Map.Entry<Long, JsonObject> e : u.events.entrySet()) {
                JsonObject ev = e.getValue();
                JsonObject d = days.computeIfAbsent(day(new Date(e.getKey() * 1000)), k -> new JsonObject());
                d.add("timestamp", ev.get("timestamp"));
                for (String[] k : new String[][] {{"totalSteps", "steps"}, {"totalDistance", "distance"},
                    {"totalCalories", "calories"}}) {
                    d.addProperty(k[0], (long) Math.max(num(d, k[0]), num(ev, k[1])));
                }
                if (num(ev, "heartRate") > 0) {
                    add(d, "hrSum", num(ev, "heartRate"));
                    add(d, "hrCount", 1);
                }
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject d : days.values()) {
                d.addProperty("averageHeartRate", num(d, "hrCount") > 0 ? (int) (num(d, "hrSum") / num(d, "hrCount"))
                        : 0);
                d.remove("hrSum");
                d.remove("hrCount");
                list.add(d);
            }
            return Res.json(200, page(r, list, 70));
        }
        switch (r.method) {
            case "POST":
                for (JsonObject ev : objects(r.json(), "events")) {
                    Date t = parseDate(str(ev, "timestamp"));
                    if (t == null) {
                        throw new ApiError(400, "INVALID_DATA_PROVIDED");
                    }
                    u.events.put(t.getTime() / 1000, ev);
                }
                return Res.empty(201);
            case "DELETE":
                String date = r.q("date");
                u.events.keySet().removeIf(k -> day(new Date(k * 1000)).equals(date));
                return Res.json(200, new JsonObject());
            default:
                String from = r.q("startDate");
                String to = r.q("endDate");
                List<JsonObject> list = new ArrayList<>();
                for (Map.Entry<Long, JsonObject> e : u.events.entrySet()) {
                    String d = day(new Date(e.getKey() * 1000));
                    if ((from == null || d.compareTo(from) >= 0) && (to == null || d.compareTo(to) <= 0)) {
                        list.add(e.getValue());
                    }
                }
                return Res.json(200, page(r, list, 10000));
        }
    }

    private Res goals(Req r, User u) {
        if (r.method.equals("POST")) {
            for (JsonObject g : objects(r.json(), "goals")) {
                u.goals.removeIf(o -> String.valueOf(str(o, "type")).equals(str(g, "type"))
                        && String.valueOf(str(o, "startDate")).equals(str(g, "startDate")));
                u.goals.add(g);
            }
            return Res.json(201, new JsonObject());
        }
        List<JsonObject> list = new ArrayList<>(u.goals);
        list.sort(Comparator.comparing((JsonObject g) -> {
            Date d = parseDate(str(g, "startDate"));
            return d == null ? 0L : d.getTime();
        }));
        JsonObject o = new JsonObject();
        o.add("results", array(list));
        return Res.json(200, o);
    }

    // ---------------------------------------------------------------- content

    private Res content(Req r) {
        String what = r.low(2);
        if (what.equals("images") && r.method.equals("POST")) {
            bearer(r);
            byte[] image = r.part("image");
            if (image == null || image.length == 0) {
                throw new ApiError(400, "BAD_REQUEST");
            }
            String path = "images/" + id() + ".jpg";
            content.assets.put(path, image);
            return Res.empty(201).header("Location", base + "/assets/" + path);
        }
        contentAuth(r);
        switch (what) {
            case "trainings":
                JsonObject t = r.seg(3).matches("\\d+") ? content.trainings.get(Long.parseLong(r.seg(3))) : null;
                if (t == null) {
                    throw new ApiError(404, "INVALID_DATA_PROVIDED");
                }
                return Res.json(200, t);
            case "narrationvoices":
                JsonArray voices = new JsonArray();
                for (JsonObject v : content.voices) {
                    if (r.q("lang") == null || r.q("lang").equalsIgnoreCase(str(v, "lang"))) {
                        voices.add(v);
                    }
                }
                return Res.json(200, voices);
            case "subscriptions":
                String country = String.valueOf(r.q("country")).toUpperCase(Locale.ROOT);
                if (!java.util.Arrays.asList(Locale.getISOCountries()).contains(country)) {
                    throw new ApiError(404, "CONSENT_INFO_NOT_FOUND");
                }
                // the consent text by consent level: "2" informs (opt-out countries), "3" asks for consent (opt-in)
                JsonObject levels = new JsonObject();
                levels.addProperty("US".equals(country) ? "2" : "3", "US".equals(country)
                        ? "<p>We e-mail you news about training and products. You can unsubscribe at any time.</p>"
                        : "<p>I agree to receive news about training and products by e-mail. I can withdraw this"
                        + " consent at any time.</p>");
                JsonObject o = new JsonObject();
                o.add("consentLevels", levels);
                o.addProperty("version", "1");
                o.addProperty("isParentalConsent", false);
                return Res.json(200, o);
            default:
                throw new ApiError(404, "BAD_REQUEST");
        }
    }

    // ---------------------------------------------------------------- mobile WS v2

    private Res v2(Req r) {
        JsonObject b = r.json();
        if (!V2_API_KEY.equals(str(b, "apiKey"))) {
            throw new ApiError(401, "INVALID_API_KEY");
        }
        User u = null;
        for (String[] reg : mobile.values()) {
            if (reg[1].equals(str(b, "accessToken"))) {
                u = users.get(Long.parseLong(reg[0]));
            }
        }
        if (u == null) {
            throw new ApiError(401, "UNAUTHORIZED");
        }
        JsonObject o = new JsonObject();
        if (r.low(1).equals("getuserachievementdata")) {
            Map<String, JsonArray> groups = new TreeMap<>();
            for (JsonObject a : records(u, new Req("GET", "/", "", new HashMap<>(), new byte[0]))) {
                JsonObject d = new JsonObject();
                d.addProperty("id", groups.computeIfAbsent(str(a, "type"), k -> new JsonArray()).size() + 1);
                d.add("name", a.get("name"));
                d.add("value", a.get("formattedValue"));
                groups.get(str(a, "type")).add(d);
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
                JsonObject a = new JsonObject();
                a.addProperty("id", list.size() + 1);
                a.addProperty("name", e.getKey());
                a.add("data", e.getValue());
                list.add(a);
            }
            o.add("achievements", list);
            return Res.json(200, o);
        }
        if (r.low(1).equals("getcompletedworkoutv4")) {
            JsonObject w = u.workouts.get((long) num(b, "completedWorkoutId"));
            if (w == null) {
                throw new ApiError(404, "WORKOUT_NOT_FOUND");
            }
            StringBuilder points = new StringBuilder();
            for (JsonObject p : objects(w, "dataPoints")) {
                points.append(num(p, "timeFromStart"));
                for (String k : new String[] {"calories", "distance", "heartRate", "intervalOrderNumber", "speed",
                    "strideRate", "steps"}) {
                    points.append('\t').append((long) num(p, k));
                }
                points.append('\t').append(num(p, "latitude")).append('\t').append(num(p, "longitude"));
                points.append('\t').append((long) num(p, "altitude")).append('\t').append((long) num(p, "gpsUncertainty"))
                        .append("\t0\n");
            }
            StringBuilder markers = new StringBuilder();
            for (JsonObject ev : objects(w, "events")) {
                for (String t : EVENT_TYPES) {
                    if (t.endsWith(":" + str(ev, "type"))) {
                        markers.append(num(ev, "timeFromStart")).append('\t').append(t, 0, t.indexOf(':')).append('\n');
                    }
                }
            }
            JsonObject summary = new JsonObject();
            summary.addProperty("workoutDataPoints", points.toString());
            summary.addProperty("workoutMarkers", markers.toString());
            JsonObject info = new JsonObject();
            info.addProperty("zonePreference", "pace".equals(str(w, "zoneType")) ? 2 : 1);
            o.add("cardioWorkoutInfo", info);
            o.add("workoutSummary", summary);
            return Res.json(200, o);
        }
        throw new ApiError(404, "BAD_REQUEST");
    }

    // ---------------------------------------------------------------- legacy handset API

    /** Answers are tab separated: version, error code (0 = none), then the data. */
    private Res legacy(Req r) {
        Map<String, String> f = r.form();
        String msg = String.valueOf(f.get("msg"));
        if (msg.equals("10") || msg.equals("11")) {
            Token t = tokens.get(f.get("token"));
            if (t == null || t.expiresAt <= System.currentTimeMillis()) {
                return Res.text(200, "text/plain", "1\t110\n");
            }
            if (msg.equals("10")) {
                String code;
                do {
                    code = secret().replaceAll("[^A-Za-z0-9]", "").substring(0, 10).toUpperCase(Locale.ROOT);
                } while (activationCodes.containsKey(code));
                activationCodes.put(code, t.userId);
                return Res.text(200, "text/plain", "1\t0\t" + code + "\n");
            }
            String hybrid = String.valueOf(f.get("actcode"));
            Long owner = activationCodes.get(hybrid.split(":")[0]);
            return Res.text(200, "text/plain", owner != null && owner == t.userId ? "1\t0\t" + hybrid + "\n"
                    : "1\t103\n");
        }
        if (msg.equals("6")) {
            if (!activationCodes.containsKey(String.valueOf(f.get("actcode")).split(":")[0])) {
                return Res.text(403, "text/plain", "1\t103\n");
            }
            int w = Math.max(1, Math.min(2048, parseInt(f.get("width"), 320)));
            int h = Math.max(1, Math.min(2048, parseInt(f.get("height"), 240)));
            return Res.bytes(200, "image/png", Content.png(w, h, (f.get("itype") + f.get("id")).hashCode() & 0xffffff));
        }
        return Res.text(200, "text/plain", "1\t105\n");
    }

    // ---------------------------------------------------------------- web pages

    private Res blog(Req r) {
        if (r.low(1).equals("images") && content.assets.containsKey("blog/" + r.seg(2))) {
            return Res.bytes(200, "image/png", content.assets.get("blog/" + r.seg(2)));
        }
        List<JsonObject> posts = new ArrayList<>(blog);
        posts.sort(Comparator.comparing((JsonObject p) -> p.get("time").getAsLong()).reversed());
        if (r.low(2).equals("posts")) {
            for (JsonObject p : posts) {
                if (str(p, "id").equals(r.seg(3))) {
                    return Res.text(200, "text/html; charset=UTF-8", "<html><body><h1>" + xml(str(p, "title"))
                            + "</h1></body></html>");
                }
            }
        }
        if (!r.low(2).equals("feed")) {
            throw new ApiError(404, "BAD_REQUEST");
        }
        int page = Math.max(1, r.qi("paged", 1));
        SimpleDateFormat rss = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
        rss.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>"
                + "<title>Blog</title><link>" + base + "/blog/" + r.seg(1) + "/</link>");
        for (int i = (page - 1) * 10; i < Math.min(posts.size(), page * 10); i++) {
            JsonObject p = posts.get(i);
            x.append("<item><title>").append(xml(str(p, "title"))).append("</title><link>").append(base)
                    .append("/blog/").append(r.seg(1)).append("/posts/").append(str(p, "id")).append("</link><pubDate>")
                    .append(rss.format(new Date(p.get("time").getAsLong()))).append("</pubDate><my_id_value>")
                    .append(str(p, "id")).append("</my_id_value><my_image_value>").append(base).append("/blog/images/")
                    .append(str(p, "id")).append(".png</my_image_value></item>");
        }
        return Res.text(200, "text/xml; charset=UTF-8", x.append("</channel></rss>").toString());
    }

    private Res publicPage(Req r) {
        long[] ref = publicPages.get(r.seg(2));
        User u = ref == null ? null : users.get(ref[0]);
        JsonObject w = u == null ? null : u.workouts.get(ref[1]);
        if (w == null) {
            return Res.text(404, "text/html", "<html><body>Not found</body></html>");
        }
        JsonObject st = stats(w);
        return Res.text(200, "text/html; charset=UTF-8", "<html><body><h1>" + xml(String.valueOf(str(w, "workoutName")))
                + "</h1><p>" + xml(String.valueOf(str(w, "activityType"))) + ", " + (long) num(st, "distance") + " m, "
                + (long) num(st, "time") + " s, " + (long) num(st, "calories") + " kcal</p></body></html>");
    }

    // ---------------------------------------------------------------- helpers

    /** A page of a list: {previousPage, nextPage, startIndex, itemsPerPage, totalResults, results}. */
    private JsonObject page(Req r, List<JsonObject> all, int defaultPer) {
        int per = Math.max(1, r.qi("itemsPerPage", defaultPer));
        int page = Math.max(1, r.qi("page", 1));
        int from = Math.min(all.size(), (page - 1) * per);
        JsonObject o = new JsonObject();
        String url = base + r.path + "?";
        StringBuilder q = new StringBuilder();
        for (Map.Entry<String, String> e : r.query.entrySet()) {
            if (!e.getKey().equals("page")) {
                q.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        if (page > 1) {
            o.addProperty("previousPage", url + q + "page=" + (page - 1));
        }
        if (from + per < all.size()) {
            o.addProperty("nextPage", url + q + "page=" + (page + 1));
        }
        o.addProperty("startIndex", from);
        o.addProperty("itemsPerPage", per);
        o.addProperty("totalResults", all.size());
        o.add("results", array(all.subList(from, Math.min(all.size(), from + per))));
        return o;
    }

    private static JsonArray array(Collection<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    static List<JsonObject> objects(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (o != null && o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                if (e.isJsonObject()) {
                    out.add(e.getAsJsonObject());
                }
            }
        }
        return out;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static double num(JsonObject o, String key) {
        try {
            JsonElement e = o == null ? null : o.get(key);
            return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static void add(JsonObject o, String key, double v) {
        double sum = num(o, key) + v;
        o.addProperty(key, sum == Math.rint(sum) ? (Number) (long) sum : sum);
    }

    private static JsonObject stats(JsonObject w) {
        return w.has("stats") && w.get("stats").isJsonObject() ? w.getAsJsonObject("stats") : new JsonObject();
    }

    /** Local date (yyyy-MM-dd) of a workout: its start is sent as local wall time. */
    private static String dayOf(JsonObject w) {
        String s = str(w, "startDateTime");
        return s == null || s.length() < 10 ? "" : s.substring(0, 10);
    }

    private static long parseId(String s, String key) {
        if (!s.matches("\\d{1,18}")) {
            throw new ApiError(404, key);
        }
        return Long.parseLong(s);
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** Dates as the app's Gson writes and reads them. */
    static String fmt(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(d);
    }

    static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d);
    }

    static Date parseDate(String s) {
        if (s != null) {
            for (String p : new String[] {"yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd'T'HH:mm:ss.SSSX",
                "yyyy-MM-dd"}) {
                try {
                    return new SimpleDateFormat(p, Locale.US).parse(s);
                } catch (ParseException e) {
                    // next pattern
                }
            }
        }
        return null;
    }

    private static String mime(String path) {
        return path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
                : path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
