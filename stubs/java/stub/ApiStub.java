// Stand-in for the app's government web API (test/dev replacement, in-memory). It answers every
// endpoint of ApiUrls under http://127.0.0.1:<port>/api/, computed from stub/seed.json (loaded from
// the class path at each start) and from what was posted since. Nothing is written to disk, and the
// "SMS" with an OTP is a line on stdout.
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Pattern;

public final class ApiStub implements HttpHandler {

    private static final Pattern MOBILE = Pattern.compile("(0/91)?[6-9][0-9]{9}");
    private static final Pattern DIGITS = Pattern.compile("[0-9]+");
    private static final Pattern ACCOUNT = Pattern.compile("[0-9]{9,18}");
    private static final Pattern IFSC = Pattern.compile("^[A-Z]{4}0[A-Z0-9]{6}$");
    private static final Pattern DECIMAL = Pattern.compile("[0-9]+(\\.[0-9]+)?");
    private static final DateTimeFormatter SOWING =
            DateTimeFormatter.ofPattern("d/M/uuuu").withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    private static final long OTP_LIFETIME_MS = 10 * 60 * 1000L;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Last OTP "sent" to each number by any server in this JVM: the stand-in of the phone's inbox. */
    private static final Map<String, String> INBOX = new ConcurrentHashMap<String, String>();

    private final SecureRandom random = new SecureRandom();
    private final JsonObject db;
    /** Token -> {mobile, otp, expiry millis}. Only the latest OTP of a number is kept. */
    private final Map<String, String[]> otps = new HashMap<String, String[]>();
    private final Map<String, Function<JsonObject, JsonObject>> routes =
            new HashMap<String, Function<JsonObject, JsonObject>>();
    private long nextTransaction, nextCropId, nextLandPiece;

    private ApiStub(JsonObject seed) {
        db = seed;
        addRoutes();
        for (JsonElement e : arr(db, "CropEntries")) {
            JsonObject entry = e.getAsJsonObject();
            nextTransaction = Math.max(nextTransaction, num(s(entry, "TransactoinNo")));
            for (JsonElement c : arr(entry, "Crops")) {
                nextCropId = Math.max(nextCropId, num(s(c.getAsJsonObject(), "LCROP_ID")));
            }
        }
        for (JsonElement e : arr(db, "LandEntries")) {
            nextLandPiece = Math.max(nextLandPiece, num(s(e.getAsJsonObject(), "LANDPIECE_ID")));
        }
    }

    // ------------------------------------------------------------------ server

    /** Starts a fresh stub (state loaded anew from seed.json) on 127.0.0.1:port; 0 = any free port. */
    public static HttpServer start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/api/", new ApiStub(loadSeed()));
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-api");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(pool);
            server.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080;
        HttpServer server = start(port);
        System.out.println("Stub API listening on http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
    }

    /** The last OTP the stub "sent" to this number (10 digits), or null: lets a test read the SMS. */
    public static String lastOtp(String mobile) {
        return INBOX.get(mobile == null ? "" : normMobile(mobile.trim()));
    }

