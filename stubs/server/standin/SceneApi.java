/*
 * Part of the stand-in backend (see StandInServer): scene3.do (answering scenes) and
 * shiftphone3.do (the forwarding codes of the catalogue).
 */
package standin;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import static standin.StandInServer.fail;

class SceneApi {

    static void register(final StandInServer server) {
        server.route("scene3.do", "query", req -> {
            Account account = server.account(req.get("mdn"));
            return account == null ? new ArrayList<Object>() : new ArrayList<Account.Scene>(account.scenes.values());
        });
        // 开关情景 / 选铃音: only a bought scene can be set
        server.route("scene3.do", "set", req -> {
            Account account = server.account(req.get("mdn"));
            Account.Scene scene = account == null ? null : account.scenes.get(req.getInt("menuid"));
            if (scene == null || !account.bought.contains(req.get("menuid"))) {
                return fail("该业务尚未购买");
            }
            if (req.get("runable") != null) {
                scene.runable = req.getInt("runable");
            }
            if (req.get("dialectid") != null) {
                scene.dialectid = req.get("dialectid");
            }
            return StandInServer.ok();
        });
        server.route("shiftphone3.do", "get", req -> {
            List<JsonElement> codes = new ArrayList<JsonElement>();
            if (server.account(req.get("mdn")) != null) {
                for (JsonElement code : server.catalogue.getAsJsonArray("shiftphone")) {
                    codes.add(code);
                }
            }
            return codes;
        });
    }
}
