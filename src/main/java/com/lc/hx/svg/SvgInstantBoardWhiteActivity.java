/*
 * Shows a meeting's shared whiteboard pages and keeps their drawings in step with the server and
 * the other participants. onCreate reads the meeting and the first file id from the intent, sets
 * edit rights from the current meeting user, loads every board of the meeting folder, and
 * registers for call and SVG events, which onDestroy unregisters. Each local add, change or erase
 * from NoteGraphView is turned into FileSVG JSON and sent with a nid made on this device; the nid
 * is kept in pendingNids so the server's echo of the same change in a 5110 message is skipped
 * rather than applied twice. Page switches go both ways: selecting a page tells the server, and
 * page-change messages from other users move the selection.
 */
package com.lc.hx.svg;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lc.common.http.callback.DataCallback;
import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.IntentUtils;
import com.lc.common.util.LogUtils;
import com.lc.hx.R;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.svg.adapter.NoteImageAdapter;
import com.lc.hx.svg.convert.SvgFileConverter;
import com.lc.hx.svg.entity.FileSVG;
import com.lc.hx.svg.entity.NoteItem;
import com.lc.hx.svg.view.notes.NoteGraphView;
import com.lc.hx.svg.view.notes.ShapeData;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxBoard;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.entity.HxMeetingUser;
import com.lc.hx.transfer.entity.HxMsg;
import com.lc.hx.transfer.entity.HxSvgOpt;
import com.lc.hx.transfer.request.meeting.ReqMeetingOpt;
import com.lc.hx.transfer.request.svg.ReqSvg;
import com.lc.hx.transfer.request.svg.RspSVG;
import com.lc.hx.transfer.sip.CallSession;
import com.lc.hx.transfer.sync.CallListener;
import com.lc.hx.transfer.sync.MessageListener;

import java.util.ArrayList;
import java.util.List;

import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.pjsip_inv_state;

/**
 * 实时白板
 */
public class SvgInstantBoardWhiteActivity extends SvgInstantBoardBaseActivity implements CallListener, MessageListener {
    /**
     * Intent extra holding the serialized HxMeeting; its confid and folderid feed every request
     * made here.
     */
    public static final String KEY_MEETING = "key_meeting";
    /**
     * Intent extra with the id of the board to select after loading.
     */
    public static final String KEY_FILE_ID = "key_file_id";
    /**
     * Meeting passed in at launch; deletePage, onSelected and onClosed instead read the call
     * manager's current meeting, which can be null.
     */
    private HxMeeting meeting;
    //记录待办的笔记ID，用于服务回复后的处理
    private List<String> pendingNids = new ArrayList<String>();

    /**
     * When no loaded board has this id, loadBoards falls back to the last board.
     */
    private String fileId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        meeting = (HxMeeting) getIntent().getSerializableExtra(KEY_MEETING);
        fileId = getIntent().getStringExtra(KEY_FILE_ID);

        // initView runs before loadBoards so the edit mode and toolbars are set before the first
        // page is drawn.
        initView();
        loadBoards();

