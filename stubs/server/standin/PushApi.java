/*
 * Part of the stand-in backend (see StandInServer): yuntui.do, the push address (push user id per
 * push channel) the server keeps for each phone, to which it would push the phone's new events.
 */
package standin;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class PushApi {

    /** Push addresses of an account: push channel id -> push user id. */
    private static final Map<Account, Map<String, String>> ADDRESSES =
            Collections.synchronizedMap(new WeakHashMap<Account, Map<String, String>>());

    static void register(final StandInServer server) {
        server.route("yuntui.do", "setuser", req -> {
            Account account = server.account(req.get("mdn"));
            if (account == null) {
                return StandInServer.fail("用户不存在");
            }
            addresses(account).put(req.get("channelid"), req.get("userid"));
            return StandInServer.ok();
        });
    }

    /** The push addresses stored for the account (channel id -> user id). */
    public static Map<String, String> addresses(Account account) {
        synchronized (ADDRESSES) {
            Map<String, String> map = ADDRESSES.get(account);
            if (map == null) {
                map = Collections.synchronizedMap(new HashMap<String, String>());
                ADDRESSES.put(account, map);
            }
            return map;
        }
    }
}
