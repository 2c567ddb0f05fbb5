/*
 * Stand-in for the push SDK's PushManager and its server (not served). initialize starts the given
 * push service; deliverClientId and pushMessage hand a client id or a pushed message to the
 * registered intent service the way the SDK does, by starting it with an intent. Aliases bound and
 * feedback sent are kept for a run to read; nothing leaves the app.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PushManager {
    static final String APP_ID = "push-stand-in";
    private static final PushManager instance = new PushManager();

    private Context context;
    private Class<? extends GTIntentService> intentService;
    private String clientId;
    private boolean running;
    public final Set<String> aliases = new LinkedHashSet<>();
    public final List<String> feedback = new ArrayList<>();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<?> pushService) {
        this.context = context.getApplicationContext();
        running = true;
        context.startService(new Intent(context, pushService));
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        this.context = context.getApplicationContext();
        intentService = service;
    }

    public Class<? extends GTIntentService> getIntentService() {
        return intentService;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        feedback.add(taskId + ":" + messageId + ":" + actionId);
        return true;
    }

    /**
     * Gives the result at once, unlike the real SDK, which reports alias binding later through
     * onReceiveCommandResult. This stub never sends that.
     */
    public boolean bindAlias(Context context, String alias) {
        return alias != null && aliases.add(alias);
    }

    public boolean unBindAlias(Context context, String alias, boolean isSeft) {
        return aliases.remove(alias);
    }

    public void stopService(Context context) {
        running = false;
    }

    /** The server side: a client id for this install, sent to the registered intent service. */
    public Intent deliverClientId(String clientId) {
        this.clientId = clientId;
        return send(new Intent().putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
    }

    /** The server side: a pass-through message for the registered intent service. */
    public Intent pushMessage(String taskId, String messageId, byte[] payload) {
        return send(new Intent().putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId)
                .putExtra(GTIntentService.EXTRA_TASK_ID, taskId)
                .putExtra(GTIntentService.EXTRA_MESSAGE_ID, messageId)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload));
    }

    private Intent send(Intent intent) {
        if (context == null || intentService == null || !running) {
            return null;
        }
        intent.setClass(context, intentService);
        context.startService(intent);
        return intent;
    }
}
