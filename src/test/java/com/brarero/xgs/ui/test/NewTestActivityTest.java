package com.brarero.xgs.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.blankj.utilcode.util.FileIOUtils;
import com.brarero.sdk.ApplicationEngine;
import com.brarero.xgs.MainActivity;
import com.brarero.xgs.R;
import com.brarero.xgs.TestApp;
import com.brarero.xgs.UserSteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.tester.Tester;

/** The command test screen behind the home page's test button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = UserSteps.RealSleep.class)
public class NewTestActivityTest {

    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        ApplicationEngine.getInstance().cardInfo = null;
    }

    @Test
    public void eachButtonSendsItsCommandAndTheAnswerIsLogged() {
        File log = new File("/sdcard/Download/XGS_Test.log");
        log.delete();
        main = UserSteps.startAndConnect();
        main.get().getXgsFragment().getMBinding().btnTest.performClick();
        NewTestActivity screen = UserSteps.open(main, NewTestActivity.class).get();
        TextView shown = screen.findViewById(R.id.tv_msg);
        // Card info last: its answer also restarts the home page's polling, which sends the others.
        int[] buttons = {R.id.btn_loid, R.id.btn_unreg, R.id.btn_cleardata, R.id.btn_getfile, R.id.btn_card};
        int[] codes = {0x00, 0x0B, 0x20, 0x22, 0x09};
        String[] answers = {"GetLoidReply=", "GetOpticalModuleinfoReply=", "GetPonIdReply=", "GetFileDirReply=", "GetCardInfoReply="};
        for (int i = 0; i < buttons.length; i++) {
            String answer = answers[i];
            int sent = Tester.get().getRequests().size();
            int code = codes[i];
            screen.findViewById(buttons[i]).performClick();
            // A reply of the last poll cycle may still come in, so the button's own request is looked for.
            assertTrue(answer, TestApp.runUntil(() -> shown.getText().toString().contains(answer)
                    && Tester.get().getRequests().subList(sent, Tester.get().getRequests().size()).stream()
                    .anyMatch(request -> request.getCode() == code), 5000));
        }
        String file = FileIOUtils.readFile2String(log);
        for (String answer : answers) {
            assertTrue(answer, file.contains(answer));
        }
        screen.findViewById(R.id.btn_clear).performClick();
        assertEquals("", shown.getText().toString());
    }
}
