/*
 * An editing screen for one note image: selecting an image shows it as the background and fetches
 * its saved shapes from the server, each turned into a view note tagged with its server svgid and
 * carrying its nid. Every add, change or removal reported by the graph view is recorded in
 * pendingSvgs keyed by nid, with opr "0" for add, "1" for update and "2" for delete, so a later
 * edit to the same nid replaces the earlier one. completeEdit splits the pending entries by opr
 * and sends them on an IO thread for the first configured item. On success it then posts and saves
 * a note message for the chat message that holds the image, and returns the items with RESULT_OK.
 * cancelEdit asks before discarding anything pending.
 */
package com.lc.hx.svg;

import io.reactivex.functions.Consumer;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lc.common.http.HttpException;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.http.dialog.LoadingDialog;
import com.lc.common.util.IntentUtils;
import com.lc.common.util.LogUtils;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.rxbus2.RxBus;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.svg.adapter.NoteImageAdapter;
import com.lc.hx.svg.convert.SvgFileConverter;
import com.lc.hx.svg.entity.FileSVG;
import com.lc.hx.svg.entity.NoteItem;
import com.lc.hx.svg.entity.TypedValue2;
import com.lc.hx.svg.view.notes.NoteGraphView;
import com.lc.hx.svg.view.notes.ShapeData;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxBoardBody;
import com.lc.hx.transfer.entity.HxImgBody;
import com.lc.hx.transfer.entity.HxImgListBody;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxNoteBody;
import com.lc.hx.transfer.request.svg.RspSVG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 画板编辑模式
 */
public class SvgUploadActivity extends SvgBaseActivity {

    /**
     * Extra key under which each view note carries its nid; loading, adding, changing and removing
     * all read or write it with this same key.
     */
    private static final int NID_KEY = 100;

