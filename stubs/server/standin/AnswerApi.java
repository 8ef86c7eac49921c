/*
 * Part of the stand-in backend (see StandInServer): ring3.do (greetings: the catalogue's public
 * rings and the ones each user recorded) and answer3.do (voice messages). leaveMessage is what
 * the telephone network does when a caller leaves a voice message for a phone.
 */
package standin;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.fail;

public class AnswerApi {

    /** Rings per page of ring3.do get. */
    static final int PAGE_SIZE = 3;

    /** One greeting as ring3.do lists it: isdefault 0 public, 1 recorded by the user. */
    static class Ring {
        String dialectid;
        String dialectname;
        String audiofile;
        String photofile;
        String duration;
        String propid;
        int isdefault;
        int menuid;
        int purchase;
        int promotion;
    }

    private final StandInServer server;

    private AnswerApi(StandInServer server) {
        this.server = server;
    }

    static void register(final StandInServer server) throws IOException {
        // every public ring's audio is the sound beside this file, its picture the logo
        byte[] sound = StandInServer.resource("ring.wav");
        for (JsonElement e : server.catalogue.getAsJsonArray("rings")) {
            String path = "/ring/" + e.getAsJsonObject().get("dialectid").getAsString();
            server.putFile(path + ".wav", sound);
            server.putFile(path + ".png", server.logo);
        }
        final AnswerApi api = new AnswerApi(server);
        server.route("ring3.do", "get", api::getRings);
        server.route("ring3.do", "add", api::addRing);
        server.route("ring3.do", "del", api::delRing);
        server.route("answer3.do", "del", api::delMessage);
    }

    /** A caller left a voice message for mdn: its audio is stored and the network reports it (type 5). */
    public static Account.Event leaveMessage(StandInServer server, String mdn, String caller, byte[] audio) {
        Account account = server.account(mdn);
        synchronized (account) {
            Account.Event event = account.addEvent(5, caller);
            event.audiofile = server.putFile("/answer/" + mdn + "/" + event.anid + ".wav", audio);
            return event;
        }
    }

    // 铃音列表: the user's recordings for the scene (or all scenes) first, then the public ones
    private Object getRings(StandInServer.Request req) {
        Account account = server.account(req.get("mdn"));
        List<Ring> rings = new ArrayList<Ring>();
        if (account == null) {
            return rings;
        }
        int menuid = req.getInt("menuid");
        synchronized (account) {
            for (Ring ring : account.recordedRings) {
                if (ring.menuid == menuid || ring.menuid == 0) {
                    rings.add(ring);
                }
            }
        }
        for (JsonElement e : server.catalogue.getAsJsonArray("rings")) {
            Ring ring = server.gson.fromJson(e, Ring.class);
            if (ring.menuid == menuid || ring.menuid == 0) {
                ring.purchase = account.bought.contains(ring.propid) ? 1 : 0;
                ring.audiofile = "/ring/" + ring.dialectid + ".wav";
                ring.photofile = "/ring/" + ring.dialectid + ".png";
                rings.add(ring);
            }
        }
        int from = (Math.max(req.getInt("pageid"), 1) - 1) * PAGE_SIZE;
        return from >= rings.size() ? new ArrayList<Ring>()
                : new ArrayList<Ring>(rings.subList(from, Math.min(from + PAGE_SIZE, rings.size())));
    }

    // 上传录音: stored as the user's own ring for the scene (menuid 0: every scene)
    private Object addRing(StandInServer.Request req) {
        Account account = server.account(req.get("mdn"));
        byte[] audio = req.files.get("audiofile");
        String name = req.get("audioname");
        if (account == null || audio == null || name == null || name.trim().isEmpty()) {
            return fail("上传失败");
        }
        Ring ring = new Ring();
        ring.dialectid = server.newId();
        ring.dialectname = name;
        ring.menuid = req.getInt("menuid");
        ring.duration = req.get("duration");
        ring.isdefault = 1;
        ring.purchase = 1;
        String path = "/ring/" + account.mdn + "/" + ring.dialectid;
        ring.audiofile = server.putFile(path + ".wav", audio);
        byte[] photo = req.files.get("photofile");
        ring.photofile = server.putFile(path + ".png", photo == null ? server.logo : photo);
        synchronized (account) {
            account.recordedRings.add(0, ring);
        }
        Map<String, Object> reply = StandInServer.ok();
        reply.put("dialectid", ring.dialectid);
        reply.put("audiofilepath", ring.audiofile);
        reply.put("photofilepath", ring.photofile);
        return reply;
    }

    // 删除铃音: only one's own recordings
    private Object delRing(StandInServer.Request req) {
        Account account = server.account(req.get("mdn"));
        if (account != null) {
            synchronized (account) {
                for (Iterator<Ring> it = account.recordedRings.iterator(); it.hasNext(); ) {
                    if (it.next().dialectid.equals(req.get("dialectid"))) {
                        it.remove();
                        return StandInServer.ok();
                    }
                }
            }
        }
        return fail("只能删除自己录制的铃音");
    }

    // 删除语音留言
    private Object delMessage(StandInServer.Request req) {
        Account account = server.account(req.get("mdn"));
        if (account != null) {
            synchronized (account) {
                for (Iterator<Account.Event> it = account.events.iterator(); it.hasNext(); ) {
                    Account.Event e = it.next();
                    if (e.infotype == 5 && e.anid.equals(req.get("anid"))) {
                        it.remove();
                        return StandInServer.ok();
                    }
                }
            }
        }
        return fail("该留言不存在");
    }
}