        // Both registrations are undone in onDestroy; TransferClient is a shared instance and
        // would otherwise keep calling into a finished activity.
        TransferClient.getInstance().getCallManager().addListener(this);
        TransferClient.getInstance().getSvgService().addListener(this);
    }

    /**
     * Sets edit or read-only mode from the current meeting user; it is re-run when permission
     * messages arrive, so every branch sets all three toolbars explicitly.
     */
    private void initView() {
        HxMeetingUser meetingUser = TransferClient.getInstance().getCallManager().getCurrentUser();
        if (meetingUser != null) {
            // Clears the drawing config and redraws each time the rights are applied.
            noteGraphView.getNoteConfig().reset();
            noteGraphView.invalidate();

            if (meetingUser.canPaint()) {
                //允许编辑
                noteGraphView.setOptMode(NoteGraphView.OptMode.EDIT);
                svgFootBar.setVisibility(View.VISIBLE);
                imgUndo.setVisibility(View.VISIBLE);
                // Undo is shown but stays disabled until the canvas has history.
                imgUndo.setEnabled(noteGraphView.hasUndo());
                tvNextPage.setVisibility(View.VISIBLE);
            } else {
                //禁止编辑
                noteGraphView.setOptMode(NoteGraphView.OptMode.NONE);
                svgFootBar.setVisibility(View.INVISIBLE);
                imgUndo.setVisibility(View.INVISIBLE);
                tvNextPage.setVisibility(View.INVISIBLE);
            }

        } else {
            // Without a current meeting user the board is read-only, as for a user who may not
            // paint.
            noteGraphView.setOptMode(NoteGraphView.OptMode.NONE);
            svgFootBar.setVisibility(View.INVISIBLE);
            imgUndo.setVisibility(View.INVISIBLE);
            tvNextPage.setVisibility(View.INVISIBLE);
        }
        
    }

    /**
     * Fetches all boards of the meeting folder, turns each board's SVG records into ShapeData
     * pages, fills the adapter and selects one board; a null or empty list leaves the adapter
     * untouched.
     */
    private void loadBoards() {
        TransferClient.getInstance().getSvgService().getBoards(meeting.getFolderid(), new DataCallback<List<HxBoard>>() {
            @Override public void onSuccess(List<HxBoard> list) {
                if (list != null && list.size() > 0) {
                    List<NoteItem> noteItems = new ArrayList<NoteItem>();

                    // Default selection is the last board, e.g. three boards with no id match
                    // select index 2.
                    int selectedIndex = list.size() - 1;
                    for (int i = 0; i<list.size(); i++) {
                        HxBoard board = list.get(i);
                        NoteItem noteItem = new NoteItem();
                        noteItem.setId(board.getFileid());
                        // Tag true marks the board's shapes as already loaded, so onSelected will
                        // not fetch them again.
                        noteItem.setTag(true);
                        if (board.getSvg() != null) {
                            List<ShapeData> shapeList = new ArrayList<ShapeData>();
                            for (RspSVG rspSVG:board.getSvg()) {
                                ShapeData shapeData = SvgFileConverter.readSvgModel(JSON.parseObject(rspSVG.getContent(), FileSVG.class));
                                // The server svgid is kept as the shape's label so later edits and
                                // removals can find it.
                                shapeData.setLabel(rspSVG.getSvgid());
                                shapeList.add(shapeData);
                            }
                            noteItem.setPages(shapeList);
                        }
                        noteItems.add(noteItem);

                        // The last board whose id matches fileId wins the selection.
                        if (board.getFileid().equals(fileId)) {
                            selectedIndex = i;
                        }
                    }

                    adapter.setItems(noteItems);
                    adapter.setSelectedIndex(selectedIndex);
                    adapter.notifyDataSetChanged();
                    rlvImage.smoothScrollToPosition(selectedIndex);
                    // Running onSelected draws the chosen board and, if it is not the meeting's
                    // current white page, tells the server about the switch.
                    onSelected(adapter, selectedIndex, noteItems.get(selectedIndex));

                }
            }

            @Override public void onFailure(int code, String msg) {
                IntentUtils.showToast(activity, "");
            }
        });
    }

    /**
     * Asks the server to stop the whiteboard share for the selected page; the activity closes only
     * after the server succeeds, and a failure is left to HttpCallback's own handling.
     */
    private void endShare() {
        ReqMeetingOpt reqMeetingOpt = new ReqMeetingOpt();
        reqMeetingOpt.setConfid(meeting.getConfid());
        reqMeetingOpt.setUid("" + user.getId());
        reqMeetingOpt.setPageid(adapter.getSelectedItem().getId());
        reqMeetingOpt.setType("white");

        TransferClient.getInstance().getCallManager().stopShare(reqMeetingOpt, new HttpCallback(activity) {
            @Override public void onSuccess(Object rsp) {
                // The raw response is cast to String before onResponse handles it.
                onResponse((String) rsp);
            }

            public void onResponse(String rsp) {
                SvgInstantBoardWhiteActivity.this.finish();
            }

            @Override public void onFailure(int code, String message) {
                super.onFailure(code, message);
            }
        });

    }

    /**
     * Operators and the user who started the share must confirm ending it for everyone; all other
     * users only close their own view with the slide-down animation.
     */
    @Override public void onClosed(View view) {
        final HxMeeting meeting = TransferClient.getInstance().getCallManager().getCurrentMeeting();
        HxMeetingUser meetingUser = TransferClient.getInstance().getCallManager().getCurrentUser();
        if (meetingUser != null && meeting != null && (meetingUser.canOperator() || meetingUser.getUserid().equals(meeting.getShareuid()))) {
            new AlertDialog.Builder(activity).setMessage((CharSequence)"是否结束共享？").setNegativeButton("", null).setPositiveButton("", getResources().getColor(R.color.norm_seven), new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    endShare();
                }
            }).show();
        } else {
            finish();
            overridePendingTransition(0, R.anim.push_buttom_out);
        }
    }

    /**
     * Closes the board without ending the share.
     */
    @Override public void onPickUp(View view) {
        finish();
        overridePendingTransition(0, R.anim.push_buttom_out);
    }

    /**
     * Asks the server to create a new white page with iscreate "1"; the adapter is not touched
     * here, and a page the adapter does not know is added when a page-change message names it in
     * onMessages.
     */
    @Override public void onAddClick(View view) {
        ReqMeetingOpt reqMeetingOpt = new ReqMeetingOpt();
        reqMeetingOpt.setConfid(meeting.getConfid());
        reqMeetingOpt.setUid("" + user.getId());
        reqMeetingOpt.setType("white");

        reqMeetingOpt.setIscreate("1");//是否是创建：0表示切换    1表示创建
        TransferClient.getInstance().getCallManager().changeWhitePage(reqMeetingOpt, new HttpCallback(activity) {
            @Override public void onSuccess(Object rsp) {
                onResponse((String) rsp);
            }

            public void onResponse(String rsp) {
            }
        });
    }

    /**
     * Deletes the page on the server and removes its row only on success; with no current meeting
     * nothing is sent.
     */
    @Override public void deletePage(final int position, final NoteItem noteItem) {
        final HxMeeting meeting = TransferClient.getInstance().getCallManager().getCurrentMeeting();
        if (meeting != null) {
            TransferClient.getInstance().getCallManager().deleteWhitePage(meeting.getConfid(), noteItem.getId(), new HttpCallback(activity) {
                @Override public void onSuccess(Object rsp) {
                    onResponse((String) rsp);
                }

                public void onResponse(String rsp) {
                    adapter.removeItem(position);
                }
            });
        }
    }

    /**
     * Besides the base class handling, loads the page's shapes on first view and tells the server
     * about the switch.
     */
    @Override
    public void onSelected(NoteImageAdapter adapter, int index, NoteItem curNote) {
        super.onSelected(adapter, index, curNote);

        //加载svg
        if (!(boolean) curNote.getTag()) {
            loadPageSvg(curNote, index);
        }

        final HxMeeting meeting = TransferClient.getInstance().getCallManager().getCurrentMeeting();
        String currPageId = curNote.getId();
        // Sends nothing when the page already matches the meeting's current white page, e.g. when
        // the selection was just set from another user's switch.
        if (meeting != null && !currPageId.equals(meeting.getWhitepageid())) {
            sendPageChange(curNote);
        }
    }

    /**
     * Fetches a page's SVG records, builds view items for the canvas and ShapeData for the page,
     * and marks the page loaded; records that cannot be read are dropped.
     */
    private void loadPageSvg(final NoteItem noteItem, final int index) {
        TransferClient.getInstance().getSvgService().getPageSvgs(noteItem.getId(), "" + noteItem.getType(), new DataCallback<List<RspSVG>>() {
            @Override public void onSuccess(List<RspSVG> list) {
                if (list != null) {
                    List<com.lc.hx.svg.view.notes.NoteItem> noteItemList = new ArrayList<>();
                    List<ShapeData> noteDatas = new ArrayList<ShapeData>();
                    for (RspSVG rspSVG : list) {
                        com.lc.hx.svg.view.notes.NoteItem item = SvgFileConverter.readSvgView(JSON.parseObject(rspSVG.getContent(), FileSVG.class));
                        if (item != null) {
                            // Label and tag both hold the server svgid, used later by replaceNote
                            // and removeNote and read back as fileSVG.svgid when sending.
                            item.getAttrs().setLabel(rspSVG.getSvgid());
                            item.setTag(rspSVG.getSvgid());
                            // Extra slot 100 holds the nid that onNotesAdded and onNotesRemoved
                            // read back when building updates.
                            item.setExtra(100, rspSVG.getNid());
                            noteItemList.add(item);
                            noteDatas.add(item.getAttrs());
                        }
                    }
                    noteItem.setTag(true);
                    noteItem.setPages(noteDatas);
                    // Refreshes the thumbnail row even if another page is now selected.
                    adapter.notifyItemChanged(index);
                    // Draws on the canvas only if this page is still selected, since the user may
                    // have switched pages while the request was pending.
                    if (adapter.getSelectedItem() == noteItem) noteGraphView.setNoteList(noteItemList);
                }
            }

            @Override public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * Tells the server this page is now shown, using iscreate "0" for a switch; the null callback
     * ignores the result.
     */
    private void sendPageChange(final NoteItem noteItem) {
        ReqMeetingOpt reqMeetingOpt = new ReqMeetingOpt();
        reqMeetingOpt.setConfid(meeting.getConfid());
        reqMeetingOpt.setPageid(noteItem.getId());
        reqMeetingOpt.setUid("" + user.getId());
        reqMeetingOpt.setType("white");

        reqMeetingOpt.setIscreate("0");//是否是创建：0表示切换    1表示创建
        TransferClient.getInstance().getCallManager().changeWhitePage(reqMeetingOpt, null);
    }

    /**
     * Sends a newly drawn shape as an add with opr "0", under a fresh nid that is also stored as
     * the shape's name and in extra slot 100.
     */
    @Override public void onNoteAdded(NoteGraphView graphView, final com.lc.hx.svg.view.notes.NoteItem note) {
        super.onNoteAdded(graphView, note);

        FileSVG fileSVG = new FileSVG();
        fileSVG.nid = SvgFileConverter.newId();
        note.getAttrs().setName(fileSVG.nid);
        note.setExtra(100, fileSVG.nid);
        fileSVG.opr = "0";
        SvgFileConverter.copyToFileSvg(fileSVG, note);

        // Recorded so the server's echo of this add in a 5110 message is ignored instead of
        // drawing the shape a second time.
        pendingNids.add(fileSVG.nid);
        LogUtils.debug(fileSVG.toString());

        List<RspSVG> noteDatas = new ArrayList<RspSVG>();
        RspSVG rspSVG = new RspSVG();
        rspSVG.setNid(fileSVG.nid);
        rspSVG.setContent(fileSVG.toString());
        noteDatas.add(rspSVG);

        String pageId = adapter.getSelectedItem().getId();
        String pageType = "" + adapter.getSelectedItem().getType();
        String confId = meeting.getConfid();
        // The page id and type come from the selected row at the moment of drawing.
        TransferClient.getInstance().getSvgService().addSvgs(pageId, pageType, confId, noteDatas, new DataCallback<RspSVG>() {
            @Override public void onSuccess(RspSVG rspSVG) {
                // The svgid the server assigns becomes the label and tag, linking the local shape
                // to its server record for later edits.
                if (rspSVG != null) {
                    note.getAttrs().setLabel(rspSVG.getSvgid());
                    note.setTag(rspSVG.getSvgid());
                }
            }

            @Override public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * Sends each listed shape as a modification with opr "1", carrying the svgid from its tag and
     * the nid from extra slot 100; the null callback ignores the result.
     */
    @Override public void onNotesAdded(NoteGraphView graphView, List<com.lc.hx.svg.view.notes.NoteItem> list) {
        super.onNotesAdded(graphView, list);

        List<RspSVG> noteDatas = new ArrayList<RspSVG>();
        for (com.lc.hx.svg.view.notes.NoteItem item : list) {
            FileSVG fileSVG = new FileSVG();
            fileSVG.svgid = (String) item.getTag();
            fileSVG.nid = (String) item.getExtra(100);
            fileSVG.opr = "1";
            SvgFileConverter.copyToFileSvg(fileSVG, item);

            // Each nid is queued so the echoed modification is skipped, as for adds.
            pendingNids.add(fileSVG.nid);

            RspSVG rspSVG = new RspSVG();
            rspSVG.setSvgid(fileSVG.svgid);
            rspSVG.setNid(fileSVG.nid);
            rspSVG.setContent(fileSVG.toString());
            noteDatas.add(rspSVG);
        }

        String pageId = adapter.getSelectedItem().getId();
        String pageType = "" + adapter.getSelectedItem().getType();
        String confId = meeting.getConfid();
        TransferClient.getInstance().getSvgService().updateSvgs(pageId, pageType, confId, noteDatas, null);
    }

    /**
     * Sends each listed shape as a deletion with opr "2"; it uses the same svgid and nid lookups
     * and the same pending-nid rule as modifications.
     */
    @Override public void onNotesRemoved(NoteGraphView graphView, List<com.lc.hx.svg.view.notes.NoteItem> list) {
        super.onNotesRemoved(graphView, list);
        List<RspSVG> noteDatas = new ArrayList<RspSVG>();
        for (com.lc.hx.svg.view.notes.NoteItem item : list) {
            FileSVG fileSVG = new FileSVG();
            fileSVG.svgid = (String) item.getTag();
            fileSVG.nid = (String) item.getExtra(100);
            fileSVG.opr = "2";
            SvgFileConverter.copyToFileSvg(fileSVG, item);

            pendingNids.add(fileSVG.nid);

            RspSVG rspSVG = new RspSVG();
            rspSVG.setContent(fileSVG.toString());
            rspSVG.setSvgid(fileSVG.svgid);
            rspSVG.setNid(fileSVG.nid);
            noteDatas.add(rspSVG);
        }

        String pageId = adapter.getSelectedItem().getId();
        String pageType = "" + adapter.getSelectedItem().getType();
        String confId = meeting.getConfid();
        TransferClient.getInstance().getSvgService().deleteSvgs(pageId, pageType, confId, noteDatas, null);
    }


    /**
     * Unregisters both listeners added in onCreate.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        TransferClient.getInstance().getCallManager().removeListener(this);
        TransferClient.getInstance().getSvgService().removeListener(this);
    }

    /**
     * Applies SVG changes pushed by the server; Integer.parseInt throws on a message type that is
     * not numeric.
     */
    @Override public void onMessagesReceived(List<HxMsg> list) {
        if (list != null) {
            for (HxMsg msg : list) {
                int type = Integer.parseInt(msg.getMtp());
                switch (type) {
                    // The page is found by fileid; changes for a page not in the adapter are
                    // dropped.
                    case 5110:
                        ReqSvg reqSvg = JSON.parseObject(msg.toMinfoStr(), ReqSvg.class);
                        int pos = -1;
                        int selectIndex = adapter.getSelectedIndex();
                        List<NoteItem> noteItemList = adapter.getItems();
                        for (int i = 0; i<adapter.getItemCount(); i++) {
                            if (reqSvg.getFileid().equals(noteItemList.get(i).getId())) {
                                pos = i;
                                break;
                            }
                        }

                        if (pos >= 0) {
                            NoteItem item = noteItemList.get(pos);
                            if (reqSvg.getData() != null) {
                                for (RspSVG rspSVG:reqSvg.getData()) {
                                    FileSVG fileSVG = JSON.parseObject(rspSVG.getContent(), FileSVG.class);
                                    // An echo of this device's own change is matched by nid and
                                    // removed; removal takes the nid out, so a later record with
                                    // the same nid is applied normally.
                                    if (pendingNids.contains(fileSVG.nid)) {
                                        //移除待办的清单
                                        pendingNids.remove(fileSVG.nid);
                                        continue;
                                    }
                                    if ("0".equals(fileSVG.opr)) {
                                        //添加
                                        com.lc.hx.svg.view.notes.NoteItem noteItem = SvgFileConverter.readSvgView(fileSVG);
                                        if (noteItem == null) {
                                            continue;
                                        }
                                        noteItem.getAttrs().setLabel(rspSVG.getSvgid());
                                        noteItem.setTag(rspSVG.getSvgid());
                                        noteItem.setExtra(100, fileSVG.nid);
                                        // The canvas changes only when the page is selected, but
                                        // the page model is always updated so selecting it later
                                        // shows the change.
                                        if (selectIndex == pos) {
                                            noteGraphView.addNote(noteItem);
                                        }
                                        item.addPage(noteItem.getAttrs());
                                    } else if ("1".equals(fileSVG.opr)) {
                                        //修改
                                        ShapeData shapeData = SvgFileConverter.readSvgModel(fileSVG);
                                        shapeData.setLabel(rspSVG.getSvgid());
                                        if (shapeData != null) {
                                            if (selectIndex == pos) {
                                                noteGraphView.replaceNote(fileSVG.svgid, shapeData);
                                            }
                                            item.replacePage(shapeData);
                                        }
                                    } else if ("2".equals(fileSVG.opr)) {
                                        if (selectIndex == pos) {
                                            // The canvas finds the shape by svgid, while the page
                                            // model removes it by nid.
                                            noteGraphView.removeNote(rspSVG.getSvgid());
                                        }
                                        //删除
                                        item.removePage(fileSVG.nid);
                                    }
                                    if (selectIndex == pos) {
                                        // Refreshes the selected row's thumbnail once per applied
                                        // record.
                                        adapter.notifyItemChanged(adapter.getSelectedIndex());
                                    }
                                }
                            }
                        }
                        break;
                    // Removes the first page row whose id matches the message's fileid.
                    case 5120:
                        ReqSvg removeReq = JSON.parseObject(msg.toMinfoStr(), ReqSvg.class);
                        //移除
                        String fileid = removeReq.getFileid();
                        List<NoteItem> pageItems = adapter.getItems();
                        for (int i = 0; i<adapter.getItemCount(); i++) {
                            if (fileid.equals(pageItems.get(i).getId())) {
                                adapter.removeItem(i);
                                break;
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Closes the board when the call disconnects or when no state is given.
     */
    @Override
    public void onCallState(CallSession call, pjsip_inv_state state, OnCallStateParam info) {
        if (state != null) {
            switch (state) {
                case PJSIP_INV_STATE_DISCONNECTED:
                    finish();
                    break;
            }
        } else {
            finish();
        }

    }

    @Override
    public void onCall(CallSession call) {

    }

    /**
     * Handles meeting control messages: page switches, closing the board, and permission changes.
     */
    @Override
    public void onMessages(List<HxMsg> msgList) {
        if (msgList != null) {
            for (final HxMsg msg : msgList) {
                final int code = Integer.parseInt(msg.getMtp());
                String msgInfo = msg.toMinfoStr();
                switch (code) {
                    case 3341:
                        // The page id names the page that the sending user switched to.
                        final HxSvgOpt svgDataOpt = JSON.parseObject(msgInfo, HxSvgOpt.class);
                        String pageId = svgDataOpt.getPageid();
                        //查找pageId
                        int pos = -1;
                        List<NoteItem> noteItemList = adapter.getItems();
                        if (noteItemList != null) {
                            for (int i = 0;i<noteItemList.size();i++) {
                                if (noteItemList.get(i).getId().equals(pageId)) {
                                    pos = i;
                                    break;
                                }
                            }
                        }

                        if (pos >= 0) {
                            //切换页面
                            if (!("" + user.getId()).equals(svgDataOpt.getUserid())) {
                                if (pos != adapter.getSelectedIndex()) {
                                    adapter.setSelectedIndex(pos);
                                    adapter.notifyDataSetChanged();
                                    onSelected(adapter, pos, adapter.getSelectedItem());
                                }
                            }
                        } else {
                            // An unknown page is appended unloaded, with tag false, so its shapes
                            // are fetched when it is first selected; the current selection stays
                            // as it is.
                            NoteItem noteItem = new NoteItem();
                            noteItem.setId(pageId);
                            noteItem.setTag(false);
                            adapter.addItem(noteItem);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 3342:
                    case 3310:
                        // Both message types close the board.
                        finish();
                        break;
                    case 3322:
                    case 3323:
                    case 3324:
                    case 3325:
                        // 重新检查绘制权限
                        initView();
                        break;
                }
            }
        }
    }


}
