/*
 * Part of the stand-in backend (see StandInServer): the state the server keeps for one phone
 * number (mdn).
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Account {

    /** One answering scene (busy 1, power-off 2, no-disturb 3): runable 0 on / 1 off, chosen ring. */
    public static class Scene {
        public int menuid;
        public int runable = 1;
        public String dialectid;
    }

    /** One all-info event: 1 busy, 2 power-off, 3 no-disturb missed call, 4 power-on, 5 voice message. */
    public static class Event {
        public int infotype;
        public String phone;
        public String calltime;
        public String stime;
        public String area;
        public String anid;
        public String audiofile;
    }

    private final StandInServer server;
    public final String mdn;
    public String pass;
    /** Scenes by menuid. */
    public final Map<Integer, Scene> scenes = new LinkedHashMap<Integer, Scene>();
    /** Ids of the props bought; a scene's prop has its menuid as propid. */
    public final Set<String> bought = new HashSet<String>();
    public final List<Event> events = new ArrayList<Event>();
    /** Days ("yyyy-MM-dd") on which the phone logged in: its experience. */
    public final Set<String> loginDays = new HashSet<String>();
    /** The shop's records of recharges (paytype 1) and purchases (paytype 2). */
    public final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
    /** Props held, by propid. */
    public final Map<String, ShopApi.Owned> owned = new HashMap<String, ShopApi.Owned>();
    /** Trade numbers handed out for a recharge. */
    public final Map<String, ShopApi.Trade> trades = new HashMap<String, ShopApi.Trade>();
    /** Watched number -> when watching started. */
    public final Map<String, String> watching = new HashMap<String, String>();
    /** Push addresses: push channel id -> push user id. */
    public final Map<String, String> pushAddresses = Collections.synchronizedMap(new HashMap<String, String>());
    /** The rings this phone recorded, newest first. */
    public final List<AnswerApi.Ring> recordedRings = new ArrayList<AnswerApi.Ring>();

    Account(StandInServer server, String mdn, String pass) {
        this.server = server;
        this.mdn = mdn;
        this.pass = pass;
        for (int menuid = 1; menuid <= 3; menuid++) {
            Scene scene = new Scene();
            scene.menuid = menuid;
            scenes.put(menuid, scene);
        }
    }

    /**
     * The PropinfoStatus of a menu for this account: a bought scene is on (3) or off (4), another
     * bought menu is bought (2); one not bought is new (6) when the catalogue says so, else 5.
     */
    public int stat(int menuid) {
        if (bought.contains(String.valueOf(menuid))) {
            Scene scene = scenes.get(menuid);
            return scene == null ? 2 : scene.runable == 0 ? 3 : 4;
        }
        for (JsonElement menu : server.catalogue.getAsJsonArray("menus")) {
            JsonObject m = menu.getAsJsonObject();
            if (m.get("menuid").getAsInt() == menuid && m.get("isnew").getAsInt() == 1) {
                return 6;
            }
        }
        return 5;
    }

    /** An event the network reports for this phone, stamped now. */
    public synchronized Event addEvent(int infotype, String phone) {
        Event event = new Event();
        event.infotype = infotype;
        event.phone = phone;
        event.anid = server.newId();
        event.area = "";
        if (infotype == 4) {
            event.stime = StandInServer.now();
        } else {
            event.calltime = StandInServer.now();
        }
        events.add(event);
        return event;
    }
}
