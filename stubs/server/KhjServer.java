/** Stand-in for the app's backend server: HTTP plumbing and routing (JDK HttpServer on 127.0.0.1; data and handlers in KhjData). */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Runs a local HTTP server on the loopback address that answers the app's backend requests from an
 * in-memory KhjData, with one context routing each request by path: the payment path returns XML,
 * the upload path parses a multipart body into a file name and bytes, paths in api merge query and
 * url-encoded body parameters and reply with Gson JSON, paths in pages reply with HTML or a 404
 * page, and any other path is looked up as an image, sent as image/png when its first byte is 0x89
 * and image/jpeg otherwise. Each request is handled while holding the lock on data, the same lock
 * smsCode takes, so handlers never run at the same time. A RuntimeException becomes a 500 reply
 * carrying the exception text, and the exchange is closed in every case.
 */
public class KhjServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String UPLOAD = "/khj/upload/fileUploadByByte.do";

    private final KhjData data = new KhjData();
    /** POST form endpoints → JSON envelope */
    private final Map<String, Function<Map<String, String>, Object>> api = new HashMap<>();
    /** WebView pages (GET) → HTML, null = not found */
    private final Map<String, Function<Map<String, String>, String>> pages = new HashMap<>();
    private final HttpServer http;

    private KhjServer(int port) throws IOException {
        KhjData d = data;
        api.put("/khj/user4customer/register.do", d::register);
        api.put("/khj/user4customer/sign.do", d::sign);
        api.put("/khj/user/checkId.do", d::checkId);
        api.put("/khj/user4customer/updateCity.do", d::updateCity);
        api.put("/khj/user/insertCodeAndGetCode.do", d::sendCode);
        api.put("/khj/user4customer/resetPassword-validate.do", d::resetPassword);
        api.put("/khj/user4customer/completeInfo-validate.do", d::completeInfo);
        api.put("/khj/user4customer/setInviteCode.do", d::setInviteCode);
        api.put("/khj/opinion/saveOpinoin.do", d::saveOpinion);
        api.put("/khj/advert/advertList.do", d::advertList);
        api.put("/khj/carepeople/addCarePeople.do", d::addCarePeople);
        api.put("/khj/carepeople/carePeopleList.do", d::carePeopleList);
        api.put("/khj/carepeople/recoverTime.do", d::recoverTime);
        api.put("/khj/carepeople/recoverDetail.do", d::recoverDetail);
        api.put("/khj/carepeople/carePlan.do", d::carePlan);
        api.put("/khj/healthRecord/getRecordList.do", d::recordList);
        api.put("/khj/healthRecord/getRecordDetail.do", d::recordDetail);
        api.put("/khj/healthRecord/deleteRecord.do", d::deleteRecord);
        api.put("/khj/healthRecord/saveRecord.do", d::saveRecord);
        api.put("/khj/healthAssets/searchHealthAssetsList.do", d::assetList);
        api.put("/khj/examination/examinationList.do", d::examinationList);
        api.put("/khj/examination/deleteExamination.do", d::deleteExamination);
        api.put("/khj/orderMain/myOrderList4Customer.do", d::orderList);
        api.put("/khj/orderMain/updateOrderStatus4User.do", d::updateOrderStatus);
        api.put("/khj/comment/saveComment.do", d::saveComment);
        api.put("/khj/sysMessage/sysMessageList.do", d::messageList);
        api.put("/khj/grade/getGradeList.do", d::gradeList);
        api.put("/khj/user/findEmployeeList.do", d::employeeList);
        api.put("/khj/productPackage/productPackageList.do", d::packageList);
        api.put("/khj/user4customer/payAttention.do", d::payAttention);
        api.put("/khj/user4customer/myAttention.do", d::myAttention);
        api.put("/khj/user4customer/cancelAttention.do", d::cancelAttention);
        api.put("/khj/user4customer/scanQRCode.do", d::scanQRCode);
        api.put("/khj/sysCompany/findSysCompanyList.do", d::companyList);
        api.put("/khj/region/getCityDistList.do", d::cityDistList);
        api.put("/khj/sysCompany/sysCompanyList.do", d::sysCompanyList);
        api.put("/khj/sysCompany/findSysCompanyByID.do", d::companyById);
        pages.put("/khj/public/findPublicDetail.do", d::publicPage);
        pages.put("/khj/user/findUserResume.action", d::resumePage);
        pages.put("/khj/orderMain/interPage.do", d::interPage);
        pages.put("/khj/orderMain/getOrderInfo.do", d::orderPage);
        pages.put("/khj/productPackage/findProductPackageByID.do", d::packagePage);
        pages.put("/khj/sysMessage/messageDetail.do", d::messagePage);
        pages.put("/khj/healthassets/showPages.action", d::assetPage);
        pages.put("/khj/healthassets/viewComprehensive.action", d::comprehensivePage);
        pages.put("/khj/examination/viewExamination.action", d::examinationPage);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** port 0 = any free port */
    public static KhjServer start(int port) {
        try {
            return new KhjServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS code last issued for a phone by insertCodeAndGetCode.do (also printed to the console), or null. */
    public String smsCode(String phone) {
        synchronized (data) {
            return data.smsCode(phone);
        }
    }

    public static void main(String[] args) {
        KhjServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8999);
        System.out.println("KhjServer running at http://127.0.0.1:" + s.getPort());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            synchronized (data) {
                if (path.equals("/pay/unifiedorder")) {
                    send(ex, 200, "text/xml; charset=UTF-8", data.unifiedOrder(new String(body, UTF_8)).getBytes(UTF_8));
                } else if (path.equals(UPLOAD)) {
                    byte[][] file = new byte[2][];
                    if (type.startsWith("multipart/form-data")) parseMultipart(type, body, p, file);
                    sendJson(ex, data.upload(file[0] == null ? "" : new String(file[0], UTF_8), file[1]));
                } else if (api.containsKey(path)) {
                    p.putAll(parseForm(new String(body, UTF_8)));
                    sendJson(ex, api.get(path).apply(p));
                } else if (pages.containsKey(path)) {
                    String html = pages.get(path).apply(p);
                    send(ex, html == null ? 404 : 200, "text/html; charset=UTF-8",
                            (html == null ? KhjData.html("未找到", "<p>没有找到相关记录</p>") : html).getBytes(UTF_8));
                } else {
                    byte[] img = data.image(path);
                    if (img == null) send(ex, 404, "text/plain; charset=UTF-8", "404".getBytes(UTF_8));
                    else send(ex, 200, img[0] == (byte) 0x89 ? "image/png" : "image/jpeg", img);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private void sendJson(HttpExchange ex, Object envelope) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(envelope).getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }

    /** a=1&b&c= ; a bare name (no '=') means null */
    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            if (i < 0) m.put(URLDecoder.decode(pair, UTF_8), null);
            else m.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        return m;
    }

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

    /** Text parts go to params; the part with a filename goes to file[0] (name) and file[1] (bytes). */
    private static void parseMultipart(String type, byte[] body, Map<String, String> params, byte[][] file) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = NAME.matcher(head), fileName = FILENAME.matcher(head);
            if (fileName.find()) {
                file[0] = fileName.group(1).getBytes(ISO_8859_1);
                file[1] = content.getBytes(ISO_8859_1);
            } else if (name.find()) {
                params.put(name.group(1), new String(content.getBytes(ISO_8859_1), UTF_8));
            }
        }
    }
}
