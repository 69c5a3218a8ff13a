/*
 * Stand-in for the game's backend: the Facebook invite and reward callbacks and the crash report.
 * What it gets is kept in StandIn.received; it answers that it took it.
 */
package standin;

import java.net.URI;

final class Backend {

    static String reply(URI uri) {
        switch (uri.getPath()) {
            case "/fire-ams/payment/callback/facebook":
            case "/fire-ams/payment/callback/fbaward":
            case "/fire-ams/report/client/crash":
                return "{\"code\":0,\"message\":\"ok\"}";
            default:
                return null;
        }
    }
}