    private static JsonObject loadSeed() throws IOException {
        InputStream in = ApiStub.class.getResourceAsStream("/stub/seed.json");
        if (in == null) throw new IOException("stub/seed.json is not on the class path");
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject answer;
        try {
            String path = ex.getRequestURI().getPath();
            String ep = path.length() > 5 ? path.substring(5) : "";
            while (ep.endsWith("/")) ep = ep.substring(0, ep.length() - 1);
            ep = ep.toLowerCase(java.util.Locale.ROOT);
            String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            JsonObject body = null;
            try {
                JsonElement parsed = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
                if (parsed.isJsonObject()) body = parsed.getAsJsonObject();
            } catch (RuntimeException badJson) {
                body = null;
            }
            Function<JsonObject, JsonObject> route = routes.get(ep);
            if (route == null) {
                status = 404;
                answer = r("404", "No such API: " + path);
            } else if (body == null) {
                answer = r(ep.equals("cropentry/submitcropdetils") ? "101" : "400",
                        "Invalid request: the body is not a JSON object.");
            } else {
                synchronized (this) {
                    answer = route.apply(body);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = r("500", "Internal error: " + e);
        }
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Endpoint (path after /api/, lower case) -> handler of the parsed body. */
    private void addRoutes() {
        routes.put("formardetails/getotp", this::getOtp);
        routes.put("formardetails/verifyotp", this::verifyOtp);
        routes.put("formardetails/searchcanno", this::searchCanNo);
        routes.put("formardetails/getcandetails", this::canDetails);
        routes.put("formardetails/insertformerdetails", this::insertFarmerDetails);
        routes.put("formardetails/logout", b -> r("100", "Logged out successfully"));
        routes.put("districtdata/getdistrict", table("Districts", "Districts", "District_Code", "District_Name"));
        routes.put("districtdata/gettaluk", this::taluks);
        routes.put("districtdata/getvillage", this::villages);
        routes.put("landentry/getlandentry", this::landEntry);
        routes.put("landentry/getfarmers", this::farmers);
        routes.put("landentry/gettypeofbeneficiary", table("TypeOfBeneficaries", "TypeOfBeneficaries",
                "TypeOfBeneficary"));
        routes.put("landentry/insrtlandentrydetails", this::insertLandEntry);
        routes.put("landentry/getlandsforcropentry", this::landsForCropEntry);
        routes.put("cropentry/getlanddetailsforcropentry", this::landDetailsForCropEntry);
        routes.put("cropentry/submitcropdetils", this::submitCrop);
        routes.put("cropentry/getseason", this::seasons);
        routes.put("cropentry/getcroptype", this::cropTypes);
        routes.put("cropentry/getcropname", this::cropNames);
        routes.put("cropentry/getinternalcrop", table("CropNames", "InterCrops", "Id", "name", "Is_Plantation"));
        routes.put("cropentry/getirrigationsource", table("Irrigations", "Irrigations", "IRR_ID", "IRR_NAME"));
        routes.put("cropentry/getcrophistory", this::cropHistory);
        routes.put("cropentry/getresowndata", this::resownData);
        routes.put("cropentry/getresowndetails", this::resownDetails);
        routes.put("cropentry/submitresowndetails", this::submitResown);
        routes.put("cropentry/getlandcropdataforimage", this::landCropDataForImage);
        routes.put("cropentry/savelandcropimagedata", this::saveLandCropImage);
        routes.put("office/getsubirrigationsource", this::subIrrigations);
        routes.put("office/getlicenseforirrigation", table("LicenseforIrrigations", "LicenseforIrrigations",
                "LicenseforIrrigationID", "LicenseforIrrigationName"));
        routes.put("office/getwellcondition", table("WellConditions", "WellConditions", "WellConditionID", "WellConditionName"));
        routes.put("office/getmodeofpumping", table("ModeofPumpings", "ModeofPumpings",
                "ModeofPumpingID", "ModeofPumpingName"));
        routes.put("office/getwellusage", table("WellUsages", "WellUsages", "WellUsageID", "WellUsageName"));
    }

    /** A lookup list of the seed: 100 with outKey holding the seed's seedKey items cut to keys. */
    private Function<JsonObject, JsonObject> table(String outKey, String seedKey, String... keys) {
        return b -> list("100", "Success", outKey, project(arr(db, seedKey), keys));
    }

    // ------------------------------------------------------------------ login and farmer

    /** 201 empty, 202 not the app's pattern; otherwise null (and the number is valid). */
    private static JsonObject mobileError(String mobile) {
        if (mobile.isEmpty()) return r("201", "Mobile No is Required");
        if (!MOBILE.matcher(mobile).matches()) return r("202", "In Valid Mobile Number");
        return null;
    }

    private static String normMobile(String mobile) {
        return mobile.length() > 10 ? mobile.substring(mobile.length() - 10) : mobile;
    }

    private JsonObject getOtp(JsonObject b) {
        String mobile = s(b, "MobileNumber");
        JsonObject err = mobileError(mobile);
        if (err != null) return err;
        String number = normMobile(mobile);
        if (farmersOf(number).size() == 0) return r("110", "Mobile number " + number + " is not registered with any farmer");
        String otp = String.valueOf(100000 + random.nextInt(900000));
        String token = UUID.randomUUID().toString();
        for (Iterator<String[]> it = otps.values().iterator(); it.hasNext(); ) {
            if (it.next()[0].equals(number)) it.remove();
        }
        otps.put(token, new String[]{number, otp, String.valueOf(System.currentTimeMillis() + OTP_LIFETIME_MS)});
        INBOX.put(number, otp);
        System.out.println("OTP for " + number + ": " + otp);
        JsonObject res = r("101", "OTP sent to mobile number " + number);
        res.addProperty("Token", token);
        return res;
    }

    private JsonObject verifyOtp(JsonObject b) {
        String mobile = s(b, "MobileNumber");
        JsonObject err = mobileError(mobile);
        if (err != null) return err;
        String[] sent = otps.get(s(b, "Token"));
        if (sent == null || !sent[0].equals(normMobile(mobile))) {
            return r("203", "Invalid or missing Token. Please request a new OTP.");
        }
        if (System.currentTimeMillis() > Long.parseLong(sent[2])) return r("112", "OTP expired. Please request a new OTP.");
        if (!sha256(sent[1]).equalsIgnoreCase(s(b, "otp"))) return r("111", "Invalid OTP");
        return r("100", "OTP verified successfully");
    }

    private JsonObject searchCanNo(JsonObject b) {
        String mobile = s(b, "MobileNumber");
        JsonObject err = mobileError(mobile);
        if (err != null) return err;
        JsonArray cans = new JsonArray();
        for (JsonElement f : farmersOf(normMobile(mobile))) {
            JsonObject o = new JsonObject();
            o.addProperty("CanNo", s(f.getAsJsonObject(), "CanId"));
            cans.add(o);
        }
        if (cans.size() == 0) return r("214", "No CAN Number available for this Mobile No");
        return list("100", "Success", "CanNos", cans);
    }

    /** 205 empty CAN, 204 unknown CAN; otherwise null. */
    private JsonObject canError(String can) {
        if (can.isEmpty()) return r("205", "CAN Number is required");
        if (farmer(can) == null) return r("204", "In Valid CAN Number");
        return null;
    }

    private JsonObject canDetails(JsonObject b) {
        String mobile = s(b, "MobileNumber");
        JsonObject err = mobileError(mobile);
        if (err == null) err = canError(s(b, "CanId"));
        if (err != null) return err;
        JsonObject f = farmer(s(b, "CanId"));
        if (!s(f, "MobileNumber").equals(normMobile(mobile))) {
            return r("204", "In Valid CAN Number: the CAN is not registered with this mobile number");
        }
        JsonObject d = new JsonObject();
        for (String k : new String[]{"CanId", "Appellation", "AppellationName", "ApplicantName", "ApplicantName_Tam",
                "FatherName", "AadhaarNumber", "RationCard", "MobileNumber", "FarmerCode", "Nameoftheaccountholder",
                "AccountNumber", "BankName", "IFSCCode", "BranchName", "STATE_CODE", "STATE_NAME"}) {
            d.addProperty(k, s(f, k));
        }
        String dc = s(f, "DISTRICT_CODE"), tc = s(f, "TALUK_CODE"), vc = s(f, "VILLAGE_CODE");
        d.addProperty("DISTRICT_CODE", dc);
        d.addProperty("DISTRICT_NAME", s(district(dc), "District_Name"));
        d.addProperty("TALUK_CODE", tc);
        d.addProperty("TALUK_NAME", s(taluk(dc, tc), "Taluk_Name"));
        d.addProperty("VILLAGE_CODE", vc);
        d.addProperty("VILLAGE_NAME", s(village(dc, tc, vc), "VILLAGE_NAME"));
        for (String k : new String[]{"StreetName", "BuildingDoorNo", "Pincode"}) d.addProperty(k, s(f, k));
        JsonObject res = r("100", "Success");
        res.add("cndetails", d);
        return res;
    }

    private JsonObject insertFarmerDetails(JsonObject b) {
        JsonObject err = canError(s(b, "CanId"));
        if (err != null) return err;
        String holder = s(b, "Nameoftheaccountholder"), account = s(b, "AccountNumber"), bank = s(b, "BankName");
        String ifsc = s(b, "IFSCCode"), branch = s(b, "BranchName");
        if (holder.isEmpty()) return r("207", "Name of the account holder is Required");
        if (account.isEmpty()) return r("208", "Account Number is Required");
        if (!ACCOUNT.matcher(account).matches()) return r("209", "Invalid Account Number. It must have 9 to 18 digits.");
        if (bank.isEmpty()) return r("210", "Bank Name is Required.");
        if (ifsc.isEmpty()) return r("211", "IFSC Code is Required");
        if (!IFSC.matcher(ifsc).matches()) return r("212", "In Valid IFSC Code");
        if (branch.isEmpty()) return r("213", "BranchName is Required.");
        JsonObject f = farmer(s(b, "CanId"));
        f.addProperty("Nameoftheaccountholder", holder);
        f.addProperty("AccountNumber", account);
        f.addProperty("BankName", bank);
        f.addProperty("IFSCCode", ifsc);
        f.addProperty("BranchName", branch);
        if (b.has("AadhaarNumber")) f.addProperty("AadhaarNumber", s(b, "AadhaarNumber"));
        if (b.has("RationCard")) f.addProperty("RationCard", s(b, "RationCard"));
        return r("102", "Farmer details updated successfully");
    }

    // ------------------------------------------------------------------ places

    /** 215/216 for the district, 217/218 for the taluk, 219/220 for the village (null key = not checked). */
    private static JsonObject codeError(JsonObject b, String dk, String tk, String vk) {
        String[][] checks = {
                {dk, "215", "District Code is required", "216", "District Code Should Be Numeric Values only."},
                {tk, "217", "Taluk Code is Required", "218", "Taluk Code should be Numaric Value"},
                {vk, "219", "Village Code is Required", "220", "Village Code should be Numeric Value"}};
        for (String[] c : checks) {
            if (c[0] == null) continue;
            String v = s(b, c[0]);
            if (v.isEmpty()) return r(c[1], c[2]);
            if (!DIGITS.matcher(v).matches()) return r(c[3], c[4]);
        }
        return null;
    }

    private JsonObject taluks(JsonObject b) {
        JsonObject err = codeError(b, "District_Code", null, null);
        if (err != null) return err;
        JsonArray taluks = project(arr(district(s(b, "District_Code")), "Taluks"), "Taluk_Code", "Taluk_Name");
        if (taluks.size() == 0) return r("200", "No Data Found");
        return list("100", "Success", "Taluks", taluks);
    }

    private JsonObject villages(JsonObject b) {
        JsonObject err = codeError(b, "District_Code", "Taluk_Code", null);
        if (err != null) return err;
        JsonArray villages = project(arr(taluk(s(b, "District_Code"), s(b, "Taluk_Code")), "Villages"),
                "VILLAGE_CODE", "VILLAGE_NAME");
        if (villages.size() == 0) return r("422", "No villages found for this taluk");
        return list("100", "Success", "Villages", villages);
    }

    // ------------------------------------------------------------------ land entry

    private JsonObject landEntry(JsonObject b) {
        JsonObject err = codeError(b, "District_Code", "Taluk_Code", "Village_Code");
        if (err != null) return err;
        if (s(b, "Survey_No").isEmpty()) return r("221", "Survey Number is required");
        JsonArray found = new JsonArray();
        for (JsonObject land : findLands(s(b, "District_Code"), s(b, "Taluk_Code"), s(b, "Village_Code"),
                s(b, "Survey_No"), s(b, "Subdiv_No"), s(b, "Patta_no"))) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "ext_ares", "assessed", "ClassificationOfLand", "survey_no",
                    "subdiv_no", "patta_no"}) o.addProperty(k, s(land, k));
            o.addProperty("Owner_Name", owners(land));
            for (String k : new String[]{"land_type", "own_num", "tot_tax"}) o.addProperty(k, s(land, k));
            o.addProperty("Owner_Count", String.valueOf(arr(land, "Owners").size()));
            found.add(o);
        }
        if (found.size() == 0) return r("114", "No land details found for the given survey, subdivision and patta number");
        return list("100", "Success", "LandEntryList", found);
    }

