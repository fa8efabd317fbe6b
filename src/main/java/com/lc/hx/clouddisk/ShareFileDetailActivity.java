/*
 * Shows the members of a file's share and lets them be changed. readInfo must run first, because
 * isOwner and getShares read the file info it loads. Ownership decides whether rows can be
 * selected, what the end button says and whether the add button shows. Every change sends the
 * whole member list again through shareRequest, and the shown list is updated only when the
 * request succeeds. currentShares gives one list to change in place, falling back to localShares
 * when the file info has none.
 */
package com.lc.hx.clouddisk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lc.common.http.HttpManager;
import com.lc.common.http.callback.HttpCallback;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.ActionDialog;
import com.lc.hx.choice.CallMemberSelectActivity;
import com.lc.hx.clouddisk.adapter.CloudShareAdapter;
import com.lc.hx.clouddisk.fileops.FileActions;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFileInfo;
import com.lc.hx.transfer.entity.HxShareInfo;
import com.lc.hx.transfer.entity.HxUser;
import com.lc.hx.transfer.request.cloud.ReqShare;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail of a shared file ("key_file_info"): the people it is shared with. Its owner may take
 * one of them off the share, add people picked on CallMemberSelectActivity (who read it), or end
 * the share; anyone else may leave it.
 */
public class ShareFileDetailActivity extends BaseActivity implements CloudShareAdapter.ShareClickListener, View.OnClickListener {

    /**
     * The request code that onActivityResult checks the member picker's result against.
     */
    private static final int REQUEST_MEMBER = 1;

