/*
 * Part of the stand-in backend (see StandInServer): yuntui.do, the push address (push user id per
 * push channel) the server keeps for each phone, to which it would push the phone's new events.
 */
package standin;

public class PushApi {

    static void register(final StandInServer server) {
        server.route("yuntui.do", "setuser", req -> {
            Account account = server.account(req.get("mdn"));
            if (account == null) {
                return StandInServer.fail("用户不存在");
            }
            account.pushAddresses.put(req.get("channelid"), req.get("userid"));
            return StandInServer.ok();
        });
    }
}
