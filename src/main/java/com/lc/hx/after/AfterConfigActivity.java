/*
 * Base class for the message viewers. It reads the AfterConfig from the launching intent and
 * offers two helpers that change the HxMessage stored as the file's tag. One records when reading
 * started and the other marks the message read-fired. Each persists the message through the
 * message manager on the io scheduler and posts an RxBus event, code 0 for start and code 1 for
 * fired. Sent messages are left untouched by both.
 */
package com.lc.hx.after;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.lc.hx.after.entity.AfterFile;
import com.lc.hx.after.entity.TypedValue2;
import com.lc.hx.after.tools.AfterConfig;
import com.lc.hx.base.rxbus2.RxBus;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMessage;

public abstract class AfterConfigActivity extends AppCompatActivity {

    /**
     * The intent extra under this key must hold a Serializable AfterConfig.
     */
    public static final String CONFIG_KEY = "key_config";
    /**
     * Set in onCreate, so subclasses may use it only after calling super.onCreate. It is null when
     * the intent has no such extra.
     */
    public AfterConfig afterConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        afterConfig = (AfterConfig) getIntent().getSerializableExtra(CONFIG_KEY);
    }

    /**
     * Acts only on non-sent messages whose start time is still zero or less, which means the first
     * time reading starts. If the tag is not an HxMessage, nothing happens.
     */
    protected void markStartRead() {
        if (afterConfig.getAfterFile().getMessageType() != AfterFile.MessageType.SEND
                &&afterConfig.getAfterFile().getStartTime() <= 0) {
            Object obj = afterConfig.getAfterFile().getTag();
            if (obj instanceof HxMessage) {
                final HxMessage hxMessage = (HxMessage) obj;
                // The start time is stored on the message body as the current epoch milliseconds
                // written as a decimal string.
                hxMessage.getMessageBody().setStartReadTime(""+System.currentTimeMillis());
                // Persisting and posting both run on the io thread. The event carries code 0 and
                // the AfterFile.
                Observable.just(hxMessage)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Consumer<HxMessage>() {
                            @Override
                            public void accept(@NonNull HxMessage hxMessage) throws Exception {
                                TransferClient.getInstance().getMessageManager().updateMessage(hxMessage);
                                RxBus.getDefault().post(new TypedValue2(0, afterConfig.getAfterFile()));
                            }
                        });
            }
        }
    }

    protected void markReadFired() {
        // Unlike markStartRead, there is no start-time guard here, so every call for a non-sent
        // message repeats the update and the event.
        if (afterConfig.getAfterFile().getMessageType() != AfterFile.MessageType.SEND) {
            Object obj = afterConfig.getAfterFile().getTag();
            if (obj instanceof HxMessage) {
                final HxMessage hxMessage = (HxMessage) obj;
                // The fired flag is stored as the string "1".
                hxMessage.getMessageBody().setReadFired("1");
                Observable.just(hxMessage)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Consumer<HxMessage>() {
                            @Override
                            public void accept(@NonNull HxMessage hxMessage) throws Exception {
                                TransferClient.getInstance().getMessageManager().updateMessage(hxMessage);
                                RxBus.getDefault().post(new TypedValue2(1, afterConfig.getAfterFile()));
                            }
                        });

                // Removal runs at once on the calling thread and is not ordered after the
                // background update and event above.
                TransferClient.getInstance().getMessageManager().removeMessage(hxMessage.getId(),null);
            }
        }
    }
}
