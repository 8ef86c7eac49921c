/*
 * Part of the stand-in backend (see StandInServer): register.do, the accounts: registering a
 * phone, the number to call for a forgotten password, setting and changing the password, login.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import static standin.StandInServer.fail;

class AccountApi {

    /** The service number a phone that forgot its password calls. */
    static final String SERVICE_NUMBER = "12599";

    static void register(final StandInServer server) {
        // regtype 0 注册: the phone gets an account without a password (the service would send one
        // by SMS; the app sets its own with updatepass). regtype 1 取回密码: 2 and the number to call.
        server.route("register.do", "getpass", req -> {
            Account account = server.account(req.get("mdn"));
            if (req.getInt("regtype") == 0) {
                if (account != null) {
                    return fail("该号码已注册，请直接登录");
                }
                server.createAccount(req.get("mdn"), null);
                return StandInServer.ok();
            }
            return account == null ? fail("该号码尚未注册") : StandInServer.result(2, SERVICE_NUMBER);
        });
        // 设置密码 (no oldpass: only while none is set since registering) / 修改密码 (oldpass must match)
        server.route("register.do", "updatepass", req -> {
            Account account = server.account(req.get("mdn"));
            if (account == null) {
                return fail("该号码尚未注册");
            }
            if (req.get("oldpass") == null ? account.pass != null : !req.get("oldpass").equals(account.pass)) {
                return fail("原密码错误");
            }
            account.pass = req.get("newpass");
            return StandInServer.ok();
        });
        // 登录: the password of a registered phone, answered with the state of its five menus
        server.route("register.do", "check", req -> {
            Account account = server.account(req.get("mdn"));
            if (account == null) {
                return withPropinfo(fail("该号码尚未注册"), null);
            }
            if (!Objects.equals(account.pass, req.get("pass"))) {
                return withPropinfo(fail("密码错误"), null);
            }
            account.loginDays.add(StandInServer.now().substring(0, 10));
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
