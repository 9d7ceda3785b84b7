/*
 * Stand-in for the app's REST servers (see ApiServer): the request, route table and error types
 * that the stand-in's handlers share. Plain JDK com.sun.net.httpserver underneath.
 */
package stubs.apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Http {
    private Http() {
    }

    /** A handler answers a request with a JSON-able value, a {@link Raw} body, or null (204). */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An answer with a status other than 2xx. */
    static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        /** OAuth2 "error" value (token endpoint), or null. */
        String oauthError;
        /** Identity error code (RegistrationResponse "Errors"), e.g. "EmailExists", or null. */
        String identityCode;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }

        static HttpError oauth(String error, String message) {
            HttpError e = new HttpError(400, message);
            e.oauthError = error;
            return e;
        }

        static HttpError identity(int code, String identityCode, String message) {
            HttpError e = new HttpError(code, message);
            e.identityCode = identityCode;
            return e;
        }
    }

    /** A non-JSON answer (image bytes, HTML). */
    static final class Raw {
        final int code;
        final String contentType;
        final byte[] bytes;

        Raw(int code, String contentType, byte[] bytes) {
            this.code = code;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One request, with its host group, path parameters and the signed-in user. */
    static final class Req {
        final String method;
        final String host;
        final String path;
        final Map<String, List<String>> query;
        final Headers headers;
        final byte[] body;
        final Map<String, String> params = new HashMap<>();
        String userId;
        String token;

        Req(String method, String host, String path, Map<String, List<String>> query, Headers headers, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        String p(String name) {
            return params.get(name);
        }

        /** Query parameter (first value), also matched as {@code name[]}; null when absent. */
        String q(String name) {
            List<String> v = qs(name);
            return v.isEmpty() ? null : v.get(0);
        }

        List<String> qs(String name) {
            List<String> out = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : query.entrySet()) {
                String k = e.getKey();
                if (k.equalsIgnoreCase(name) || k.equalsIgnoreCase(name + "[]")) {
                    out.addAll(e.getValue());
                }
            }
            return out;
        }

        Double qd(String name) {
            String v = q(name);
            if (v == null || v.isEmpty()) {
                return null;
            }
            try {
                return Double.valueOf(v);
            } catch (NumberFormatException e) {
                throw new HttpError(400, "Invalid number for " + name);
            }
        }

        double qdReq(String name) {
            Double d = qd(name);
            if (d == null) {
                throw new HttpError(400, "Missing " + name);
            }
            return d;
        }

        int qi(String name, int def) {
            Double d = qd(name);
            return d == null ? def : d.intValue();
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JsonElement json() {
            String t = text().trim();
            if (t.isEmpty()) {
                return new JsonObject();
            }
            try {
                return JsonParser.parseString(t);
            } catch (RuntimeException e) {
                throw new HttpError(400, "Body is not JSON");
            }
        }

        JsonObject obj() {
            JsonElement e = json();
            if (!e.isJsonObject()) {
                throw new HttpError(400, "Body must be a JSON object");
            }
            return e.getAsJsonObject();
        }

        /** application/x-www-form-urlencoded body, or a JSON object's fields. */
        Map<String, String> form() {
            String ct = header("Content-Type");
            Map<String, String> out = new HashMap<>();
            if (ct != null && ct.contains("json")) {
                for (Map.Entry<String, JsonElement> e : obj().entrySet()) {
                    out.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
                }
                return out;
            }
            for (Map.Entry<String, List<String>> e : parseQuery(text()).entrySet()) {
                out.put(e.getKey(), e.getValue().get(0));
            }
            return out;
        }
    }

    static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = decode(i < 0 ? pair : pair.substring(0, i));
            String v = i < 0 ? "" : decode(pair.substring(i + 1));
            out.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return out;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Routes by method, host group and path pattern ({name} matches one segment; literals ignore case). */
    static final class Router {
        private static final class Route {
            final String method;
            final String host;
            final String[] segs;
            final boolean open;
            final Handler handler;

            Route(String method, String host, String pattern, boolean open, Handler handler) {
                this.method = method;
                this.host = host;
                this.segs = pattern.isEmpty() ? new String[0] : pattern.split("/");
                this.open = open;
                this.handler = handler;
            }
        }

        private final List<Route> routes = new ArrayList<>();

        /** A route that needs a valid Bearer token. */
        void on(String method, String host, String pattern, Handler h) {
            routes.add(new Route(method, host, pattern, false, h));
        }

        /** A route that needs no token. */
        void open(String method, String host, String pattern, Handler h) {
            routes.add(new Route(method, host, pattern, true, h));
        }

        /**
         * The route for the request (params filled in), or null; {null, true} when only the method
         * differs. Among routes that match, the one with the most literal segments wins.
         */
        Object[] find(Req r) {
            String[] segs = r.path.isEmpty() ? new String[0] : r.path.split("/");
            boolean pathMatched = false;
            Route best = null;
            Map<String, String> bestParams = null;
            for (Route route : routes) {
                if (!route.host.equals(r.host) || route.segs.length != segs.length) {
                    continue;
                }
                Map<String, String> params = match(route.segs, segs);
                if (params == null) {
                    continue;
                }
                pathMatched = true;
                if (route.method.equals(r.method) && (bestParams == null || params.size() < bestParams.size())) {
                    best = route;
                    bestParams = params;
                }
            }
            if (best != null) {
                r.params.putAll(bestParams);
                return new Object[]{best.handler, best.open};
            }
            return pathMatched ? new Object[]{null, Boolean.TRUE} : null;
        }

        private static Map<String, String> match(String[] pattern, String[] segs) {
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < pattern.length; i++) {
                String p = pattern[i];
                if (p.startsWith("{") && p.endsWith("}")) {
                    params.put(p.substring(1, p.length() - 1), segs[i]);
                } else if (!p.equalsIgnoreCase(segs[i])) {
                    return null;
                }
            }
            return params;
        }
    }
}
