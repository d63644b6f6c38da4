package com.wx;

import static org.junit.Assert.assertEquals;

import com.jc.player.CustomUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;
import com.wx.ui.account.IdCardUI;
import com.wx.ui.account.MobileLoginUI;

import org.junit.Test;

/**
 * The README's start: the game's activity under Robolectric against the stand-in server, with this
 * class playing Unity's part. Prints every UnitySendMessage the activity sends.
 */
public class StartExample extends SdkTestBase {

    int shown = 0;

    void printMessages() {
        while (shown < UnityPlayer.messages.size()) {
            String[] m = UnityPlayer.messages.get(shown++);
            System.out.println("Unity <- " + m[1] + "(" + m[2] + ")");
        }
    }

    void waitFor(String method) {
        await(() -> UnityPlayer.messages.stream().skip(shown).anyMatch(m -> m[1].equals(method)));
        printMessages();
    }

    @Test
    public void playsUnity() throws Exception {
        CustomUnityPlayerActivity game = startGame();
        System.out.println("Unity -> Init()");
        game.Init();
        waitFor("OnInitializeFinished");

        System.out.println("Unity -> Login()  (mobile login page: 13800138000 + SMS code, then real name)");
        game.Login();
        page(MobileLoginUI.class);
        loginByMobile("13800138000");
        page(IdCardUI.class);
        realName("110101199001011234");
        waitFor("OnLoginFinished");
        idleFor(2000);

        System.out.println("Unity -> Pay(order-1, 6.0 yuan)");
        game.Pay("order-1", "gem60", 6f, 6f, 1, "", "r1", "s1", "60 gems", "hero", "10", "server 1", "");
        waitFor("OnChargeFail");

        System.out.println("Unity -> Report(0, role json)");
        game.Report(0, "{\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"10\",\"zoneId\":\"s1\",\"zoneName\":\"server 1\","
                + "\"vip\":\"0\",\"partyName\":\"\",\"createRoleTime\":\"0\",\"onLineTime\":\"0\"}");
        await(() -> !server.requests("role/submit").isEmpty());
        System.out.println("server <- role/submit " + server.requests("role/submit").get(0));

        System.out.println("Unity -> Logout()");
        game.Logout();
        waitFor("OnLogoutFinished");

        System.out.println("Unity -> Exit()");
        game.Exit();
        waitFor("OnExitFinished");
        assertEquals("OnExitFinished", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[1]);
    }
}
