/*
 * Shows a shared document page by page during a meeting and keeps its shape notes in step with the
 * other participants. onCreate reads the file id and meeting, sets paint rights, fetches the page
 * count to build the page items, and registers for call and svg events. Selecting a page loads its
 * notes once and can announce the page change. Local add, update and remove are sent as svg
 * records with opr 0, 1 or 2, with their nids kept pending so the echoed broadcast is skipped.
 * Incoming records apply the same three operations, and meeting messages change rights, follow
 * page switches or close the screen.
 */
package com.lc.hx.svg;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lc.common.http.callback.HttpCallback;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.LogUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.svg.adapter.NoteImageAdapter;
import com.lc.hx.svg.convert.SvgFileConverter;
import com.lc.hx.svg.entity.FileSVG;
import com.lc.hx.svg.entity.NoteItem;
import com.lc.hx.svg.view.notes.NoteGraphView;
import com.lc.hx.svg.view.notes.ShapeData;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.entity.HxMeetingUser;
import com.lc.hx.transfer.entity.HxMsg;
import com.lc.hx.transfer.entity.HxSvgOpt;
import com.lc.hx.transfer.request.cloud.RspFile;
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

public class SvgInstantActivity extends SvgInstantBaseActivity implements CallListener, MessageListener {

    /**
     * Intent extra keys: the file id string, which may carry a '-' and a 1-based page number, and
     * the serialized HxMeeting.
     */
    public static final String fileIdKey="key_file_id",meetingKey="key_meeting";

    /**
     * Extra key under which every view note keeps its nid; the nid links a view note to its svg
     * record and to pendingNoteIds.
     */
    private static final int noteTagKey=100;

    private String fileId;
    /**
     * 1-based page to open first; it stays 1 when the file id has no page suffix.
     */
    private int pageNo=1;

    /**
     * Nids sent by this client whose broadcast has not come back yet. An incoming record with a
     * listed nid is skipped and removes one copy; a note updated twice is added twice and needs
     * two echoes to clear.
     */
    private List<String> pendingNoteIds=new ArrayList<>();

    /**
     * Meeting from the intent, used for the conference id of every request, while onClosed and
     * onSelected read the call manager's meeting instead.
     */
    private HxMeeting meeting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileId=getIntent().getStringExtra(fileIdKey);
        meeting = (HxMeeting) getIntent().getSerializableExtra(meetingKey);