    private JsonObject farmers(JsonObject b) {
        JsonObject err = codeError(b, "District_Code", "Taluk_Code", "Village_Code");
        if (err != null) return err;
        List<JsonObject> lands = findLands(s(b, "District_Code"), s(b, "Taluk_Code"), s(b, "Village_Code"),
                s(b, "Survey_No"), s(b, "Subdiv_No"), s(b, "Patta_no"));
        if (s(b, "Survey_No").isEmpty() || lands.size() == 0) return r("114", "No land details found");
        JsonArray names = new JsonArray();
        for (JsonElement land : lands) {
            for (JsonElement owner : arr(land.getAsJsonObject(), "Owners")) {
                JsonObject o = new JsonObject();
                o.addProperty("FarmerName", owner.getAsString());
                names.add(o);
            }
        }
        return list("100", "Success", "Farmers", names);
    }

    private JsonObject insertLandEntry(JsonObject b) {
        JsonObject land = byKey(arr(db, "Lands"), "id", s(b, "Land_Id"));
        String can = s(b, "CanNo"), type = s(b, "Typeofbeneficiary"), owner = s(b, "Ownername");
        if (s(b, "Land_Id").isEmpty()) return r("424", "Land Id is required");
        if (land == null) return r("424", "Invalid Land Id " + s(b, "Land_Id"));
        if (can.isEmpty()) return r("424", "CAN Number is required");
        if (farmer(can) == null) return r("424", "In Valid CAN Number " + can);
        if (!type.equals("Owned") && !type.equals("Leased")) return r("424", "Type of beneficiary must be Owned or Leased");
        if (owner.isEmpty()) return r("424", "Owner name is required");
        boolean isOwner = false;
        for (JsonElement o : arr(land, "Owners")) isOwner |= o.getAsString().trim().equals(owner);
        if (!isOwner) return r("424", "Owner name " + owner + " is not an owner of this land");
        JsonArray docs = new JsonArray();
        if (type.equals("Leased")) {
            JsonElement sent = b.get("LeaseDocs");
            if (sent == null || !sent.isJsonArray() || sent.getAsJsonArray().size() != 3) {
                return r("424", "Three lease documents are required");
            }
            for (int i = 0; i < 3; i++) {
                JsonElement e = sent.getAsJsonArray().get(i);
                String doc = e.isJsonObject() ? base64(s(e.getAsJsonObject(), "LeaseDocument")) : null;
                if (doc == null) return r("424", "Lease document " + (i + 1) + " is missing or not a valid image");
                docs.add(doc);
            }
        }
        if (landEntryOf(land, can) != null) return r("114", "Land already entered for this CAN");
        JsonObject entry = new JsonObject();
        String piece = String.valueOf(++nextLandPiece);
        entry.addProperty("LANDPIECE_ID", piece);
        entry.addProperty("LAND_ID", s(land, "id"));
        entry.addProperty("CanNo", can);
        entry.addProperty("Ownername", owner);
        entry.addProperty("Typeofbeneficiary", type);
        entry.addProperty("Extent", s(b, "Extent").isEmpty() ? s(land, "ext_ares") : s(b, "Extent"));
        entry.addProperty("lastupdated", LocalDateTime.now().format(STAMP));
        entry.addProperty("EadangalTransId", "LE" + piece);
        entry.add("LeaseDocs", docs);
        arr(db, "LandEntries").add(entry);
        return r("103", "Land details saved successfully");
    }

