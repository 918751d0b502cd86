/*
 * Stand-in for the app's server (its backend), which can't be had here. It answers the requests of
 * com.ralreza.prototype.data.ApiClient with protobuf bytes computed from its state, which it reads
 * at start from a seed file (stubs/seed.txt unless another is named) and changes as red packets
 * are grabbed and sent. It serves the images in stubs/images too.
 *
 * Run: java stubserver.AppServer [port] [seed file]; the port defaults to the one api_base_url
 * names in src/main/res/values/strings.xml.
 */
package stubserver;

import com.google.protobuf.MessageLite;
import com.ralreza.prototype.data.proto.AppProto.AppConfig;
import com.ralreza.prototype.data.proto.AppProto.ViewUrl;
import com.ralreza.prototype.data.proto.HongBaoProto.HongBao;
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup;
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoList;
import com.ralreza.prototype.data.proto.HongBaoProto.QiangHongBaoResponse;
import com.ralreza.prototype.data.proto.ReadTaskProto.ReadingItem;
import com.ralreza.prototype.data.proto.ReadTaskProto.ReadingItemList;
import com.ralreza.prototype.data.proto.RouteProto.Route;
import com.ralreza.prototype.data.proto.RouteProto.RouteType;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppServer {
    public static final int DEFAULT_PORT = 8765;
    public static final int PAGE_SIZE = 10;

    private final HttpServer server;
    private final String imageBase;
    private final List<ReadingItem> readingItems = new ArrayList<>();
    private final Map<Integer, HongBaoGroup> groups = new HashMap<>();
    /** Every red packet, oldest first. */
    private final List<HongBao> hongBaos = new ArrayList<>();
    private AppConfig config = AppConfig.getDefaultInstance();
    private int lastId;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        AppServer server = new AppServer(Paths.get(args.length > 1 ? args[1] : "stubs/seed.txt"), port);
        System.out.println("Serving on http://localhost:" + server.server.getAddress().getPort() + "/");
    }

    public AppServer(Path seed, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        imageBase = "http://localhost:" + port + "/images/";
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                seed(line.split("\\|", -1));
            }
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** One seed record; its first field names its kind (see stubs/seed.txt). */
    private void seed(String[] f) {
        switch (f[0]) {
            case "rules":
                ReadingItem rules = readingItem(f[1], f[2], f[3]).build();
                Route route = Route.newBuilder().setType(RouteType.readingDetail).setHasData(true).setData(rules.toByteString()).build();
                config = AppConfig.newBuilder().setReadingInfo(ViewUrl.newBuilder().setRoute(route).build().toByteString()).build();
                break;
            case "group":
                groups.put(Integer.parseInt(f[1]), HongBaoGroup.newBuilder().setId(Integer.parseInt(f[1])).setName(f[2]).build());
                break;
            case "reading":
                ReadingItem.Builder item = readingItem(f[1], f[2], f[3]);
                if (!f[4].isEmpty()) {
                    HongBaoGroup group = groups.get(Integer.parseInt(f[4]));
                    item.setRoute(Route.newBuilder().setType(RouteType.hongbaoList).setHasData(true).setData(group.toByteString()));
                }
                readingItems.add(item.build());
                break;
            case "hongbao":
                addHongBao(Integer.parseInt(f[1]), f[2], Integer.parseInt(f[3]), Integer.parseInt(f[4]));
                break;
            default:
                throw new IllegalArgumentException("unknown seed record " + f[0]);
        }
    }

    private ReadingItem.Builder readingItem(String title, String subtitle, String image) {
        return ReadingItem.newBuilder().setTitle(title).setSubtitle(subtitle).setImageUrl(imageBase + image);
    }

    private HongBao addHongBao(int groupId, String title, int amount, int count) {
        if (!groups.containsKey(groupId) || amount < count || count <= 0) {
            throw new IllegalArgumentException("no such group, or less than a fen a share");
        }
        HongBao hongBao = HongBao.newBuilder().setId(++lastId).setGroupId(groupId).setTitle(title)
                .setAmount(amount).setCount(count).setRemain(count).build();
        hongBaos.add(hongBao);
        return hongBao;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/images/")) {
                Path file = Paths.get("stubs/images", Paths.get(path).getFileName().toString());
                boolean found = Files.exists(file);
                reply(exchange, found ? 200 : 404, found ? Files.readAllBytes(file) : new byte[0]);
            } else {
                MessageLite answer = answer(path, query);
                reply(exchange, answer == null ? 404 : 200, answer == null ? new byte[0] : answer.toByteArray());
            }
        } catch (IllegalArgumentException e) {
            reply(exchange, 400, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The answer to a request, or null when there is none (404). */
    private MessageLite answer(String path, Map<String, String> query) {
        switch (path) {
            case "/config":
                return config;
            case "/reading":
                return ReadingItemList.newBuilder().addAllItems(readingItems).build();
            case "/hongbao/list": {
                // Newest first: the newest page for before 0, else the page older than before.
                int group = number(query, "group");
                int before = number(query, "before");
                HongBaoList.Builder page = HongBaoList.newBuilder();
                for (int i = hongBaos.size() - 1; i >= 0 && page.getItemsCount() < PAGE_SIZE; i--) {
                    HongBao hongBao = hongBaos.get(i);
                    if (hongBao.getGroupId() == group && (before == 0 || hongBao.getId() < before)) {
                        page.addItems(hongBao);
                    }
                }
                return page.build();
            }
            case "/hongbao/least": {
                // The group's newest red packet when it is newer than after, else an empty list.
                int group = number(query, "group");
                int after = number(query, "after");
                HongBaoList.Builder least = HongBaoList.newBuilder();
                for (int i = hongBaos.size() - 1; i >= 0 && least.getItemsCount() == 0; i--) {
                    HongBao hongBao = hongBaos.get(i);
                    if (hongBao.getGroupId() == group && hongBao.getId() > after) {
                        least.addItems(hongBao);
                    }
                }
                return least.build();
            }
            case "/hongbao/qiang":
                return qiang(number(query, "id"));
            case "/hongbao/send":
                return addHongBao(number(query, "group"), query.getOrDefault("title", ""), number(query, "amount"), number(query, "count"));
            default:
                return null;
        }
    }

    /** Takes one share: what is left divided over the shares left; amount 0 once none is left. */
    private QiangHongBaoResponse qiang(int id) {
        for (int i = 0; i < hongBaos.size(); i++) {
            HongBao hongBao = hongBaos.get(i);
            if (hongBao.getId() == id) {
                int got = hongBao.getRemain() == 0 ? 0 : hongBao.getAmount() / hongBao.getRemain();
                int remain = Math.max(0, hongBao.getRemain() - 1);
                hongBaos.set(i, hongBao.toBuilder().setAmount(hongBao.getAmount() - got).setRemain(remain).build());
                return QiangHongBaoResponse.newBuilder().setHongbaoId(id).setAmount(got).setRemain(remain).build();
            }
        }
        return null;
    }

    private static int number(Map<String, String> query, String name) {
        try {
            return Integer.parseInt(query.getOrDefault(name, "0"));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(name + " is no number");
        }
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
