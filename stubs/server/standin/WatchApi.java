/*
 * Part of the stand-in backend (see StandInServer): ism3.do, the power-on reminder service. A
 * phone asks it to watch another mobile number; when the network sees that number power on
 * (powerOn, called by tests and the run, as the network would report it), every account watching
 * it gets an infotype-4 event in its all-info list.
 */
package standin;

import java.util.Map;

import static standin.StandInServer.fail;

public class WatchApi {

    static void register(final StandInServer server) {
        // 关注: start (or restart) watching detectmdn for mdn; answers when watching started
        server.route("ism3.do", "set", req -> {
            Account account = server.account(req.get("mdn"));
            String detectmdn = req.get("detectmdn");
            if (account == null) {
                return fail("该号码尚未注册");
            }
            if (detectmdn == null || !detectmdn.matches("1[3-9]\\d{9}")) {
                return fail("只能关注手机号码");
            }
            String stime = StandInServer.now();
            synchronized (account) {
                account.watching.put(detectmdn, stime);
            }
            Map<String, Object> reply = StandInServer.ok();
            reply.put("stime", stime);
            return reply;
        });
    }

    /**
     * The network saw the phone power on: each account watching it gets a power-on event (watched
     * number, when watching started, power-on time now), and that watch ends.
     */
    public static void powerOn(StandInServer server, String phone) {
        for (Account account : server.accounts()) {
            synchronized (account) {
                String stime = account.watching.remove(phone);
                if (stime != null) {
                    Account.Event event = account.addEvent(4, phone);
                    event.stime = stime;
                    event.calltime = StandInServer.now();
                }
            }
        }
    }
}