    private JsonObject landsForCropEntry(JsonObject b) {
        String can = s(b, "CanNo");
        JsonObject err = canError(can);
        if (err != null) return err;
        JsonObject farmer = farmer(can);
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(db, "LandEntries")) {
            JsonObject le = e.getAsJsonObject();
            JsonObject land = byKey(arr(db, "Lands"), "id", s(le, "LAND_ID"));
            if (!s(le, "CanNo").equals(can) || land == null) continue;
            String dc = s(land, "District_Code"), tc = s(land, "Taluk_Code"), vc = s(land, "Village_Code");
            boolean leased = s(le, "Typeofbeneficiary").equals("Leased");
            JsonObject o = new JsonObject();
            o.addProperty("LANDPIECE_ID", s(le, "LANDPIECE_ID"));
            o.addProperty("LAND_ID", s(land, "id"));
            o.addProperty("FARMER_id", s(farmer, "FarmerCode"));
            o.addProperty("OwnerType", leased ? "Leased" : "Owned");
            o.addProperty("LeaseDoc", leased ? arr(le, "LeaseDocs").size() + " documents" : "");
            o.addProperty("isactive", "1");
            o.addProperty("Extent", s(le, "Extent"));
            o.addProperty("lastupdated", s(le, "lastupdated"));
            o.addProperty("chitta_id", s(land, "chitta_id"));
            o.addProperty("Assesment", s(land, "assessed"));
            o.addProperty("classificationoflands", s(land, "ClassificationOfLand"));
            for (String k : new String[]{"survey_no", "subdiv_no", "patta_no"}) o.addProperty(k, s(land, k));
            o.addProperty("district", dc);
            o.addProperty("taluk", tc);
            o.addProperty("VILLAGE_NAME_TAMIL", s(village(dc, tc, vc), "VILLAGE_NAME_TAMIL"));
            o.addProperty("village", vc);
            o.addProperty("Ownername", s(le, "Ownername"));
            o.addProperty("Typeofbeneficiary", s(le, "Typeofbeneficiary"));
            o.addProperty("CanNo", can);
            o.addProperty("TotalExtent", s(land, "Total_Extent"));
            o.addProperty("EadangalTransId", s(le, "EadangalTransId"));
            out.add(o);
        }
        if (out.size() == 0) return r("114", "No land entered for CAN " + can + " yet. Please make a land entry first.");
        return list("100", "Success", "LandEntryResponse", out);
    }

    // ------------------------------------------------------------------ crop entry

    private JsonObject landDetailsForCropEntry(JsonObject b) {
        JsonObject err = required(b, "District_Code", "District Code", "Taluk_Code", "Taluk Code",
                "Village_Code", "Village Code", "Survery_No", "Survey Number");
        if (err != null) return err;
        List<JsonObject> lands = findLands(s(b, "District_Code"), s(b, "Taluk_Code"), s(b, "Village_Code"),
                s(b, "Survery_No"), s(b, "SubDivision_No"), s(b, "Patta_No"));
        if (lands.size() == 0) return r("114", "No land details found");
        JsonObject res = r("100", "Success");
        JsonObject land = lands.get(0);
        for (String k : new String[]{"survey_no", "subdiv_no", "patta_no"}) res.addProperty(k, s(land, k));
        addLandInfo(res, land, fasliYear(LocalDate.now()));
        res.addProperty("Own_Extent", s(land, "ext_ares"));
        return res;
    }

    /** The land keys shared by GetLandDetailsForCropEntry and GetResownDetails. */
    private void addLandInfo(JsonObject o, JsonObject land, String fasli) {
        String dc = s(land, "District_Code"), tc = s(land, "Taluk_Code"), vc = s(land, "Village_Code");
        o.addProperty("Land_Type", s(land, "land_type"));
        o.addProperty("Land_Classification", s(land, "ClassificationOfLand"));
        o.addProperty("tot_tax", s(land, "tot_tax"));
        o.addProperty("Total_Extent", s(land, "Total_Extent"));
        o.addProperty("DISTRICT_NAME_TAMIL", s(district(dc), "District_Name_Tamil"));
        o.addProperty("TALUK_NAME_TAMIL", s(taluk(dc, tc), "Taluk_Name_Tamil"));
        o.addProperty("VILLAGE_NAME_TAMIL", s(village(dc, tc, vc), "VILLAGE_NAME_TAMIL"));
        o.addProperty("Owner_Name", owners(land));
        o.addProperty("FasliYear", fasli);
    }

    private JsonObject seasons(JsonObject b) {
        JsonObject err = codeError(b, "District_Code", null, null);
        if (err != null) return err;
        if (district(s(b, "District_Code")) == null) return r("200", "No Data Found");
        return list("100", "Success", "Seasons",
                project(arr(db, "Seasons"), "SEASON_ID", "SEASON_NAME", "SEASONTYPE_ID", "OFF_SEASON"));
    }

    private JsonObject cropTypes(JsonObject b) {
        String season = s(b, "SeasonID");
        if (season.isEmpty()) return r("101", "Season is required");
        JsonArray types = new JsonArray();
        for (JsonElement e : arr(db, "CropTypes")) {
            if (arr(e.getAsJsonObject(), "SeasonIDs").contains(new JsonPrimitive(season))) types.add(e);
        }
        if (types.size() == 0) return r("200", "No Data Found");
        return list("100", "Success", "CropTypes", project(types, "Id", "name"));
    }

    private JsonObject cropNames(JsonObject b) {
        String type = s(b, "Id");
        if (type.isEmpty()) return r("101", "Crop type is required");
        JsonArray names = new JsonArray();
        for (JsonElement e : arr(db, "CropNames")) {
            if (s(e.getAsJsonObject(), "CropTypeID").equals(type)) names.add(e);
        }
        if (names.size() == 0) return r("200", "No Data Found");
        return list("100", "Success", "CropNames", project(names, "Id", "name", "Is_Plantation", "CROPPLANTATIONID"));
    }

    private JsonObject subIrrigations(JsonObject b) {
        String id = s(b, "IIR_ID");
        if (id.isEmpty()) return r("101", "Irrigation source is required");
        JsonArray subs = new JsonArray();
        for (JsonElement e : arr(db, "SubIrrigations")) {
            if (s(e.getAsJsonObject(), "IRR_ID").equals(id)) subs.add(e);
        }
        if (subs.size() == 0) return r("200", "No Data Found");
        return list("100", "Success", "SubIrrigations", project(subs, "SubIrrigationID", "SIIR_NAME"));
    }

    private JsonObject submitCrop(JsonObject b) {
        JsonObject err = required(b, "District_Code", "District Code", "Taluk_Code", "Taluk Code",
                "Village_Code", "Village Code", "SurveryNo", "Survey Number", "SubdivisionNo", "Subdivision Number",
                "CanNo", "CAN Number", "SeasonID", "Season", "Crop_TypeID", "Type of Crop", "Crop_NameID", "Name of Crop",
                "IrrigationID", "Irrigation Source", "DateofSowing", "Date of Sowing", "Hectare", "Hectare", "Aries", "Ares");
        if (err != null) return err;
        String can = s(b, "CanNo");
        if (farmer(can) == null) return r("101", "In Valid CAN Number " + can);
        JsonObject season = byKey(arr(db, "Seasons"), "SEASON_ID", s(b, "SeasonID"));
        if (season == null) return r("101", "Please select a valid Season");
        JsonObject type = byKey(arr(db, "CropTypes"), "Id", s(b, "Crop_TypeID"));
        if (type == null) return r("101", "Please select a valid Type of Crop");
        JsonObject crop = byKey(arr(db, "CropNames"), "CROPPLANTATIONID", s(b, "Crop_NameID"));
        if (crop == null) return r("101", "Please select a valid Name of Crop");
        if (!s(crop, "CropTypeID").equals(s(type, "Id"))) {
            return r("101", "The crop " + s(crop, "name") + " is not of the type " + s(type, "name"));
        }
        JsonObject irrigation = byKey(arr(db, "Irrigations"), "IRR_ID", s(b, "IrrigationID"));
        if (irrigation == null) return r("101", "Please select a valid Irrigation Source");
        LocalDate sown;
        try {
            sown = LocalDate.parse(s(b, "DateofSowing"), SOWING);
        } catch (DateTimeParseException e) {
            return r("101", "Date of Sowing must be a date written d/M/yyyy");
        }
        if (sown.isAfter(LocalDate.now())) return r("101", "Date of Sowing cannot be a future date");
        if (!DECIMAL.matcher(s(b, "Hectare")).matches()) return r("101", "Hectare must be a number");
        if (!DECIMAL.matcher(s(b, "Aries")).matches()) return r("101", "Ares must be a number");
        JsonObject land = null;
        for (JsonObject l : findLands(s(b, "District_Code"), s(b, "Taluk_Code"), s(b, "Village_Code"),
                s(b, "SurveryNo"), s(b, "SubdivisionNo"), s(b, "Patta_No"))) {
            if (landEntryOf(l, can) != null) land = l;
        }
        if (land == null) return r("101", "This land is not entered for CAN " + can + ". Please make a land entry first.");
        JsonArray crops = new JsonArray();
        crops.add(cropRow(s(season, "SEASON_ID"), 1, s(type, "name"), s(crop, "name"), s(b, "Hectare"), s(b, "Aries"), "No"));
        StringBuilder interNames = new StringBuilder();
        JsonElement inter = b.get("InterCrops");
        if (inter != null && inter.isJsonArray()) {
            for (JsonElement e : inter.getAsJsonArray()) {
                if (!e.isJsonObject()) continue;
                JsonObject ic = e.getAsJsonObject();
                JsonObject known = byKey(arr(db, "InterCrops"), "Id", s(ic, "INTER_CROPNAMEID"));
                if (known == null) return r("101", "Invalid Inter Crop " + s(ic, "INTER_CROPTEXT"));
                String ha = s(ic, "INTER_HECTARE"), are = s(ic, "INTER_ARIES");
                crops.add(cropRow(s(season, "SEASON_ID"), crops.size() + 1, "Inter Crop/ஊடு பயிர்", s(known, "name"),
                        DECIMAL.matcher(ha).matches() ? ha : "0", DECIMAL.matcher(are).matches() ? are : "0", "Yes"));
                interNames.append(interNames.length() == 0 ? "" : ", ").append(s(known, "name"));
            }
        }
        String txn = String.valueOf(++nextTransaction);
        JsonObject entry = new JsonObject();
        entry.addProperty("TransactoinNo", txn);
        entry.addProperty("CanNo", can);
        entry.addProperty("LAND_ID", s(land, "id"));
        entry.addProperty("FasliYear", fasliYear(sown));
        entry.addProperty("SeasonID", s(season, "SEASON_ID"));
        entry.addProperty("Season", s(season, "SEASON_NAME"));
        entry.addProperty("IrrigationID", s(irrigation, "IRR_ID"));
        entry.addProperty("Irrigation", s(irrigation, "IRR_NAME"));
        entry.addProperty("Crop_TypeID", s(type, "Id"));
        entry.addProperty("Crop_Type", s(type, "name"));
        entry.addProperty("Crop_NameID", s(crop, "CROPPLANTATIONID"));
        entry.addProperty("Crop_Name", s(crop, "name"));
        entry.addProperty("Hectare", s(b, "Hectare"));
        entry.addProperty("Aries", s(b, "Aries"));
        entry.addProperty("InterCrop", interNames.length() == 0 ? "-" : interNames.toString());
        entry.addProperty("DateofSowing", s(b, "DateofSowing"));
        entry.addProperty("Remarks", s(b, "Remarks"));
        entry.addProperty("LandOwner", s(b, "LandOwner"));
        entry.add("Crops", crops);
        arr(db, "CropEntries").add(entry);
        return r("100", "Crop details saved successfully. Transaction No: " + txn);
    }

    private JsonObject cropRow(String season, int sno, String type, String name, String ha, String are, String inter) {
        JsonObject c = new JsonObject();
        c.addProperty("LCROP_ID", String.valueOf(++nextCropId));
        c.addProperty("CROPSEASION", season);
        c.addProperty("Crop_Sno", String.valueOf(sno));
        c.addProperty("Crop_Type", type);
        c.addProperty("Crop_Name", name);
        c.addProperty("Ha", ha);
        c.addProperty("Are", are);
        c.addProperty("InterCrop", inter);
        c.addProperty("ResownRemarks", "");
        c.addProperty("CropImage", "");
        return c;
    }

    private JsonObject cropHistory(JsonObject b) {
        JsonObject err = required(b, "District_Code", "District Code", "Taluk_Code", "Taluk Code",
                "Village_Code", "Village Code", "SurvayNo", "Survey Number");
        if (err != null) return err;
        JsonArray rows = new JsonArray();
        for (JsonObject land : findLands(s(b, "District_Code"), s(b, "Taluk_Code"), s(b, "Village_Code"),
                s(b, "SurvayNo"), s(b, "SubDivisionNo"), "")) {
            for (JsonElement e : arr(db, "CropEntries")) {
                JsonObject ce = e.getAsJsonObject();
                if (!s(ce, "LAND_ID").equals(s(land, "id"))) continue;
                JsonObject row = new JsonObject();
                for (String[] k : new String[][]{{"Season", "Season"}, {"Irrigation", "Irrigation"},
                        {"CropType", "Crop_Type"}, {"CropName", "Crop_Name"}, {"InterCrop", "InterCrop"},
                        {"HectAre", "Hectare"}, {"Ares", "Aries"}}) row.addProperty(k[0], s(ce, k[1]));
                rows.add(row);
            }
        }
        return list("100", rows.size() == 0 ? "No crop history found" : "Success", "CropHistory", rows);
    }

    // ------------------------------------------------------------------ resown and crop images

    private JsonObject resownData(JsonObject b) {
        String can = s(b, "CanNo");
        JsonObject err = canError(can);
        if (err != null) return err;
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(db, "CropEntries")) {
            JsonObject ce = e.getAsJsonObject();
            JsonObject land = byKey(arr(db, "Lands"), "id", s(ce, "LAND_ID"));
            if (!s(ce, "CanNo").equals(can) || land == null) continue;
            String dc = s(land, "District_Code"), tc = s(land, "Taluk_Code"), vc = s(land, "Village_Code");
            JsonObject o = new JsonObject();
            o.addProperty("Survey_no", s(land, "survey_no"));
            o.addProperty("subdiv_no", s(land, "subdiv_no"));
            o.addProperty("District", s(district(dc), "District_Name_Tamil"));
            o.addProperty("Taluk", s(taluk(dc, tc), "Taluk_Name_Tamil"));
            o.addProperty("Village", s(village(dc, tc, vc), "VILLAGE_NAME_TAMIL"));
            o.addProperty("TransactoinNo", s(ce, "TransactoinNo"));
            o.addProperty("DistrictCode", dc);
            o.addProperty("TalukCode", tc);
            o.addProperty("VillageCode", vc);
            out.add(o);
        }
        return list("100", out.size() == 0 ? "No crop entries found" : "Success", "ResownData", out);
    }

    /**
     * The crop entry of b's TransactoinNo, checked against the land keys that b carries; the answer
     * is either {entry, land} or {error}.
     */
    private JsonObject[] transaction(JsonObject b, String surveyKey, String subdivKey) {
        String txn = s(b, "TransactoinNo");
        if (txn.isEmpty()) return new JsonObject[]{r("101", "Transaction No is required")};
        JsonObject entry = byKey(arr(db, "CropEntries"), "TransactoinNo", txn);
        JsonObject land = entry == null ? null : byKey(arr(db, "Lands"), "id", s(entry, "LAND_ID"));
        if (land == null) return new JsonObject[]{r("101", "No crop details found for Transaction No " + txn)};
        if (!landMatches(land, b, "District_Code", "Taluk_Code", "Village_Code", surveyKey, subdivKey)) {
            return new JsonObject[]{r("101", "The land details do not match Transaction No " + txn)};
        }
        return new JsonObject[]{entry, land};
    }

    private JsonObject resownDetails(JsonObject b) {
        JsonObject[] t = transaction(b, "Survery_No", "SubDivision_No");
        if (t.length == 1) return t[0];
        JsonObject entry = t[0], land = t[1];
        JsonObject details = new JsonObject();
        details.addProperty("Survey_No", s(land, "survey_no"));
        details.addProperty("Subdiv_No", s(land, "subdiv_no"));
        details.addProperty("Patta_No", s(land, "patta_no"));
        addLandInfo(details, land, s(entry, "FasliYear"));
        JsonArray landDetails = new JsonArray();
        landDetails.add(details);
        JsonObject res = list("100", "Success", "LandCropDetails", landDetails);
        res.add("ResownCropData", project(arr(entry, "Crops"), "Crop_Type", "Crop_Name", "Ha", "Are", "InterCrop",
                "LCROP_ID", "CROPSEASION", "Crop_Sno", "ResownRemarks"));
        return res;
    }

    private JsonObject submitResown(JsonObject b) {
        String remarks = s(b, "ResownRemarks");
        if (remarks.isEmpty()) return r("200", "Resown remarks are required");
        JsonElement sent = b.get("ResownCrops");
        if (sent == null || !sent.isJsonArray() || sent.getAsJsonArray().size() == 0) {
            return r("200", "Select the crop to resown");
        }
        JsonArray targets = new JsonArray();
        for (JsonElement e : sent.getAsJsonArray()) {
            JsonObject want = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            JsonObject hit = null;
            for (JsonElement ce : arr(db, "CropEntries")) {
                JsonObject crop = byKey(arr(ce.getAsJsonObject(), "Crops"), "LCROP_ID", s(want, "LCROP_ID"));
                JsonObject land = byKey(arr(db, "Lands"), "id", s(ce.getAsJsonObject(), "LAND_ID"));
                if (crop != null && land != null && sameOrAbsent(want, "CROPSEASION", s(crop, "CROPSEASION"))
                        && sameOrAbsent(want, "Crop_Sno", s(crop, "Crop_Sno"))
                        && landMatches(land, b, "District_Code", "Taluk_Code", "Village_Code", "Survey_No", "Subdiv_No")) {
                    hit = crop;
                }
            }
            if (hit == null) return r("200", "Crop not found for this land: LCROP_ID " + s(want, "LCROP_ID"));
            targets.add(hit);
        }
        for (JsonElement crop : targets) crop.getAsJsonObject().addProperty("ResownRemarks", remarks);
        return r("100", "Resown details saved successfully");
    }

    private JsonObject landCropDataForImage(JsonObject b) {
        JsonObject[] t = transaction(b, "Survey_No", "SubDivision_No");
        if (t.length == 1) return t[0];
        return list("100", "Success", "LandCropData",
                project(arr(t[0], "Crops"), "LCROP_ID", "Crop_Type", "Crop_Name", "CropImage"));
    }

    private JsonObject saveLandCropImage(JsonObject b) {
        if (s(b, "CropImage").isEmpty()) return r("101", "Crop image is required");
        String image = base64(s(b, "CropImage"));
        if (image == null) return r("101", "Crop image is not a valid Base64 image");
        JsonObject[] t = transaction(b, "Survey_No", "SubDivision_No");
        if (t.length == 1) return t[0];
        if (s(b, "LCROP_ID").isEmpty()) return r("101", "Crop (LCROP_ID) is required");
        JsonObject crop = byKey(arr(t[0], "Crops"), "LCROP_ID", s(b, "LCROP_ID"));
        if (crop == null) return r("101", "Crop " + s(b, "LCROP_ID") + " is not part of Transaction No " + s(b, "TransactoinNo"));
        crop.addProperty("CropImage", image);
        return r("100", "Crop image saved successfully");
    }

    // ------------------------------------------------------------------ data helpers

    private JsonArray farmersOf(String mobile) {
        JsonArray out = new JsonArray();
        for (JsonElement f : arr(db, "Farmers")) {
            if (s(f.getAsJsonObject(), "MobileNumber").equals(mobile)) out.add(f);
        }
        return out;
    }

    private JsonObject farmer(String can) {
        return can.isEmpty() ? null : byKey(arr(db, "Farmers"), "CanId", can);
    }

    private JsonObject district(String dc) {
        for (JsonElement e : arr(db, "Districts")) {
            if (codeEq(s(e.getAsJsonObject(), "District_Code"), dc)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject taluk(String dc, String tc) {
        for (JsonElement e : arr(district(dc), "Taluks")) {
            if (codeEq(s(e.getAsJsonObject(), "Taluk_Code"), tc)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject village(String dc, String tc, String vc) {
        for (JsonElement e : arr(taluk(dc, tc), "Villages")) {
            if (codeEq(s(e.getAsJsonObject(), "VILLAGE_CODE"), vc)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Lands at that place with that survey number; an empty subdivision or patta matches any. */
    private List<JsonObject> findLands(String dc, String tc, String vc, String survey, String subdiv, String patta) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : arr(db, "Lands")) {
            JsonObject l = e.getAsJsonObject();
            if (codeEq(s(l, "District_Code"), dc) && codeEq(s(l, "Taluk_Code"), tc) && codeEq(s(l, "Village_Code"), vc)
                    && s(l, "survey_no").equalsIgnoreCase(survey.trim())
                    && (subdiv.trim().isEmpty() || s(l, "subdiv_no").equalsIgnoreCase(subdiv.trim()))
                    && (patta.trim().isEmpty() || s(l, "patta_no").equalsIgnoreCase(patta.trim()))) {
                out.add(l);
            }
        }
        return out;
    }

    /** True when every land key that b carries (non-empty) matches the land. */
    private static boolean landMatches(JsonObject land, JsonObject b, String dk, String tk, String vk, String sk, String subk) {
        String[][] pairs = {{dk, "District_Code"}, {tk, "Taluk_Code"}, {vk, "Village_Code"}, {sk, "survey_no"}, {subk, "subdiv_no"}};
        for (String[] p : pairs) {
            String sent = s(b, p[0]);
            if (!sent.isEmpty() && !codeEq(s(land, p[1]), sent)) return false;
        }
        return true;
    }

    private JsonObject landEntryOf(JsonObject land, String can) {
        for (JsonElement e : arr(db, "LandEntries")) {
            JsonObject le = e.getAsJsonObject();
            if (s(le, "LAND_ID").equals(s(land, "id")) && s(le, "CanNo").equals(can)) return le;
        }
        return null;
    }

    private static String owners(JsonObject land) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement o : arr(land, "Owners")) sb.append(sb.length() == 0 ? "" : ", ").append(o.getAsString());
        return sb.toString();
    }

    /** Fasli year: it begins on 1 July; Fasli = Gregorian year - 590 from July, - 591 before. */
    private static String fasliYear(LocalDate d) {
        return String.valueOf(d.getYear() - (d.getMonthValue() >= 7 ? 590 : 591));
    }

    // ------------------------------------------------------------------ JSON helpers

    private static JsonObject r(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("ReturnCode", code);
        o.addProperty("ReturnMessage", message);
        return o;
    }

    private static JsonObject list(String code, String message, String key, JsonArray items) {
        JsonObject o = r(code, message);
        o.add(key, items);
        return o;
    }

    /** 101 "<label> is required" for the first of the keys (given as key, label pairs) that is empty. */
    private static JsonObject required(JsonObject b, String... keysAndLabels) {
        for (int i = 0; i < keysAndLabels.length; i += 2) {
            String v = s(b, keysAndLabels[i]);
            if (v.isEmpty() || v.equals("id") || v.equals("code")) return r("101", keysAndLabels[i + 1] + " is required");
        }
        return null;
    }

    /** The trimmed string value of key, "" when missing, null or not a primitive. */
    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString().trim() : "";
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject byKey(JsonArray items, String key, String value) {
        if (value.isEmpty()) return null;
        for (JsonElement e : items) {
            if (e.isJsonObject() && s(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Copies of the items holding only the given keys, in that order, as strings. */
    private static JsonArray project(JsonArray items, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject o = new JsonObject();
            for (String k : keys) o.addProperty(k, s(e.getAsJsonObject(), k));
            out.add(o);
        }
        return out;
    }

    private static boolean sameOrAbsent(JsonObject o, String key, String expected) {
        return s(o, key).isEmpty() || s(o, key).equals(expected);
    }

    /** Codes are equal as text or, when both are numeric, as numbers ("1" = "01"). */
    private static boolean codeEq(String a, String b) {
        a = a.trim();
        b = b.trim();
        if (a.equals(b)) return true;
        return DIGITS.matcher(a).matches() && DIGITS.matcher(b).matches() && a.length() < 10 && b.length() < 10
                && Integer.parseInt(a) == Integer.parseInt(b);
    }

    private static long num(String s) {
        return DIGITS.matcher(s).matches() && s.length() < 19 ? Long.parseLong(s) : 0;
    }

    /** The Base64 text without line breaks and spaces if it decodes to some bytes, else null. */
    private static String base64(String text) {
        String compact = text.replaceAll("\\s+", "");
        if (compact.isEmpty()) return null;
        try {
            return Base64.getDecoder().decode(compact).length > 0 ? compact : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String sha256(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : hash) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
