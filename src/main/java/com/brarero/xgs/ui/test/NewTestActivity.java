/*
 * Test screen that sends request signals to the service engine when buttons are tapped and logs
 * each EventBusPost it receives. onCreate inflates the layout, registers with the default EventBus
 * and then runs initView. initView first sends a close FunctionReadMsg, then builds the reusable
 * signal objects and wires six buttons. Each received event is moved to the UI thread, where its
 * data is appended with a timestamp to a log file and then to the message field. onDestroy
 * unregisters, which ends the deliveries that began in onCreate.
 */
package com.brarero.xgs.ui.test;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.TimeUtils;
import com.brarero.sdk.EventBusPost;
import com.brarero.sdk.service.FunctionEnum;
import com.brarero.sdk.service.ServiceEngine;
import com.brarero.sdk.service.command.signal.ClearOnuListRequestSignal;
import com.brarero.sdk.service.command.signal.GetCardInfoSignal;
import com.brarero.sdk.service.command.signal.GetLoidSignal;
import com.brarero.sdk.service.command.signal.GetOpticalModuleInfoRequestSignal;
import com.brarero.sdk.service.serviceread.FunctionReadMsg;
import com.brarero.xgs.R;
import com.brarero.xgs.command.signal.GetFileDirSignal;
import com.brarero.xgs.command.signal.GetPonIdSignal;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewTestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_test);
        // Registration comes before initView, so replies to the close message sent there can
        // already reach onEvent.
        EventBus.getDefault().register(this);
        initView();
    }

    /**
     * These are built once in initView. The loid, card and unreg instances are resent on each tap,
     * while the PON id and file directory buttons build a fresh signal on each tap.
     */
    private GetLoidSignal loid;
    private GetCardInfoSignal card;
    private GetOpticalModuleInfoRequestSignal unreg;
    private ClearOnuListRequestSignal clearOnuList;

    private EditText tv_msg;

    public void initView() {
        ServiceEngine.getServiceEngine().sendDataToService(new FunctionReadMsg(FunctionEnum.close));
        card = new GetCardInfoSignal();
        loid = new GetLoidSignal();
        unreg = new GetOpticalModuleInfoRequestSignal(0);
        clearOnuList = new ClearOnuListRequestSignal();

        tv_msg = findViewById(R.id.tv_msg);

        findViewById(R.id.btn_loid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceEngine.getServiceEngine().sendDataToService(loid);
            }
        });

        findViewById(R.id.btn_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceEngine.getServiceEngine().sendDataToService(card);
            }
        });
        findViewById(R.id.btn_unreg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceEngine.getServiceEngine().sendDataToService(unreg);
            }
        });
        // This clears only the on-screen text; the log file keeps every entry.
        findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_msg.setText("");
            }
        });
        findViewById(R.id.btn_cleardata).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceEngine.getServiceEngine().sendDataToService(new GetPonIdSignal());
            }
        });

        findViewById(R.id.btn_getfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServiceEngine.getServiceEngine().sendDataToService(new GetFileDirSignal());
            }
        });
    }

    /**
     * EventBus calls this for every EventBusPost posted while the activity is registered, on the
     * posting thread by default, so the view work is moved to the UI thread.
     */
    @Subscribe
    public void onEvent(EventBusPost event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The file write runs on the UI thread before the text is shown, so each event
                // costs one file open and append there.
                saveToFile(event.data);
                tv_msg.append(event.data + "\n");
            }
        });
    }

    /**
     * This is a fixed absolute path on shared storage; whether writing works depends on the app's
     * storage access, and any failure is only printed.
     */
    String filePath = "/sdcard/Download/XGS_Test.log";

    public void saveToFile(String data) {
        File file = new File(filePath);
        // A failure to create the file is only printed, and execution goes on to the write.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String time = TimeUtils.millis2String(new Date().getTime(), "yyyy-MM-dd HH:mm:ss");
        // The file is opened in append mode so earlier entries stay; try-with-resources closes the
        // writer even when the write throws.
        try (FileWriter fw = new FileWriter(file, true)) {
            fw.write(time + ">>>>>>" + data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from keeping this destroyed activity and calling
        // onEvent on its released views.
        EventBus.getDefault().unregister(this);
    }
}
