/*
 * Shows each page of a file as an image in a NoteGraphView, with that page's notes drawn on top
 * when showNotes is set. Page images come from the URL list in the base adapter and load as GIF or
 * still image depending on the URL. Notes are cached per page under fileId plus position. A cache
 * miss calls loadNotes, which fetches the 1-based page from the SVG service, converts each entry
 * to a NoteItem, caches the list and draws it only if the holder still shows that page.
 * updatePageNotes replaces a page's cached notes and rebinds it, and taps on a page are reported
 * with its position.
 */
package com.lc.hx.preview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.adapter.BaseRecyclerAdapter;
import com.lc.hx.preview.utils.PreviewUtils;
import com.lc.hx.svg.convert.SvgFileConverter;
import com.lc.hx.svg.entity.FileSVG;
import com.lc.hx.svg.view.notes.NoteGraphView;
import com.lc.hx.svg.view.notes.NoteItem;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.request.svg.RspSVG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件页面适配器
 */
public class FileAdapter extends BaseRecyclerAdapter<String, RecyclerView.ViewHolder> implements View.OnClickListener {

    private String fileId;
    private boolean showNotes;
    /**
     * Keyed by fileId joined with the position, so fileId "abc" at position 3 gives "abc3". A
     * present entry, even an empty one, means the page is loaded; an absent entry means it is not.
     */
    private Map<String, List<NoteItem>> noteCache = new HashMap<>();

    public FileAdapter(Context context, List<String> items, String fileId) {
        super(context, items);
        this.showNotes = true;
        this.fileId = fileId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pre_item_file, parent, false);
        FileHolder holder = new FileHolder(itemView);
        // Pages are view-only here: the opt mode is NONE and a tap goes to onClick.
        holder.noteView.setOptMode(NoteGraphView.OptMode.NONE);
        holder.noteView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        FileHolder fileHolder = (FileHolder) holder;
        String url = items.get(position);
        if (PreviewUtils.isGifFile(url)) {
            ImageLoader.with(context).asGif().load(url)
                    .placeholder(R.drawable.cloud_ic_file_default)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(fileHolder.noteView);
        } else {
            ImageLoader.with(context)
                    .load(url)
                    .dontAnimate().placeholder(R.drawable.cloud_ic_file_default)
                    .into(fileHolder.noteView);
        }
        //设置GraphView的位置参数
        fileHolder.noteView.setTag(R.layout.pre_item_file,position);

        // The position tag is written before notes are requested so that the callback in loadNotes
        // can compare it with the page it asked for.
        if (showNotes){
            String key = fileId + position;
            List<NoteItem> noteList = noteCache.get(key);
            // Only a missing entry starts a request. A cached empty list is set directly.
            if (noteList == null) {
                loadNotes(fileId,position,fileHolder);
            } else  {
                fileHolder.noteView.setNoteList(noteList);
            }
        }
    }

    private void loadNotes(final String fileId, final int page, final FileHolder holder) {
        final String key = fileId + page;
        // The service page number is 1-based: position 3 requests page "4".
        TransferClient.getInstance().getSvgService().loadSvgPage(fileId, "" + (page + 1), new HttpCallback2<List<RspSVG>>() {
            @Override
            public void onSuccess(List<RspSVG> result) {
                List<NoteItem> newList = new ArrayList<NoteItem>();
                if (result != null) {
                    for (RspSVG one : result) {
                        // Each response entry carries JSON content parsed into a FileSVG. Entries
                        // for which the converter returns null are skipped.
                        FileSVG fileSVG = JSON.parseObject(one.getContent(), FileSVG.class);
                        NoteItem item = SvgFileConverter.readSvgView(fileSVG);
                        if (item != null) {
                            newList.add(item);
                        }
                    }
                }
                // Cached even when empty, so the page is not requested again.
                noteCache.put(key,newList);
                // The holder may have been recycled to another page while the request ran. The
                // notes are drawn only if its tag still equals the requested page; otherwise they
                // wait in the cache for that page's next bind.
                int curPage = (int) holder.noteView.getTag(R.layout.pre_item_file);
                if (curPage == page) { //判断现在获取到的笔记是否是想要去的
                    holder.noteView.setNoteList(newList);
                }
            }

            // Nothing is cached on failure, so the next bind of this page requests it again.
            @Override
            public void onFailure(int errCode, String message) {
            }
        });
    }

    /**
     * Affects only binds made after the call. Pages already bound keep what they show.
     */
    public void setShowNotes(boolean showNotes) {
        this.showNotes = showNotes;
    }

    /**
     * Overwrites the page's cache entry and rebinds it, so the new notes are drawn without a
     * server request.
     */
    public void updatePageNotes(int position, List<NoteItem> notes) {
        String key = fileId + position;
        noteCache.put(key,notes);
        notifyItemChanged(position);
    }

    class FileHolder extends RecyclerView.ViewHolder {

        NoteGraphView noteView;

        public FileHolder(View itemView) {
            super(itemView);
            noteView = (NoteGraphView) itemView.findViewById(R.id.img_avatar);
        }
    }
    private OnFileClickListener listener;

    public void setListener(OnFileClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Reads the position tag written in onBindViewHolder, so the reported position is the page
        // the view shows now.
        int pos = (int) v.getTag(R.layout.pre_item_file);
        if (listener != null) {
            listener.onItemClick(this,v,pos);
        }
    }


    public interface OnFileClickListener {
        void onItemClick(FileAdapter adapter, View view, int position);
    }
}