        // indexOf greater than 0 needs at least one character before the '-', e.g. 'abc-3' gives
        // fileId 'abc' and pageNo 3, while '-3' is kept whole and pageNo stays 1.
        if (fileId.indexOf("-")>0){
            String[] values=fileId.split("-");
            fileId=values[0];
            pageNo= Integer.parseInt(values[1]);
        }
        // Rights are set before the page list is fetched and are set again whenever a permission
        // message arrives in onMessages.
        checkPaintPermission();
        initViews();
        // Both listeners are removed in onDestroy, so these two registrations must stay paired
        // with those removals.
        TransferClient.getInstance().getCallManager().addListener(this);
        TransferClient.getInstance().getSvgService().addListener(this);
    }

    private void initViews() {
        // The page list is built asynchronously: items are numbered 1 to the page count in type,
        // tagged false to mark their notes as not loaded, and the item whose type equals pageNo is
        // selected, otherwise the first one.
        TransferClient.getInstance().getCloudFileApi().getFileInfo(fileId, new HttpCallback<RspFile>(activity) {
            @Override
            public void onSuccess(RspFile file) {
                if (file!=null){
                    List<NoteItem> list=new ArrayList<>();
                    int index=0;
                    for (int i = 0; i < file.getPages(); i++) {
                        NoteItem item=new NoteItem();
                        item.setId(fileId);
                        item.setType(i+1);
                        item.setTag(false);
                        list.add(item);

                        if (pageNo==item.getType()){
                            index=i;
                        }
                    }
                    pageAdapter.setItems(list);
                    pageAdapter.setSelectedIndex(index);
                    pageAdapter.notifyDataSetChanged();
                    // Calling onSelected here loads that page's notes and, if needed, announces
                    // the page to the meeting.
                    onSelected(pageAdapter,index,list.get(index));
                }
            }
        });
    }

    /**
     * Sets the view and toolbar from the current user's paint right; with no user, or a user
     * without that right, the view gets OptMode.NONE and the foot bar, undo and next-page controls
     * are hidden.
     */
    private void checkPaintPermission(){
        HxMeetingUser user= TransferClient.getInstance().getCallManager().getCurrentUser();
        if (user!=null){
            // Undo history and selection are cleared on every call while a user exists, so a
            // change of rights always starts from a clean edit state.
            noteGraphView.clearUndo();
            noteGraphView.deselect();
            //是否可写
            if (user.canPaint()){
                noteGraphView.setOptMode(NoteGraphView.OptMode.EDIT);
                svgFootBar.setVisibility(View.VISIBLE);
                imgUndo.setVisibility(View.VISIBLE);
                imgUndo.setEnabled(noteGraphView.hasUndo());
                // Next page is hidden on the last page, e.g. selected index 4 with 5 items.
                if (pageAdapter.getSelectedIndex()==pageAdapter.getItemCount()-1){
                    tvNextPage.setVisibility(View.INVISIBLE);
                }else {
                    tvNextPage.setVisibility(View.VISIBLE);
                }
            }else {
                noteGraphView.setOptMode(NoteGraphView.OptMode.NONE);
                svgFootBar.setVisibility(View.INVISIBLE);
                imgUndo.setVisibility(View.INVISIBLE);
                tvNextPage.setVisibility(View.INVISIBLE);
            }
        }else {
            noteGraphView.setOptMode(NoteGraphView.OptMode.NONE);
            svgFootBar.setVisibility(View.INVISIBLE);
            imgUndo.setVisibility(View.INVISIBLE);
            tvNextPage.setVisibility(View.INVISIBLE);
        }
    }

    private void endShare(){
            // Stops sharing the selected page and closes the screen only when the request
            // succeeds; a failure is passed on to the base callback and the screen stays open.
            ReqMeetingOpt opt=new ReqMeetingOpt();
            opt.setConfid(meeting.getConfid());
            opt.setPageid(String.format("%s-%d",pageAdapter.getSelectedItem().getId(),pageAdapter.getSelectedItem().getType()));
            opt.setUid(""+user.getId());
            opt.setType("doc");
            TransferClient.getInstance().getCallManager().requestStopShare(opt, new HttpCallback(activity) {
                @Override
                public void onSuccess(Object o) {
                    handleResult((String) o);
                }

                public void handleResult(String result) {
                    SvgInstantActivity.this.finish();
                }

                @Override
                public void onFailure(int code, String msg) {
                    super.onFailure(code, msg);
                }
            });
    }

    @Override
    public void onClosed(View v){
        // Operators and the user who started the share are asked whether to end it for everyone;
        // everyone else just leaves with the slide-down animation.
        HxMeeting meeting=TransferClient.getInstance().getCallManager().getMeeting();
        HxMeetingUser user=TransferClient.getInstance().getCallManager().getCurrentUser();
        if (user!=null&&meeting!=null){
            if (user.canOperator()||user.getUserid().equals(meeting.getShareuid())){
                new AlertDialog.Builder(activity).setMessage("是否结束共享？").setNegativeButton("否",null)
                        .setPositiveButton("是", getResources().getColor(R.color.norm_seven), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                endShare();
                            }
                        }).show();
                // Returning keeps the screen open until endShare has succeeded.
                return;
            }
        }
        finish();
        overridePendingTransition(0,R.anim.push_buttom_out);
    }

    @Override
    public void onPickUp(View v) {
        // Leaves the screen without sending any request.
        finish();
        overridePendingTransition(0,R.anim.push_buttom_out);
    }

    @Override
    public void onSelected(NoteImageAdapter adapter, int position, NoteItem selectedItem) {
        super.onSelected(adapter, position, selectedItem);
        // The tag stays false until a page's notes have loaded, so notes are fetched only for
        // pages not loaded yet.
        if (!(boolean)selectedItem.getTag()){
            loadPageNotes(selectedItem,position);
        }
        HxMeeting meeting=TransferClient.getInstance().getCallManager().getMeeting();
        String curPageId=String.format("%s-%d",
                selectedItem.getId(),selectedItem.getType());
        // Announced only when a meeting exists and its doc page id differs, e.g. selecting 'abc-2'
        // while the meeting already shows 'abc-2' sends nothing.
        if (meeting!=null&&!curPageId.equals(meeting.getDocpageid())){
            notifyPageChanged(selectedItem);
        }
    }

    private void loadPageNotes(NoteItem selectedItem,int position){
        // Converts the JSON content of each stored svg record into a view note and keeps the ones
        // that convert. Each note gets the svg id as its label and tag and the nid as an extra, so
        // later updates and removals can be matched.
        TransferClient.getInstance().getSvgService().loadSvgs(selectedItem.getId(),""+selectedItem.getType(), new HttpCallback2<List<RspSVG>>() {
            @Override
            public void onSuccess(List<RspSVG> rspSvgs) {
                if (rspSvgs!=null){
                    List<com.lc.hx.svg.view.notes.NoteItem> list=new ArrayList<>();
                    List<ShapeData> shapeList=new ArrayList<>();
                    for (RspSVG svg:rspSvgs){
                        String content=svg.getContent();
                        FileSVG fileSVG= JSON.parseObject(content,FileSVG.class);
                        com.lc.hx.svg.view.notes.NoteItem note= SvgFileConverter.readSvgView(fileSVG);
                        if (note!=null){
                            note.getAttrs().setLabel(svg.getSvgid());
                            note.setTag(svg.getSvgid());
                            note.setExtra(noteTagKey,svg.getNid());
                            list.add(note);
                            shapeList.add(note.getAttrs());
                        }
                    }
                    // The page is marked loaded only on a non-null response; after a failure or a
                    // null response the tag stays false and the next selection tries again.
                    selectedItem.setTag(true);
                    selectedItem.setPages(shapeList);
                    pageAdapter.notifyItemChanged(position);
                    // Only the shapes that were built are shown, and the same set is stored on the
                    // page item. They are shown only if this page is still selected.
                    if (pageAdapter.getSelectedItem()==selectedItem) noteGraphView.setNoteList(list);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    private void notifyPageChanged(NoteItem selectedItem){
        // Sends the page id with iscreate '0' and no callback, so the response is not checked.
        ReqMeetingOpt opt=new ReqMeetingOpt();
        opt.setConfid(meeting.getConfid());
        opt.setPageid(String.format("%s-%d",selectedItem.getId(),selectedItem.getType()));
        opt.setUid(""+user.getId());
        opt.setType("doc");
        opt.setIscreate("0");

        TransferClient.getInstance().getCallManager().requestPageChange(opt, null);
    }

    @Override
    public void onNoteAdded(NoteGraphView v,com.lc.hx.svg.view.notes.NoteItem viewItem){
        // A new note gets a fresh nid, stored as its name and as its extra, and is sent as an add
        // record with opr '0'. The svg id the server returns becomes the note's label and tag,
        // which updates and removals send back later.
        super.onNoteAdded(v, viewItem);
        FileSVG fileSVG=new FileSVG();
        fileSVG.nid=SvgFileConverter.newId();
        viewItem.getAttrs().setName(fileSVG.nid);
        viewItem.setExtra(noteTagKey,fileSVG.nid);
        fileSVG.opr="0";
        SvgFileConverter.copyToFileSvg(fileSVG,viewItem);
        // The nid is recorded before the request, so the broadcast of this add is recognized and
        // skipped in onMessagesReceived when it comes back.
        pendingNoteIds.add(fileSVG.nid);
        LogUtils.debug(fileSVG.toString());
        List<RspSVG> list=new ArrayList<>();
        RspSVG svg=new RspSVG();
        svg.setNid(fileSVG.nid);
        svg.setContent(fileSVG.toString());
        list.add(svg);
        // Page and conference ids come from the page selected when the note is added; the response
        // is applied to viewItem whatever page is selected by then.
        String pageId=pageAdapter.getSelectedItem().getId();
        String type=""+pageAdapter.getSelectedItem().getType();
        String confid=meeting.getConfid();
        TransferClient.getInstance().getSvgService().addSvgs(pageId, type, confid, list, new HttpCallback2<RspSVG>() {
            @Override
            public void onSuccess(RspSVG rspSvg) {
                if (rspSvg!=null){
                    viewItem.getAttrs().setLabel(rspSvg.getSvgid());
                    viewItem.setTag(rspSvg.getSvgid());
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    @Override
    public void onNotesAdded(NoteGraphView v,List<com.lc.hx.svg.view.notes.NoteItem> viewItems){
        // Sends the given notes as update records with opr '0' replaced by '1', which receivers
        // apply as a replace matched by svg id. Each record reuses the note's svg id from its tag
        // and its nid from the extra; a note whose add response has not arrived has no svg id tag
        // yet.
        super.onNotesAdded(v, viewItems);
        List<RspSVG> list=new ArrayList<>();
        for (com.lc.hx.svg.view.notes.NoteItem viewItem:viewItems){
            FileSVG fileSVG=new FileSVG();
            fileSVG.svgid=(String)viewItem.getTag();
            fileSVG.nid=(String)viewItem.getExtra(noteTagKey);
            fileSVG.opr="1";
            SvgFileConverter.copyToFileSvg(fileSVG,viewItem);
            pendingNoteIds.add(fileSVG.nid);
            RspSVG svg=new RspSVG();
            svg.setSvgid(fileSVG.svgid);
            svg.setNid(fileSVG.nid);
            svg.setContent(fileSVG.toString());
            list.add(svg);
        }
        String pageId=pageAdapter.getSelectedItem().getId();
        String type=""+pageAdapter.getSelectedItem().getType();
        String confid=meeting.getConfid();
        // Sent without a callback, so the result of the update is not checked.
        TransferClient.getInstance().getSvgService().updateSvgs(pageId, type, confid, list,null);
    }

    @Override
    public void onNotesRemoved(NoteGraphView v,List<com.lc.hx.svg.view.notes.NoteItem> viewItems){
        // Removals are sent as opr '2' records carrying the shape content along with the svg id
        // and the nid, and each nid is added to the pending list so the echo is skipped.
        super.onNotesRemoved(v, viewItems);
        List<RspSVG> list=new ArrayList<>();
        for (com.lc.hx.svg.view.notes.NoteItem viewItem:viewItems){
            FileSVG fileSVG=new FileSVG();
            fileSVG.svgid=(String)viewItem.getTag();
            fileSVG.nid=(String)viewItem.getExtra(noteTagKey);
            fileSVG.opr="2";
            SvgFileConverter.copyToFileSvg(fileSVG,viewItem);
            pendingNoteIds.add(fileSVG.nid);
            RspSVG svg=new RspSVG();
            svg.setContent(fileSVG.toString());
            svg.setSvgid(fileSVG.svgid);
            svg.setNid(fileSVG.nid);
            list.add(svg);
        }
        String pageId=pageAdapter.getSelectedItem().getId();
        String type=""+pageAdapter.getSelectedItem().getType();
        String confid=meeting.getConfid();
        TransferClient.getInstance().getSvgService().removeSvgs(pageId, type, confid, list,null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TransferClient.getInstance().getCallManager().removeListener(this);
        TransferClient.getInstance().getSvgService().removeListener(this);
    }

    @Override
    public void onMessagesReceived(List<HxMsg> list) {
        // Applies svg broadcasts for this file only. Each record whose nid is not pending from
        // this client is added, replaced or removed according to its opr. The stored page item is
        // always updated, and the view only when that page is selected.
        if (list!=null){
            for (HxMsg msg:list){
                int mtp= Integer.parseInt(msg.getMtp());
                switch (mtp){
                    case 5110://svg
                        ReqSvg data=JSON.parseObject(msg.toMinfoStr(),ReqSvg.class);
                        if (fileId.equals(data.getFileid())){
                            // The 1-based page becomes an index, e.g. page '3' gives 2; an index
                            // outside the page list becomes -1, and the whole message is then
                            // ignored.
                            int pageNo=AppHelper.parseIntOrDefault(data.getPage())-1;
                            if (pageNo<0||pageNo>=pageAdapter.getItemCount()) pageNo=-1;
                            // The selected index is read once per message and decides, for each
                            // record, whether the view changes too or only the stored page.
                            int selectedPage=pageAdapter.getSelectedIndex();
                            List<NoteItem> pages=pageAdapter.getItems();
                            if (pageNo>=0){
                                NoteItem pageItem=pages.get(pageNo);
                                List<RspSVG> datalist=data.getData();
                                if (datalist!=null){
                                    for (RspSVG svg:datalist){
                                        FileSVG fileSVG=JSON.parseObject(svg.getContent(),FileSVG.class);
                                        if (pendingNoteIds.contains(fileSVG.nid)){
                                            //存在，则为发送方修改的内容，不需要再添加，从即将广播的队列中删除
                                            pendingNoteIds.remove(fileSVG.nid);
                                        }else {
                                            // An add record gets its svg id as label and tag and
                                            // its nid as extra, the same way notes are set up in
                                            // loadPageNotes.
                                            if ("0".equals(fileSVG.opr)){
                                                com.lc.hx.svg.view.notes.NoteItem noteItem=SvgFileConverter.readSvgView(fileSVG);
                                                if (noteItem!=null){
                                                    noteItem.getAttrs().setLabel(svg.getSvgid());
                                                    noteItem.setTag(svg.getSvgid());
                                                    noteItem.setExtra(noteTagKey,fileSVG.nid);
                                                    if (selectedPage==pageNo) noteGraphView.addNote(noteItem);
                                                    pageItem.addPage(noteItem.getAttrs());
                                                }
                                            }else if ("1".equals(fileSVG.opr)){
                                                // A replace finds the view note by the svg id inside
                                                // the record content. The stored page is updated
                                                // from the parsed model, which carries the outer
                                                // record's svg id as its label.
                                                ShapeData model=SvgFileConverter.readSvgModel(fileSVG);
                                                if (model!=null){
                                                    model.setLabel(svg.getSvgid());
                                                    if (selectedPage==pageNo) noteGraphView.replaceNote(fileSVG.svgid,model);
                                                    pageItem.replacePage(model);
                                                }
                                            }else if ("2".equals(fileSVG.opr)){
                                                // A remove finds the view note by the outer record's
                                                // svg id and the stored shape by the nid.
                                                if (selectedPage==pageNo) noteGraphView.removeNote(svg.getSvgid());
                                                pageItem.removePage(fileSVG.nid);
                                            }
                                            // Refreshes the selected page's adapter entry after
                                            // each record that was applied.
                                            if (selectedPage==pageNo) pageAdapter.notifyItemChanged(pageAdapter.getSelectedIndex());
                                        }
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onCall(CallSession session) {

    }

    @Override
    public void onCallState(CallSession session, pjsip_inv_state state, OnCallStateParam prm) {
        // A disconnected or null call state closes the screen, and every other state is ignored.
        if (state!=null){
            if (state== pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED){
                finish();
            }
        }else {
            finish();
        }
    }

    @Override
    public void onMessages(List<HxMsg> list) {

        // Meeting control messages: 3310 and 3329 close the screen, 3322 to 3325 check the paint
        // rights again, and 3328 follows a page switch made by another user.
        if (list!=null){
            for (HxMsg msg:list){
                int mtp= Integer.parseInt(msg.getMtp());
                String msgInfo=msg.toMinfoStr();
                switch (mtp){
                    case 3310:
                        finish();
                        break;
                    case 3322:
                    case 3323:
                    case 3324:
                    case 3325:
                        checkPaintPermission();
                        break;
                    case 3328:
                        HxSvgOpt svgOpt = JSON.parseObject(msgInfo, HxSvgOpt.class);
                        // Page switches sent by this same user are skipped, because this client
                        // has already selected that page itself.
                        if (!("" + user.getId()).equals(svgOpt.getUserid())) {
                            String pageId = svgOpt.getPageid();
                            // A page id without a '-' keeps index 0, the first page; with one,
                            // e.g. 'abc-3', the file id becomes 'abc' and the index 2.
                            int pageNo = 0;
                            if (pageId.indexOf("-") > 0) {
                                String[] values = pageId.split("-");
                                pageId = values[0];
                                pageNo = Integer.parseInt(values[1])-1;
                            }
                            if (fileId.equals(pageId)) {
                                // Only a valid index that differs from the current one is applied.
                                // onSelected then loads the page's notes if needed and sends a
                                // page change if the meeting shows a different page.
                                if (pageNo>=0&&pageNo<pageAdapter.getItemCount()&&pageNo!=pageAdapter.getSelectedIndex()){
                                    pageAdapter.setSelectedIndex(pageNo);
                                    pageAdapter.notifyDataSetChanged();
                                    onSelected(pageAdapter,pageNo,pageAdapter.getSelectedItem());
                                }
                            }
                        }
                        break;
                    case 3329:
                        finish();
                        break;
                }
            }
        }
    }
}
