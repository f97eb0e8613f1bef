/*
 * Stand-in for the CarMap API (the real backend can't be had): a small HTTP server on this machine
 * that answers every endpoint of the app's api/ApiService from data.json beside it, filtered by the
 * request's fields. It keeps its users and orders in memory. Purchases stay in force: the data holds
 * no orders, and no endpoint makes one; only a caller in the same process (a test) can, by addOrder.
 * Run alone: see README.md.
 */
package com.example.carmap.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ApiServer {
    // data.json as loaded: slider, companies, cars, products, maps, message, users, agents
    public final JsonObject data;
    private final Map<String, JsonArray> orders = new HashMap<>();
    private final Random random = new Random();
    private final HttpServer http;

    public ApiServer(int port) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(
                ApiServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("CarMap API stand-in on http://localhost:" + server.port() + "/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // a purchase of product `code` by `phone` ("carmap": full access)
    public synchronized void addOrder(String phone, String code) {
        JsonArray found = where(data.getAsJsonArray("products"), "code", code);
        JsonObject product = found.size() > 0 ? found.get(0).getAsJsonObject() : new JsonObject();
        JsonObject order = new JsonObject();
        order.addProperty("code", code);
        order.addProperty("date", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd")));
        order.addProperty("description", product.has("name") ? product.get("name").getAsString() : code);
        order.addProperty("price", product.has("price") ? product.get("price").getAsString() : "0");
        orders.computeIfAbsent(phone, p -> new JsonArray()).add(order);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String form : new String[]{query == null ? "" : query, body}) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        JsonElement answer = answer(exchange.getRequestURI().getPath().substring(1), fields);
        byte[] bytes = (answer == null ? "{\"error\":\"no such endpoint\"}" : answer.toString())
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    synchronized JsonElement answer(String endpoint, Map<String, String> f) {
        JsonArray products = data.getAsJsonArray("products");
        switch (endpoint) {
            case "get_slider":
                return data.get("slider");
            case "get_companies":
                return data.get("companies");
            case "get_car":
                return where(data.getAsJsonArray("cars"), "company", f.get("company"));
            case "get_car_pic":
                return where(data.getAsJsonArray("cars"), "car", f.get("car"));
            case "get_product":
                return where(where(products, "field", f.get("field")), "car", f.get("car"));
            case "get_detail_product":
                return where(products, "code", f.get("code"));
            case "get_map":
                return where(data.getAsJsonArray("maps"), "code", f.get("code"));
            case "get_my_maps":
                return myMaps(f.get("id"), f.get("phone"));
            case "search_home":
                return search(products, f.get("key"), "name", "code", "description");
            case "search_product":
                return search(where(products, "field", f.get("field")), f.get("key"), "name", "code");
            case "search_map":
                return search(where(data.getAsJsonArray("maps"), "code", f.get("code")), f.get("key"), "name");
            case "get_order_history":
                return orders.getOrDefault(f.get("phone"), new JsonArray());
            case "get_message":
                return message();
            case "set_view_message": // the real server counts the view; nothing here reads it
                return new JsonArray();
            case "login_or_register":
                return loginOrRegister(f.get("phone"));
            case "update_info_user":
                return updateInfoUser(f.get("phone"), f.get("name"), f.get("agent"));
            case "get_sub":
                return sub(f.get("phone"));
            case "agent":
                return agent(f.get("phone"));
            default:
                return null;
        }
    }

    // the map's picture, for a free product or one that this phone bought (full access: all but damp, bicod, rimp)
    private JsonArray myMaps(String id, String phone) {
        JsonArray maps = where(data.getAsJsonArray("maps"), "id", id);
        if (maps.size() == 0) {
            return maps;
        }
        String code = maps.get(0).getAsJsonObject().get("code").getAsString();
        JsonObject product = where(data.getAsJsonArray("products"), "code", code).get(0).getAsJsonObject();
        String field = product.get("field").getAsString();
        JsonArray bought = orders.getOrDefault(phone, new JsonArray());
        boolean fullAccess = where(bought, "code", "carmap").size() > 0
                && !List.of("damp", "bicod", "rimp").contains(field);
        if (Integer.parseInt(product.get("price").getAsString()) < 10 || where(bought, "code", code).size() > 0
                || fullAccess) {
            return maps;
        }
        return new JsonArray();
    }

    private JsonArray message() {
        JsonObject sms = new JsonObject();
        sms.addProperty("sms", data.get("message").getAsString());
        JsonArray answer = new JsonArray();
        answer.add(sms);
        return answer;
    }

    private JsonObject user(String phone) {
        JsonArray found = where(data.getAsJsonArray("users"), "phone", phone);
        return found.size() > 0 ? found.get(0).getAsJsonObject() : null;
    }

    // a new phone becomes a user with a new activation code (what the SMS carries) and a new mac id
    private JsonObject loginOrRegister(String phone) {
        JsonObject user = user(phone);
        if (user == null) {
            int mac = 100;
            for (JsonElement other : data.getAsJsonArray("users")) {
                mac = Math.max(mac, other.getAsJsonObject().get("mac").getAsInt());
            }
            user = new JsonObject();
            user.addProperty("phone", phone);
            user.addProperty("name", "");
            user.addProperty("code", String.valueOf(1000 + random.nextInt(9000)));
            user.addProperty("mac", mac + 1);
            user.addProperty("sub", "free");
            user.addProperty("agent", "");
            data.getAsJsonArray("users").add(user);
        }
        System.out.println("SMS to " + phone + ": " + user.get("code").getAsString());
        return user;
    }

    private JsonObject updateInfoUser(String phone, String name, String agent) {
        JsonObject user = user(phone);
        if (user == null) {
            return new JsonObject();
        }
        user.addProperty("name", name);
        user.addProperty("agent", agent);
        return user;
    }

    private JsonObject sub(String phone) {
        JsonObject user = user(phone);
        JsonObject answer = new JsonObject();
        answer.addProperty("sub", user == null ? "free" : user.get("sub").getAsString());
        return answer;
    }

    // the user's agent code and the agent's name; empty for a user whose code names no agent
    private JsonObject agent(String phone) {
        JsonObject user = user(phone);
        JsonArray found = where(data.getAsJsonArray("agents"), "agent",
                user == null ? "" : user.get("agent").getAsString());
        if (found.size() > 0) {
            return found.get(0).getAsJsonObject();
        }
        JsonObject none = new JsonObject();
        none.addProperty("agent", "");
        none.addProperty("name", "");
        return none;
    }

    private static JsonArray where(JsonArray rows, String key, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement row : rows) {
            JsonElement v = row.getAsJsonObject().get(key);
            if (v != null && v.getAsString().equals(value)) {
                found.add(row);
            }
        }
        return found;
    }

    private static JsonArray search(JsonArray rows, String key, String... keys) {
        JsonArray found = new JsonArray();
        for (JsonElement row : rows) {
            for (String k : keys) {
                JsonElement v = row.getAsJsonObject().get(k);
                if (key != null && !key.isEmpty() && v != null && v.getAsString().contains(key)) {
                    found.add(row);
                    break;
                }
            }
        }
        return found;
    }
}