    //新增、修改或者删除的临时缓存
    private Map<String, RspSVG> pendingSvgs = new HashMap<>();
    /**
     * Shown while completeEdit uploads; dismissed in the result handler or in onDestroy.
     */
    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides parts of the shared base layout that this editing mode does not show.
        tvDescribe.setVisibility(View.GONE);
        llayImage.setVisibility(View.GONE);
        tvPageTitle.setVisibility(View.INVISIBLE);
        llayMenuCutP.setVisibility(View.GONE);
        llayMenuDescribeP.setVisibility(View.GONE);
        llayMenuMosaicP.setVisibility(View.GONE);
    }


    @Override
    public void onSelected(NoteImageAdapter adapter, int pos, NoteItem item) {
        // Each new selection disables undo, shows the parent menu and hides the tool view before
        // loading the image.
        imgUndo.setEnabled(false);
        llayParentMenu.setVisibility(View.VISIBLE);
        toolView.setVisibility(View.GONE);
        // For id "42" and type 3 this gives "42-3", which is used to build a download URL only
        // when the item has no URL of its own.
        String id = item.getId() + "-" + item.getType() + "";
        final String url = TextUtils.isEmpty(item.getUrl()) ? AppHelper.buildFileDownloadUrl(id) : item.getUrl();
        ImageLoader.with(activity).load(url).transition(DrawableTransitionOptions.withCrossFade()).into(noteGraphView);

        // Only items with an id have shapes on the server to fetch.
        if (!TextUtils.isEmpty(item.getId())) {
            loadSvgs(item);
        }
    }

    private void loadSvgs(final NoteItem item) {
        // A failed request leaves the graph view showing just the image.
        TransferClient.getInstance().getSvgService().getSvgs(item.getId(), item.getType() + "", new HttpCallback2<List<RspSVG>>() {
            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onSuccess(List<RspSVG> data) {
                if (data != null) {
                    List<com.lc.hx.svg.view.notes.NoteItem> notes = new ArrayList<>();
                    List<ShapeData> shapes = new ArrayList<>();
                    for (RspSVG node : data) {
                        // Each node's content is FileSVG JSON; nodes the converter cannot turn
                        // into a view note come back null and are left out of both lists.
                        FileSVG fsvg = JSON.parseObject(node.getContent(), FileSVG.class);
                        com.lc.hx.svg.view.notes.NoteItem note = SvgFileConverter.readSvgView(fsvg);
                        if (note != null) {
                            // The tag holds the server svgid, which the change and removal
                            // handlers use to tell uploaded notes from new ones.
                            note.setTag(node.getSvgid());
                            note.setExtra(NID_KEY, node.getNid());

                            notes.add(note);
                            shapes.add(note.getAttrs());
                        }
                    }
                    // The item's pages are replaced by the shapes just read, so they match the
                    // notes given to the view.
                    item.setPages(shapes);
                    noteGraphView.setNoteList(notes);
                }
            }
        });
    }

    @Override
    public void onNoteAdded(NoteGraphView graphView, com.lc.hx.svg.view.notes.NoteItem item) {
        super.onNoteAdded(graphView, item);

        // 将改变后的内容存储起来
        FileSVG fsvg = new FileSVG();
        // A freshly drawn note has no svgid yet, so its nid comes from its shape name and it is
        // queued as an add ("0").
        fsvg.nid = item.getAttrs().getName();
        item.setExtra(NID_KEY, fsvg.nid);
        fsvg.opr = "0";

        SvgFileConverter.copyToFileSvg(fsvg, item);
        LogUtils.debug(fsvg.toString());

        RspSVG node = new RspSVG();
        node.setNid(fsvg.nid);
        node.setContent(fsvg.toString());
        node.setOpr(fsvg.opr);
        // Putting by nid replaces any earlier pending entry for the same note.
        pendingSvgs.put(fsvg.nid, node);
    }

    @Override
    public void onNotesAdded(NoteGraphView graphView, List<com.lc.hx.svg.view.notes.NoteItem> list) {
        super.onNotesAdded(graphView, list);
        // A note without a tag was never uploaded and stays an add ("0"); one with a tag becomes
        // an update ("1"). A note drawn in this session and then moved is therefore still sent as
        // an add.
        for (com.lc.hx.svg.view.notes.NoteItem item : list) {
            FileSVG fsvg = new FileSVG();
            fsvg.svgid = (String) item.getTag();
            fsvg.nid = (String) item.getExtra(NID_KEY);

            if (TextUtils.isEmpty(fsvg.svgid)) {
                fsvg.opr = "0";
            } else {
                fsvg.opr = "1";
            }

            SvgFileConverter.copyToFileSvg(fsvg, item);

            RspSVG node = new RspSVG();
            node.setSvgid(fsvg.svgid);
            node.setNid(fsvg.nid);
            node.setContent(fsvg.toString());
            node.setOpr(fsvg.opr);
            pendingSvgs.put(fsvg.nid, node);
        }
    }

    @Override
    public void onNotesRemoved(NoteGraphView graphView, List<com.lc.hx.svg.view.notes.NoteItem> list) {
        super.onNotesRemoved(graphView, list);
        for (com.lc.hx.svg.view.notes.NoteItem item : list) {
            FileSVG fsvg = new FileSVG();
            fsvg.svgid = (String) item.getTag();
            fsvg.nid = (String) item.getExtra(NID_KEY);
            // Removing a note never uploaded just drops its pending entry, so nothing is sent; an
            // uploaded note gets a delete entry ("2") that replaces any pending update.
            if (TextUtils.isEmpty(fsvg.svgid)) {
                // 尚未上传过，直接从缓存中移除
                pendingSvgs.remove(fsvg.nid);
            } else {
                fsvg.opr = "2";
                SvgFileConverter.copyToFileSvg(fsvg, item);

                RspSVG node = new RspSVG();
                node.setContent(fsvg.toString());
                node.setSvgid(fsvg.svgid);
                node.setNid(fsvg.nid);
                node.setOpr(fsvg.opr);
                pendingSvgs.put(fsvg.nid, node);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog still showing so it does not outlive the destroyed activity.
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public void cancelEdit() {
        // Confirmation is asked only when there are unsent edits; the positive button runs the
        // base cancel, and the negative button does nothing.
        if (pendingSvgs.size() > 0) {
            new AlertDialog.Builder(activity)
                    .setTitle("")
                    .setMessage((CharSequence) "是否放弃所有编辑")
                    .setNegativeButton("", null)
                    .setPositiveButton("", getResources().getColor(R.color.norm_seven), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SvgUploadActivity.super.cancelEdit();
                        }
                    })
                    .show();
        } else {
            super.cancelEdit();
        }
    }

    @Override
    public void completeEdit() {
        super.completeEdit();
        List<RspSVG> svgs = new ArrayList<>();
        // HashMap order is not defined, but order does not matter here because the entries are
        // split by opr next.
        for (Map.Entry<String, RspSVG> node : pendingSvgs.entrySet()) {
            svgs.add(node.getValue());
        }

        if (svgs.size() > 0) {
            progressDialog = LoadingDialog.show(activity, "");
            // The server calls run directly on the IO scheduler and report failure by throwing
            // HttpException, so they stay off the main thread.
            Observable.just((Object) svgs).subscribeOn(Schedulers.io()).map(new Function() {
                @Override
                public Boolean apply(@NonNull Object o) throws Exception {
                    List<RspSVG> data = (List<RspSVG>) o;
                    List<RspSVG> addSvgs = new ArrayList<>();
                    List<RspSVG> editSvgs = new ArrayList<>();
                    List<RspSVG> removeSvgs = new ArrayList<>();
                    for (RspSVG item : data) {
                        String opr = item.getOpr();
                        if ("0".equals(opr)) {//增加
                            addSvgs.add(item);
                        } else if ("1".equals(opr)) {//修改
                            editSvgs.add(item);
                        } else if ("2".equals(opr)) {//删除
                            removeSvgs.add(item);
                        }
                    }
                    // All three calls target the id and type of the first configured item and run
                    // in the order add, update, delete; the first HttpException stops the rest and
                    // yields false.
                    try {
                        NoteItem item = editConfig.getItems().get(0);
                        String id = item.getId();
                        int type = item.getType();
                        if (addSvgs.size() > 0) {
                            TransferClient.getInstance().getSvgService().addSvgs(id, type + "", addSvgs);
                        }

                        if (editSvgs.size() > 0) {
                            TransferClient.getInstance().getSvgService().updateSvgs(id, type + "", editSvgs);
                        }

                        if (removeSvgs.size() > 0) {
                            TransferClient.getInstance().getSvgService().deleteSvgs(id, type + "", removeSvgs);
                        }
                    } catch (HttpException e) {
                        LogUtils.error(e.getCode() + ">>>>" + e.getMessage());
                        return false;
                    }
                    return true;
                }
            }).onErrorReturnItem(false).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                @Override
                public void accept(@NonNull Object o) throws Exception {
                    handleResult((Boolean) o);
                }


                public void handleResult(@NonNull Boolean result) throws Exception {
                    // The loading dialog is closed whether the upload succeeded or not.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = null;
                    // On failure the screen stays open and pendingSvgs keeps its entries.
                    if (!result) {
                        IntentUtils.showToast(activity, "");
                    } else {
                        NoteItem item = editConfig.getItems().get(0);
                        // do/while(false) runs once and lets break jump to returning the result as
                        // soon as the message handling is done.
                        do {
                            //通知对方图片已经做过编辑
                            if (!TextUtils.isEmpty(item.getFileName())) {
                                HxMessage message = TransferClient.getInstance().getMessageManager().findMessage(item.getFileName());
                                if (message != null) {
                                    List<HxImgBody> images = null;
                                    // Only image-list and board bodies carry image arrays; for any
                                    // other body type images stays null and no note is sent.
                                    if (message.getMessageBody() instanceof HxImgListBody) {
                                        images = ((HxImgListBody) message.getMessageBody()).getImageArray();
                                    } else if (message.getMessageBody() instanceof HxBoardBody) {
                                        images = ((HxBoardBody) message.getMessageBody()).getImageArray();
                                    }
                                    if (images != null) {
                                        String id = item.getId();
                                        for (HxImgBody img : images) {
                                            // The first image whose fileid equals the item id gets
                                            // a note message from the current user to the original
                                            // receipt, linked by umid and sid. It is posted on
                                            // RxBus as KIND_NOTE_MESSAGE and saved, and the break
                                            // stops after that one match.
                                            if (id.equals(img.getFileid())) {
                                                HxMessage noteMsg = HxMessage.createNoteMsg();
                                                noteMsg.setSender(user.getId() + "");
                                                noteMsg.setReceipt(message.getReceipt());
                                                HxNoteBody note = (HxNoteBody) noteMsg.getMessageBody();
                                                note.setFileid(id);
                                                note.setTxt(img.getTxt());
                                                note.setUmid(message.getId() + "");
                                                note.setSid(message.getSid());

                                                RxBus.getDefault().post(new TypedValue2(TypedValue2.KIND_NOTE_MESSAGE, noteMsg));
                                                TransferClient.getInstance().getMessageManager().saveMessage(noteMsg);
                                                break;
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                        } while (false);

                        // Returns the configured items under "svg_list", which the caller reads
                        // back with SvgLauncher.getSvgList.
                        Intent intent = SvgLauncher.resultIntent((ArrayList) editConfig.getItems());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            });
        } else {
            // With nothing pending the screen closes without setting a result.
            finish();
        }
    }
}
