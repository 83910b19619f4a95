// Stand-in of the calendar service: a small HTTP server on loopback that computes each month's days
// from the request. "Today" is the setting calendar.service.today (yyyyMMdd), by default the
// machine's date; the day texts come from days.txt beside this file.
package com.torbedor.calendarservice;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CalendarService implements HttpHandler {

    private static final String LIST_PATH = "/zybk/api/calendar/list";
    private final HttpServer server;
    private final String url;
    private final List<String[]> days = new ArrayList<>();
    private final byte[] image;

    /**
     * Starts the service on the port given, or on one the system picks for 0.
     */
    public static CalendarService start(int port) throws IOException {
        return new CalendarService(port);
    }

    private CalendarService(int port) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                CalendarService.class.getResourceAsStream("days.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.startsWith("#")) {
                    days.add(line.split("\t", -1));
                }
            }
        }
        try (InputStream in = CalendarService.class.getResourceAsStream("card.png")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            image = out.toByteArray();
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        server.createContext("/", this);
        server.start();
        url = "http://" + loopback.getHostName() + ":" + server.getAddress().getPort();
    }

    public String getUrl() {
        return url;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    static LocalDate today() {
        String today = System.getProperty("calendar.service.today");
        return today == null ? LocalDate.now() : LocalDate.parse(today, DateTimeFormatter.BASIC_ISO_DATE);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        if (uri.getPath().startsWith("/img/")) {
            send(exchange, 200, "image/png", image);
        } else if (uri.getPath().equals(LIST_PATH)) {
            byte[] body = list(param(uri.getRawQuery(), "date")).toJSONString()
                    .getBytes(StandardCharsets.UTF_8);
            send(exchange, 200, "application/json; charset=utf-8", body);
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The answer for date (yyyyMM, or null for this month): the months of today's year up to
     * today's month are served, the current one up to today.
     */
    JSONObject list(String date) {
        LocalDate today = today();
        int year = today.getYear();
        int month = today.getMonthValue();
        if (date != null) {
            try {
                int yearMonth = Integer.parseInt(date);
                year = yearMonth / 100;
                month = yearMonth % 100;
            } catch (NumberFormatException e) {
                year = -1;
            }
        }
        JSONObject answer = new JSONObject();
        if (year != today.getYear() || month < 1 || month > today.getMonthValue()) {
            answer.put("code", 1001);
            answer.put("msg", "no calendar for " + date);
            return answer;
        }
        JSONObject info = new JSONObject();
        info.put("year", today.getYear());
        info.put("month", today.getMonthValue());
        info.put("day", today.getDayOfMonth());
        info.put("minMonth", 1);
        info.put("maxMonth", today.getMonthValue());
        info.put("shareTitle", "每天一页书香日历");
        info.put("shareDesc", "扫码看看今天宜读什么");
        info.put("shareUrl", url + "/share?day=");
        JSONArray data = new JSONArray();
        LocalDate day = LocalDate.of(year, month, 1);
        while (day.getMonthValue() == month && !day.isAfter(today)) {
            data.add(day(day));
            day = day.plusDays(1);
        }
        JSONObject body = new JSONObject();
        body.put("info", info);
        body.put("data", data);
        answer.put("code", 0);
        answer.put("msg", "ok");
        answer.put("body", body);
        return answer;
    }

    private JSONObject day(LocalDate date) {
        String yyyyMMdd = date.format(DateTimeFormatter.BASIC_ISO_DATE);
        String[] text = days.get((date.getDayOfYear() * 5 + date.getYear()) % days.size());
        JSONObject solar = new JSONObject();
        solar.put("year", date.getYear());
        solar.put("month", date.getMonthValue());
        solar.put("day", date.getDayOfMonth());
        solar.put("week", date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.CHINA));
        solar.put("holiday", date.getDayOfMonth() == 1 && date.getMonthValue() == 1 ? "元旦" : "");
        JSONObject day = new JSONObject();
        day.put("date", yyyyMMdd);
        day.put("solar", solar);
        day.put("bgImg", url + "/img/" + yyyyMMdd + ".png");
        if (text[1].isEmpty()) {
            return day;
        }
        day.put("status", text[0]);
        day.put("doing", text[1]);
        day.put("title", text[2]);
        day.put("desc", text[3]);
        // 1 book, 2 listen, 3 audio; every fourth day has no res.
        int type = date.getDayOfMonth() % 4;
        if (type > 0) {
            JSONObject extend = new JSONObject();
            extend.put("prefix", type == 1 ? "推荐阅读：" : "推荐收听：");
            extend.put("name", text[4]);
            extend.put("url", url + "/book/" + yyyyMMdd);
            JSONObject res = new JSONObject();
            res.put("type", type);
            res.put("extend", extend);
            if (type == 3) {
                res.put("audio", url + "/audio/" + yyyyMMdd + ".mp3");
            }
            day.put("res", res);
        }
        return day;
    }
}
