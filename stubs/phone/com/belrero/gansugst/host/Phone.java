package com.belrero.gansugst.host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;

import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The phone host: Robolectric stands in for the phone. It starts the backend stand-in, launches
 * the app from its launcher, and reads one command a line from standard input:
 * show | tap ID [LINK TEXT] | type ID TEXT | check ID | item ID N | tapin LIST N ID | more LIST
 * | drag ID DX DY | back | start Activity [k=v ...]
 * | loc LAT LNG | nfc [CARDNO] | ble [CARDNO] | wait [SECONDS] | shot FILE.png | js METHOD [ARG ...]
 * | deny PERMISSION ... | allow PERMISSION .... After each command it prints what the screen shows.
 */
@RunWith(PhoneRunner.class)
@Config(shadows = {GansuGeocoder.class, RealViewAnimator.class, EtcCardShadow.class, RealTabActivity.class, RealTabHost.class,
        RealTabHost.Spec.class, TabContent.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Phone.class).wasSuccessful() ? 0 : 1);
    }

    /** The first card of collection "etccards", the one nfc and ble use when none is named. */
    private static String firstCard(Device phone) {
        return phone.server.list("etccards").getJSONObject(0).getString("cardno");
    }

    /** The permissions named after the command; a short name is one of android.permission. */
    private static String[] permissions(String[] w) {
        String[] names = Arrays.copyOfRange(w, 1, w.length);
        for (int i = 0; i < names.length; i++) {
            names[i] = names[i].contains(".") ? names[i] : "android.permission." + names[i];
        }
        return names;
    }

    @Test
    public void run() throws Exception {
        Device phone = new Device().launch();
        System.out.print(phone.show());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            String[] w = line.split("\\s+");
            try {
                switch (w[0]) {
                    case "show":
                        break;
                    case "tap":
                        if (w.length > 2) {
                            phone.tapLink(w[1], line.substring(line.indexOf(w[2], line.indexOf(w[1]) + w[1].length())));
                        } else {
                            phone.tap(w[1]);
                        }
                        break;
                    case "type":
                        phone.type(w[1], w.length > 2 ? line.substring(line.indexOf(w[2], line.indexOf(w[1]) + w[1].length())) : "");
                        break;
                    case "check":
                        phone.check(w[1]);
                        break;
                    case "item":
                        phone.item(w[1], Integer.parseInt(w[2]));
                        break;
                    case "tapin":
                        phone.tap(w[1], Integer.parseInt(w[2]), w[3]);
                        break;
                    case "more":
                        phone.more(w[1]);
                        break;
                    case "drag":
                        phone.drag(w[1], Float.parseFloat(w[2]), Float.parseFloat(w[3]));
                        break;
                    case "back":
                        phone.back();
                        break;
                    case "start":
                        phone.start(w[1], Arrays.copyOfRange(w, 2, w.length));
                        break;
                    case "loc":
                        phone.loc(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
                        break;
                    case "nfc":
                        phone.nfc(phone.card(w.length > 1 ? w[1] : firstCard(phone)));
                        break;
                    case "ble":
                        phone.box().card = phone.card(w.length > 1 ? w[1] : firstCard(phone));
                        phone.ble(phone.box());
                        break;
                    case "wait":
                        phone.waitFor(w.length > 1 ? Double.parseDouble(w[1]) : 0);
                        break;
                    case "js":
                        phone.js(w[1], Arrays.copyOfRange(w, 2, w.length));
                        break;
                    case "deny":
                        phone.deny(permissions(w));
                        break;
                    case "allow":
                        phone.allow(permissions(w));
                        break;
                    case "shot":
                        phone.shot(w[1]);
                        System.out.println("saved " + w[1]);
                        break;
                    default:
                        System.out.println("unknown command: " + w[0]);
                        continue;
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            System.out.print(phone.show());
        }
        phone.shutdown();
    }
}
