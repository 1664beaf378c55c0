/*
 * Turns push broadcasts into system notifications and binds the push client to the logged-in user.
 * onReceive switches on the integer "action" extra: the message case acknowledges the message to
 * the push SDK and hands the decoded payload to showNotification, and the client-id case binds the
 * current user's id as an alias. showNotification parses the payload as JSON into a CommAction,
 * lets that object decide whether to notify at all and whether tapping opens MainActivity, then
 * posts one notification whose id is the notice type.
 */
package com.raltania.client.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.raltania.client.App;
import com.raltania.client.R;
import com.raltania.client.activity.MainActivity;
import com.raltania.client.module.CommAction;
import com.raltania.client.module.User;

import java.lang.reflect.Field;

import alnolin.lib.onecode.utils.LogUtils;
import alnolin.lib.onecode.utils.StringUtils;

/**
 * 推送消息处理器
 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        switch (bundle.getInt("action")) {
            //获取消息
            case 10001:
                // taskid and messageid identify this message to the push SDK for the receipt sent
                // just below; the receipt goes out before the payload is checked, so a message
                // with no payload is still acknowledged.
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                // 发送消息回执
                PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

                if (payload != null) {
                    // The bytes are decoded with the platform default charset; any exception from
                    // parsing or posting is caught and only printed, so a bad message never
                    // escapes the receiver.
                    String data = new String(payload);
                    try {
                        showNotification(data, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            //获取客户端id
            case 10002:
                String clientid = bundle.getString("clientid");
                // With an empty client id, or with no user or a user that is not logged in,
                // nothing is bound; binding only happens when this broadcast arrives, so a later
                // login does not bind here.
                if (StringUtils.isNotEmpty(clientid)) {
                    //绑定账号别名
                    User user = App.getInstance().getCurrentUser();
                    if (user != null && user.isLogin()) {
                        //个推绑定别名
                        PushManager.getInstance().bindAlias(context, user.id);
                    }
                }

                break;
        }
    }

    /**
     * 推送消息处理
     */
    private void showNotification(String content, Context context) {
        LogUtils.logInfo(content);
        CommAction notice = null;
        // An empty payload or JSON that fails to parse leaves notice null, and the method then
        // posts nothing.
        if (StringUtils.isNotEmpty(content)) {
            try {
                notice = JSON.parseObject(content, CommAction.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (notice != null) {
            // canNotice gets the context so the notice itself can refuse, for example because of
            // current settings; nothing below runs when it returns false.
            if (!notice.canNotice(context)) {
                //当前状态设置不允许推送通知
                return;
            }
            NotificationManager notificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            PendingIntent pendingIntent = null;
            // When pushOk is false the PendingIntent stays null, so the posted notification has no
            // content intent and tapping it only dismisses it.
            if (notice.pushOk()) {
                Intent notificationIntent = new Intent(context, MainActivity.class);
                //把推送的消息体放到intent的extra中
                notificationIntent.putExtra("pushNotice", notice);
                // The request code is notice.type, like the notification id, so FLAG_CANCEL_CURRENT
                // replaces only the PendingIntent of the notice this one replaces; the extra
                // always carries this notice, and notices of other types keep theirs.
                pendingIntent = PendingIntent.getActivity(context, notice.type,
                        notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            }
            // The app name is used as both ticker and title; only the text comes from the notice.
            String title = context.getString(R.string.app_name);
            Notification notification = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.push)
                    .setTicker(title)
                    .setContentTitle(title)
                    .setContentText(notice.getShowMsg())
                    .setContentIntent(pendingIntent)
                    .setNumber(0)
                    .getNotification();
            // Both branches set the same small icon; the later branch only adds the reflective
            // color change first.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                notification.icon = R.drawable.push;
            } else {
                try {
                    // Sets the private accent color to white. If the field is missing, the
                    // exception is only logged and the notification is still posted.
                    Field field = notification.getClass().getDeclaredField("color");
                    field.setAccessible(true);
                    field.set(notification, Color.WHITE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notification.icon = R.drawable.push;
            }
            // Auto-cancel removes the notification once tapped, and DEFAULT_ALL asks for the
            // default sound, vibration and lights.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_ALL;
            // Using notice.type as the id means a new notice of the same type replaces the shown
            // one instead of stacking.
            notificationManager.notify(notice.type, notification);
        }
    }
}
