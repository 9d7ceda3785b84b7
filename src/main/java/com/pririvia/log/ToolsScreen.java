/*
 * An activity that shows a spinner of commands, a run button, and a scrolling text view. The text
 * view collects messages broadcast in-process under the "worker_log" action, each stamped with the
 * time it arrived. logReceiver is registered in setupScreen, unregistered in onDestroy, and passes
 * each intent to appendLog. The clear-info button asks the preferences component for
 * generated-content files listed for "_info.txt" and "logcat", asks the user to confirm, and then
 * deletes each file by its resolved path.
 */
package com.pririvia.log;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pririvia.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import unnamed.AppController;
import unnamed.FileCache;
import unnamed.SdkUtils;
import unnamed.Toaster;

public class ToolsScreen extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private Spinner commandSpinner;
    private Button runButton;
    private ArrayList<String> commandList;
    private TextView logView;
    private String selectedCommand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be looked up before setupScreen runs, because it attaches the adapter to
        // commandSpinner and reads the other buttons by id.
        setContentView(R.layout.tools);

        commandSpinner = findViewById(R.id.commands_list);
        runButton = findViewById(R.id.run_btn);
        runButton.setOnClickListener(this);
        logView = findViewById(R.id.logs_tools);
        // ScrollingMovementMethod makes the TextView scroll its own content, which the scrollTo
        // calls in appendLog depend on.
        logView.setMovementMethod(new ScrollingMovementMethod());

        setupScreen();
    }

    private void setupScreen(){
        // commandList starts empty, and the ArrayAdapter is backed by this same list object, so
        // the spinner shows whatever this list holds.
        commandList = new ArrayList<>();
        ArrayAdapter<String> localAdapter = new ArrayAdapter<> (this, android.R.layout.simple_spinner_item, commandList);
        localAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        commandSpinner.setAdapter(localAdapter);
        commandSpinner.setOnItemSelectedListener(this);

        // This registration pairs with the unregister in onDestroy, and only intents sent through
        // LocalBroadcastManager with action "worker_log" reach logReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(logReceiver,
                new IntentFilter("worker_log"));


        findViewById(R.id.config).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.flush).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.geofence).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.clear_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] files = AppController.getInstance().getComponents().getPreferences().listFiles(FileCache.ContentType.GEN_CONTENT, new String[]{"_info.txt", "logcat"});
                // The count is taken once, when the button is pressed, and the dialog handler and
                // toast capture it together with the files array.
                final int count = files != null ? files.length : 0;
                if(files!= null && files.length >0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ToolsScreen.this);
                    builder.setTitle("Found " + count + " Log files..");

                    builder.setMessage("You sure you want to delete?")
                            .setNeutralButton("Delete", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            for(int i = 0; i< files.length; i++){
                                // Each listed name is turned into a full path under the same
                                // GEN_CONTENT type before a File is built and deleted.
                                String path = AppController.getInstance().getComponents().getPreferences().resolvePath(FileCache.ContentType.GEN_CONTENT, files[i]);
                                File file = new File(path);
                                file.delete();
                            }
                            Toaster.makeText(getApplicationContext(), "Cleared - " + count + " info files" , Toast.LENGTH_LONG).show();
                        }});
                    // If the dialog is dismissed or cancelled, no file is touched; deletion
                    // happens only through the Delete button.
                    builder.setCancelable(true);
                    builder.create().show();
                }else{
                    Toaster.makeText(getApplicationContext(), "No info files exists = " , Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops broadcasts from reaching an activity that is being destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(logReceiver);
        super.onDestroy();
    }


    /**
     * The field is initialised when the activity is constructed, before onCreate, so the receiver
     * already exists when setupScreen registers it.
     */
    private BroadcastReceiver logReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Messages that arrive while the activity is finishing are dropped rather than written
            // to the view.
            if(!isFinishing())
                appendLog(intent);
        }
    };

    /**
     * The whole text is rebuilt on each call from the old text, a newline, an HH:mm:ss:SSS
     * timestamp, " - ", the message and a newline. For example, "start" at 12:00:01.250 appends
     * "\n12:00:01:250 - start\n", so entries are separated by an empty line. Intents without a
     * "message" extra are ignored.
     */
    private void appendLog(Intent intent) {
        if(logView != null) {
            String log = intent.getStringExtra("message");
            if (log != null) {
                StringBuilder stringBuilder = new StringBuilder(logView.getText().toString()).append("\n")
                        .append(SdkUtils.formatDate(new Date(), "HH:mm:ss:SSS"))
                        .append(" - ")
                        .append(log).append("\n");

                logView.setText(stringBuilder.toString());

                // The layout is null until the view has been measured, and in that case the text
                // is set but no scrolling is done.
                if (logView.getLayout() == null)
                    return;
                // getLineTop(lineCount) is the bottom edge of the last line. For example, 20 lines
                // of 30 px give 600, and with a 400 px view the scroll is 200, so the last line
                // sits at the bottom.
                final int scrollAmount = logView.getLayout().getLineTop(logView.getLineCount()) - logView.getHeight();
                // if there is no need to scroll, scrollAmount will be <=0
                if (scrollAmount > 0)
                    logView.scrollTo(0, scrollAmount);
                else
                    logView.scrollTo(0, 0);
            }
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // i indexes commandList, so selectedCommand always mirrors the spinner's current choice.
        selectedCommand = commandList.get(i);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
