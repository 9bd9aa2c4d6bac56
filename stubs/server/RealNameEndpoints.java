/*
 * Part of the stand-in server (StandInServer): the real-name, device anti-addiction and device-info
 * endpoints. The device is the request's bd_did; what a device verified is kept in memory while
 * the server runs. Adulthood comes from the ID number's birth date (today, China time); the
 * anti-addiction limits come from the request's time (its "timestamp", else now), China time:
 * a verified minor may not play 22:00-08:00 and at most 90 minutes a day up to 22:00; an
 * unverified device gets 60 minutes; an adult has no limit.
 */
package server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class RealNameEndpoints {
    private static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /** bd_did -> the birth date of the ID number the device was verified with. */
    private static final Map<String, LocalDate> VERIFIED = new ConcurrentHashMap<>();

    /** Device real-name check: what the device was verified as, if it was. */
    static Object check(StandInServer.Request request) {
        return answer(VERIFIED.get(request.params().getOrDefault("bd_did", "")));
    }

    /** Device real-name verify: a valid name and ID number verify the device; else a refusal. */
    static Object verify(StandInServer.Request request) {
        LocalDate birth = birthDate(request);
        if (birth == null) {
            return refusal();
        }
        VERIFIED.put(request.params().getOrDefault("bd_did", ""), birth);
        return answer(birth);
    }

    /** Identity validate (a logged-in user): judged like verify, nothing kept. */
    static Object validate(StandInServer.Request request) {
        LocalDate birth = birthDate(request);
        return birth == null ? refusal() : answer(birth);
    }

    /** Anti-addiction info: the minutes left today and whether the minors' curfew holds now. */
    static Object antiAddictionInfo(StandInServer.Request request) {
        String stamp = request.params().get("timestamp");
        long millis = stamp == null || stamp.isEmpty() ? System.currentTimeMillis() : Long.parseLong(stamp);
        LocalDateTime time = LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), CHINA);
        LocalDate birth = VERIFIED.get(request.params().getOrDefault("bd_did", ""));
        int minutesToCurfew = 22 * 60 - (time.getHour() * 60 + time.getMinute());
        boolean curfew = birth != null && !adult(birth) && (time.getHour() >= 22 || time.getHour() < 8);
        int remaining = birth == null ? 60 : adult(birth) ? 24 * 60 : curfew ? 0 : Math.min(90, minutesToCurfew);
        return Map.of("message", "success", "server_timestamp", System.currentTimeMillis() / 1000,
                "data", Map.of("remaining_time", remaining, "is_in_minor_limit", curfew));
    }

    /** Close device info: the device's real-name record is deleted. */
    static Object closeDevice(StandInServer.Request request) {
        VERIFIED.remove(request.params().getOrDefault("bd_did", ""));
        return Map.of("message", "success");
    }

    /** Query device info: what is kept about the device. */
    static Object queryDevice(StandInServer.Request request) {
        String did = request.params().getOrDefault("bd_did", "");
        LocalDate birth = VERIFIED.get(did);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("bd_did", did);
        data.put("has_identify_validated", birth != null);
        data.put("is_adult", birth != null && adult(birth));
        return Map.of("message", "success", "data", data);
    }

    private static Map<String, Object> answer(LocalDate birth) {
        return Map.of("message", "success", "data",
                Map.of("has_identify_validated", birth != null, "is_adult", birth != null && adult(birth)));
    }

    private static Map<String, Object> refusal() {
        return Map.of("message", "error", "data", Map.of("error_code", 40002, "error_msg", "身份证号不合法"));
    }

    private static boolean adult(LocalDate birth) {
        return !birth.plusYears(18).isAfter(LocalDate.now(CHINA));
    }

    /**
     * The birth date of identify_code when identify_name is given and the code is 15 digits
     * (19yyMMdd) or 17 digits and its check character; null otherwise.
     */
    private static LocalDate birthDate(StandInServer.Request request) {
        String code = request.params().getOrDefault("identify_code", "").toUpperCase();
        if (request.params().getOrDefault("identify_name", "").isBlank()) {
            return null;
        }
        String date;
        if (code.matches("\\d{15}")) {
            date = "19" + code.substring(6, 12);
        } else if (code.matches("\\d{17}[\\dX]")) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (code.charAt(i) - '0') * WEIGHTS[i];
            }
            if ("10X98765432".charAt(sum % 11) != code.charAt(17)) {
                return null;
            }
            date = code.substring(6, 14);
        } else {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(date, DateTimeFormatter.ofPattern("uuuuMMdd")
                    .withResolverStyle(ResolverStyle.STRICT));
            return birth.isAfter(LocalDate.now(CHINA)) ? null : birth;
        } catch (java.time.format.DateTimeParseException e) {
            return null;
        }
    }
}
