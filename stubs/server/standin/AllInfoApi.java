/*
 * Part of the stand-in backend (see StandInServer): allinfo3.do, the events the network
 * reported for a phone since the time the app asks from.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

class AllInfoApi {

    static void register(final StandInServer server) {
        server.route("allinfo3.do", "query", req -> {
            Account account = server.account(req.get("mdn"));
            List<Account.Event> news = new ArrayList<Account.Event>();
            if (account == null) {
                return news;
            }
            String since = req.get("querytime") == null ? "" : req.get("querytime");
            int infotype = req.getInt("infotype");
            synchronized (account) {
                for (Account.Event e : account.events) {
                    String time = e.calltime != null ? e.calltime : e.stime;
                    if (time.compareTo(since.length() > 19 ? since.substring(0, 19) : since) >= 0
                            && (infotype == 0 || infotype == e.infotype)) {
                        news.add(e);
                    }
                }
            }
            return news;
        });
    }
}
