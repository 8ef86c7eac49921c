/*
 * Part of the stand-in backend (see StandInServer): register.do, the accounts.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.fail;

class AccountApi {

    static void register(final StandInServer server) {
        // 登录: the password of a registered phone, answered with the state of its five menus
        server.route("register.do", "check", req -> {
            Account account = server.account(req.get("mdn"));
            if (account == null) {
                return withPropinfo(fail("该号码尚未注册"), null);
            }
            if (!account.pass.equals(req.get("pass"))) {
                return withPropinfo(fail("密码错误"), null);
            }
            return withPropinfo(StandInServer.ok(), account);
        });
    }

    private static Map<String, Object> withPropinfo(Map<String, Object> reply, Account account) {
        List<Map<String, Object>> propinfo = new ArrayList<Map<String, Object>>();
        for (int menuid = 1; account != null && menuid <= 5; menuid++) {
            Map<String, Object> p = new LinkedHashMap<String, Object>();
            p.put("infotype", menuid);
            p.put("line", menuid);
            p.put("stat", account.stat(menuid));
            propinfo.add(p);
        }
        reply.put("propinfo", propinfo);
        return reply;
    }
}