    protected CloudShareAdapter adapter;
    /**
     * Set by readInfo and read by isOwner, getShares, shareRequest and endShare.
     */
    private HxFileInfo fileInfo;
    /** The members when the file info came without a share list. */
    private List<HxShareInfo> localShares;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_acti_share_detail);
        // Must run before anything that calls isOwner or getShares, since both dereference
        // fileInfo.
        readInfo();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CloudShareAdapter(this);
        // Only the owner gets selectable rows.
        adapter.setSelectable(isOwner());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // getShares may be null here, in which case showMembers shows just a header with a count
        // of 0.
        showMembers(getShares());
        TextView endView = (TextView) findViewById(R.id.tv_cancel);
        endView.setText(isOwner() ? R.string.cloud_share_cancel : R.string.cloud_share_quit);
        endView.setOnClickListener(this);
        View addView = findViewById(R.id.tv_add);
        addView.setVisibility(isOwner() ? View.VISIBLE : View.GONE);
        addView.setOnClickListener(this);
    }

    protected void readInfo() {
        // The caller must pass the file under this key, since its name is read at once for the
        // title.
        fileInfo = (HxFileInfo) getIntent().getSerializableExtra("key_file_info");
        setToolbarTitle(fileInfo.getFilename());
    }

    protected boolean isOwner() {
        // Protected, like readInfo, getShares, shareRequest and endShare, so a subclass can change
        // where the info and the shares come from.
        return fileInfo.hasOwnFile();
    }

    protected List<HxShareInfo> getShares() {
        return fileInfo.getShare();
    }

    private List<HxShareInfo> currentShares() {
        List<HxShareInfo> shares = getShares();
        if (shares == null) {
            // Created once and then kept, so members added to a share that had no list are still
            // there on the next call.
            if (localShares == null) {
                localShares = new ArrayList<>();
            }
            shares = localShares;
        }
        return shares;
    }

    /** Shows the members under a header row that counts them. */
    private void showMembers(List<HxShareInfo> shares) {
        List<HxShareInfo> items = new ArrayList<>();
        // The first row is an HxShareInfo holding only the member count as its name, so members
        // start at adapter position 1. For example, three shares give four rows.
        HxShareInfo header = new HxShareInfo();
        header.setUsername(getString(R.string.cloud_share_members, shares == null ? 0 : shares.size()));
        items.add(header);
        if (shares != null) {
            items.addAll(shares);
        }
        adapter.setItems(items);
    }

    /** A request that sets who the file is shared with (the whole list, each with his right). */
    protected ReqShare shareRequest() {
        ReqShare request = new ReqShare(fileInfo.getFileid());
        request.setSharetype("file");
        return request;
    }

    protected void endShare(HttpCallback2<String> callback) {
        if (isOwner()) {
            // The owner cancels the share directly, while anyone else goes through
            // FileActions.confirmExitShare.
            TransferClient.getInstance().getCloudFileApi().cancelFileShare(fileInfo.getFileid(), callback);
        } else {
            FileActions.confirmExitShare(this, fileInfo, callback);
        }
    }

    @Override
    public void onShareClick(View view, int position, HxShareInfo shareInfo) {
    }

    @Override
    public void onMoreClick(View view, final int position, final HxShareInfo shareInfo) {
        new ActionDialog.Builder(this)
                .addItem(new ActionDialog.ActionItem(R.drawable.cloud_ic_menu_share_del, getString(R.string.cloud_share_remove)))
                .setListener(new ActionDialog.ActionListener() {
                    @Override
                    public void onItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int pos) {
                        // The share list is sent again without the member, the others keeping their rights.
                        ReqShare request = shareRequest();
                        for (HxShareInfo member : currentShares()) {
                            // Compared by reference, so only this exact entry is left out, and the
                            // others keep their userid and modify right.
                            if (member != shareInfo) {
                                request.addShare(member.getUserid(), member.hasModify());
                            }
                        }
                        HttpManager.getAsync(request, new HttpCallback<String>(ShareFileDetailActivity.this) {
                            @Override
                            public void onSuccess(String result) {
                                List<HxShareInfo> shares = currentShares();
                                if (shares != null) {
                                    // The member is removed from the shown list only after the
                                    // shorter list is accepted.
                                    shares.remove(shareInfo);
                                }
                                showMembers(shares);
                            }
                        });
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a missing intent.
        if (requestCode != REQUEST_MEMBER || resultCode != RESULT_OK || data == null) {
            return;
        }
        // The share list is sent whole: the members as they are, then the picked people (those
        // with an account who are not in it yet) with the right to read.
        final List<HxShareInfo> shares = currentShares();
        ReqShare request = shareRequest();
        List<String> ids = new ArrayList<>();
        // ids collects the current member ids, so picked people already in the share are not sent
        // twice.
        for (HxShareInfo member : shares) {
            request.addShare(member.getUserid(), member.hasModify());
            ids.add(member.getUserid());
        }
        final List<HxShareInfo> added = new ArrayList<>();
        for (HxUser user : (List<HxUser>) data.getSerializableExtra("key_select_attendee")) {
            String id = String.valueOf(user.getId());
            // Skips ids of 0 or below and ids already listed. For example, with members 5 and 7,
            // picking 7, 9 and 0 sends 5, 7 and 9.
            if (user.getId() > 0 && !ids.contains(id)) {
                ids.add(id);
                request.addShare(id, false);
                HxShareInfo member = new HxShareInfo();
                member.setUserid(id);
                member.setUsername(user.getUsername());
                member.setAvatar(user.getAvatar());
                // Priority "1" is set for the new member to go with the addShare(id, false) sent
                // above.
                member.setPriority("1");
                added.add(member);
            }
        }
        HttpManager.getAsync(request, new HttpCallback<String>(this) {
            @Override
            public void onSuccess(String result) {
                // The new members join the shown list only after the request succeeds.
                shares.addAll(added);
                showMembers(shares);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // tv_add opens the member picker. Any other click, which is the end button, ends or leaves
        // the share and closes the screen on success.
        if (v.getId() == R.id.tv_add) {
            IntentUtils.startActivityForResult(this, CallMemberSelectActivity.class, REQUEST_MEMBER);
            return;
        }
        endShare(new HttpCallback<String>(this) {
            @Override
            public void onSuccess(String result) {
                finish();
            }
        });
    }
}
